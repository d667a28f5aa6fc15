/*
 * Base page that gets one image from the gallery or the camera and hands its Uri to the subclass
 * through onChooseImageResult. showChooseImageDialog shows the shared chooser with this page as
 * listener. The album choice opens the picker directly, while the photo choice first asks for
 * camera and storage permissions and opens the camera from onRequestPermissionsResult once
 * granted. The camera writes into a MediaStore entry whose Uri is held in a field until
 * onActivityResult, which tells the flows apart by request code. Subclasses can then read,
 * compress or name the picked image with the public helpers.
 */
package com.pelrolio.smart_bed.ui.common;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageActivity;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.utils.ImageUtils;
import com.pelrolio.smart_bed.view.ChooseImageDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传图片页面
 */
public abstract class UploadImagePage extends BasePage implements ChooseImageDialog.OnChooseDialogClickListener {
    /**
     * Distinct codes let onActivityResult and onRequestPermissionsResult tell the gallery, the
     * camera and the two permission requests apart.
     */
    private static final int REQUEST_PHOTO_ALBUM = 1002;
    private static final int REQUEST_STORAGE_PERMISSION = 1003;
    private static final int REQUEST_IMAGE_CAPTURE = 1004;
    private static final int REQUEST_CAMERA_PERMISSIONS = 1005;
    private Uri mTaskPhotoImageUri = null;  // 照相机图片路径

    private Uri createImageFile() {
        // The name is the current time in milliseconds, e.g. 12345 gives JPEG_12345.jpg. The File
        // is only used for that name; the image itself goes into a new MediaStore row under the
        // Pictures relative path, whose Uri insert returns.
        String timeStamp = "JPEG_" + System.currentTimeMillis();
        File imageDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        File imagePath = new File(imageDir, timeStamp + ".jpg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imagePath.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        return mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ComponentActivity activity = PageRender.getInstance().activity;
        try {
            // The Uri is stored before the camera starts so onActivityResult can hand it on. Any
            // failure here, whether from the insert or from starting the intent, is caught and
            // shown as a toast.
            mTaskPhotoImageUri = createImageFile();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mTaskPhotoImageUri);
            activity.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "open camera error!", Toast.LENGTH_SHORT).show();
        }
    }

    private void openGallery() {
        Intent intentToPickFile = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        PageActivity activity = PageRender.getInstance().activity;
        activity.startActivityForResult(intentToPickFile, REQUEST_PHOTO_ALBUM);
    }

    private void requestCameraPermission() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PageActivity activity = PageRender.getInstance().activity;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CAMERA_PERMISSIONS);
    }

    private void requestReadPermission() {
        // 检查读取的权限
        PageActivity activity = PageRender.getInstance().activity;
        // With read permission already granted, the picker opens at once; otherwise the answer
        // arrives in onRequestPermissionsResult under REQUEST_STORAGE_PERMISSION, which opens it
        // on grant.
        int  permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else {
            // 如果尚未授予权限，请请求权限
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_STORAGE_PERMISSION);
        }
    }

    public abstract void onChooseImageResult(Uri selectedImageUri);

    /**
     * Returns null when there is no resolver, the stream cannot be opened, the read yields no
     * bytes or anything throws; otherwise ImageUtils compresses the bytes toward targetSizeKB. The
     * stream is closed in every case.
     */
    public byte[] compressImageToTarget(Uri uri, long targetSizeKB) {
        ContentResolver resolver = mContext.getContentResolver();
        if (resolver == null) {
            return null;
        }

        InputStream inputStream = null;

        try {
            inputStream = resolver.openInputStream(uri);
            if (inputStream == null) {
                return null;
            }

            byte[] buffer = ImageUtils.readImage(inputStream);
            if (buffer.length <= 0) {
                return null;
            }

            return ImageUtils.compressImage(buffer, targetSizeKB);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * The picked file's own name, taken from its path, or from the Uri where it has none, as a
     * gallery app's may.
     */
    public String getFileNameByUri(@NonNull Uri uri) {
        String filePath = getFilePathByUri(uri);
        return filePath != null ? new File(filePath).getName() : uri.getLastPathSegment();
    }

    public String getFilePathByUri(@NonNull Uri uri) {
        String path = null;
        // A content Uri is resolved through the DATA column of the first query row; a missing
        // column or an empty result throws inside the try and leaves null.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(columnIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        } else if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 处理文件选择结果
        if (requestCode == REQUEST_PHOTO_ALBUM) {
            // A gallery result counts only with RESULT_OK and a non-null returned Uri.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri selectedImageUri = data.getData();  // 获取用户选择的文件的 Uri 地址
                if (selectedImageUri != null) {
                    onChooseImageResult(selectedImageUri);
                }
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // The stored camera Uri goes to the subclass, then a media scan broadcast names
                // the same Uri. The field is cleared whatever the result, so a later capture
                // starts from a fresh entry.
                onChooseImageResult(mTaskPhotoImageUri);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(mTaskPhotoImageUri);
                PageRender.getInstance().activity.sendBroadcast(mediaScanIntent);
            }
            mTaskPhotoImageUri = null;
        }
    }

    @Override
    public void onClickPhotoAlbum() {
        openGallery();
    }

    @Override
    public void onClickTakePhoto() {
        requestCameraPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // 检查请求结果
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 如果权限已授予，打开文件选择器
                openGallery();
            } else {
                Toast.makeText(mContext, "read permission denied", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSIONS) {
            // 检查请求结果
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only grantResults[0] is checked, which answers CAMERA, the first of the two
                // permissions requested.
                openCamera();
            } else {
                Toast.makeText(mContext, "camera permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onUnLoad() {
        // The chooser is shared, so unloading detaches its view and clears its listener, leaving
        // no reference back to this page.
        ChooseImageDialog dialog = ChooseImageDialog.getInstance();
        PageRender.getInstance().detachView(dialog.dialogView);
        dialog.listener = null;
    }

    public void showChooseImageDialog() {
        ChooseImageDialog.getInstance().show(this);
    }
}
