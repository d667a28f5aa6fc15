/*
 * Loads focus-question tags and assessment report labels from two server endpoints, lets the user
 * tap one tag, and passes the labels to AssessmentReportPage. onLoad requests the tags first and
 * fills the adapter. Only a successful tag response goes on to request the report labels, which
 * are stored in mAssessmentReportResult. Submit marks the label group whose type matches the
 * tapped tag, then passes that list and the task control to the next page. onUnLoad empties the
 * list and resets the choice, so a later load starts with no selection.
 */
package com.pelrolio.smart_bed.ui.init;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.FocusQuestionAdapter;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.FocusTagBean;
import com.pelrolio.smart_bed.bean.ReportBean;
import com.pelrolio.smart_bed.bean.ReportDescribeBean;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.task.ITaskControl;
import com.pelrolio.smart_bed.task.SingleLinkedTask;
import com.pelrolio.smart_bed.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FocusQuestionReportPage extends BasePage {
    private TextView mTvFocusQuestionReportTitle;
    private ProgressBar mPbFocusQuestionLoading;
    private RecyclerView mRvCreateAssessmentReportList;
    private FocusQuestionAdapter mAdapter;
    private View mTvFocusQuestionSubmit;
    /**
     * 用户选中的 {@link FocusQuestionAdapter} 子项 中的 {@link FocusTagBean#getType()}; -1 while none
     * is tapped, which chooseData takes as no choice.
     */
    private int mUserChooseFocusDataType = -1;
    /**
     * 有可能是由 {@link #requestGetBodyReport()} 引起的 , 也有可能是由 {@link #requestGetFocusQuestion()} 引起的
     */
    private List<ReportBean> mAssessmentReportResult;
    /**
     * Given by setTaskControl and handed to AssessmentReportPage on submit; onUnLoad sets it back
     * to null.
     */
    private ITaskControl mTaskControl;

    /**
     * Works in two passes over the stored labels. Example: groups of types 1, 2 and 3, with 2
     * marked earlier and 3 tapped now: the first pass clears group 2 and its items, and the second
     * marks group 3 and its items. A type of -1 or an empty list changes nothing. The caller must
     * ensure the list is non-null; submit checks this before calling.
     */
    private void chooseData(int type) {
        if (type > -1) {
            if (!mAssessmentReportResult.isEmpty()) {
                // An earlier choice is cleared first, so only the tag chosen now is marked.
                for (ReportBean item : mAssessmentReportResult) {
                    if (item.isChoose()) {
                        for (ReportDescribeBean describeBean : item.getItems()) {
                            describeBean.clearChoose();
                        }
                        item.clearChoose();
                    }
                }
                // The break means only the first group of a given type is marked if several share
                // it.
                for (ReportBean item : mAssessmentReportResult) {
                    if (item.getType() == type) {
                        for (ReportDescribeBean describeBean : item.getItems()) {
                            describeBean.userChoose();
                        }
                        item.userChoose();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_focus_question_report;
    }

    @Override
    public void onCreate() {
        findViewById(R.id.view_create_assessment_report_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRender.getInstance().goBack();
            }
        });

        mTvFocusQuestionReportTitle = findViewById(R.id.tv_focus_question_report_title);
        mPbFocusQuestionLoading = findViewById(R.id.pb_focus_question_loading);
        mRvCreateAssessmentReportList = findViewById(R.id.rv_create_assessment_report_list);
        // Vertical and not reversed, so the first tag from the server is shown at the top.
        mRvCreateAssessmentReportList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new FocusQuestionAdapter();
        mAdapter.setItemClickListener(new FocusQuestionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FocusTagBean focusBean) {
                // Only a tap sets this. Without one it stays -1, which chooseData skips.
                mUserChooseFocusDataType = focusBean.getType();
            }
        });
        mRvCreateAssessmentReportList.setAdapter(mAdapter);
        mTvFocusQuestionSubmit = findViewById(R.id.tv_focus_question_submit);
        mTvFocusQuestionSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list stays null until a label response with code 0 has been parsed: while a
                // request is pending, after a failed request, or when the tag request failed and
                // the label request was never sent.
                if (mAssessmentReportResult == null) {
                    // 网络错误
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reuses the page instance the builder already holds and creates one only if none
                // exists.
                AssessmentReportPage page = PageBuilder.getInstance().getPage(AssessmentReportPage.class);
                if (page == null) {
                    page = (AssessmentReportPage) PageBuilder.getInstance().createPage(AssessmentReportPage.class.getName(),
                            AssessmentReportPage.class, null, null);
                }
                page.setTaskControl(mTaskControl);
                // Marks are set before the list is handed over, so the next page gets it with the
                // chosen group already marked.
                chooseData(mUserChooseFocusDataType);
                page.setAssessmentReport(mAssessmentReportResult);
                PageRender.getInstance().showPage(page);
            }
        });
    }

    @Override
    public void onLoad() {
        mTvFocusQuestionReportTitle.setText(R.string.create_assessment_report);
        // Starts the request chain; the label request follows only from a successful tag response.
        requestGetFocusQuestion();
    }

    private void requestGetBodyReport() {
        HttpConnect.getInstance().get(
                "https://admin.vendor.example/device/evaluationreportlabel/getEvaluationReportLabeList",
                new IHttpCallback() {
            @Override
            public void onResponse(BaseEntity baseEntity) {
                // Code 0 means success. Any other code shows the server message and leaves the
                // earlier result, loading bar and submit button as they were.
                if (baseEntity.getCode() == 0) {
                    // 存入 mAssessmentReportResult 是以 ReportBean 为单位

                    mAssessmentReportResult = parseJsonToAssessmentReportBean(baseEntity);
                    mPbFocusQuestionLoading.setVisibility(View.GONE);
                    mTvFocusQuestionSubmit.setEnabled(true);
                    mTvFocusQuestionReportTitle.setText(R.string.questions_focus);
                } else {
                    Toast.makeText(mContext, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void requestGetFocusQuestion() {
        HttpConnect.getInstance().get(
                "https://admin.vendor.example/device/evaluationreportlabel/getTopAbnormalLabel",
                new IHttpCallback() {
            @Override
            public void onResponse(BaseEntity baseEntity) {
                if (baseEntity.getCode() == 0) {
                    // The list is shown once tags arrive, even if the parsed list is empty.
                    mRvCreateAssessmentReportList.setVisibility(View.VISIBLE);
                    List<FocusTagBean> dataList = parseJsonToFocusTagBean(baseEntity);
                    // 清空旧数据后再填入新数据
                    synchronized (mAdapter.items) {
                        int size = mAdapter.items.size();
                        mAdapter.items.clear();
                        mAdapter.notifyItemRangeRemoved(0, size);
                    }
                    // An empty or missing tag list leaves the list empty, but the label request
                    // below is still made.
                    if (dataList != null && !dataList.isEmpty()) {
                        synchronized (mAdapter.items) {
                            mAdapter.items.addAll(dataList);
                            mAdapter.notifyItemRangeInserted(0, mAdapter.items.size());
                        }
                    }
                    // Chained here, so the labels load only after the tags succeed.
                    requestGetBodyReport();
                } else {
                    Toast.makeText(mContext, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads each element of the data array as an object, turns it back into a JSON string and maps
     * it with the shared Gson. The result keeps the server order and is sized to the array.
     */
    private List<FocusTagBean> parseJsonToFocusTagBean(BaseEntity baseEntity) {
        final JSONArray jsonArray = baseEntity.getDataToJsonAry();
        final Gson gson = GsonHelper.getInstance().gson;
        final ArrayList<FocusTagBean> result = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            String dJsonStr = jsonArray.optJSONObject(i).toString();
            result.add(gson.fromJson(dJsonStr, FocusTagBean.class));
        }
        return result;
    }

    /**
     * Same conversion as the tag parser, producing ReportBean groups in server order.
     */
    private List<ReportBean> parseJsonToAssessmentReportBean(BaseEntity baseEntity) {
        final JSONArray jsonArray = baseEntity.getDataToJsonAry();
        final Gson gson = GsonHelper.getInstance().gson;
        final ArrayList<ReportBean> result = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            String dJsonStr = jsonArray.optJSONObject(i).toString();
            result.add(gson.fromJson(dJsonStr, ReportBean.class));
        }
        return result;
    }

    @Override
    public void onUnLoad() {
        // Empties the list in place rather than setting it to null.
        if (mAssessmentReportResult != null) {
            mAssessmentReportResult.clear();
        }
        mTaskControl = null;
        // The tags are loaded anew with none tapped, so the last choice goes too.
        mUserChooseFocusDataType = -1;
    }

    /**
     * Takes a SingleLinkedTask but keeps it only as ITaskControl.
     */
    public void setTaskControl(SingleLinkedTask taskControl) {
        mTaskControl = taskControl;
    }


}
