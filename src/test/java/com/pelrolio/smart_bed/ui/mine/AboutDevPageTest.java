/*
 * Tests the Mine tab with a logged-in account whose bed has this SN: the indicator light, the
 * voice page, the about page and unpairing, plus an about page for a bed that never reports. The
 * first test starts a BedStandIn on the broker before LoggedIn.start and stops it in finally, so
 * that the bed's answers fill the app's runtime and bed caches. The light and unpair checks read
 * the key-value store and the backend.
 */
package com.pelrolio.smart_bed.ui.mine;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.AppTestSupport;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.bean.RuntimeBean;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.ComplexItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BedStandIn;

@RunWith(RobolectricTestRunner.class)
public class AboutDevPageTest {
    /**
     * The id bound to the account and served by the BedStandIn.
     */
    private static final String SN = "A4C1385001";

    @Test
    public void switchesTheLightShowsTheDeviceAndUnpairsIt() throws Exception {
        BedStandIn bed = BedStandIn.start(AppTestSupport.broker(), SN);
        try {
            LoggedIn.start("13900000103", SN);
            MinePage mine = LoggedIn.showTab(MinePage.class);
            // The bed answers the status query: the app knows it and shows it connected.
            RecyclerView list = mine.findViewById(R.id.rv_dev_bind_list);
            String connected = mine.getLayoutView().getContext().getString(R.string.connected);
            // Three conditions are waited for together: the runtime state is cached, the list has
            // two rows, and the first row reads connected.
            waitFor(() -> KvPropertiesHelper.getInstance().getCachedOrDefault(null, RuntimeBean.class.getName()) != null
                    && list.getChildCount() == 2
                    && connected.equals(((TextView) list.getChildAt(0).findViewById(R.id.rb_select_bed)).getText().toString()));

            mine.findViewById(R.id.civ_mine_indicator_light).performClick();
            ComplexItemView light = topPage().findViewById(R.id.civ_indicator_light);
            // The first answer is waited for: the backend may answer two quick switches in either order.
            Object bedBefore = KvPropertiesHelper.getInstance().getCachedOrDefault(null, BedInfo.class.getName());
            light.setComplexSwitchChecked(true);
            waitFor(() -> KvPropertiesHelper.getInstance().getCachedOrDefault(null, BedInfo.class.getName()) != bedBefore);
            light.setComplexSwitchChecked(false);
            // After the second switch the stored bound-bed JSON must show the light off.
            waitFor(() -> KvPropertiesHelper.getInstance().getString("key_bind_bed").contains("\"bedEndLight\":0"));
            PageRender.getInstance().goBack();

            mine.findViewById(R.id.civ_mine_voice).performClick();
            assertEquals(View.VISIBLE, ((ComplexItemView) topPage().findViewById(R.id.civ_voice_switch)).switchView.getVisibility());
            PageRender.getInstance().goBack();

            mine.findViewById(R.id.civ_mine_about).performClick();
            AboutDevPage about = (AboutDevPage) topPage();
            // Model, firmware and MAC come from the bed's report and the bound id.
            assertEquals("QREM-STAND-IN", status(about, R.id.civ_dev_model));
            assertEquals(bed.firmwareVersion(), status(about, R.id.civ_dev_firmware_version));
            assertEquals(SN, status(about, R.id.civ_dev_mac));

            about.findViewById(R.id.tv_dev_unpair).performClick();
            // The confirm dialog sits in the activity's window, so it is found through the decor
            // view.
            View confirm = PageRender.getInstance().activity.getWindow().getDecorView().findViewById(R.id.tv_dialog_confirm);
            assertNotNull(confirm);
            confirm.performClick();
            // Unpaired: back on Mine, which finds no bed left.
            waitFor(() -> topPage() == mine && mine.findViewById(R.id.fl_no_bind_device).getVisibility() == View.VISIBLE);
            // Checks the backend directly: the account's bed list is empty.
            assertTrue(LoggedIn.call("/device/toccustombed/getTocCustomBed", "{}").contains("\"data\":[]"));
        } finally {
            bed.stop();
        }
    }

    @Test
    public void showsABedThatHasNotReportedYet() throws Exception {
        // No bed is started on the broker, so nothing ever reports; the about page still shows the
        // MAC taken from key_sn.
        LoggedIn.start("13900000110", "A4C1390110");
        MinePage mine = LoggedIn.showTab(MinePage.class);
        waitFor(() -> "A4C1390110".equals(KvPropertiesHelper.getInstance().getString("key_sn")));
        mine.findViewById(R.id.civ_mine_about).performClick();
        assertEquals("A4C1390110", status((AboutDevPage) topPage(), R.id.civ_dev_mac));
    }

    /**
     * Reads the text of the ComplexItemView's status view.
     */
    private static String status(AboutDevPage page, int id) {
        return ((ComplexItemView) page.findViewById(id)).statusView.getText().toString();
    }
}
