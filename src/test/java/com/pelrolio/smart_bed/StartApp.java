package com.pelrolio.smart_bed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelrolio.smart_bed.page.PageRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.BedStandIn;

/**
 * The README's start command (mvn test -Dtest=StartApp; left out of the test run): starts the
 * backend replacement, the broker and the bed stand-in, then the app as a phone would, and prints
 * the page on top.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Backend replacement: " + AppTestSupport.backend().baseUrl());
        String broker = AppTestSupport.broker();
        BedStandIn bed = BedStandIn.start(broker, System.getProperty("smartbed.sn", "SB0001"));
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
        bed.stop();
    }
}
