/*
 * Collects five posture photos, one per body slot, each taken on a camera page or picked from the
 * gallery, and uploads each one as soon as it arrives. A tap on a slot stores its index in
 * mChooseIndex and opens a choice dialog. The gallery result comes back through onCallbackResult
 * and the camera result through mTakeListener, and both end in updateResultImage, which shows the
 * picture and starts uploadImage. The server reply carries a type that is mapped back to a slot,
 * and that slot's url is stored in mResult. Once all five slots hold a url the task control
 * enables the next step, and getResult hands out the url array.
 */
package com.pelrolio.smart_bed.ui.init.task;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.init.CameraPage;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads mContainer and mTaskControl from BasePageLinkedTask; the upload callbacks check mContainer
 * for null because they can run after the page is gone.
 */
public class PosturalAssessmentTask extends BasePageLinkedTask {
    private static final String TAG = PosturalAssessmentTask.class.getSimpleName();
    private static final int REQUEST_STORAGE_PERMISSION = 1002;
    /**
     * Request code used to start the gallery pick, and matched again in onRequestPermissionsResult
     * and onCallbackResult.
     */
    private static final int REQUEST_PHOTO_ALBUM = 1002;
    /**
     * Byte limit passed to ImageUtils.compressImage before each upload.
     */
    private static final int MAX_IMAGE_SIZE = 1024 * 1024; //1MB
    /**
     * Number of slots: it sizes mLayout and mResult and is the count of first successful uploads
     * needed before enableNext is called.
     */
    private static final int MAX_COUNT_COMPLETE = 5;

    public static final int INDEX_ID = 0;

    /**
     * Choice dialog view, inflated on the first showChooseDialog and reused afterwards; it is
     * attached to the decor while shown.
     */
    private View mDialogLayout;
    /**
     * Blocks a second attach of the dialog while it is up; each of its three buttons clears it.
     */
    private boolean mIsDialogShow = false;
    // 相册选取和拍摄完成后，需要标记是那一个位置，然后开始 http 上传
    private int mChooseIndex = 0;
    // 用完成次数来标记是否 5 个结果都已经返回结果
    private int mCountComplete = 0;
    
    /**
     * Slot tiles in the order set in onCreateTaskPage (0 front, 1 left side, 2 back, 3 right side,
     * 4 lean back); a tile is disabled while its upload runs.
     */
    private final View[] mLayout = new View[MAX_COUNT_COMPLETE];
    /**
     * Url per slot, null until that slot first uploads successfully; a non-null entry marks the
     * slot as counted.
     */
    private final String[] mResult = new String[MAX_COUNT_COMPLETE];

    /**
     * This array and the three below follow the same slot order as mLayout; the icon for the
     * current slot is handed to the camera page as its guide.
     */
    private final int[] mBodyIcon = new int[] {
            R.mipmap.ic_body_front,
            R.mipmap.ic_body_left_side,
            R.mipmap.ic_body_back,
            R.mipmap.ic_body_right_side,
            R.mipmap.ic_body_lean_back
    };

    private final int[] mShowImage = new int[] {
            R.id.aiv_front_photo,
            R.id.aiv_left_side_photo,
            R.id.aiv_back_photo,
            R.id.aiv_right_side_photo,
            R.id.aiv_lean_back_photo
    };

    private final int[] mPhotoText = new int[] {
            R.id.atv_front_text,
            R.id.atv_left_side_text,
            R.id.atv_back_text,
            R.id.atv_right_side_text,
            R.id.atv_lean_back_text
    };

    private final int[] mProgressBar = new int[] {
            R.id.pb_postural_assessment_front,
            R.id.pb_postural_assessment_left_side,
            R.id.pb_postural_assessment_back,
            R.id.pb_postural_assessment_right_side,
            R.id.pb_postural_assessment_lean_back
    };

    /**
     * Inverse of chooseIndexToType: server types 1, 4, 3, 2, 5 map to slots 0 to 4. For example,
     * type 4 gives slot 1, and type 3 falls through to 3 - 1 = 2.
     */
    private int typeToChooseIndex(int type) {
        if(type == 4) {
            return 1;
        }

        if(type == 2) {
            return 3;
        }

        return type - 1;
    }

