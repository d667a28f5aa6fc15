/*
 * Checks the firmware upgrade from the Mine tab. Once runtime data is cached, the version item
 * opens UpgradeDialog, and confirming it runs until the bed reports the offered version and the
 * dialog has closed.
 */
package com.pelrolio.smart_bed.ui.bed;

import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.RuntimeBean;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.mine.LoggedIn;
import com.pelrolio.smart_bed.ui.mine.MinePage;
import com.pelrolio.smart_bed.ui.ota.UpgradeDialog;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BedStandIn;

@RunWith(RobolectricTestRunner.class)
public class BedOtaTest {

    @Test
    public void theBedIsOfferedItsFirmwareAndReportsTheUpgradeUntilDone() throws Exception {
        BedStandIn bed = OnBed.start("13900005051");
        // The bed reports firmware 0.9.0; the backend offers 1.0.0.
        waitFor(() -> KvPropertiesHelper.getInstance().getCachedOrDefault(null, RuntimeBean.class.getName()) != null);
        MinePage mine = LoggedIn.showTab(MinePage.class);
        mine.findViewById(R.id.civ_mine_version).performClick();
        waitFor(() -> UpgradeDialog.getInstance().isShow());

        // The confirm button is found through the activity window's decor view, not through a
        // page.
        PageRender.getInstance().activity.getWindow().getDecorView().findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(() -> "1.0.0".equals(bed.firmwareVersion()) && !UpgradeDialog.getInstance().isShow());
        assertEquals("1.0.0", bed.firmwareVersion());
    }
}
