/*
 * Drives the adaptive setup on a Robolectric activity with a connected bed. A logged-in user opens
 * the adaptive steps, sends questionnaire answers, picks a focus tag, reads the assessment report,
 * builds the model, then runs welcome mode and the experience. The helpers chain these pages:
 * openAssessmentReport goes from the questionnaire to the focus tags to the report, and buildModel
 * returns from the report to the same AdaptiveStepPage instance. startOnBed keeps the BedStandIn
 * in a field so tests can set in-bed states and read modes back. Each test logs in with its own
 * phone number.
 */
package com.pelrolio.smart_bed.ui.bed;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.ExpAdaptiveAdapter;
import com.pelrolio.smart_bed.adapter.ReportReuseAdapter;
import com.pelrolio.smart_bed.bean.BodyModelBean;
import com.pelrolio.smart_bed.bean.ReportBean;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.init.AdaptiveStepPage;
import com.pelrolio.smart_bed.ui.init.AdaptiveSteps;
import com.pelrolio.smart_bed.ui.init.AssessmentReportPage;
import com.pelrolio.smart_bed.ui.init.FocusQuestionReportPage;
import com.pelrolio.smart_bed.ui.init.WelcomeModelPage;
import com.pelrolio.smart_bed.ui.mine.LoggedIn;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.ComplexItemView;
import com.pelrolio.smart_bed.view.SwitchChooseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.BedStandIn;

