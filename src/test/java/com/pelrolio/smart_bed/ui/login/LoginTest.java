/*
 * Runs the login pages from the app's start: logins by password and by SMS, a malformed phone, a
 * wrong code and a wrong password, a password reset through the SMS check, the code countdown, the
 * agreement links and a restart that keeps the login. The public static helpers submit,
 * loginWithPassword and askCode are also used by DeviceSetupTest and AccountTest. Each helper acts
 * on whatever page is on top, so the caller must have the right page showing. The login, account
 * check and reset pages are separate BasePage instances that PageBuilder finds under LoginPage's
 * class name followed by the page type's name.
 */
package com.pelrolio.smart_bed.ui.login;

import static com.pelrolio.smart_bed.AppTestSupport.backend;
import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelrolio.smart_bed.AppTestSupport;
import com.pelrolio.smart_bed.MainActivity;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.bed.BedPage;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.ui.init.BootPage;
import com.pelrolio.smart_bed.ui.mine.LoggedIn;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import stubs.BackendServer;
import stubs.BedStandIn;

/**
 * Logging in, resetting the password and the agreement links, from the app's start against
 * stubs.BackendServer.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The backend and the broker must be up before MainActivity starts; a fresh start opens on
     * LoginPage.
     */
    @Before
    public void startApp() throws Exception {
        backend();
        AppTestSupport.broker();
        AppTestSupport.startMain();
        assertTrue(topPage() instanceof LoginPage);
    }

    /** Fills the login page on top and taps its submit button. */
    public static void submit(String phone, String secret, boolean terms) {
        BasePage page = topPage();
        ((TextView) page.findViewById(R.id.et_phone_number)).setText(phone);
        ((TextView) page.findViewById(R.id.et_sms_code_and_pwd)).setText(secret);
        if (terms) {
            ((CheckBox) page.findViewById(R.id.cb_login_terms)).setChecked(true);
        }
        page.findViewById(R.id.tv_login_submit).performClick();
    }

    /** Logs in on the login page on top with phone and password. */
    public static void loginWithPassword(String phone, String password) {
        // Switches the page to password mode first, then fills it and submits.
        topPage().findViewById(R.id.tv_pwd_login).performClick();
        submit(phone, password, true);
    }

    /** Asks a code for the phone on the login page given; returns it once the backend has sent it. */
    public static String askCode(BasePage page, String phone) throws IOException {
        BackendServer backend = backend();
        ((TextView) page.findViewById(R.id.et_phone_number)).setText(phone);
        page.findViewById(R.id.tv_sms_code_timer).performClick();
        waitFor(() -> backend.lastSmsCode(phone) != null);
        return backend.lastSmsCode(phone);
    }

    /**
     * Compares with the latest toast exactly; an older toast with the same text also matches.
     */
    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordLoginLoadsTheBoundBedsAndShowsHome() throws Exception {
        // A bed with this id answers on the broker, so the app can mark it connected after the
        // login.
        BedStandIn standIn = BedStandIn.start(AppTestSupport.broker(), "A4C1380001");
        loginWithPassword("13800000001", "abcd1234");
        waitFor(() -> topPage() instanceof BedPage);
        assertNotNull(KvPropertiesHelper.getInstance().getString("key_login"));
        // The bound bed is cached as a BedInfo under its class name.
        BedInfo bed = (BedInfo) KvPropertiesHelper.getInstance().getCachedOrDefault(null, BedInfo.class.getName());
        assertEquals("A4C1380001", bed.getMac());
        // A first login brings home alive with no tab switch: the account's name, and the bed connected.
        TextView name = topPage().findViewById(R.id.tv_username);
        // Both the username and the connect status are polled together, since they arrive
        // separately.
        waitFor(() -> "Demo".equals(name.getText().toString())
                && Boolean.TRUE.equals(KvPropertiesHelper.getInstance().getCachedOrDefault(false, "key_connect_status")));
        standIn.stop();
    }

    @Test
    public void smsLoginOfANewPhoneShowsTheBootPage() throws Exception {
        String phone = "13911112222";
        // A phone the backend has not seen before gets an account, lands on BootPage, and the
        // login is stored.
        submit(phone, askCode(topPage(), phone), true);
        waitFor(() -> topPage() instanceof BootPage);
        assertNotNull(KvPropertiesHelper.getInstance().getString("key_login"));
    }

    @Test
    public void aRestartKeepsTheLoginAndTheBedSide() throws Exception {
        String phone = "13911300001";
        // Creates the account, sets its nickname and binds a bed directly through the backend, so
        // the page login lands on BedPage.
        LoggedIn.login(phone);
        LoggedIn.call("/admin/toccustom/upMyNickname", "{\"nickname\":\"=^_^=\"}");
        LoggedIn.call("/device/toccustombed/bindBedByMac", "{\"mac\":\"A4C1391301\"}");
        submit(phone, askCode(topPage(), phone), true);
        waitFor(() -> topPage() instanceof BedPage);

        // The phone starts the app again: the stored values come back from the file.
        AppTestSupport.resetApp();
        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.showWindow();
        assertTrue(topPage() instanceof BedPage);
        // The bed side read back after the restart is checked as 4.
        assertEquals(4, KvPropertiesHelper.getInstance().getBedSide());
    }

    @Test
    public void malformedPhoneIsRefusedByThePage() {
        // The page rejects this phone itself and shows its toast at once, with no backend call.
        submit("12345678901", "123456", true);
        assertEquals(topPage().getLayoutView().getContext().getString(R.string.phone_format_error),
                ShadowToast.getTextOfLatestToast());
        assertTrue(topPage() instanceof LoginPage);
    }

    @Test
    public void wrongCodeAndWrongPasswordAreRefusedByTheBackend() {
        // The backend's own error messages are compared literally, so the text must match what it
        // sends.
        submit("13800000001", "000000", true);
        waitForToast("验证码错误");
        loginWithPassword("13800000001", "wrong-pass1");
        waitForToast("用户名或密码错误");
        assertTrue(topPage() instanceof LoginPage);
        // A failed login stores nothing under key_login.
        assertEquals(null, KvPropertiesHelper.getInstance().getString("key_login"));
    }

    @Test
    public void resetPasswordThroughTheSmsCheckThenLogInWithIt() throws Exception {
        String phone = "13800000002";
        topPage().findViewById(R.id.tv_pwd_login).performClick();
        topPage().findViewById(R.id.tv_login_tip).performClick();
        // The check page is the one PageBuilder keeps under LoginPage's name followed by
        // CHECK_ACCOUNT.
        BasePage check = PageBuilder.getInstance().findPage(LoginPage.class.getName() + LoginPage.PageType.CHECK_ACCOUNT.name());
        assertSame(check, topPage());
        ((TextView) check.findViewById(R.id.et_sms_code_and_pwd)).setText(askCode(check, phone));
        check.findViewById(R.id.tv_login_submit).performClick();
        BasePage reset = waitForPage(LoginPage.PageType.RESET_PWD);

        // Two different passwords are refused by the page with two_pwd_match, and the reset page
        // stays on top.
        submit("newpass99", "newpass98", false);
        assertEquals(reset.getLayoutView().getContext().getString(R.string.two_pwd_match), ShadowToast.getTextOfLatestToast());
        assertSame(reset, topPage());

        // Matching passwords lead back to the login-type page, and logging in with the new
        // password then lands on BootPage.
        submit("newpass99", "newpass99", false);
        waitForPage(LoginPage.PageType.LOGIN);
        loginWithPassword(phone, "newpass99");
        waitFor(() -> topPage() instanceof BootPage);
    }

    @Test
    public void aCodeAskedAfterAnEndedCountdownCountsDownAgain() throws Exception {
        String phone = "13800000002";
        topPage().findViewById(R.id.tv_pwd_login).performClick();
        topPage().findViewById(R.id.tv_login_tip).performClick();
        BasePage check = topPage();
        TextView timer = check.findViewById(R.id.tv_sms_code_timer);
        askCode(check, phone);
        // Sixty seconds of looper time end the countdown, which re-enables the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(timer.isEnabled());

        // Closed and opened again, the next code starts a whole countdown.
        check.findViewById(R.id.view_login_close).performClick();
        topPage().findViewById(R.id.tv_login_tip).performClick();
        assertSame(check, topPage());
        ((TextView) check.findViewById(R.id.et_phone_number)).setText(phone);
        timer.performClick();
        // One second after the new request the timer is disabled, so a fresh countdown has
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(timer.isEnabled());
    }

    private static BasePage waitForPage(LoginPage.PageType type) {
        // topPage can be null while pages change, so it is checked before comparing it by identity
        // with the page PageBuilder holds.
        waitFor(() -> topPage() != null
                && topPage() == PageBuilder.getInstance().findPage(LoginPage.class.getName() + type.name()));
        return topPage();
    }

    @Test
    public void agreementLinksOpenWebPageWithTheirUrl() {
        TextView terms = topPage().findViewById(R.id.tv_login_terms);
        // The terms text carries two clickable spans, opened in order and matched against the URLs
        // at the same index.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] urls = {"https://admin.smartbed.example/html/privacy.html", "https://admin.smartbed.example/html/protocol.html"};
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(terms);
            waitFor(() -> topPage() instanceof WebPage);
            WebView web = topPage().findViewById(R.id.web);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            // Goes back and waits for the login page before the next span is clicked.
            PageRender.getInstance().goBack();
            waitFor(() -> topPage() instanceof LoginPage);
        }
    }
}
