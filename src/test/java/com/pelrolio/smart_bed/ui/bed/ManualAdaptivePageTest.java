package com.pelrolio.smart_bed.ui.bed;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonParser;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.ui.mine.LoggedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BedStandIn;

@RunWith(RobolectricTestRunner.class)
public class ManualAdaptivePageTest {

    @Test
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
        waitFor(() -> bed.partsValue(4) == 70 && complete.isEnabled());

        complete.performClick();
        waitFor(() -> topPage() instanceof ManualAdaptiveResultPage);
        topPage().findViewById(R.id.tv_manual_adaptive_result_complete).performClick();
        waitFor(() -> topPage() == control);
        String saved = LoggedIn.call("/device/bedchargedischarge/getMyChargeDischarge", "{}");
        assertEquals(70, JsonParser.parseString(saved).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("supine").get("lowerWaist").getAsInt());
    }
}