/**
 * The adaptive setup's reports, model and experience, from the home page with the bed stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptiveModelTest {

    /**
     * Reads from the activity held by the PageRender singleton, so it works only once the main
     * activity has started.
     */
    private static String string(int id) {
        return PageRender.getInstance().activity.getString(id);
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(AdaptiveStepPage step, int id) {
        return ((TextView) step.findViewById(id)).getText().toString();
    }

    /** Questionnaire sent with the answers, focus tag chosen: the assessment report opens. */
    private static AssessmentReportPage openAssessmentReport(AdaptiveStepPage step, String answers, int tagPosition) throws IOException {
        // Opens the questionnaire from the step page, then sends the answers, which leads to the
        // focus tag page.
        FocusQuestionReportPage focus = AdaptiveSteps.submitQuestionnaire(AdaptiveSteps.openQuestionnaire(step), answers);
        waitFor(() -> focus.findViewById(R.id.tv_focus_question_submit).isEnabled());
        RecyclerView tags = focus.findViewById(R.id.rv_create_assessment_report_list);
        // getChildAt counts only laid-out rows, so the wait makes sure the row at tagPosition
        // exists before it is tapped.
        waitFor(() -> tags.getChildCount() > tagPosition);
        tags.getChildAt(tagPosition).performClick();
        focus.findViewById(R.id.tv_focus_question_submit).performClick();
        // There is no wait before this cast, so the submit click must put the report page on top
        // at once.
        return (AssessmentReportPage) topPage();
    }

    /** From the assessment report to the adaptive model solution step. */
    private static void buildModel(AssessmentReportPage report, AdaptiveStepPage step) {
        report.findViewById(R.id.tv_get_assessment_report).performClick();
        // The step page is reused, so identity with the same instance marks the return.
        waitFor(() -> topPage() == step);
    }

    private BedStandIn bed;

    private AdaptiveStepPage startOnBed(String phone) throws Exception {
        bed = OnBed.start(phone);
        // Opening the steps waits until the cached connect status is true.
        waitFor(() -> Boolean.TRUE.equals(KvPropertiesHelper.getInstance().getCachedOrDefault(false, "key_connect_status")));
        return AdaptiveSteps.open();
    }

    @Test
    public void reportsBuildTheModelAndWelcomeModeFinishesOnTheBedsFlag() throws Exception {
        AdaptiveStepPage step = startOnBed("13900000711");
        // Back pain and long sitting: the focus tags are the lower back strain (level 3), then the
        // anterior pelvic tilt, whose report the second tag marks.
        AssessmentReportPage report = openAssessmentReport(step, "{\"backPain\":1,\"longSitting\":1}", 1);
        // In the report's rows, index 1 is a nested List, and indexes 2 and 3 are ReportBean
        // entries for the tilt and the strain.
        List<?> rows = ((ReportReuseAdapter) ((RecyclerView) report.findViewById(R.id.rv_assessment_list)).getAdapter()).dataList;
        ReportBean tilt = (ReportBean) rows.get(2);
        ReportBean strain = (ReportBean) rows.get(3);
        assertEquals("Anterior pelvic tilt", tilt.getLabel());
        assertTrue(tilt.isChoose());
        assertFalse(strain.isChoose());
        assertTrue(rows.get(1) instanceof List);
        // Back at the focus tags, another tag takes the place of the first.
        report.findViewById(R.id.view_title_back).performClick();
        ((RecyclerView) topPage().findViewById(R.id.rv_create_assessment_report_list)).getChildAt(0).performClick();
        topPage().findViewById(R.id.tv_focus_question_submit).performClick();
        // The same bean object held in the adapter is unmarked, so the earlier reference shows the
        // change.
        assertFalse(tilt.isChoose());

        // Closed and sent again, the focus tags mark no report until one is tapped.
        report.findViewById(R.id.view_title_back).performClick();
        // Closing the tag page returns to the questionnaire, whose WebView (R.id.web) receives the
        // answers again.
        topPage().findViewById(R.id.view_create_assessment_report_close).performClick();
        FocusQuestionReportPage focus = AdaptiveSteps.submitQuestionnaire(topPage().findViewById(R.id.web),
                "{\"backPain\":1,\"longSitting\":1}");
        waitFor(() -> focus.findViewById(R.id.tv_focus_question_submit).isEnabled());
        focus.findViewById(R.id.tv_focus_question_submit).performClick();
        // Every row is checked. Nested lists are skipped by the instanceof test.
        for (Object row : ((ReportReuseAdapter) ((RecyclerView) report.findViewById(R.id.rv_assessment_list)).getAdapter()).dataList) {
            assertFalse(row instanceof ReportBean && ((ReportBean) row).isChoose());
        }

        // With the backend out of reach the model isn't built, and the report shows again.
        View build = report.findViewById(R.id.tv_get_assessment_report);
        String api = System.getProperty("smartbed.api");
        // Port 1 on localhost takes no connection here, so building the model fails. The old value
        // is restored in finally even if the wait throws.
        System.setProperty("smartbed.api", "http://127.0.0.1:1");
        try {
            build.performClick();
            // The build button turning enabled again marks the end of the failed attempt.
            waitFor(build::isEnabled);
        } finally {
            System.setProperty("smartbed.api", api);
        }
        // After the failure the loading layout is hidden and the title is the report's again.
        assertEquals(View.GONE, report.findViewById(R.id.fl_loading_build_adaptive_model_layout).getVisibility());
        assertEquals(string(R.string.your_human_assessment_report),
                ((TextView) report.findViewById(R.id.tv_assessment_report_title)).getText().toString());

        buildModel(report, step);
        assertEquals(string(R.string.your_adaptive_model), text(step, R.id.tv_adaptive_title));
        // Choosing the side model shows its plan.
        SwitchChooseView models = step.findViewById(R.id.scv_solution_choose_postural);
        // The right half of the chooser is the side model. Its plan replaces the list that is read
        // next.
        models.rightLayout.performClick();
        List<?> groups = ((ExpAdaptiveAdapter) ((RecyclerView) step.findViewById(R.id.rv_solution_plan_list)).getAdapter()).items;
        // groups holds one list per part. This reads the first bean of the fifth group.
        assertEquals("Slightly firmer", ((BodyModelBean) ((List<?>) groups.get(4)).get(0)).getMixDetails());

        // Welcome mode: the page stays while the bed runs it; on the bed's completion it closes and
        // the experience step shows.
        step.findViewById(R.id.tv_adaptive_submit).performClick();
        WelcomeModelPage welcome = (WelcomeModelPage) topPage();
        waitFor(() -> bed.welcomeMode() == 1);
        // Sleeps two bed steps, then drains the main looper. The welcome page must still be on
        // top, because the page closes only on the bed's completion flag.
        Thread.sleep(2 * bed.stepMillis);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(welcome, topPage());
        waitFor(() -> topPage() == step);
        assertEquals(string(R.string.experience_adaptive_title), text(step, R.id.tv_adaptive_title));
    }

    @Test
    public void experienceRunsSupineThenLateralAndUnlocksTheLastStep() throws Exception {
        AdaptiveStepPage step = startOnBed("13900000712");
        buildModel(openAssessmentReport(step, "{\"backPain\":1}", 0), step);
        step.findViewById(R.id.tv_adaptive_submit).performClick();
        waitFor(() -> topPage() == step);
        View adjust = step.findViewById(R.id.cl_adaptive_adjust_layout);
        View guide = step.findViewById(R.id.aiv_adaptive_guide_image);
        View next = step.findViewById(R.id.tv_adaptive_submit);
        // The adapter's items list is kept by reference, so the later !parts.isEmpty() check
        // relies on the adapter filling this same list.
        List<?> parts = ((ExpAdaptiveAdapter) ((RecyclerView) step.findViewById(R.id.rv_experience_adaptive_list)).getAdapter()).items;

        // Supine: the bed adapts part by part (listed with their models), then reports done and
        // the side guide shows.
        bed.setInBed(true, (byte) 0);
        // Byte 0 is lying on the back. Done means the guide image shows, the adjust layout is
        // hidden and parts are listed.
        waitFor(() -> guide.getVisibility() == View.VISIBLE && adjust.getVisibility() == View.GONE && !parts.isEmpty());
        // After the supine run alone, the next button stays hidden.
        assertEquals(View.GONE, next.getVisibility());

        // Lateral: the second completion unlocks the last step, which switches adaptive mode on.
        bed.setInBed(true, (byte) 2);
        waitFor(() -> step.findViewById(R.id.group_adaptive_complete).getVisibility() == View.VISIBLE);
        assertTrue(next.getVisibility() == View.VISIBLE && next.isEnabled());
        next.performClick();
        // The click brings the BedPage to the top at once, while the bed's adaptive mode turns on
        // afterwards.
        assertTrue(topPage() instanceof BedPage);
        waitFor(() -> bed.adaptiveMode() == 1);
    }

    @Test
    public void otherAnswersGiveAnotherModel() throws Exception {
        // Two users, one with back pain, the other sitting long: their supine plans differ.
        List<List<String>> plans = new ArrayList<>();
        for (String answers : new String[]{"{\"backPain\":1,\"longSitting\":0}", "{\"backPain\":0,\"longSitting\":1}"}) {
            // The first pass gives "13900000714", and substring(9) gives "14", so the second
            // argument ends "00:14". The second pass gives "...715" and "00:15".
            String phone = "1390000071" + (4 + plans.size());
            LoggedIn.start(phone, "AA:BB:CC:00:" + phone.substring(9));
            AdaptiveStepPage step = AdaptiveSteps.open();
            buildModel(openAssessmentReport(step, answers, 0), step);
            List<String> plan = new ArrayList<>();
            for (Object part : ((ExpAdaptiveAdapter) ((RecyclerView) step.findViewById(R.id.rv_solution_plan_list)).getAdapter()).items) {
                // One entry per part: the mix details of the first bean in each group.
                plan.add(((BodyModelBean) ((List<?>) part).get(0)).getMixDetails());
            }
            plans.add(plan);
        }
        assertNotEquals(plans.get(0), plans.get(1));
    }

    @Test
    public void theChosenFocusTagStaysMarkedWhenTheAnswersAreSentAgain() throws Exception {
        LoggedIn.start("13900000719", "AA:BB:CC:00:19");
        WebView questionnaire = AdaptiveSteps.openQuestionnaire(AdaptiveSteps.open());
        String answers = "{\"backPain\":1,\"longSitting\":1}";
        FocusQuestionReportPage focus = AdaptiveSteps.submitQuestionnaire(questionnaire, answers);
        RecyclerView tags = focus.findViewById(R.id.rv_create_assessment_report_list);
        // These answers yield exactly two focus tags.
        waitFor(() -> tags.getChildCount() == 2);
        tags.getChildAt(1).performClick();
        // Back at the questionnaire and sent again: the tags load anew, the second still chosen.
        focus.findViewById(R.id.view_create_assessment_report_close).performClick();
        // The same WebView is used again, so the tags load anew on the same focus page.
        AdaptiveSteps.submitQuestionnaire(questionnaire, answers);
        waitFor(() -> focus.findViewById(R.id.tv_focus_question_submit).isEnabled() && tags.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            TextView title = ((ComplexItemView) tags.findViewHolderForAdapterPosition(i).itemView).titleView;
            // The chosen tag (position 1) uses font_color, and the other uses
            // fifty_five_font_color.
            assertEquals(focus.getLayoutView().getContext().getColor(i == 1 ? R.color.font_color : R.color.fifty_five_font_color),
                    title.getCurrentTextColor());
        }
    }
}
