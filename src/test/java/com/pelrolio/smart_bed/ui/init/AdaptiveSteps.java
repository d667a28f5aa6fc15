package com.pelrolio.smart_bed.ui.init;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.mine.LoggedIn;

import java.io.IOException;

/**
 * Walks the adaptive setup from the home page the way a user does, for tests that start further
 * in.
 */
public final class AdaptiveSteps {

    private AdaptiveSteps() {
    }

    /** Home → AdaptiveModelPage → BodyBasicInfoPage. */
    public static BodyBasicInfoPage openBodyInfo() {
        topPage().findViewById(R.id.tv_start_custom_adaptive).performClick();
        topPage().findViewById(R.id.tv_adaptive_start).performClick();
        return (BodyBasicInfoPage) topPage();
    }

    /** Home → body info → the step page on the postural assessment. */
    public static AdaptiveStepPage open() {
        return fillBodyInfo(openBodyInfo());
    }

    /** Fills the body info and starts the step page on the postural assessment. */
    public static AdaptiveStepPage fillBodyInfo(BodyBasicInfoPage body) {
        Activity activity = PageRender.getInstance().activity;
        body.findViewById(R.id.tv_body_sex).performClick();
        activity.getWindow().getDecorView().findViewById(R.id.tv_dialog_choose_sex_male).performClick();
        ((EditText) body.findViewById(R.id.et_body_age)).setText("35");
        ((EditText) body.findViewById(R.id.et_body_height)).setText("175");
        ((EditText) body.findViewById(R.id.et_body_weight)).setText("70");
        ((EditText) body.findViewById(R.id.et_body_shoulder_width)).setText("42");
        ((EditText) body.findViewById(R.id.et_body_neck_width)).setText("36");
        body.findViewById(R.id.tv_body_start_custom).performClick();
        return (AdaptiveStepPage) topPage();
    }

    /** The questionnaire web page of the strain-injury step, reached by skipping the photos. */
    public static WebView openQuestionnaire(AdaptiveStepPage step) {
        step.findViewById(R.id.tv_adaptive_skip).performClick();
        step.findViewById(R.id.tv_adaptive_submit).performClick();
        return topPage().findViewById(R.id.web);
    }

    /**
     * The questionnaire's form posts the answers (JSON) for the ids of its URL and its JavaScript
     * reports it sent; the focus questions open.
     */
    public static FocusQuestionReportPage submitQuestionnaire(WebView web, String answers) throws IOException {
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        LoggedIn.call("/device/questionnaire/submit", "{\"userId\":" + url.getQueryParameter("userId")
                + ",\"bodyLangPhysicalOrderId\":" + url.getQueryParameter("bodyLangPhysicalOrderId") + ",\"answers\":" + answers + "}");
        ((AdaptiveStepPage) shadowOf(web).getJavascriptInterface("Android")).formSubmitted("{}");
        waitFor(() -> topPage() instanceof FocusQuestionReportPage);
        return (FocusQuestionReportPage) topPage();
    }
}
