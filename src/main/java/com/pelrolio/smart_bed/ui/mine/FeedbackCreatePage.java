/*
 * Collects a feedback text, a contact and an optional attached picture, then posts them to the
 * feedback service. Submitting shows a loading dialog and moves the work onto the shared executor.
 * Without a picture, the feedback request is sent at once. With one, the picture is compressed and
 * uploaded first, and the returned url is chained into the feedback request. A text watcher keeps
 * a character counter in step with the detail field, and unloading resets every input and the
 * picture.
 */
package com.pelrolio.smart_bed.ui.mine;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.ui.common.UploadImagePage;
import com.pelrolio.smart_bed.utils.ExecutorsHelper;
import com.pelrolio.smart_bed.view.TitleStandardView;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交反馈页面
 */
public class FeedbackCreatePage extends UploadImagePage
{
    /**
     * The counter turns red only at exactly this length, which its label shows after the slash.
     */
    private static final int MAX_INPUT_COUNT = 500;//最多输入字数
    /**
     * Target size passed to compressImageToTarget: 1024 * 1024 = 1,048,576.
     */
    private static final int MAX_IMAGE_SIZE = 1024 * 1024;//最大上传照片大小
    /**
     * Null means no attachment, and the submit handler uses this to choose between sending
     * directly and uploading first. It is set by onChooseImageResult and cleared in onUnLoad.
     */
    private Uri mSelectedImageUri;//选择的图片uri
    private EditText mEtFeedbackCreateInfoDetail;//反馈内容输入框
    private TextView mTvFeedbackCreateCount;//当前输入字数
    private EditText mEtFeedbackCreateContact;//联系方式输入框
    private ImageView mAivFeedbackCreateAppendixImage;//附件图片

    public FeedbackCreatePage()
    {
        mSelectedImageUri = null;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.page_feedback_create;
    }

