/*
 * Drives the app from a fresh SMS login of a new phone through the boot page, the BLE search,
 * pairing and binding, the terms page and the five-step setup wizard, checking pages, toasts and
 * stored key-value entries. Each test's startApp logs in a new phone and waits for BootPage. The
 * helpers searchTheBed, pairTheBed and openTheWizard build on one another in that order, and each
 * leaves the next page on top. The bed field is found by the app's BLE scan only after switchOn
 * and records its link and joined network for the assertions. Time moves through the main looper
 * with idle, while waitFor polls for answers that arrive asynchronously.
 */
package com.pelrolio.smart_bed.ui.init;

import static com.pelrolio.smart_bed.AppTestSupport.backend;
import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.AppTestSupport;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.ble.SingleBleGattCallback;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.task.SingleLinkedTask;
import com.pelrolio.smart_bed.ui.bed.BedPage;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.ui.login.LoginTest;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.BedStandIn;
import stubs.BleBedStandIn;

/**
 * Connecting a new bed from the app's start: a new account's boot page, the BLE search, pairing and
 * binding, and the setup wizard, against stubs.BackendServer and the bed stand-in stubs.BleBedStandIn.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {
    /**
     * Counter shared by every test instance. The bed id below reads it before startApp increments
     * it, and the phone reads it after. For example, a value of 0 gives bed id "A4C177000" and
     * phone "13911000001".
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    /**
     * Bed the app's BLE scan finds, given an address, an id and two networks, each with a name, a
     * number and a password. The wizard test joins "HomeNet" with "secret-1".
     */
    private final BleBedStandIn bed = new BleBedStandIn("C0:FF:EE:00:00:01", "A4C1" + "7700" + PHONES.get())
            .network("HomeNet", 3, "secret-1")
            .network("Garage", 1, "secret-2");

    /**
     * Brings up the backend and the broker before the app starts. It also grants the BLE and
     * fine-location permissions, turns the adapter on and sets location to high accuracy, so the
     * app sees all of these from its first page.
     */
    @Before
    public void startApp() throws Exception {
        backend();
        AppTestSupport.broker();
        // The GATT callback is a singleton that outlives one test's app, so it is disconnected
        // first to keep an earlier test's link from carrying over.
        SingleBleGattCallback.getInstance().disconnect();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        AppTestSupport.startMain();
        // Runs one second of the main looper's due work after start, before the login page is
        // used.
        idle(1);
        String phone = String.format("1391100%04d", PHONES.incrementAndGet());
        // Logs in by SMS code with the terms checked; a phone the backend has not seen lands on
        // BootPage.
        LoginTest.submit(phone, LoginTest.askCode(topPage(), phone), true);
        waitFor(() -> topPage() instanceof BootPage);
    }

    /**
     * Advances the main looper's clock by the given seconds and runs every task due in that span;
     * the pages' timers move only through this.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(BasePage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * A RecyclerView creates no child views until it is laid out, so every call measures and lays
     * it out at an exact 1080x1920 before a caller uses getChildAt.
     */
    private static RecyclerView list(BasePage page, int id) {
        RecyclerView list = page.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** From the boot page on top: connect a product and wait for the bed in the search list. */
    private SearchDevPage searchTheBed() {
        // The search page replaces the boot page at once, so the cast right after the click needs
        // no wait.
        topPage().findViewById(R.id.tv_connect_product).performClick();
        SearchDevPage search = (SearchDevPage) topPage();
        // Three seconds of scanning, then polls until the list has at least one row.
        idle(3);
        waitFor(() -> list(search, R.id.rv_search_list).getAdapter().getItemCount() > 0);
        return search;
    }

    /** Searches, taps the bed and waits for the pairing to succeed. */
    private PairBlePage pairTheBed() {
        SearchDevPage search = searchTheBed();
        // Tapping the first row opens PairBlePage; the title turns to pair_success once the link
        // is made.
        list(search, R.id.rv_search_list).getChildAt(0).performClick();
        PairBlePage pair = (PairBlePage) topPage();
        waitFor(() -> string(R.string.pair_success).equals(text(pair, R.id.tv_pair_title)));
        return pair;
    }

    /** Pairs, binds and agrees to the terms: the wizard's first step is on top. */
    private ConfigPage openTheWizard() {
        // After a successful pairing this button binds the bed and opens the terms page. Checking
        // the box and continuing then leaves the wizard's step 1/5 on top.
        pairTheBed().findViewById(R.id.tv_pair_set_try).performClick();
        waitFor(() -> topPage() instanceof TermsUsePage);
        BasePage terms = topPage();
        ((CheckBox) terms.findViewById(R.id.cb_terms_use)).setChecked(true);
        terms.findViewById(R.id.tv_terms_use_continue).performClick();
        return (ConfigPage) topPage();
    }

    @Test
    public void bootPageOpensTheSearchOrGoesHome() {
        // Checks both ways off the boot page: to the search and back, then on to home.
        BootPage boot = (BootPage) topPage();
        boot.findViewById(R.id.tv_connect_product).performClick();
        assertTrue(topPage() instanceof SearchDevPage);
        topPage().findViewById(R.id.view_search_close).performClick();
        // Closing the search returns to the same boot page instance, not a new one.
        waitFor(() -> topPage() == boot);
        boot.findViewById(R.id.tv_go_home_page).performClick();
        waitFor(() -> topPage() instanceof BedPage);
    }

    @Test
    public void searchListsTheAdvertisingBedOnce() {
        // The bed is switched on before the search so that it is already being scanned for.
        bed.switchOn();
        SearchDevPage search = searchTheBed();
        // Three more seconds of scanning after the first hit still leave a single row, so repeated
        // adverts from one bed do not add rows.
        idle(3);
        RecyclerView list = list(search, R.id.rv_search_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("QREM_BLE:A4C1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_search_dev_name)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_list_title).getVisibility());
    }

    @Test
    public void searchWithNoBedShowsTheNoDeviceViewAndItsHelp() {
        // The bed is never switched on here, so the scan finds nothing.
        topPage().findViewById(R.id.tv_connect_product).performClick();
        SearchDevPage search = (SearchDevPage) topPage();
        // Nothing shows at 19 seconds after the tap, but the no-device view is up by 21, so the
        // search gives up between those two times.
        idle(19);
        assertEquals(View.GONE, search.findViewById(R.id.view_search_no_dev).getVisibility());
        idle(2);
        assertEquals(View.VISIBLE, search.findViewById(R.id.view_search_no_dev).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_again).getVisibility());
        assertEquals(string(R.string.no_found_dev_again), text(search, R.id.tv_search_title));
        // The problem link opens a WebPage.
        search.findViewById(R.id.tv_search_problem).performClick();
        assertTrue(topPage() instanceof WebPage);
    }

    @Test
    public void pairingBindsTheBedAndUnpairingUnbindsIt() {
        bed.switchOn();
        PairBlePage pair = pairTheBed();
        // The bed reports the link the pairing made.
        assertTrue(bed.isLinked());
        pair.findViewById(R.id.tv_pair_set_try).performClick();
        waitFor(() -> topPage() instanceof TermsUsePage);
        // Binding stores the bed's id under key_sn before the terms page shows.
        assertEquals(bed.id(), KvPropertiesHelper.getInstance().getString("key_sn"));

        // Closing the terms page leads back to the same pair page, whose cancel button now offers
        // unpairing.
        topPage().findViewById(R.id.view_terms_use_close).performClick();
        waitFor(() -> topPage() == pair);
        assertEquals(string(R.string.unpair), text(pair, R.id.tv_pair_cancel_problem));
        // The bind list is removed first so that the "[]" check below can only pass once unpairing
        // writes the list again.
        KvPropertiesHelper.getInstance().remove("key_bind_bed_list");
        pair.findViewById(R.id.tv_pair_cancel_problem).performClick();
        waitFor(() -> topPage() instanceof SearchDevPage);
        // After unbinding, the list is an empty JSON array and the name, id and bound bed are all
        // cleared.
        waitFor(() -> "[]".equals(KvPropertiesHelper.getInstance().getString("key_bind_bed_list")));
        assertNull(KvPropertiesHelper.getInstance().getString("key_dev_name"));
        assertNull(KvPropertiesHelper.getInstance().getString("key_sn"));
        assertNull(KvPropertiesHelper.getInstance().getString("key_bind_bed"));
    }

    @Test
    public void pairingFailsWhenTheBedGoesAwayAndSucceedsOnTryingAgain() {
        bed.switchOn();
        PairBlePage pair = pairTheBed();
        // Switching the bed off after pairing makes the app lose the link. The page then shows
        // pair_fail with its close view visible, and the set button reads try_again_now.
        bed.switchOff();
        waitFor(() -> string(R.string.pair_fail).equals(text(pair, R.id.tv_pair_title)));
        assertEquals(View.VISIBLE, pair.findViewById(R.id.view_pair_close).getVisibility());
        assertEquals(string(R.string.try_again_now), text(pair, R.id.tv_pair_set_try));
        // The bed is back on before the retry, so the same page reaches pair_success again.
        bed.switchOn();
        pair.findViewById(R.id.tv_pair_set_try).performClick();
        waitFor(() -> string(R.string.pair_success).equals(text(pair, R.id.tv_pair_title)));
    }

    @Test
    public void wizardJoinsTheWifiTheBedReportsAfterAWrongPassword() {
        bed.switchOn();
        ConfigPage config = openTheWizard();
        // Three seconds for the bed's networks to reach the wizard's list.
        idle(3);
        RecyclerView wifi = list(config, R.id.rv_wifi_list);
        assertEquals(3, wifi.getAdapter().getItemCount());
        // A wrong password longer than the frame's 32 bytes is sent cut to them.
        joinWifi(wifi, "wrong-but-longer-than-thirty-two-bytes");
        // The bed refuses the password, and the app shows pwd_error, joins no network and keeps
        // Next disabled.
        waitFor(() -> string(R.string.pwd_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(bed.joinedNetwork());
        assertFalse(config.findViewById(R.id.tv_config_continue).isEnabled());
        // One second later the list is laid out again and still has three rows, so the failure
        // does not empty it.
        idle(1);
        wifi = list(config, R.id.rv_wifi_list);
        assertEquals(3, wifi.getAdapter().getItemCount());
        // The right password on the first row makes the bed join "HomeNet", so the first row is
        // that network.
        joinWifi(wifi, "secret-1");
        waitFor(() -> string(R.string.connect_wifi_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("HomeNet", bed.joinedNetwork());
        // Next moves straight to step 2 of 5.
        config.findViewById(R.id.tv_config_continue).performClick();
        assertEquals("2/5", text(config, R.id.tv_config_step_status));
    }

    @Test
    public void wizardClosedAsTheBedRefusesThePassword() {
        bed.switchOn();
        ConfigPage config = openTheWizard();
        idle(3);
        joinWifi(list(config, R.id.rv_wifi_list), "wrong");
        // The user closes the wizard before the bed's answer is shown.
        new Handler(Looper.getMainLooper()).post(() ->
                config.findViewById(R.id.tsv_config_title).findViewById(R.id.view_title_back).performClick());
        // Runs the posted back tap together with whatever answer handling is due; the wizard must
        // be gone afterwards.
        idle(1);
        assertFalse(topPage() instanceof ConfigPage);
    }

    /** Taps the first network, types the password and joins. */
    private static void joinWifi(RecyclerView wifi, String password) {
        // Tapping a row opens a dialog in the activity's window, not in the page, so the password
        // field and join button are looked up through the decor view of PageRender's activity.
        wifi.getChildAt(0).performClick();
        View decor = PageRender.getInstance().activity.getWindow().getDecorView();
        ((TextView) decor.findViewById(R.id.et_config_wifi_pwd)).setText(password);
        decor.findViewById(R.id.tv_dialog_join).performClick();
    }

    /**
     * Taps one half of the side step's switch (both sides, whole bed) once its lock of 500 ms on
     * the clock of the app's code has passed.
     */
    private static void chooseBed(ConfigPage config, int half) throws InterruptedException {
        // Real time, not looper time, because the lock runs on the app code's clock; 510 ms is 10
        // ms past the 500 ms lock.
        Thread.sleep(510);
        config.findViewById(half).performClick();
    }

    /** Whether ConfigPage's bed side step has the bed from the backend, which its taps read. */
    static boolean sideStepHasItsBed(ConfigPage config) {
        // Reads ConfigPage's private mLinkedTask by reflection, takes its current task and checks
        // that task's mBedInfo field. Renaming either field in the app breaks this helper.
        try {
            Field chain = ConfigPage.class.getDeclaredField("mLinkedTask");
            chain.setAccessible(true);
            Object task = ((SingleLinkedTask) chain.get(config)).getCurrentTask();
            Field bedInfo = task.getClass().getDeclaredField("mBedInfo");
            bedInfo.setAccessible(true);
            return bedInfo.get(task) != null;
        } catch (ReflectiveOperationException e) {
            // A missing field or a refused access fails the test instead of answering false.
            throw new AssertionError(e);
        }
    }

    @Test
    public void wizardSkipsTheWifiGoesBackThenUploadsTheSideAndTheFirmness() throws Exception {
        bed.switchOn();
        ConfigPage config = openTheWizard();
        // Skipping the network step goes to 2/5 and hides Skip there, and the bed joins no
        // network.
        config.findViewById(R.id.tv_config_skip).performClick();
        assertEquals("2/5", text(config, R.id.tv_config_step_status));
        assertEquals(View.INVISIBLE, config.findViewById(R.id.tv_config_skip).getVisibility());
        assertNull(bed.joinedNetwork());
        // The title bar's back view returns to step 1, whose title and Skip come back.
        config.findViewById(R.id.tsv_config_title).findViewById(R.id.view_title_back).performClick();
        assertEquals("1/5", text(config, R.id.tv_config_step_status));
        assertEquals(string(R.string.set_net), text(config, R.id.tv_config_function_title));
        assertEquals(View.VISIBLE, config.findViewById(R.id.tv_config_skip).getVisibility());
        config.findViewById(R.id.tv_config_skip).performClick();

        // A side tapped before the bed lookup has answered waits for it.
        config.findViewById(R.id.tv_select_bed_right_side).performClick();
        // Polls by reflection, because nothing on the page shows when the lookup has answered.
        waitFor(() -> sideStepHasItsBed(config));
        assertFalse(config.findViewById(R.id.tv_config_continue).isEnabled());
        // Back to both sides from the whole bed, Next waits for a side; a side picked before comes
        // back.
        for (int i = 0; i < 2; i++) {
            chooseBed(config, R.id.rl_switch_right_layout);
            chooseBed(config, R.id.rl_switch_left_layout);
        }
        assertFalse(config.findViewById(R.id.tv_config_continue).isEnabled());
        // Picks the right side again, then runs the switch once more before Next.
        config.findViewById(R.id.tv_select_bed_right_side).performClick();
        chooseBed(config, R.id.rl_switch_right_layout);
        chooseBed(config, R.id.rl_switch_left_layout);
        // Next uploads the side asynchronously, so the test waits for 3/5 before it checks the
        // side in the stored bound-bed JSON.
        config.findViewById(R.id.tv_config_continue).performClick();
        waitFor(() -> "3/5".equals(text(config, R.id.tv_config_step_status)));
        assertTrue(KvPropertiesHelper.getInstance().getString("key_bind_bed").contains("\"bedsideType\":2"));
        // Step 3's Next moves to 4/5 with no wait.
        config.findViewById(R.id.tv_config_continue).performClick();
        assertEquals("4/5", text(config, R.id.tv_config_step_status));

        // The firmness step talks to the bed over MQTT, so a BedStandIn with the same id is
        // started on the broker. It is stopped in finally so that a failed wait cannot leave it
        // running into later tests.
        BedStandIn mqttBed = BedStandIn.start(AppTestSupport.broker(), bed.id());
        try {
            // Choosing harder and tapping adjust enables Next once the bed has answered.
            config.findViewById(R.id.cv_bed_harder).performClick();
            config.findViewById(R.id.tv_bed_adjust).performClick();
            waitFor(() -> config.findViewById(R.id.tv_config_continue).isEnabled());
        } finally {
            mqttBed.stop();
        }
        // The last Next moves to step 5 of 5 asynchronously, hence the wait.
        config.findViewById(R.id.tv_config_continue).performClick();
        waitFor(() -> "5/5".equals(text(config, R.id.tv_config_step_status)));
    }
}
