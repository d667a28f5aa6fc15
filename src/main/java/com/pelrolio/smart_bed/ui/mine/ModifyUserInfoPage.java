/*
 * Edits the signed-in user's nickname and avatar and sends only the ones that changed. onLoad
 * fills the page from the cached HomeBean, and picking an image only stores its Uri and shows a
 * preview until save. The save click starts up to two requests: the nickname post, and an avatar
 * upload on a worker thread. mFixCount counts the requests still pending, so the loading dialog is
 * dismissed and the page left only when the last one finishes. Each successful reply updates the
 * cached login and home beans and writes the login bean back to storage under "key_login".
 */
package com.pelrolio.smart_bed.ui.mine;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.imageview.ShapeableImageView;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.HomeBean;
import com.pelrolio.smart_bed.bean.LoginBean;
import com.pelrolio.smart_bed.bean.UserInfo;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.ui.common.UploadImagePage;
import com.pelrolio.smart_bed.utils.ExecutorsHelper;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息界面
 */
public class ModifyUserInfoPage extends UploadImagePage {

    /**
     * 最大字符数
     */
    private static final int MAX_TEXT_LENGTH = 12;
    /**
     * Target handed to compressImageToTarget before the upload: 200 * 1024 = 204800.
     */
    private static final int MAX_IMAGE_SIZE = 200 * 1024;
    private EditText mEdModifyNickName;
    private TextView mTvModifyUserNameTextCount;
    private View mViewModifyUserNameClear;
    private ShapeableImageView mSivModifyUserHeadImg;
    private Uri mSelectedImageUri;
    /**
     * Number of save requests still waiting for a reply. It is incremented before each request
     * starts and decremented once in every outcome path. Whichever path brings it to 0 dismisses
     * the dialog, and a success that reaches 0 also goes back. Example with both changes: the
     * click sets it to 2, a nickname success brings it to 1 and the dialog stays, then an avatar
     * failure brings it to 0 and only the dialog closes.
     */
    private final AtomicInteger mFixCount = new AtomicInteger();

    @Override
    public int getLayoutId() {
        return R.layout.page_modify_user_info;
    }

    @Override
    public void onLoad() {
        initUserInfo();
    }

    @Override
    public void onUnLoad() {
        // Clears the pending image and the count, so the next visit does not resend an old pick or
        // start from a stale count.
        mSelectedImageUri = null;
        mFixCount.set(0);
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        HomeBean bean = (HomeBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null, HomeBean.class.getName());
        // Returns without touching the views when no home data is cached.
        if (bean == null) {
            return;
        }

        String nickname = bean.getNickname();
        String avatar = bean.getAvatar();
        // Fires the nickname watcher, so the counter and clear button match the loaded name.
        mEdModifyNickName.setText(nickname);
        // The launcher icon is shown while the avatar loads.
        Picasso.get().load(avatar).placeholder(R.mipmap.ic_launcher).into(mSivModifyUserHeadImg, null);
    }

