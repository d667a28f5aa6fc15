/*
 * Shows the title and description of one feedback entry, filled in through updateFeedbackInfo
 * after the page has been created.
 */
package com.pelrolio.smart_bed.ui.mine;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.FeedbackBean;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.view.TitleStandardView;

/**
 * 反馈详情页面
 */
public class FeedbackDetailsPage extends BasePage
{
    private TextView mTvFeedbackInfoTitle;//反馈标题
    private TextView mTvFeedbackInfoDetail;//反馈详情

    @Override
    public int getLayoutId()
    {
        return R.layout.page_feedback_detail;
    }

    @Override
    public void onCreate()
    {
        TitleStandardView feedbackDetailTitle = findViewById(R.id.tsv_feedback_detail_title);
        feedbackDetailTitle.setTitleText(R.string.problem_details);
        feedbackDetailTitle.hideInfo();
        feedbackDetailTitle.setOnBackClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PageRender.getInstance().goBack();
            }
        });
        mTvFeedbackInfoTitle = findViewById(R.id.tv_feedback_info_title);
        mTvFeedbackInfoDetail = findViewById(R.id.tv_feedback_info_detail);
        // Lets a long description scroll inside its own text view.
        mTvFeedbackInfoDetail.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * 更新反馈信息
     */
    public void updateFeedbackInfo(FeedbackBean feedbackBean)
    {
        // Both views are looked up in onCreate, so this must be called after the page has been
        // created. It only replaces the displayed text.
        mTvFeedbackInfoTitle.setText(feedbackBean.getTitle());
        mTvFeedbackInfoDetail.setText(feedbackBean.getDescription());
    }
}
