package com.pelrolio.smart_bed;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewRootImpl;

import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.MonitorView;
import com.pelrolio.smart_bed.page.PageActivity;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubs.BackendServer;

/**
 * What the tests share: the backend replacement and a mosquitto broker, each started once per
 * Robolectric sandbox (each loads this class anew) and pointed at through the app's settings, and
 * the app's start with its singletons cleared.
 */
public final class AppTestSupport {

    private static BackendServer backend;
    private static String broker;

    private AppTestSupport() {
    }

    public static synchronized BackendServer backend() throws IOException {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        System.setProperty("smartbed.api", backend.baseUrl());
        return backend;
    }

    /** Debian's mosquitto on a free loopback port; returns "127.0.0.1:port". */
    public static synchronized String broker() throws IOException, InterruptedException {
        if (broker == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Process process = new ProcessBuilder("/usr/sbin/mosquitto", "-p", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; ; i++) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (IOException e) {
                    if (i == 100) {
                        throw e;
                    }
                    Thread.sleep(50);
                }
            }
            broker = "127.0.0.1:" + port;
        }
        System.setProperty("smartbed.mqtt", broker);
        return broker;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Clears what the app's singletons kept from an earlier test, once the answers to its
     * requests have reached its pages. The app keeps its MQTT client, and the broker its
     * subscriptions, for the JVM; the app counts nothing as subscribed, as on a phone starting
     * afresh.
     */
    public static void resetApp() {
        endTest();
        PageRender.getInstance().release();
        PageBuilder.getInstance().pageCache.clear();
        QremMqttCallbackLogic.getInstance().isSubscribed = false;
        KvPropertiesHelper.getInstance().clearAll();
        HttpConnect.getInstance().authorization = null;
    }

    /**
     * Hides the test's window and lets the answers to its requests reach its pages, so none is
     * left to run at the next test's start, before Robolectric has set the app up again.
     */
    static void endTest() {
        hideWindow();
        try {
            Field client = HttpConnect.class.getDeclaredField("mClient");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(HttpConnect.getInstance())).dispatcher();
            waitFor(() -> calls.runningCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity as the splash screen does, on a cleared app, with its window shown. */
    public static MainActivity startMain() {
        resetApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        showWindow();
        return activity;
    }

    /**
     * Tells the window that it shows, as a phone's window manager does and Robolectric doesn't,
     * so the pages get onShow.
     */
    public static void showWindow() {
        PageRender.getInstance().activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hides the last test's window, so that it isn't drawn after its test. */
    private static void hideWindow() {
        PageActivity activity = PageRender.getInstance().activity;
        ViewRootImpl root = activity == null ? null : activity.getWindow().getDecorView().getViewRootImpl();
        if (root == null) {
            return;
        }
        try {
            // Set at once, so that no draw already asked for runs on the hidden window.
            Field appVisible = ViewRootImpl.class.getDeclaredField("mAppVisible");
            appVisible.setAccessible(true);
            appVisible.setBoolean(root, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        root.dispatchAppVisibility(false);
    }

    /** The page on top of PageRender's stack, or null. */
    public static BasePage topPage() {
        MonitorView top = PageRender.getInstance().pageStack.peekLast();
        return top == null ? null : top.getBindPage();
    }
}
