package com.pelrolio.smart_bed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.bed.BedPage;
import com.pelrolio.smart_bed.ui.login.LoginTest;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.BedStandIn;

/**
 * The README's start command (mvn test -Dtest=StartApp; left out of the test run): starts the
 * backend replacement, the broker and the bed stand-in, then the app as a phone would, prints the
 * page on top, then logs in for the first time (smartbed.phone, the backend's demo account unless
 * set) and prints what home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Backend replacement: " + AppTestSupport.backend().baseUrl());
        String broker = AppTestSupport.broker();
        BedStandIn bed = BedStandIn.start(broker, System.getProperty("smartbed.sn", "A4C1380001"));
        System.out.println("MQTT broker: " + broker);
        AppTestSupport.resetApp();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Started: SplashActivity");
        if (splash.firstInstructionsLayout.getVisibility() == View.VISIBLE) {
            System.out.println("First-run notice shown; agreeing");
            splash.findViewById(R.id.tv_splash_agree).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, next).setup();
        System.out.println("Started: " + next.getComponent().getShortClassName());
        AppTestSupport.waitFor(() -> AppTestSupport.topPage() != null);
        System.out.println("Root page: " + PageRender.getInstance().pageStack.getFirst().getBindPage().getClass().getSimpleName());
        System.out.println("Page on top: " + AppTestSupport.topPage().getClass().getSimpleName());
        // A first login, as a user would type it, with the backend's demo account and its bed.
        LoginTest.loginWithPassword(System.getProperty("smartbed.phone", "13800000001"), "abcd1234");
        AppTestSupport.waitFor(() -> AppTestSupport.topPage() instanceof BedPage
                && Boolean.TRUE.equals(KvPropertiesHelper.getInstance().getCachedOrDefault(false, "key_connect_status")));
        TextView name = AppTestSupport.topPage().findViewById(R.id.tv_username);
        System.out.println("Logged in; home shows " + name.getText() + ", bed " + KvPropertiesHelper.getInstance().getString("key_sn") + " connected");
        bed.stop();
    }
}
