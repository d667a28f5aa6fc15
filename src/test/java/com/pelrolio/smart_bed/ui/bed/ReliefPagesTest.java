/*
 * Drives the two relief pages from the home cards of a user whose bed is bound and running,
 * started through OnBed.start with no extra backend calls. The muscle card is opened first to
 * check its first-use intro and that the title bar's back returns to the same home instance. The
 * waist card then checks the traction switch: its label flips, a confirm dialog appears, and the
 * label flips back after a toast.
 */
package com.pelrolio.smart_bed.ui.bed;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.view.CardControlView;
import com.pelrolio.smart_bed.view.TitleStandardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReliefPagesTest {

    @Test
    public void muscleAndWaistReliefWithTheTractionDialog() throws Exception {
        OnBed.start("13900005041");
        // The home page instance is kept so that both back checks compare against this exact
        // object, not just any page of the same class.
        BasePage home = topPage();
        ((CardControlView) home.findViewById(R.id.ccv_muscle)).cardLayout.performClick();
        waitFor(() -> topPage() instanceof MuscleReliefPage);
        // First use: the intro comes first, then the page.
        topPage().findViewById(R.id.tv_muscle_know).performClick();
        ((TitleStandardView) topPage().findViewById(R.id.tsv_muscle_relief_title)).backView.performClick();
        waitFor(() -> topPage() == home);

        ((CardControlView) home.findViewById(R.id.ccv_waist)).cardLayout.performClick();
        waitFor(() -> topPage() instanceof WaistPainReliefPage);
        topPage().findViewById(R.id.tv_traction_know).performClick();
        TextView traction = topPage().findViewById(R.id.tv_traction_switch);
        // The first tap only flips the label to traction_stop; the next lines check that flip
        // before the dialog is answered.
        traction.performClick();
        String stop = PageRender.getInstance().activity.getString(R.string.traction_stop);
        assertEquals(stop, traction.getText().toString());
        // The confirm dialog is not part of the page's views, so its button is found through the
        // activity window's decor view.
        PageRender.getInstance().activity.getWindow().getDecorView().findViewById(R.id.tv_dialog_confirm).performClick();
        // The stop_now toast comes asynchronously, so the test polls for it and only then checks
        // that the label is back to traction_start.
        waitFor(() -> PageRender.getInstance().activity.getString(R.string.stop_now).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PageRender.getInstance().activity.getString(R.string.traction_start), traction.getText().toString());
    }
}
