package com.pelrolio.smart_bed.ui.mine;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.JsonParser;
import com.pelrolio.smart_bed.AppTestSupport;
import com.pelrolio.smart_bed.MainActivity;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.ChooseImageDialog;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Starts the app as a user who logged in on this phone before: the backend's answer to an SMS
 * login is stored under key_login as LoginModel stores it, and MainActivity restores it. Each test
 * takes its own phone number and beds, so the one backend of the JVM keeps them apart.
 */
public final class LoggedIn {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The bearer token of the last start. */
    public static String token;

    /** The file behind the image last picked from the album. */
    public static File pickedImage;

    private LoggedIn() {
    }

    public static MainActivity start(String phone, String... macs) throws Exception {
        AppTestSupport.broker();
        String login = login(phone);
        for (String mac : macs) {
            call("/device/toccustombed/bindBedByMac", "{\"mac\":\"" + mac + "\"}");
        }
        AppTestSupport.resetApp();
        // A phone creates the manifest's providers at start, Robolectric only on first use:
        // Picasso's learns its context there.
        Robolectric.setupContentProvider(PicassoProvider.class);
        KvPropertiesHelper.getInstance().putString("key_login", login);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.showWindow();
        return activity;
    }

    /**
     * Opens MinePage or SleepRepoPage by its navigation icon.
     */
    public static <T extends BasePage> T showTab(Class<T> page) {
        int icon = page == MinePage.class ? R.id.iv_ng_mine : R.id.iv_ng_repo;
        PageRender.getInstance().activity.findViewById(icon).performClick();
        AppTestSupport.waitFor(() -> page.isInstance(AppTestSupport.topPage()));
        return page.cast(AppTestSupport.topPage());
    }

    /**
     * Answers the image chooser (already shown) with the album, which returns a small JPEG as a
     * gallery app would: a content URI whose DATA column names the file. Returns the image's bytes.
     */
    public static byte[] pickImageFromAlbum(Activity activity) throws IOException {
        return pickImageFromAlbum(activity, false);
    }

    /**
     * As pickImageFromAlbum; streamed, the Uri names no file (no DATA column) and the image's
     * stream reports only its first bytes as available, as a stream that is still being filled
     * does.
     */
    public static byte[] pickImageFromAlbum(Activity activity, boolean streamed) throws IOException {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChooseImageDialog.getInstance().dialogView.findViewById(R.id.tv_dialog_choose_photo_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File image = File.createTempFile("picked", ".jpg");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", image);
        pickedImage = image;
        Uri uri = Uri.parse("content://gallery.test/images/" + image.getName());
        ShadowContentResolver media = shadowOf(activity.getContentResolver());
        media.registerInputStreamSupplier(uri, () -> {
            try {
                InputStream stream = new FileInputStream(image);
                return !streamed ? stream : new FilterInputStream(stream) {
                    @Override
                    public int available() throws IOException {
                        return Math.min(super.available(), 16);
                    }
                };
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.Images.ImageColumns.DATA));
        row.setResults(new Object[][]{{image.getPath()}});
        if (!streamed) {
            media.setCursor(uri, row);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return Files.readAllBytes(image.toPath());
    }

    /** Logs the phone in by an SMS code at the backend, as the login page does; returns its answer. */
    public static String login(String phone) throws IOException {
        token = null;
        call("/admin/app/smsRegister", "{\"phone\":\"" + phone + "\"}");
        String login = call("/auth/oauth2/token", "{\"phone\":\"" + phone + "\",\"code\":\""
                + AppTestSupport.backend().lastSmsCode(phone) + "\"}");
        token = JsonParser.parseString(login).getAsJsonObject().get("access_token").getAsString();
        return login;
    }

    /** POSTs json to the backend as the logged-in user; returns the answer's text. */
    public static String call(String path, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(AppTestSupport.backend().baseUrl() + path)
                .post(RequestBody.create(json, MediaType.get("application/json")));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