    @Override
    public void onCreate() {
        findViewById(R.id.view_modify_user_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageRender.getInstance().goBack();
            }
        });
        //修改名称字数计数
        mTvModifyUserNameTextCount = findViewById(R.id.tv_modify_user_name_text_count);
        //修改名称内容改变事件
        mEdModifyNickName = findViewById(R.id.ed_modify_user_name);
        mEdModifyNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This watcher uses mViewModifyUserNameClear, which is only assigned further down
                // in onCreate. That field must therefore be set before the first text change
                // reaches the watcher.
                int length = editable.length();
                mViewModifyUserNameClear.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
                mTvModifyUserNameTextCount.setText(length + "/" + MAX_TEXT_LENGTH);
            }
        });
        //修改名称清空
        mViewModifyUserNameClear = findViewById(R.id.view_modify_user_name_clear);
        mViewModifyUserNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEdModifyNickName.setText(null);
            }
        });
        findViewById(R.id.tv_modify_user_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed nickname is compared with the one in the cached login bean. A request
                // is sent only when they differ, or when no UserInfo is cached.
                LoginBean loginBean = (LoginBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null, LoginBean.class.getName());
                UserInfo info = loginBean.getUserInfo();
                String editNickName = mEdModifyNickName.getText().toString();
                if (info == null || !Objects.equals(editNickName, info.getNickname())) {
                    mFixCount.incrementAndGet();
                    LoadingDialog.getInstance().showLoadingDialog();
                    requestUpdateNickName();
                }
                // 有选中图片
                if (null != mSelectedImageUri) {
                    mFixCount.incrementAndGet();
                    // The nickname branch may already have opened the dialog, so it is shown once
                    // for both requests.
                    if (!LoadingDialog.getInstance().isShow()) {
                        LoadingDialog.getInstance().showLoadingDialog();
                    }
                    // Compression and upload start on the shared executor rather than on the UI
                    // thread.
                    ExecutorsHelper.getInstance().executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            uploadImage(mSelectedImageUri);
                        }
                    });
                }

                // A count still at 0 means the name is unchanged and no image was picked, so the
                // page closes straight away without any request.
                if (mFixCount.get() == 0) {
                    PageRender.getInstance().goBack();
                }
            }
        });

        mSivModifyUserHeadImg = findViewById(R.id.siv_modify_user_head_img);
        mSivModifyUserHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The soft keyboard is hidden before the image chooser dialog opens.
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                showChooseImageDialog();
            }
        });
    }

    /**
     * Posts the current text of the nickname field. The reply handler reads the field again, so
     * the name stored locally is whatever the field holds when the reply arrives.
     */
    private void requestUpdateNickName() {
        String editNickName = mEdModifyNickName.getText().toString();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("nickname", editNickName);
        } catch (JSONException e) {
            e.printStackTrace();
            // When the JSON cannot be built, the post still goes out, with a null body.
            jsonBody = null;
        }

        HttpConnect.getInstance().postJsonObject("https://admin.smartbed.example/admin/toccustom/upMyNickname", jsonBody, new IHttpCallback() {

            @Override
            public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                // A network failure counts as finished for mFixCount but never leaves the page, so
                // the user can try again.
                if (mFixCount.decrementAndGet() == 0) {
                    LoadingDialog.getInstance().dismissLoadingDialog();
                }
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                return super.onFailure(call, e);
            }

            @Override
            public void onResponse(BaseEntity entity) {
                int code = entity.getCode();
                if (code == 0) {
                    // On success the new name is written into the cached UserInfo and HomeBean.
                    // Only the login bean is then serialized with Gson and saved under
                    // "key_login".
                    String editNickName = mEdModifyNickName.getText().toString();
                    LoginBean loginBean = (LoginBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null, LoginBean.class.getName());
                    UserInfo info = loginBean.getUserInfo();
                    if (info != null) {
                        info.updateNickName(editNickName);
                    }
                    // Mine and this page read the cached home data first, so it takes the new
                    // name too.
                    HomeBean homeBean = (HomeBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null, HomeBean.class.getName());
                    if (homeBean != null) {
                        homeBean.updateUserNickName(editNickName);
                    }

                    String json = GsonHelper.getInstance().gson.toJson(loginBean);
                    KvPropertiesHelper.getInstance().putString("key_login", json);
                    KvPropertiesHelper.getInstance().save();
                    // The page closes only if this was the last pending request. If the avatar is
                    // still uploading, its handler closes the page instead.
                    if (mFixCount.decrementAndGet() == 0) {
                        LoadingDialog.getInstance().dismissLoadingDialog();
                        PageRender.getInstance().goBack();
                    }
                } else {
                    // A non-zero code shows the server message, and the page stays open even if
                    // this was the last request.
                    Toast.makeText(mContext, entity.getMsg(), Toast.LENGTH_SHORT).show();
                    if (mFixCount.decrementAndGet() == 0) {
                        LoadingDialog.getInstance().dismissLoadingDialog();
                    }
                }
            }
        });
    }

    /**
     * 上传头像
     *
     * @param uri uri
     */
    private void uploadImage(@NonNull Uri uri) {
        // When compression yields no data, no upload is attempted. This runs on the executor
        // thread, so the message and the count go back to the UI thread.
        byte[] data = compressImageToTarget(uri, MAX_IMAGE_SIZE);
        if (null == data) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    if (mFixCount.decrementAndGet() == 0) {
                        LoadingDialog.getInstance().dismissLoadingDialog();
                    }
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // The uploaded file keeps the picked file's own name.
        String fileName = getFileNameByUri(uri);
        // The compressed bytes go up as a file upload. The reply's data field carries the avatar
        // value that initUserInfo later loads with Picasso.
        HttpConnect.getInstance().uploadFile("https://admin.smartbed.example/admin/toccustom/upAvatar", fileName, data, null, new IHttpCallback() {

            @Override
            public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                // Handled like a nickname failure: the count drops, a message shows and the page
                // stays.
                if (mFixCount.decrementAndGet() == 0) {
                    LoadingDialog.getInstance().dismissLoadingDialog();
                }
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                return false;
            }

            @Override
            public void onResponse(BaseEntity entity) {
                int code = entity.getCode();
                if (code == 0) {
                    // The returned avatar replaces the old one in both cached beans, then the
                    // login bean is saved as in the nickname path.
                    String avatar = entity.getData();
                    LoginBean loginBean = (LoginBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null, LoginBean.class.getName());
                    UserInfo info = loginBean.getUserInfo();
                    if (info != null) {
                        info.updateAvatar(avatar);
                    }
                    HomeBean homeBean = (HomeBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null, HomeBean.class.getName());
                    if (homeBean != null) {
                        homeBean.updateAvatar(avatar);
                    }

                    String json = GsonHelper.getInstance().gson.toJson(loginBean);
                    KvPropertiesHelper.getInstance().putString("key_login", json);
                    KvPropertiesHelper.getInstance().save();
                    // Leaves the page only when this reply is the last one pending.
                    if (mFixCount.decrementAndGet() == 0) {
                        LoadingDialog.getInstance().dismissLoadingDialog();
                        PageRender.getInstance().goBack();
                    }
                } else {
                    Toast.makeText(mContext, entity.getMsg(), Toast.LENGTH_SHORT).show();
                    if (mFixCount.decrementAndGet() == 0) {
                        LoadingDialog.getInstance().dismissLoadingDialog();
                    }
                }
            }
        });
    }

    @Override
    public void onChooseImageResult(Uri uri) {
        // Only remembers the picked image and previews it. Nothing is sent until save, and
        // onUnLoad drops the pick.
        mSelectedImageUri = uri;
        mSivModifyUserHeadImg.setImageURI(uri);
    }
}
