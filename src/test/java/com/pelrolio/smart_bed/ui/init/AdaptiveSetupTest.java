package com.pelrolio.smart_bed.ui.init;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolio.smart_bed.MainActivity;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.mine.LoggedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The adaptive setup from the home page: body info, the postural photos and the steps of
 * AdaptiveStepPage, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptiveSetupTest {

    private MainActivity activity;

    private BodyBasicInfoPage openBodyInfo(String phone) throws Exception {
        activity = LoggedIn.start(phone, "AA:BB:CC:00:" + phone.substring(9));
        return AdaptiveSteps.openBodyInfo();
    }

    private AdaptiveStepPage openSteps(String phone) throws Exception {
        activity = LoggedIn.start(phone, "AA:BB:CC:00:" + phone.substring(9));
        return AdaptiveSteps.open();
    }

    private String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Takes the photo of one slot with the camera (the camera app writes the image); the
     * slot shows its progress while the photo uploads.
     */
    private void takePhoto(AdaptiveStepPage step, int slot, int progress, byte[] image) throws Exception {
        capturePhoto(step, slot, progress, image);
        waitFor(() -> topPage() == step && step.findViewById(progress).getVisibility() == View.GONE);
    }

    /** Takes the photo of one slot with the camera; its upload is left running. */
    private void capturePhoto(AdaptiveStepPage step, int slot, int progress, byte[] image) throws Exception {
        step.findViewById(slot).performClick();
        activity.getWindow().getDecorView().findViewById(R.id.tv_dialog_choose_take_photo).performClick();
        CameraPage camera = (CameraPage) topPage();
        camera.findViewById(R.id.aiv_camera_take_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        // The FileProvider's "images" path is the app's cache/images folder.
        Files.write(new File(activity.getCacheDir(), "images/" + output.getLastPathSegment()).toPath(), image);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, step.findViewById(progress).getVisibility());
    }

    /** Picks the photo of one slot from the album. */
    private void pickPhoto(AdaptiveStepPage step, int slot, int progress, byte[] image) throws Exception {
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), image);
        pickPhoto(step, slot, progress, Uri.fromFile(picked));
    }

    /** Picks the photo of one slot from the album, which answers with the given Uri. */
    private void pickPhoto(AdaptiveStepPage step, int slot, int progress, Uri picked) throws Exception {
        step.findViewById(slot).performClick();
        activity.getWindow().getDecorView().findViewById(R.id.tv_dialog_choose_photo_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, step.findViewById(progress).getVisibility());
        waitFor(() -> step.findViewById(progress).getVisibility() == View.GONE);
    }

    @Test
    public void bodyInfoRefusesAValuePastItsMaximumAndOpensTheSteps() throws Exception {
        BodyBasicInfoPage body = openBodyInfo("13900000701");
        EditText height = body.findViewById(R.id.et_body_height);
        height.setText("250");
        assertEquals("220", height.getText().toString());
        assertEquals(activity.getString(R.string.exc_max_value), ShadowToast.getTextOfLatestToast());
        assertFalse(body.findViewById(R.id.tv_body_start_custom).isEnabled());

        AdaptiveStepPage step = AdaptiveSteps.fillBodyInfo(body);
        assertEquals(activity.getString(R.string.postural_assessment), text(step.getLayoutView(), R.id.tv_adaptive_title));
        assertFalse(step.findViewById(R.id.tv_adaptive_submit).isEnabled());
    }

    @Test
    @Config(shadows = ShadowImageUriSource.class)
    public void posturalPhotosUploadWithProgressAndAFailureShows() throws Exception {
        AdaptiveStepPage step = openSteps("13900000703");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        byte[] photo;
        try (InputStream in = activity.getResources().openRawResource(R.mipmap.ic_body_front)) {
            photo = in.readAllBytes();
        }

        // With the backend out of reach the upload fails: the slot drops its photo and progress.
        String api = System.getProperty("smartbed.api");
        System.setProperty("smartbed.api", "http://127.0.0.1:1");
        try {
            capturePhoto(step, R.id.fl_postural_assessment_front, R.id.pb_postural_assessment_front, photo);
            // The user taps the left side's slot meanwhile: the failure still shows on the front.
            step.findViewById(R.id.fl_postural_assessment_left_side).performClick();
            waitFor(() -> step.findViewById(R.id.pb_postural_assessment_front).getVisibility() == View.GONE);
        } finally {
            System.setProperty("smartbed.api", api);
        }
        assertEquals(View.INVISIBLE, step.findViewById(R.id.aiv_front_photo).getVisibility());
        assertTrue(step.findViewById(R.id.fl_postural_assessment_front).isEnabled());
        activity.getWindow().getDecorView().findViewById(R.id.view_dialog_choose_shooting_close).performClick();

        int[][] slots = {
                {R.id.fl_postural_assessment_front, R.id.pb_postural_assessment_front},
                {R.id.fl_postural_assessment_front, R.id.pb_postural_assessment_front},
                {R.id.fl_postural_assessment_left_side, R.id.pb_postural_assessment_left_side},
                {R.id.fl_postural_assessment_back, R.id.pb_postural_assessment_back},
                {R.id.fl_postural_assessment_right_side, R.id.pb_postural_assessment_right_side}};
        for (int[] slot : slots) {
            takePhoto(step, slot[0], slot[1], photo);
        }
        // The front photo taken again fills no new slot: submit waits for the fifth.
        assertFalse(step.findViewById(R.id.tv_adaptive_submit).isEnabled());
        pickPhoto(step, R.id.fl_postural_assessment_lean_back, R.id.pb_postural_assessment_lean_back, photo);
        waitFor(() -> step.findViewById(R.id.tv_adaptive_submit).isEnabled());

        step.findViewById(R.id.tv_adaptive_submit).performClick();
        waitFor(() -> text(step.getLayoutView(), R.id.tv_adaptive_title)
                .equals(activity.getString(R.string.strain_injury_question)));
    }

    @Test
    @Config(shadows = ShadowImageUriSource.class)
    public void aPhotoFromAGalleryAppUploads() throws Exception {
        AdaptiveStepPage step = openSteps("13900000705");
        byte[] photo;
        try (InputStream in = activity.getResources().openRawResource(R.mipmap.ic_body_front)) {
            photo = in.readAllBytes();
        }
        // A gallery app's Uri has no file path, and its stream tells nothing of its size before
        // it is read.
        Uri uri = Uri.parse("content://gallery.app/photos/7");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(photo) {
            @Override
            public synchronized int available() {
                return 0;
            }
        });
        pickPhoto(step, R.id.fl_postural_assessment_front, R.id.pb_postural_assessment_front, uri);
        assertEquals(View.VISIBLE, step.findViewById(R.id.aiv_front_photo).getVisibility());
    }

    @Test
    public void strainQuestionStepSkipsGoesBackAndOpensTheQuestionnaire() throws Exception {
        AdaptiveStepPage step = openSteps("13900000704");
        // Skip at the photos moves on to the strain-injury questions, whose start opens the
        // questionnaire web page; the page answers through "Android".
        WebView webView = AdaptiveSteps.openQuestionnaire(step);
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl()
                .startsWith("https://admin.vendor.example/html/strain_injury_question.html?userId="));
        assertEquals(step, shadowOf(webView).getJavascriptInterface("Android"));

        // Back from the web page: the questions can't be skipped, and the title bar's back goes
        // back one step.
        PageRender.getInstance().goBack();
        assertEquals(step, topPage());
        assertEquals(activity.getString(R.string.traction_start), text(step.getLayoutView(), R.id.tv_adaptive_submit));
        assertEquals(View.GONE, step.findViewById(R.id.tv_adaptive_skip).getVisibility());
        step.findViewById(R.id.view_title_back).performClick();
        assertEquals(activity.getString(R.string.postural_assessment), text(step.getLayoutView(), R.id.tv_adaptive_title));
    }
}
