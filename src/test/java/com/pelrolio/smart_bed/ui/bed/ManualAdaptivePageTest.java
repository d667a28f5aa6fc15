package com.pelrolio.smart_bed.ui.bed;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.ui.mine.LoggedIn;
import com.pelrolio.smart_bed.view.AdaptiveBarChartView;
import com.pelrolio.smart_bed.view.SpineCurveDashedLineView;
import com.pelrolio.smart_bed.view.SwitchChooseView;
import com.pelrolio.smart_bed.view.TitleStandardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import stubs.BedStandIn;

/**
 * Checks manual adjustment on the bed. Each up click raises a part by 10 on the bed (60 to 70, 35
 * to 45, 45 to 55). The first test checks the result chart's bars against its grid at 2.75x
 * density (440/160) and the value saved to the backend. The second test checks the side default
 * curve, and leaving mid-adjustment, which returns the page on the back with its controls enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualAdaptivePageTest {

    @Test
    @Config(qualifiers = "440dpi")
    public void aPartIsAdjustedOnTheBedAndTheResultSaved() throws Exception {
        BedStandIn bed = OnBed.startAssessed("13900005031");
        topPage().findViewById(R.id.civ_adaptive).performClick();
        waitFor(() -> topPage() instanceof AdaptiveControlPage);
        AdaptiveControlPage control = (AdaptiveControlPage) topPage();
        control.findViewById(R.id.civ_custom_adaptive_item).performClick();
        waitFor(() -> topPage() instanceof ManualAdaptivePage);
        ManualAdaptivePage manual = (ManualAdaptivePage) topPage();
        LinearLayout parts = manual.findViewById(R.id.ll_horizontal_scroll_adaptive_parts_layout);
        View complete = manual.findViewById(R.id.tv_manual_adaptive_complete);

        // The backend's default for the lower waist when lying on the back is 60.
        parts.getChildAt(4).performClick();
        waitFor(() -> manual.findViewById(R.id.view_adaptive_up).isEnabled());
        manual.findViewById(R.id.view_adaptive_up).performClick();
        // The complete button is enabled only once the bed holds 70.
        waitFor(() -> bed.partsValue(4) == 70 && complete.isEnabled());

        complete.performClick();
        waitFor(() -> topPage() instanceof ManualAdaptiveResultPage);
        // At 2.75x density, too, each bar's top meets the grid where its value lies: the ten
        // lines run from 90 down to 0.
        View chart = ((RecyclerView) topPage().findViewById(R.id.rv_manual_adaptive_result_list)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        float line90 = drawn.getDrawnLine(0).startY;
        float line0 = drawn.getDrawnLine(9).startY;
        for (int i = 0; i < 7; i++) {
            assertEquals(line90 + (line0 - line90) * (90 - AdaptiveBarChartView.rawValues[i]) / 90, drawn.getDrawnRect(2 * i).top, 1.5f);
            assertEquals(line90 + (line0 - line90) * (90 - AdaptiveBarChartView.targetValues[i]) / 90, drawn.getDrawnRect(2 * i + 1).top, 1.5f);
        }
        topPage().findViewById(R.id.tv_manual_adaptive_result_complete).performClick();
        waitFor(() -> topPage() == control);
        // Reads the saved settings from the backend. The value lies at data.supine.lowerWaist.
        String saved = LoggedIn.call("/device/bedchargedischarge/getMyChargeDischarge", "{}");
        assertEquals(70, JsonParser.parseString(saved).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("supine").get("lowerWaist").getAsInt());
    }

    @Test
    public void theSidePostureDrawsItsDefaultCurveAndLeavingMidStepComesBackLying() throws Exception {
        BedStandIn bed = OnBed.startAssessed("13900005032");
        // Byte 0 puts the user on the back before the page opens.
        bed.setInBed(true, (byte) 0);
        topPage().findViewById(R.id.civ_adaptive).performClick();
        waitFor(() -> topPage() instanceof AdaptiveControlPage);
        AdaptiveControlPage control = (AdaptiveControlPage) topPage();
        View custom = control.findViewById(R.id.civ_custom_adaptive_item);
        custom.performClick();
        waitFor(() -> topPage() instanceof ManualAdaptivePage);
        ManualAdaptivePage manual = (ManualAdaptivePage) topPage();
        LinearLayout parts = manual.findViewById(R.id.ll_horizontal_scroll_adaptive_parts_layout);
        SwitchChooseView postures = manual.findViewById(R.id.scv_manual_adaptive_choose);
        View up = manual.findViewById(R.id.view_adaptive_up);
        View complete = manual.findViewById(R.id.tv_manual_adaptive_complete);
        SpineCurveDashedLineView defaultCurve = manual.findViewById(R.id.dlv_manual_adaptive_view_default);
        // The default curve has points once the page has loaded.
        waitFor(() -> defaultCurve.mPoints != null && defaultCurve.mPoints[0] != null);

        // On the side, the bed's next curve becomes the default one.
        postures.rightLayout.performClick();
        // Waits until the loading dialog is gone and the curve holds points again.
        waitFor(() -> !LoadingDialog.getInstance().isShow() && defaultCurve.mPoints[0] != null);

        // The shoulders (35 on the side) are raised, and the page is left before the bed is done.
        parts.getChildAt(1).performClick();
        up.performClick();
        ((TitleStandardView) manual.findViewById(R.id.tsv_manual_adaptive_title)).backView.performClick();
        waitFor(() -> topPage() == control);
        // Even after leaving, the bed still reaches 45.
        waitFor(() -> bed.partsValue(1) == 45);

        // Back again, the page is on the back with its controls free; the shoulders go from the
        // back's 45 to 55.
        custom.performClick();
        // The same ManualAdaptivePage instance comes back on top.
        waitFor(() -> topPage() == manual && !LoadingDialog.getInstance().isShow());
        assertTrue(complete.isEnabled() && manual.findViewById(R.id.tv_manual_adaptive_reset_default).isEnabled()
                && postures.rightLayout.isEnabled());
        parts.getChildAt(1).performClick();
        up.performClick();
        waitFor(() -> complete.isEnabled());
        // One up click from 45 gives 55.
        assertEquals(55, bed.partsValue(1));
    }
}
