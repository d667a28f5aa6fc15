/*
 * Drives SplashActivity's first-run notice under Robolectric. Agreeing hides the notice and then
 * starts MainActivity with its page stack. Exiting finishes the splash and starts nothing.
 */
package com.pelrolio.smart_bed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelrolio.smart_bed.ui.bed.BedPage;
import com.pelrolio.smart_bed.ui.login.LoginPage;
import com.pelrolio.smart_bed.page.PageRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void agreeingOnFirstRunOpensMainWithItsRootPage() {
        // Clears the stored settings, so the notice shows as on a first run.
        AppTestSupport.resetApp();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View notice = splash.findViewById(R.id.fl_first_user_instructions);
        assertEquals(View.VISIBLE, notice.getVisibility());

        splash.findViewById(R.id.tv_splash_agree).performClick();
        assertEquals(View.GONE, notice.getVisibility());
        // Runs the main looper's tasks due within a second, and the start of MainActivity is among
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Built from the started intent, as the system would launch it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(PageRender.getInstance().pageStack.getFirst().getBindPage() instanceof BedPage);
        // Nobody is logged in, so the login page covers the root page.
        assertTrue(AppTestSupport.topPage() instanceof LoginPage);
        assertEquals(main, PageRender.getInstance().activity);
        // Agreed to once, the notice stays away for the rest of the run.
        assertEquals(View.GONE, Robolectric.buildActivity(SplashActivity.class).setup().get()
                .findViewById(R.id.fl_first_user_instructions).getVisibility());
    }

    @Test
    public void decliningNeverReachesMain() {
        AppTestSupport.resetApp();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into an exception so the test JVM survives. checkPermission allows
        // everything else, including putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            splash.findViewById(R.id.tv_splash_exit_app).performClick();
        } catch (SecurityException expected) {
            // System.exit(0) ends the process on a phone.
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(splash.isFinishing());
        // Waits past the second the agree path needs, so a delayed start would still show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
