/*
 * Logs in with serial A4C1391201 bound to the user, then opens ConfigPage from the Mine tab's
 * location item. In this mode the continue button reads "save", and it returns straight to the
 * Mine page. Picking the left side must then show bedsideType 1 in both places: the locally stored
 * key_bind_bed and the backend's getTocCustomBed reply.
 */
package com.pelrolio.smart_bed.ui.init;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.ui.mine.LoggedIn;
import com.pelrolio.smart_bed.ui.mine.MinePage;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ConfigPage's single-step mode: the bed side chosen from the home screen's location entry.
 */
@RunWith(RobolectricTestRunner.class)
public class BedSideFromHomeTest {

    @Test
    public void theSideStepAloneUploadsTheSideAndGoesBack() throws Exception {
        LoggedIn.start("13911200001", "A4C1391201");
        MinePage mine = LoggedIn.showTab(MinePage.class);
        // The location entry is only tapped once key_sn holds the bound serial.
        waitFor(() -> "A4C1391201".equals(KvPropertiesHelper.getInstance().getString("key_sn")));
        mine.findViewById(R.id.civ_mine_location).performClick();
        ConfigPage config = (ConfigPage) topPage();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save),
                ((TextView) config.findViewById(R.id.tv_config_continue)).getText().toString());
        // The side is only picked once DeviceSetupTest.sideStepHasItsBed reports that the step has
        // loaded its bed.
        waitFor(() -> DeviceSetupTest.sideStepHasItsBed(config));
        config.findViewById(R.id.tv_select_bed_left_side).performClick();
        config.findViewById(R.id.tv_config_continue).performClick();
        // The poll compares instances, so the save must pop back to this same MinePage and not
        // open a new one.
        waitFor(() -> topPage() == mine);
        assertTrue(KvPropertiesHelper.getInstance().getString("key_bind_bed").contains("\"bedsideType\":1"));
        assertTrue(LoggedIn.call("/device/toccustombed/getTocCustomBed", "{}").contains("\"bedsideType\":1"));
    }
}
