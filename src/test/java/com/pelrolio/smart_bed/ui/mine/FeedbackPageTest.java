/*
 * Drives the Mine tab's help and feedback flow end to end against the test backend. It covers the
 * help list, one help entry's details, then two submissions through the create page. The final log
 * count is what tells the image upload and the text-only submission apart.
 */
package com.pelrolio.smart_bed.ui.mine;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.MainActivity;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.view.ComplexItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest {

    @Test
    public void listsHelpOpensOneAndSendsFeedbackWithAnImage() throws Exception {
        MainActivity activity = LoggedIn.start("13900000104");
        MinePage mine = LoggedIn.showTab(MinePage.class);
        mine.findViewById(R.id.civ_mine_help_feedback).performClick();
        FeedbackPage feedback = (FeedbackPage) topPage();
        RecyclerView list = feedback.findViewById(R.id.rv_feedback_list);
        // The help list loads asynchronously, so the test waits for both rows before reading
        // anything from the page.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("service@smartbed.example",
                ((ComplexItemView) feedback.findViewById(R.id.civ_feedback_email)).getComplexTitle());

        list.getChildAt(0).performClick();
        FeedbackDetailsPage details = (FeedbackDetailsPage) topPage();
        assertEquals("The bed does not connect",
                ((TextView) details.findViewById(R.id.tv_feedback_info_title)).getText().toString());
        // Closes the details page so that the page opened next is the one on top when topPage() is
        // read.
        PageRender.getInstance().goBack();

        feedback.findViewById(R.id.tv_feedback_go).performClick();
        FeedbackCreatePage create = (FeedbackCreatePage) topPage();
        ((EditText) create.findViewById(R.id.et_feedback_create_info_detail)).setText("The left side is too firm");
        ((EditText) create.findViewById(R.id.et_feedback_create_contact)).setText("13900000104");
        create.findViewById(R.id.aiv_feedback_create_appendix_image).performClick();
        // Only valid after the appendix tap, because the helper clicks the album entry of the
        // chooser that tap shows.
        LoggedIn.pickImageFromAlbum(activity);
        create.findViewById(R.id.tv_feedback_submit).performClick();
        waitFor(() -> topPage() == feedback);
        assertEquals(activity.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());

        // A text-only feedback after it uploads no picture.
        feedback.findViewById(R.id.tv_feedback_go).performClick();
        ((EditText) create.findViewById(R.id.et_feedback_create_info_detail)).setText("Fine now");
        // Submitting through the earlier create reference relies on tv_feedback_go showing that
        // same page object again, with the field set above.
        create.findViewById(R.id.tv_feedback_submit).performClick();
        waitFor(() -> topPage() == feedback);
        // Counts request log lines that end in the upload path across both submissions. Exactly
        // one means the first submission sent its picture and the second sent none.
        assertEquals(1, ShadowLog.getLogsForTag("ArdLogDog").stream().filter(log -> log.msg.endsWith("/admin/toccustom/upload")).count());
    }
}