    /**
     * Turns the current slot into the type sent with the upload. Slots 0, 2 and 4 add one to give
     * 1, 3 and 5, while slots 1 and 3 swap to 4 and 2.
     */
    private int chooseIndexToType() {
        if(mChooseIndex == 1) {
            return 4;
        }

        if(mChooseIndex == 3) {
            return 2;
        }

        return mChooseIndex + 1;
    }

    /**
     * Opens the gallery directly; onRequestPermissionsResult also opens it when a grant arrives
     * under REQUEST_PHOTO_ALBUM.
     */
    private void requestReadPermission() {
        openGallery();
    }

    /**
     * Finds a file path only to name the upload. A content Uri is queried for the DATA column of
     * its first row, and a file Uri gives its own path. A null Uri, any other scheme, or a query
     * that throws yields null.
     */
    private String getFilePath(Uri uri) {
        String path = null;
        if(uri == null) {
            return null;
        }

        if("content".equals(uri.getScheme())) {
            Cursor cursor = mContainer.getContext().getContentResolver().query(uri, null, null, null,null);
            if(cursor != null) {
                try {
                    int column = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(column);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the cursor whether or not the column lookup
                    // threw.
                    cursor.close();
                }
            }
        } else if("file".equals(uri.getScheme())) {
            path = uri.getPath();
        }

        return path;
    }

    /**
     * Camera path into the upload. It reads mChooseIndex as it stands when the photo returns,
     * which is the slot tapped before the camera opened.
     */
    private final CameraPage.ITakePhotoResultListener mTakeListener = new CameraPage.ITakePhotoResultListener() {
        @Override
        public void onTakeResult(Uri uri) {
            updateResultImage(uri);
        }
    };

