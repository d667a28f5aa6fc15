/*
 * Lists help and feedback entries fetched from the server, shows the company WeChat and email
 * contacts, and offers a button into FeedbackCreatePage. Each time the page loads, it requests the
 * list under a loading dialog. A successful reply replaces every adapter row and sets both contact
 * titles. Tapping a contact copies its displayed title to the clipboard, so the copy reflects
 * whatever the last successful reply set.
 */
package com.pelrolio.smart_bed.ui.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.FeedbackAdapter;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.FeedbackBean;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.view.ComplexItemView;
import com.pelrolio.smart_bed.view.TitleStandardView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 反馈列表页面
 */
public class FeedbackPage extends BasePage
{
    private FeedbackAdapter mAdapter;//列表适配器
    private ComplexItemView mCivFeedbackWechat;//微信
    private ComplexItemView mCivFeedbackEmail;//邮箱

    @Override
    public int getLayoutId()
    {
        return R.layout.page_feedback;
    }

    @Override
    public void onCreate()
    {
        TitleStandardView feedbackTitle = findViewById(R.id.tsv_feedback_title);
        feedbackTitle.setTitleText(R.string.help_feedback);
        feedbackTitle.hideInfo();
        feedbackTitle.setOnBackClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PageRender.getInstance().goBack();
            }
        });
        View tvFeedbackGo = findViewById(R.id.tv_feedback_go);
        tvFeedbackGo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reuses the FeedbackCreatePage that PageBuilder holds and creates it only when
                // none exists.
                FeedbackCreatePage feedbackCreatePage = PageBuilder.getInstance().getPage(FeedbackCreatePage.class);
                if (feedbackCreatePage == null)
                {
                    feedbackCreatePage = (FeedbackCreatePage) PageBuilder.getInstance().createPage(FeedbackCreatePage.class.getName(),
                            FeedbackCreatePage.class, null, null);
                }
                PageRender.getInstance().showPage(feedbackCreatePage);
            }
        });
        // 16 dp converted to pixels. The WeChat item gets rounded top corners and the email item
        // rounded bottom corners, so the two form one rounded group.
        int radiusPixel = DisplayUtils.dp2px(mContext, 16);
        mCivFeedbackWechat = findViewById(R.id.civ_feedback_wechat);
        mCivFeedbackWechat.setComplexTitleMarginStart(16);
        mCivFeedbackWechat.setLayoutTopCorners(radiusPixel);
        mCivFeedbackWechat.setComplexIcon(R.mipmap.ic_wechat);
        mCivFeedbackWechat.hideRightItems();
        mCivFeedbackWechat.setComplexClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Copies the contact text currently shown as the item's title, which
                // requestFeedbackList sets from the server reply. The tag becomes the clip's
                // label.
                String wechat = mCivFeedbackWechat.getComplexTitle();
                copyContentToClipboard("wechat", wechat);
                Toast.makeText(mContext, R.string.content_copied, Toast.LENGTH_SHORT)
                    .show();
            }
        });
        mCivFeedbackEmail = findViewById(R.id.civ_feedback_email);
        mCivFeedbackEmail.setComplexTitleMarginStart(16);
        mCivFeedbackEmail.setLayoutBottomCorners(radiusPixel);
        mCivFeedbackEmail.setComplexIcon(R.mipmap.ic_email);
        mCivFeedbackEmail.hideRightItems();
        mCivFeedbackEmail.setComplexClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String email = mCivFeedbackEmail.getComplexTitle();
                copyContentToClipboard("email", email);
                Toast.makeText(mContext, R.string.content_copied, Toast.LENGTH_SHORT)
                    .show();
            }
        });
        RecyclerView rvFeedbackList = findViewById(R.id.rv_feedback_list);
        mAdapter = new FeedbackAdapter();
        rvFeedbackList.setAdapter(mAdapter);
        rvFeedbackList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onLoad()
    {
        // Runs on every load, not only once, so the list and contacts are refetched each time the
        // page is loaded.
        requestFeedbackList();
    }

    /**
     * 请求反馈列表
     */
    private void requestFeedbackList()
    {
        LoadingDialog.getInstance().showLoadingDialog();
        HttpConnect.getInstance().get("https://admin.vendor.example/admin/feedback/getHelpFeedbackData", new IHttpCallback()
        {
            @Override
            public boolean onFailure(@NonNull Call call, @NonNull IOException e)
            {
                // A failed request only dismisses the dialog, and the previous rows and contacts
                // stay as they were.
                LoadingDialog.getInstance().dismissLoadingDialog();
                return super.onFailure(call, e);
            }

            @Override
            public void onResponse(BaseEntity baseEntity)
            {
                if (baseEntity.getCode() == 0)
                {
                    JSONObject jsonData = baseEntity.getDataToJsonObj();
                    // issuesList holds the entries as a JSON array string, which Gson turns into
                    // FeedbackBean objects using a TypeToken for the generic list type. The result
                    // can be null, hence the check before adding.
                    String feedbackListString = jsonData.optString("issuesList");
                    List<FeedbackBean> feedbackList = GsonHelper.getInstance().gson.fromJson(
                        feedbackListString, new TypeToken<List<FeedbackBean>>()
                    {}.getType());
                    //清空旧数据
                    // Old rows are always removed, even if the new list is empty. Size is read
                    // before clear so the removal notice covers every old row.
                    synchronized (mAdapter.items)
                    {
                        int size = mAdapter.items.size();
                        mAdapter.items.clear();
                        mAdapter.notifyItemsRemoved(size);
                    }
                    //添加新数据
                    if (feedbackList != null && !feedbackList.isEmpty())
                    {
                        synchronized (mAdapter.items)
                        {
                            mAdapter.items.addAll(feedbackList);
                            // Rows are inserted from position 0 of the now-empty list. With 3 new
                            // entries this calls notifyItemRangeInserted(0, 3).
                            mAdapter.notifyItemRangeInserted(0, mAdapter.items.size());
                        }
                    }
                    // optString gives an empty string for a missing key, so a reply without
                    // contacts blanks both titles.
                    String wechat = jsonData.optString("companyWechat");
                    String email = jsonData.optString("companyEmail");
                    mCivFeedbackWechat.setComplexTitle(wechat);
                    mCivFeedbackEmail.setComplexTitle(email);
                }
                else
                {
                    // On a non-zero code the server's message is shown and the old list and
                    // contacts are kept.
                    Toast.makeText(mContext, baseEntity.getMsg(), Toast.LENGTH_SHORT)
                        .show();
                }
                // Reached on both branches of a delivered reply, so the dialog closes whether or
                // not the code was zero.
                LoadingDialog.getInstance().dismissLoadingDialog();

            }
        });
    }

    /**
     * 复制内容到粘贴板
     */
    private void copyContentToClipboard(String tag, String copyText)
    {
        // Replaces the system primary clip. tag is only the clip's label, and copyText is what
        // gets pasted.
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(tag, copyText);
        clipboardManager.setPrimaryClip(clipData);
    }
}
