/*
 * Lets the user take a posture photo. The shutter first checks the camera permission, and
 * onRequestPermissionsResult resumes the flow once it is granted. openCamera then sends an
 * image-capture intent that writes to a new file under the cache's images folder. onActivityResult
 * hands that file to the listener and pops the page. mPhotoFile carries the file from openCamera
 * to the result. The outline and the listener may be set before or after the layout exists.
 */
package com.pelrolio.smart_bed.ui.init;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageActivity;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.view.TitleStandardView;

import java.io.File;

/**
 * Photo page of the postural assessment. It shows the body outline to stand in and takes the
 * photo with the phone's camera (MediaStore.ACTION_IMAGE_CAPTURE). The camera writes into a cache
 * file shared through the FileProvider; the listener gets that file's file:// Uri, then the page
 * closes.
 */
public class CameraPage extends BasePage {

    /**
     * Request codes that the activity passes back to this page's callbacks, which ignore any other
     * code.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1004;
    private static final int REQUEST_CAMERA_PERMISSIONS = 1005;
    /**
     * FileProvider authority. getUriForFile throws unless the app declares a provider with this
     * authority whose paths cover the cache's images folder.
     */
    private static final String FILE_PROVIDER = "com.pelrolio.smart_bed.fileprovider";

    public interface ITakePhotoResultListener {

        void onTakeResult(Uri uri);
    }

    /**
     * Null is allowed. A capture then still closes the page, and no one is told of the photo.
     */
    private ITakePhotoResultListener mTakePhotoResultListener;

    /**
     * Zero means no outline, and onLoad then leaves the background as it is.
     */
    @DrawableRes
    private int mGuideIcon;

    // 相机拍摄的图片文件
    private File mPhotoFile;

    @Override
    public int getLayoutId() {
        return R.layout.page_camera;
    }

    @Override
    public void onCreate() {
        TitleStandardView titleView = findViewById(R.id.tsv_camera_title);
        titleView.setTitleText(R.string.take_photo);
        titleView.hideInfo();
        titleView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRender.getInstance().goBack();
            }
        });
        TextView tipView = findViewById(R.id.tv_camera_tip);
        tipView.setText(R.string.camera_tip);
        findViewById(R.id.aiv_camera_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
    }

    @Override
    public void onLoad() {
        // The outline of the pose to take, set by the caller before the page is shown.
        if (mGuideIcon != 0) {
            findViewById(R.id.tv_camera_preview).setBackgroundResource(mGuideIcon);
        }
    }

    /**
     * Before the layout exists, only the field is set and onLoad applies it. Afterwards the
     * background changes at once.
     */
    public void setGuideIcon(@DrawableRes int icon) {
        mGuideIcon = icon;
        if (mLayoutView != null) {
            findViewById(R.id.tv_camera_preview).setBackgroundResource(icon);
        }
    }

    public void setTakePhotoResultListener(ITakePhotoResultListener listener) {
        mTakePhotoResultListener = listener;
    }

    /**
     * Without the permission, the request goes out through the activity.
     * onRequestPermissionsResult continues to openCamera when it is granted.
     */
    private void takePhoto() {
        PageActivity activity = PageRender.getInstance().activity;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSIONS);
        }
    }

    private void openCamera() {
        try {
            File imageDir = new File(mContext.getCacheDir(), "images");
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            // The name comes from the current milliseconds, as JPEG_<millis>.jpg, so each capture
            // gets a file of its own.
            mPhotoFile = new File(imageDir, "JPEG_" + System.currentTimeMillis() + ".jpg");
            Uri outputUri = FileProvider.getUriForFile(mContext, FILE_PROVIDER, mPhotoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // Lets the camera app write through the content Uri, which it could not reach
            // otherwise.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Started from the PageActivity, so the result comes back with code 1004 through
            // onActivityResult.
            PageRender.getInstance().activity.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "open camera error!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled capture keeps the page open for another try.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK && mPhotoFile != null) {
            Uri photoUri = Uri.fromFile(mPhotoFile);
            // Cleared so that a later result with no new openCamera is ignored.
            mPhotoFile = null;
            if (mTakePhotoResultListener != null) {
                mTakePhotoResultListener.onTakeResult(photoUri);
            }
            PageRender.getInstance().goBack();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSIONS) {
            // The result arrays are empty when the request is interrupted, and that counts as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(mContext, "camera permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
