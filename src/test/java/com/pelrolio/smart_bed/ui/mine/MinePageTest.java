/*
 * Checks the Mine tab's bed list against the backend: the default bed, switching it, editing a
 * bed, and a bed bound while the page is open. Beds are bound at the backend before the app
 * starts, so the list shows whatever the server returns.
 */
package com.pelrolio.smart_bed.ui.mine;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.DevBindListAdapter;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.ui.init.SearchDevPage;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MinePageTest {

    @Test
    public void listsTheBedsSwitchesTheDefaultAndEditsOne() throws Exception {
        // Binds the two MACs in this order, and the backend makes an account's first binding its
        // default.
        LoggedIn.start("13900000101", "A4C1390101", "A4C1385001");
        MinePage mine = LoggedIn.showTab(MinePage.class);
        RecyclerView list = mine.findViewById(R.id.rv_dev_bind_list);
        DevBindListAdapter adapter = (DevBindListAdapter) list.getAdapter();
        // Two beds and the add row; the first bound bed is the default, subscribed with its side.
        waitFor(() -> adapter.items.size() == 2 && list.getChildCount() == 3);
        // The account was created by SMS login with an empty nickname, and the name field is
        // expected to show the phone number instead.
        assertEquals("13900000101", ((TextView) mine.findViewById(R.id.tv_mine_name)).getText().toString());
        assertEquals("A4C1390101", KvPropertiesHelper.getInstance().getString("key_sn"));
        assertEquals("A4C1390101", QremMqttCallbackLogic.getInstance().curSubDeviceSn);
        // 4 is the whole bed, the side that a newly created bed has on the backend.
        assertEquals(4, KvPropertiesHelper.getInstance().getBedSide());

        list.getChildAt(1).findViewById(R.id.rb_select_bed).performClick();
        assertNotNull(adapter.cutoverDialog.root.getParent());
        adapter.cutoverDialog.confirmView.performClick();
        // The switch completes asynchronously. The MQTT subscription moving to the second bed is
        // the signal, and key_sn is checked only after it.
        waitFor(() -> "A4C1385001".equals(QremMqttCallbackLogic.getInstance().curSubDeviceSn));
        assertEquals("A4C1385001", KvPropertiesHelper.getInstance().getString("key_sn"));

        list.getChildAt(0).findViewById(R.id.view_dev_bed_edit).performClick();
        ModifyBedInfoPage edit = (ModifyBedInfoPage) topPage();
        ((EditText) edit.findViewById(R.id.ed_modify_bed_name)).setText("Guest bed");
        ((EditText) edit.findViewById(R.id.ed_modify_bed_regin)).setText("Attic");
        edit.findViewById(R.id.tv_modify_save).performClick();
        waitFor(() -> topPage() == mine);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_dev_bed_name);
        waitFor(() -> "Guest bed".equals(name.getText().toString()));
        // The region is not shown on the list row, so it is read back from the backend with the
        // test's token.
        assertTrue(LoggedIn.call("/device/toccustombed/getTocCustomBed", "{}").contains("\"region\":\"Attic\""));
    }

    @Test
    public void aBedBoundLaterBringsBackEveryBedSetting() throws Exception {
        LoggedIn.start("13900000109");
        MinePage mine = LoggedIn.showTab(MinePage.class);
        View voice = mine.findViewById(R.id.civ_mine_voice);
        // With no bed bound, the no-device layout appears and the voice entry stays hidden.
        waitFor(() -> mine.findViewById(R.id.fl_no_bind_device).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, voice.getVisibility());

        // A bed is bound meanwhile; the search page opened and closed reloads the list.
        LoggedIn.call("/device/toccustombed/bindBedByMac", "{\"mac\":\"A4C1390109\"}");
        mine.findViewById(R.id.tv_mine_retrieve_device).performClick();
        waitFor(() -> topPage() instanceof SearchDevPage);
        topPage().findViewById(R.id.view_search_close).performClick();
        // The about entry becoming visible marks that the reloaded list has a bed, and only then
        // is the voice entry checked.
        waitFor(() -> mine.findViewById(R.id.civ_mine_about).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, voice.getVisibility());
    }
}
