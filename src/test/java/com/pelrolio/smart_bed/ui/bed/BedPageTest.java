/*
 * Checks home's view of the bed. The posture text and status layout follow setInBed calls, and the
 * spine curve is drawn at 3x density. A second test follows the status tip's "more" link to the
 * questionnaire step or, without a bound bed, to the device search page.
 */
package com.pelrolio.smart_bed.ui.bed;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.pelrolio.smart_bed.AppTestSupport;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.init.AdaptiveStepPage;
import com.pelrolio.smart_bed.ui.init.SearchDevPage;
import com.pelrolio.smart_bed.ui.mine.LoggedIn;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.SpineCurveDashedLineView;
import com.pelrolio.smart_bed.view.TipStandardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.BedStandIn;

@RunWith(RobolectricTestRunner.class)
public class BedPageTest {

    @Test
    @Config(qualifiers = "xxhdpi")
    public void homeShowsTheBedsLiveState() throws Exception {
        BedStandIn bed = OnBed.start("13900005001");
        BedPage home = (BedPage) topPage();
        waitFor(() -> Boolean.TRUE.equals(KvPropertiesHelper.getInstance().getCachedOrDefault(false, "key_connect_status")));
        TextView posture = home.findViewById(R.id.tv_bed_posture_status);
        // Before anyone is in bed, the posture reads not_user.
        assertEquals(home.getLayoutView().getContext().getString(R.string.not_user), posture.getText().toString());

        bed.setInBed(true, (byte) 2);
        String lyingLeft = home.getLayoutView().getContext().getString(R.string.lying_left_sleep_posture);
        waitFor(() -> lyingLeft.equals(posture.getText().toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cl_bed_status_layout).getVisibility());
        // On a 3x screen, too, each point of the spine lies its offset above the middle of its view.
        SpineCurveDashedLineView spine = home.findViewById(R.id.spine_curve_dashed_line_view);
        waitFor(() -> spine.mPoints != null && spine.getHeight() > 0);
        // Drawing onto a bitmap of the view's size builds the path whose bounds are checked.
        spine.draw(new Canvas(Bitmap.createBitmap(spine.getWidth(), spine.getHeight(), Bitmap.Config.ARGB_8888)));
        // Starts at -Float.MAX_VALUE, because Float.MIN_VALUE is the smallest positive float and
        // would be wrong for a max.
        float highest = -Float.MAX_VALUE;
        float lowest = Float.MAX_VALUE;
        for (SpineCurveDashedLineView.Point point : spine.mPoints) {
            highest = Math.max(highest, point.value);
            lowest = Math.min(lowest, point.value);
        }
        RectF drawn = new RectF();
        spine.path.computeBounds(drawn, true);
        // Screen y grows downward, so the highest value gives the path's top. For example, with
        // height 200 and highest 30, the top must be 70, within half a pixel.
        assertEquals(spine.getHeight() / 2f - highest, drawn.top, 0.5f);
        assertEquals(spine.getHeight() / 2f - lowest, drawn.bottom, 0.5f);

        // Leaving the bed hides the status layout again.
        bed.setInBed(false, (byte) 0);
        waitFor(() -> home.findViewById(R.id.cl_bed_status_layout).getVisibility() == View.GONE);
    }

    @Test
    public void tipsLeadToTheirPages() throws Exception {
        // A body assessment without the questionnaire asks for the questionnaire.
        OnBed.start("13900005003", "/device/bodylang/submitPhoto", "{}");
        TipStandardView questionnaire = topPage().findViewById(R.id.tsv_bed_connect_status_tip);
        String text = PageRender.getInstance().activity.getString(R.string.not_questionnaire_tip);
        waitFor(() -> text.equals(questionnaire.tipText.getText().toString()));
        questionnaire.moreView.performClick();
        waitFor(() -> topPage() instanceof AdaptiveStepPage);

        // Without a bound bed the tip asks to bind one.
        LoggedIn.start("13900005002");
        // The window is shown again after the second login so the tip's views can be tapped.
        AppTestSupport.showWindow();
        TipStandardView tip = topPage().findViewById(R.id.tsv_bed_connect_status_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.moreView.performClick();
        waitFor(() -> topPage() instanceof SearchDevPage);
    }
}
