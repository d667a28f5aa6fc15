/*
 * Drives HttpConnect against the backend replacement from AppTestSupport and checks where its
 * callbacks end up. The first test points the API address at a closed port to reach onFailure. The
 * second sends a wrong SMS code to get a non-zero answer. The third starts the app with a stored
 * login whose token the backend rejects. Each test runs the main looper until its callback has
 * run.
 */
package com.pelrolio.smart_bed.net.http;

import static com.pelrolio.smart_bed.AppTestSupport.backend;
import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.pelrolio.smart_bed.AppTestSupport;
import com.pelrolio.smart_bed.MainActivity;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.ui.login.LoginPage;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

/**
 * HttpConnect's error paths against stubs.BackendServer.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpConnectTest {

    @Test
    public void ioFailureGoesToOnFailureOnTheMainThread() throws Exception {
        // Kept so the finally block can point the app back at the working backend for later tests.
        String api = backend().baseUrl();
        int closedPort;
        // Opening and closing a server socket leaves a port that nothing listens on, so connecting
        // to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AtomicReference<Thread> failedOn = new AtomicReference<>();
        // With the API address set to that port, the request is expected to fail to connect.
        System.setProperty("smartbed.api", "http://127.0.0.1:" + closedPort);
        try {
            HttpConnect.getInstance().get("https://admin.vendor.example/device/bed/getAppHomeData", new IHttpCallback() {
                @Override
                public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                    failedOn.set(Thread.currentThread());
                    return false;
                }

                @Override
                public void onResponse(BaseEntity baseEntity) {
                    throw new AssertionError("no answer expected");
                }
            });
            waitFor(() -> failedOn.get() != null);
        } finally {
            System.setProperty("smartbed.api", api);
        }
        // The callback must run on the main thread, not on a thread of the HTTP client.
        assertSame(Looper.getMainLooper().getThread(), failedOn.get());
    }

    @Test
    public void nonZeroCodeReachesTheCallerWithTheBackendsMessage() throws Exception {
        backend();
        // Starts the app so there is a page on top to compare once the answer arrives.
        AppTestSupport.startMain();
        BasePage before = topPage();
        AtomicReference<BaseEntity> answer = new AtomicReference<>();
        JSONObject wrongCode = new JSONObject().put("phone", "13800000001").put("code", "000000");
        HttpConnect.getInstance().postLoginJson("https://admin.vendor.example/admin/app/checkSmsCode", wrongCode,
                new IHttpCallback() {
                    @Override
                    public void onResponse(BaseEntity baseEntity) {
                        answer.set(baseEntity);
                    }
                });
        waitFor(() -> answer.get() != null);
        // A non-zero code still reaches onResponse, carrying the backend's message for a wrong
        // code. The page on top stays the same.
        assertEquals(1, answer.get().getCode());
        assertEquals("验证码错误", answer.get().getMsg());
        assertSame(before, topPage());
    }

    @Test
    public void expiredTokenReturnsToLoginAndDropsTheStoredLogin() throws Exception {
        backend();
        // Also sets smartbed.mqtt, so MainActivity starts with a broker address.
        AppTestSupport.broker();
        // Reset comes first because it clears the stored settings, and the next line writes to
        // them.
        AppTestSupport.resetApp();
        // A login stored by an earlier run, whose token this backend never issued.
        KvPropertiesHelper.getInstance().putString("key_login",
                "{\"access_token\":\"expired\",\"user_info\":{\"id\":9,\"phone\":\"13800000009\"}}");
        Robolectric.buildActivity(MainActivity.class).setup();
        AtomicReference<BaseEntity> answer = new AtomicReference<>();
        HttpConnect.getInstance().get("https://admin.vendor.example/device/bed/getAppHomeData", new IHttpCallback() {
            @Override
            public void onResponse(BaseEntity baseEntity) {
                answer.set(baseEntity);
            }
        });
        waitFor(() -> answer.get() != null);
        // The rejected token yields HTTP_TOKEN_EXPIRED in onResponse. By then the app has opened
        // the login page and cleared both the stored login and the authorization field.
        assertEquals(BaseEntity.HTTP_TOKEN_EXPIRED, answer.get().getCode());
        assertTrue(topPage() instanceof LoginPage);
        assertNull(KvPropertiesHelper.getInstance().getString("key_login"));
        assertNull(HttpConnect.getInstance().authorization);
    }
}