    @Override
    public void onCreate()
    {
        TitleStandardView feedbackCreateTitle = findViewById(R.id.tsv_feedback_create_title);
        feedbackCreateTitle.setTitleText(R.string.need_feedback);
        feedbackCreateTitle.hideInfo();
        feedbackCreateTitle.setOnBackClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PageRender.getInstance().goBack();
            }
        });
        View tvFeedbackSubmit = findViewById(R.id.tv_feedback_submit);
        tvFeedbackSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is shown on the click thread before the work is queued. Each
                // completion path below (compression failure, upload result, submit result)
                // dismisses it.
                LoadingDialog.getInstance().showLoadingDialog();
                ExecutorsHelper.getInstance().executor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Runs on the executor thread, so the picture choice and both text fields
                        // are read there rather than in the click handler.
                        if (mSelectedImageUri == null)
                        {
                            //无上传图片
                            String feedbackContact = mEtFeedbackCreateContact.getText().toString();
                            String feedbackDetail = mEtFeedbackCreateInfoDetail.getText().toString();
                            requestSubmitFeedback(feedbackContact, feedbackDetail, null);
                        }
                        else
                        {
                            //有上传图片
                            uploadAppendixImage(mSelectedImageUri);
                        }
                    }
                });

            }
        });
        mEtFeedbackCreateInfoDetail = findViewById(R.id.et_feedback_create_info_detail);
        mEtFeedbackCreateInfoDetail.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Example: at 500 characters the counter reads "500/500" in red, and at 499 it
                // reads "499/500" in the normal font color.
                if (s.length() == MAX_INPUT_COUNT)
                {
                    mTvFeedbackCreateCount.setTextColor(mContext.getColor(R.color.fifty_five_bright_red));
                }
                else
                {
                    mTvFeedbackCreateCount.setTextColor(mContext.getColor(R.color.fifty_three_font_color));
                }
                // Empty text blanks the counter label.
                if (s.length() > 0)
                {
                    mTvFeedbackCreateCount.setText(s.length() + "/" + MAX_INPUT_COUNT);
                }
                else
                {
                    mTvFeedbackCreateCount.setText(null);
                }
            }
        });
        // The counter is looked up after the watcher is attached, which works because the watcher
        // only fires on later text changes.
        mTvFeedbackCreateCount = findViewById(R.id.tv_feedback_create_count);
        View viewFeedbackCreateClear = findViewById(R.id.view_feedback_create_clear);
        viewFeedbackCreateClear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Setting null text fires the watcher, so the counter is blanked along with the
                // field.
                mEtFeedbackCreateInfoDetail.setText(null);
            }
        });
        mEtFeedbackCreateContact = findViewById(R.id.et_feedback_create_contact);
        mAivFeedbackCreateAppendixImage = findViewById(R.id.aiv_feedback_create_appendix_image);
        mAivFeedbackCreateAppendixImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The soft keyboard is closed before the image chooser dialog is shown.
                InputMethodManager imm = (InputMethodManager) v.getContext()
                                                               .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showChooseImageDialog();
            }
        });
    }

    @Override
    public void onChooseImageResult(Uri uri)
    {
        // Keeps the chosen uri for submission and shows it as a preview in the attachment view.
        mSelectedImageUri = uri;
        mAivFeedbackCreateAppendixImage.setImageURI(mSelectedImageUri);
    }

    @Override
    public void onUnLoad()
    {
        // Base unload runs first, then this page's inputs are cleared. Clearing the detail text
        // also blanks the counter through the watcher, and the attachment view returns to its
        // placeholder icon.
        super.onUnLoad();
        mEtFeedbackCreateInfoDetail.setText(null);
        mEtFeedbackCreateContact.setText(null);
        mAivFeedbackCreateAppendixImage.setImageResource(R.mipmap.ic_appendix_image);
        mSelectedImageUri = null;
    }

    /**
     * 上传附件图片
     */
    private void uploadAppendixImage(@NonNull Uri uri)
    {
        // Called on the executor thread. A null result from compression ends the flow, and the
        // error toast and dialog dismissal are handed to postTask rather than run here.
        byte[] bytes = compressImageToTarget(uri, MAX_IMAGE_SIZE);
        if (bytes == null)
        {
            postTask(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT)
                        .show();
                    LoadingDialog.getInstance().dismissLoadingDialog();
                }
            });
            return;
        }
        // The upload is named after the file's own name.
        String fileName = getFileNameByUri(uri);
        HttpConnect.getInstance().uploadFile("https://admin.vendor.example/admin/toccustom/upload", fileName, bytes, null, new IHttpCallback()
        {
            @Override
            public boolean onFailure(@NonNull Call call, @NonNull IOException e)
            {
                LoadingDialog.getInstance().dismissLoadingDialog();
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT)
                    .show();
                // Dismisses the dialog and shows the network error, then returns whatever the base
                // handler returns.
                return super.onFailure(call, e);
            }

            @Override
            public void onResponse(BaseEntity baseEntity)
            {
                // A zero code means success: the uploaded url is read from the data object and
                // passed, with the current text fields, to requestSubmitFeedback, which dismisses
                // the dialog from there on. Any other code shows the server message and ends the
                // flow.
                if (baseEntity.getCode() == 0)
                {
                    JSONObject jsonData = baseEntity.getDataToJsonObj();
                    String url = jsonData.optString("url");
                    String feedbackContact = mEtFeedbackCreateContact.getText().toString();
                    String feedbackDetail = mEtFeedbackCreateInfoDetail.getText().toString();
                    requestSubmitFeedback(feedbackContact, feedbackDetail, url);
                }
                else
                {
                    Toast.makeText(mContext, baseEntity.getMsg(), Toast.LENGTH_SHORT)
                        .show();
                    LoadingDialog.getInstance().dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * 请求提交反馈
     */
    private void requestSubmitFeedback(String feedbackContact, String feedbackDetail, String url)
    {
        // url is null when no picture was attached. org.json's put removes a key whose value is
        // null, so the body then carries only tel and descption.
        JSONObject requestJson = null;
        try
        {
            requestJson = new JSONObject();
            requestJson.put("tel", feedbackContact);
            requestJson.put("descption", feedbackDetail);
            requestJson.put("annexFile", url);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            requestJson = null;
        }
        // If building the JSON fails, requestJson stays null and no request is sent.
        if (requestJson != null)
        {
            HttpConnect.getInstance()
                       .postJson("https://admin.vendor.example/admin/feedback/addFeedBack", requestJson.toString(), new IHttpCallback()
                       {
                           @Override
                           public boolean onFailure(@NonNull Call call, @NonNull IOException e)
                           {
                               LoadingDialog.getInstance().dismissLoadingDialog();
                               Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT)
                                   .show();
                               return super.onFailure(call, e);
                           }

                           @Override
                           public void onResponse(BaseEntity baseEntity)
                           {
                               if (baseEntity.getCode() == 0)
                               {
                                   // On success the page goes back before the confirmation toast
                                   // is shown, and the dialog is dismissed last.
                                   PageRender.getInstance().goBack();
                                   Toast.makeText(mContext, R.string.feedback_success, Toast.LENGTH_SHORT)
                                       .show();
                                   LoadingDialog.getInstance().dismissLoadingDialog();
                               }
                               else
                               {
                                   Toast.makeText(mContext, baseEntity.getMsg(), Toast.LENGTH_SHORT)
                                       .show();
                                   LoadingDialog.getInstance().dismissLoadingDialog();
                               }
                           }
                       });
        }
    }
}
