/*
 * Tests the account page. openAccountPage starts the backend, the broker and MainActivity, logs in
 * with a password, waits for BedPage and then shows AccountPage directly through PageRender. One
 * test logs out and checks that a new account finds none of the earlier bed's stored entries. The
 * other cancels the account through the six-box SMS check and checks that the old password no
 * longer works. The activity is kept in a field so that the dialogs can be reached through its
 * window.
 */
package com.pelrolio.smart_bed.ui.mine;

import static com.pelrolio.smart_bed.AppTestSupport.backend;
import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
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
import com.pelrolio.smart_bed.ui.init.BootPage;
import com.pelrolio.smart_bed.ui.login.LoginPage;
import com.pelrolio.smart_bed.ui.login.LoginTest;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.BackendServer;

/**
 * The account page: logging out, and cancelling the account through the SMS check.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Set by openAccountPage; its window holds the dialogs the pages open.
     */
    private MainActivity mActivity;

    /** Logs in with phone and opens the account page as the mine page's account item does. */
    private void openAccountPage(String phone) throws Exception {
        backend();
        AppTestSupport.broker();
        mActivity = AppTestSupport.startMain();
        LoginTest.loginWithPassword(phone, "abcd1234");
        waitFor(() -> topPage() instanceof BedPage);
        // Creates the account page by class name with null arguments and shows it as the mine
        // page's item would.
        PageRender.getInstance().showPage(PageBuilder.getInstance().createPage(AccountPage.class.getName(), AccountPage.class, null, null));
        waitFor(() -> topPage() instanceof AccountPage);
    }

    @Test
    public void logOutReturnsToLoginAndDropsTheStoredLogin() throws Exception {
        openAccountPage("13800000001");
        // Logout opens a dialog in the activity's window, not in the page.
        topPage().findViewById(R.id.tv_logout).performClick();
        // The dialog's cancel button is "quit".
        mActivity.getWindow().getDecorView().findViewById(R.id.tv_dialog_cancel).performClick();
        waitFor(() -> topPage() instanceof LoginPage);
        assertNull(KvPropertiesHelper.getInstance().getString("key_login"));

        // Another account, with no bed, finds nothing of the earlier bed stored.
        String phone = "13800009001";
        // A new phone logged in by SMS lands on BootPage and finds no bed id, bound bed or cached
        // BedInfo left from the earlier account.
        LoginTest.submit(phone, LoginTest.askCode(topPage(), phone), true);
        waitFor(() -> topPage() instanceof BootPage);
        assertNull(KvPropertiesHelper.getInstance().getString("key_sn"));
        assertNull(KvPropertiesHelper.getInstance().getString("key_bind_bed"));
        assertNull(KvPropertiesHelper.getInstance().getCachedOrDefault(null, BedInfo.class.getName()));
    }

    @Test
    public void cancelledAccountCanNoLongerLogIn() throws Exception {
        String phone = "13800000003";
        // The backend is fetched before login so that its SMS codes can be read later.
        BackendServer backend = backend();
        openAccountPage(phone);
        topPage().findViewById(R.id.tv_cancel_account).performClick();
        waitFor(() -> topPage() instanceof CancelAccountPage);
        ((CheckBox) topPage().findViewById(R.id.cb_agree_cancel_account)).setChecked(true);
        topPage().findViewById(R.id.tv_confirm_apply).performClick();
        // The verification page asks for a code when it opens, so the test waits for both the page
        // and the sent code.
        waitFor(() -> topPage() instanceof LogoutVerificationPage && backend.lastSmsCode(phone) != null);
        BasePage verification = topPage();
        // Once the countdown ends the code can be sent again, and resending waits for the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        View resend = verification.findViewById(R.id.tv_logout_sms_timer);
        assertTrue(resend.isEnabled());
        // Clearing the toasts means the wait below can only match the toast this resend shows.
        ShadowToast.reset();
        resend.performClick();
        assertFalse(resend.isEnabled());
        String sent = verification.getLayoutView().getContext().getString(R.string.sms_code_success);
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        String code = backend.lastSmsCode(phone);
        // One digit goes into each of the six boxes. There is no submit tap, so filling them is
        // what sends the code; this needs a six-character code.
        int[] boxes = {R.id.et_logout_sms_code_one, R.id.et_logout_sms_code_two, R.id.et_logout_sms_code_three,
                R.id.et_logout_sms_code_four, R.id.et_logout_sms_code_five, R.id.et_logout_sms_code_six};
        for (int i = 0; i < boxes.length; i++) {
            ((TextView) verification.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        waitFor(() -> topPage() instanceof LoginPage);
        assertNull(KvPropertiesHelper.getInstance().getString("key_login"));
        // The page left stops its countdown at the next tick and offers the code again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(verification.findViewById(R.id.tv_logout_sms_timer).isEnabled());

        // The cancelled account's old password is refused by the backend.
        LoginTest.loginWithPassword(phone, "abcd1234");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(topPage() instanceof LoginPage);
    }
}