    public PosturalAssessmentTask(String taskName, ViewGroup container) {
        super(taskName, container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.include_postural_assessment;
    }

    /**
     * Binds each tile's tap to its slot index, stores the tiles in mLayout, sizes them after
     * layout, and resets the results for a new round.
     */
    @Override
    public void onCreateTaskPage(View rootView) {
        View view = rootView.findViewById(R.id.fl_postural_assessment_front);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot index is recorded before the dialog opens, so the later gallery or
                // camera result lands in this slot.
                mChooseIndex = 0;
                showChooseDialog();
            }
        });
        mLayout[0] = view;
        view = rootView.findViewById(R.id.fl_postural_assessment_left_side);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooseIndex = 1;
                showChooseDialog();
            }
        });
        mLayout[1] = view;
        view = rootView.findViewById(R.id.fl_postural_assessment_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooseIndex = 2;
                showChooseDialog();
            }
        });
        mLayout[2] = view;
        view = rootView.findViewById(R.id.fl_postural_assessment_right_side);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooseIndex = 3;
                showChooseDialog();
            }
        });
        mLayout[3] = view;
        view = rootView.findViewById(R.id.fl_postural_assessment_lean_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooseIndex = 4;
                showChooseDialog();
            }
        });
        mLayout[4] = view;
        // Posted so that sizing runs after layout, when mContainer has a real width.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if(mContainer == null) {
                    return;
                }

                //总 view 宽度减去间隔
                int itemWidth = mContainer.getWidth()
                        - DisplayUtils.dp2px(mContainer.getContext(), 52)
                        - DisplayUtils.dp2px(mContainer.getContext(), 12);

                // Half the leftover width gives two square tiles per row. For example, a 1080 px
                // container whose gaps convert to 156 and 36 px leaves 888 px, so each tile is 444
                // px.
                itemWidth /= 2;

                updateLayoutParams(mLayout[0], itemWidth);
                updateLayoutParams(mLayout[1], itemWidth);
                updateLayoutParams(mLayout[2], itemWidth);
                updateLayoutParams(mLayout[3], itemWidth);
                updateLayoutParams(mLayout[4], itemWidth);
            }
        });

        // Clears earlier urls and the counter, so a rebuilt page needs all five slots again.
        Arrays.fill(mResult, null);
        mCountComplete = 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the gallery request code is handled here: a grant opens the gallery and a denial
        // shows a toast.
        if (requestCode == REQUEST_PHOTO_ALBUM) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                Toast.makeText(mContainer.getContext(), "read permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Gives the view the same width and height, which makes the tile square.
     */
    private void updateLayoutParams(View view, int size) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = size;
        lp.height = size;
        view.setLayoutParams(lp);
    }

    /**
     * Removes the choice dialog from the decor when the task is passed, so it does not stay over
     * the next page.
     */
    @Override
    public void onPassTask(boolean refreshPage) {
        super.onPassTask(refreshPage);
        PageRender.getInstance().detachView(mDialogLayout);
    }

    /**
     * Gallery path into the upload: only an OK result whose intent carries a Uri reaches
     * updateResultImage. A cancel or an empty intent leaves the slot as it was.
     */
    @Override
    public void onCallbackResult(int requestCode, int resultCode, @Nullable Intent data) {
        if(requestCode == REQUEST_PHOTO_ALBUM && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            Uri uri = data.getData();
            if(uri != null) {
                updateResultImage(uri);
            }
        }
    }

    /**
     * Returns the mResult array itself through an unchecked cast, so callers must ask for a
     * String[].
     */
    @Override
    public <T> T getResult() {
        return (T) mResult;
    }

    /**
     * Shows the chosen image in the current slot, hides its hint text and shows its progress bar
     * before the upload starts; the upload's outcomes hide the bar again.
     */
    private void updateResultImage(Uri uri) {
        AppCompatImageView imageView = mContainer.findViewById(mShowImage[mChooseIndex]);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageURI(uri);

        mContainer.findViewById(mPhotoText[mChooseIndex]).setVisibility(View.GONE);
        mContainer.findViewById(mProgressBar[mChooseIndex]).setVisibility(View.VISIBLE);

        //上传图片
        uploadImage(uri);
    }

    /**
     * Reads and compresses the image, then posts it with the current slot's type. The reply is
     * matched to a slot by the type the server sends back, and a failure resets the slot the
     * request was sent for.
     */
    private void uploadImage(Uri uri) {
        ContentResolver cr = mContainer.getContext().getContentResolver();
        // Any failure before sending goes through uploadImageError, which hides the progress bar
        // and the image and re-enables the tile.
        if(cr == null) {
            uploadImageError(mChooseIndex);
            return;
        }
        InputStream inputStream = null;
        try {
            inputStream = cr.openInputStream(uri);
            if(inputStream == null) {
                uploadImageError(mChooseIndex);
                return;
            }
            // The whole image is read, whatever available() says. An empty stream is reported as an
            // upload error.
            byte[] buffer = ImageUtils.readImage(inputStream);
            if(buffer.length == 0) {
                uploadImageError(mChooseIndex);
                return;
            }
            // Compression runs on the full byte array; the upload sends only the compressed bytes.
            byte[] scale = ImageUtils.compressImage(buffer, MAX_IMAGE_SIZE);
            //获取图片名称. A Uri that gives no path, as a gallery app's may, is named by its last
            // segment.
            String filePath = getFilePath(uri);
            String fileName = filePath != null ? new File(filePath).getName() : uri.getLastPathSegment();

            //准备上传参数
            int type = chooseIndexToType();
            JSONObject params = new JSONObject();
            try {
                // If the type cannot be added, params becomes null and the file is sent without
                // it.
                params.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
                params = null;
            }
            // Disables the slot while its upload runs. Every outcome of the request sets it
            // enabled again. The slot is kept, since the user may tap another one meanwhile.
            final int chooseIndex = mChooseIndex;
            mLayout[chooseIndex].setEnabled(false);

            HttpConnect.getInstance().uploadFile("https://admin.sleepvendor.example/device/bodylang/uploadPhoto", fileName, scale, params, new IHttpCallback() {
                @Override
                public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                    // A task released while the upload ran has no container left.
                    if (mContainer == null) {
                        return false;
                    }
                    mContainer.findViewById(mProgressBar[chooseIndex]).setVisibility(View.GONE);

                    updateErrImage(chooseIndex);
                    mLayout[chooseIndex].setEnabled(true);

                    return false;
                }

                @Override
                public void onResponse(BaseEntity response) {
                    if (mContainer == null) {
                        return;
                    }
                    JSONObject jo = response.getDataToJsonObj();
                    if(response.getCode() == 0) {
                        int type = jo.optInt("type");
                        String url = jo.optString("url");

                        // The slot comes from the returned type, not from chooseIndex. For
                        // example, a reply with type 2 fills mResult[3], whichever slot was tapped
                        // last.
                        int index = typeToChooseIndex(type);

                        // Each slot counts once, on its first successful upload.
                        if (mResult[index] == null) {
                            mCountComplete++;
                        }
                        // A repeat upload for the same slot replaces the url without raising the
                        // count.
                        mResult[index] = url;

                        mContainer.findViewById(mPhotoText[index]).setVisibility(View.GONE);
                        mContainer.findViewById(mProgressBar[index]).setVisibility(View.GONE);
                        mLayout[index].setEnabled(true);

                        // Reaching MAX_COUNT_COMPLETE filled slots moves on
                        // to the next task, and mCountComplete is only reset in onCreateTaskPage.
                        if(mCountComplete >= MAX_COUNT_COMPLETE) {
                            mTaskControl.enableNext();
                        }
                    } else {
                        // An error reply that includes a type resets that type's slot; otherwise
                        // the slot captured at send time is reset.
                        int index = chooseIndex;
                        if(jo != null && jo.has("type")) {
                            int type = jo.optInt("type");

                            index = typeToChooseIndex(type);
                        }
                        mContainer.findViewById(mProgressBar[index]).setVisibility(View.GONE);

                        updateErrImage(index);
                        mLayout[index].setEnabled(true);
                    }
                }
            });
        } catch(Exception e) {
            // Exceptions from reading, compressing or sending are only printed here, and the
            // finally block closes the stream in every case.
            e.printStackTrace();
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Hides the slot's image with INVISIBLE, which keeps its layout space, and makes the view
     * focusable.
     */
    private void updateErrImage(int index) {
        if(index >= 0 && index <= 5) {
            View view = mContainer.findViewById(mShowImage[index]);
            view.setFocusable(true);
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared reset for failures before the request is sent: it hides the progress bar, hides the
     * image and enables the tile.
     */
    private void uploadImageError(int index) {
        mContainer.findViewById(mProgressBar[index]).setVisibility(View.GONE);

        updateErrImage(index);
        mLayout[index].setEnabled(true);
    }

    /**
     * Starts the system image picker, and onCallbackResult matches this same request code.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        PageRender.getInstance().activity.startActivityForResult(intent, REQUEST_PHOTO_ALBUM);
    }

    /**
     * Attaches the reused dialog to the decor and sets its three button listeners again on each
     * show. Each button detaches the dialog and clears mIsDialogShow.
     */
    private void showChooseDialog() {
        if(mIsDialogShow) {
            return;
        }

        if(mDialogLayout == null) {
            mDialogLayout = View.inflate(mContainer.getContext(), R.layout.diloag_choose_shooting, null);
        }

        View view = mDialogLayout.findViewById(R.id.view_dialog_choose_shooting_close);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRender.getInstance().detachView(mDialogLayout);
                mIsDialogShow = false;
            }
        });

        view = mDialogLayout.findViewById(R.id.tv_dialog_choose_take_photo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRender.getInstance().detachView(mDialogLayout);
                // Reuses an existing CameraPage or creates one, then gives it the current slot's
                // guide icon and the shared result listener before showing it.
                CameraPage page = PageBuilder.getInstance().getPage(CameraPage.class);
                if(page == null) {
                    page = (CameraPage) PageBuilder.getInstance().createPage(CameraPage.class.getName(), CameraPage.class, null, null);
                }

                page.setGuideIcon(mBodyIcon[mChooseIndex]);
                page.setTakePhotoResultListener(mTakeListener);
                PageRender.getInstance().showPage(page);
                mIsDialogShow = false;
            }
        });

        view = mDialogLayout.findViewById(R.id.tv_dialog_choose_photo_album);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRender.getInstance().detachView(mDialogLayout);
                requestReadPermission();
                mIsDialogShow = false;
            }
        });

        // The flag is set after attaching, and the early return above prevents a second attach
        // while the dialog is shown.
        PageRender.getInstance().addToDecor(mDialogLayout);
        mIsDialogShow = true;
    }
}
