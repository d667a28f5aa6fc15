/*
 * Sends HTTP requests with OkHttp and returns each result on the main thread. The many get,
 * request and post variants all end in get or postJson, which build the request and pass it to
 * enqueue. enqueue attaches the shared authorization value, logs the method and URL, and wraps the
 * response body in a BaseEntity on OkHttp's thread. handleResponse then runs on the main thread:
 * an old-version code starts the update check before the callback, and a token-expired code
 * returns to the login after it. A single instance is reached through a holder class.
 */
package com.pelrolio.smart_bed.net.http;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.pelrolio.smart_bed.QremBedApplication;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.log.ArdLogDog;
import com.pelrolio.smart_bed.log.LogTag;
import com.pelrolio.smart_bed.ui.ota.ApkOtaService;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's connection to the cloud backend. Every answer is parsed into a BaseEntity and handed
 * to the callback on the main thread; an I/O failure goes to the callback's onFailure, also on
 * the main thread. The system property "smartbed.api" (e.g. http://127.0.0.1:8123), when set,
 * replaces scheme://host[:port] of every URL.
 */
public class HttpConnect {
    /**
     * Every JSON body is sent with this UTF-8 content type.
     */
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private static final String CANCEL_ACCOUNT_URL = "https://admin.vendor.example/admin/toccustom/cancelAccount";

    /**
     * A single client serves every request, so OkHttp shares its connection pool and threads among
     * them.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Results are posted to the main looper so that callbacks may touch views directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * "Bearer " + access token once logged in, null otherwise. Sent as the Authorization header.
     */
    public volatile String authorization;

    public static HttpConnect getInstance() {
        // The holder class is initialised on the first call, and JVM class initialisation makes
        // that creation happen once, even across threads.
        return CoreCls.sInstance;
    }

    public void get(String url, IHttpCallback callback) {
        enqueue(new Request.Builder().url(resolveUrl(url)).get(), callback);
    }

    public void request(String url, IHttpCallback callback) {
        get(url, callback);
    }

    /**
     * A GET when data is null, otherwise a POST of data as JSON.
     */
    public void request(String url, JSONObject data, IHttpCallback callback) {
        // A null body means GET, so no request carries an empty JSON body from this path.
        if (data == null) {
            get(url, callback);
        } else {
            postJson(url, data, callback);
        }
    }

    public void requestWithJson(String url, JSONObject json, IHttpCallback callback) {
        request(url, json, callback);
    }

    public void postJson(String url, String json, IHttpCallback callback) {
        enqueue(new Request.Builder().url(resolveUrl(url)).post(RequestBody.create(json, JSON_TYPE)), callback);
    }

    public void postJson(String url, JSONObject json, IHttpCallback callback) {
        // String.valueOf turns a null JSONObject into the text "null" as the body.
        postJson(url, String.valueOf(json), callback);
    }

    public void post(String url, JSONObject json, IHttpCallback callback) {
        postJson(url, json, callback);
    }

    public void postAlt(String url, JSONObject json, IHttpCallback callback) {
        postJson(url, json, callback);
    }

    public void postJsonObject(String url, JSONObject json, IHttpCallback callback) {
        postJson(url, json, callback);
    }

    public void postLoginJson(String url, JSONObject json, IHttpCallback callback) {
        postJson(url, json, callback);
    }

    public void postJsonString(String url, String json, IHttpCallback callback) {
        postJson(url, json, callback);
    }

    public void postString(String url, String json, IHttpCallback callback) {
        postJson(url, json, callback);
    }

    public void requestWithText(String url, String json, IHttpCallback callback) {
        postJson(url, json, callback);
    }

    public void sendJsonRequest(String url, String json, IHttpCallback callback) {
        postJson(url, json, callback);
    }

    /**
     * Cancels the logged-in account; json carries the SMS code.
     */
    public void cancelAccount(JSONObject json, IHttpCallback callback) {
        postJson(CANCEL_ACCOUNT_URL, json, callback);
    }

    /**
     * Posts the file as the multipart part "file", with each entry of params (may be null) as a
     * form field.
     */
    public void uploadFile(String url, String fileName, byte[] data, JSONObject params, IHttpCallback callback) {
        // The file part always has the octet-stream type, whatever the file name.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(data, MediaType.get("application/octet-stream")));
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are sent as their string form, so numbers and booleans become text, for
                // example true becomes "true".
                body.addFormDataPart(key, String.valueOf(params.opt(key)));
            }
        }
        enqueue(new Request.Builder().url(resolveUrl(url)).post(body.build()), callback);
    }

    private static String resolveUrl(String url) {
        String api = System.getProperty("smartbed.api");
        if (api == null || api.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[A-Za-z]+://[^/]+", api);
    }

    private void enqueue(Request.Builder builder, final IHttpCallback callback) {
        // The volatile field is read once, so the header is built from a single consistent value
        // even if a logout on the main thread clears it meanwhile.
        String auth = authorization;
        if (auth != null) {
            builder.header("Authorization", auth);
        }
        Request request = builder.build();
        ArdLogDog.logDebug(LogTag.HTTP.getTag(), request.method() + " " + request.url());
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // The failure is handed to the callback together with the OkHttp Call.
                mHandler.post(() -> callback.onFailure(call, e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                String body;
                // try-with-resources closes the body. A failure while reading it is reported
                // through onFailure, the same way as a network error.
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // The HTTP status is only logged. Every body, whatever its status, is parsed, and
                // the callers act on the entity's own code.
                ArdLogDog.logDebug(LogTag.HTTP.getTag(), response.code() + " " + body);
                // Parsing happens on OkHttp's thread, before the switch to the main thread.
                final BaseEntity entity = new BaseEntity(body);
                mHandler.post(() -> handleResponse(entity, callback));
            }
        });
    }

    private void handleResponse(BaseEntity entity, IHttpCallback callback) {
        if (entity.getCode() == BaseEntity.HTTP_OLD_VERSION) {
            // The backend refuses this app version: look for the upgrade, which offers it.
            ApkOtaService.getInstance().checkNewVersion();
        }
        // The callback sees the response before any logout, so the page still receives the
        // token-expired entity.
        callback.onResponse(entity);
        if (entity.getCode() == BaseEntity.HTTP_TOKEN_EXPIRED) {
            QremBedApplication.returnToLogin();
        }
    }

    private static class CoreCls {
        private static final HttpConnect sInstance = new HttpConnect();

        private CoreCls() {
        }
    }
}
