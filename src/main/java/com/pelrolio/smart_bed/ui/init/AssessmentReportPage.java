/*
 * Shows the assessment reports as a list headed by a row of symptom tags and, on request, fetches
 * an adaptive model that it hands to AdaptiveStepPage. setAssessmentReport stores the reports and
 * derives the symptom list, and onLoad rebuilds the adapter from both, so the setter must run
 * before the page loads. A click on the get button disables the button, shows the loading state
 * through buildAdaptiveModel and starts requestAdaptiveSolution. Each request callback re-enables
 * the button; failures put the page back in its report state, while a parsed model switches to the
 * step page.
 */
package com.pelrolio.smart_bed.ui.init;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.ReportReuseAdapter;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.BodyPartModelBean;
import com.pelrolio.smart_bed.bean.ReportBean;
import com.pelrolio.smart_bed.bean.SymptomBean;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.task.ITaskControl;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.view.TitleStandardView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 人体评估报告页，展示人体评估报告列表，并可据此生成自适应模型。
 * <p>
 * 在页面显示前需要设置评估报告列表。
 */
public class AssessmentReportPage extends BasePage {

    //评估报告列表（全部的）
    private List<ReportBean> mAssessmentReportList = null;
    //由等级3与等级2的报告生成的症状列表
    private List<SymptomBean> mSymptomList = null;

    /**
     * The title swaps between the report title and the customizing text while a model request
     * runs.
     */
    private TextView mTvAssessmentReportTitle;
    /**
     * Starts the model request; disabled on click and re-enabled in both request callbacks, so
     * this button starts at most one request at a time.
     */
    private View mTvGetAssessmentReport;
    /**
     * Loading overlay, visible from the click until a callback hides it or the page is switched.
     */
    private View mFlLoadingBuildAdaptiveModelLayout;

    /**
     * Optional; passTask is called on it only after a model has been parsed, and onUnLoad clears
     * it, so it has to be set again before each showing.
     */
    private ITaskControl mTaskControl;

    @Override
    public int getLayoutId() {
        return R.layout.include_human_assessment_report;
    }

    @Override
    public void onCreate() {
        //页面控件初始化

        TitleStandardView tsvAssessmentReportTitle = findViewById(R.id.tsv_assessment_report_title);
        tsvAssessmentReportTitle.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上一页
                PageRender.getInstance().goBack();
            }
        });

        mTvAssessmentReportTitle = findViewById(R.id.tv_assessment_report_title);
        mTvAssessmentReportTitle.setText(R.string.your_human_assessment_report);

        // The adapter is created once here; onLoad looks it up again through this view and refills
        // it on every load.
        RecyclerView rvAssessmentList = findViewById(R.id.rv_assessment_list);
        ReportReuseAdapter reportReuseAdapter = new ReportReuseAdapter();
        reportReuseAdapter.showType = ReportReuseAdapter.ShowType.REPORT;
        reportReuseAdapter.collapseAll = true;
        rvAssessmentList.setAdapter(reportReuseAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvAssessmentList.setLayoutManager(layoutManager);

        mTvGetAssessmentReport = findViewById(R.id.tv_get_assessment_report);
        mTvGetAssessmentReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //请求期间禁止重复点击
                v.setEnabled(false);
                //显示生成自适应模型的加载状态
                buildAdaptiveModel();
                //网络请求，成功后，显示微调调节页
                requestAdaptiveSolution();
            }
        });

        mFlLoadingBuildAdaptiveModelLayout = findViewById(R.id.fl_loading_build_adaptive_model_layout);
    }

    @Override
    public void onLoad() {
        // Puts the title and loading layout back in their report state in case the page was left
        // in the middle of a request.
        showReport();
        // The cached page is filled anew on every load with the report last given.
        ReportReuseAdapter reportReuseAdapter = (ReportReuseAdapter) ((RecyclerView) findViewById(R.id.rv_assessment_list)).getAdapter();
        // The size must be read before clear(), since afterwards it is 0 and the removal notice
        // would cover no rows.
        int size = reportReuseAdapter.dataList.size();
        reportReuseAdapter.dataList.clear();
        reportReuseAdapter.notifyItemRangeRemoved(0, size);
        // Rows are appended in a fixed order: the head, then the symptom tags, then the reports.
        reportReuseAdapter.addHead();
        reportReuseAdapter.addTags(mSymptomList);
        // setAssessmentReport must run before this page is shown. Otherwise mSymptomList and
        // mAssessmentReportList are still null when handed to the adapter.
        reportReuseAdapter.addData(mAssessmentReportList);
    }

    @Override
    public void onUnLoad() {
        // Only the report list is dropped; mSymptomList keeps its instance, which the next
        // setAssessmentReport clears and refills.
        mAssessmentReportList = null;
        mTaskControl = null;
    }

    /**
     * 生成自适应模型时的细节展示
     */
    private void buildAdaptiveModel() {
        //显示生成自适应模型的loading 对话框
        mTvAssessmentReportTitle.setText(R.string.customizing_adaptive_model);
        mFlLoadingBuildAdaptiveModelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 生成自适应模型时网络获取自适应模型方案逻辑
     */
    private void requestAdaptiveSolution() {
        //生成自适应模型
        HttpConnect.getInstance().get("https://admin.bedmaker.example/device/bedchargedischarge/getAdaptionHitLabel", new IHttpCallback() {
            @Override
            public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                //生成失败
                mTvGetAssessmentReport.setEnabled(true);
                showReport();
                return false;
            }

            @Override
            public void onResponse(BaseEntity entity) {
                mTvGetAssessmentReport.setEnabled(true);
                // Code 0 leads to the step page only if a data object is present; otherwise the
                // toast branch below restores the report state.
                if (entity.getCode() == 0) {
                    //生成成功
                    JSONObject jsonObj = entity.getDataToJsonObj();
                    if (jsonObj != null) {
                        Gson gson = GsonHelper.getInstance().gson;
                        // Each posture's model is read from its own key of the data object as a
                        // JSON string and parsed into a BodyPartModelBean.
                        BodyPartModelBean supineModelBean = gson.fromJson(jsonObj.optString("supine"), BodyPartModelBean.class);
                        BodyPartModelBean lateralModelBean = gson.fromJson(jsonObj.optString("lateral"), BodyPartModelBean.class);
                        // The step page is reused when cached and created only on first use; it
                        // gets both models before it is shown.
                        AdaptiveStepPage adaptiveStepPage = PageBuilder.getInstance().getPage(AdaptiveStepPage.class);
                        if (adaptiveStepPage == null) {
                            adaptiveStepPage = (AdaptiveStepPage) PageBuilder.getInstance().createPage(
                                    AdaptiveStepPage.class.getName(), AdaptiveStepPage.class, null, null);
                        }
                        adaptiveStepPage.setAdaptiveSolutionData(supineModelBean, lateralModelBean);
                        // The task is passed before the page switch; with no task control set, the
                        // switch still happens.
                        if (mTaskControl != null) {
                            mTaskControl.passTask();
                        }
                        //展示微调页面
                        PageRender.getInstance().switchPage(adaptiveStepPage);
                    } else {
                        Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                        showReport();
                    }
                } else {
                    // A non-zero code, like a failure, restores the report title and hides the
                    // loading layout.
                    mTvAssessmentReportTitle.setText(R.string.your_human_assessment_report);
                    mFlLoadingBuildAdaptiveModelLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 恢复评估报告的显示状态
     */
    private void showReport() {
        mTvAssessmentReportTitle.setText(R.string.your_human_assessment_report);
        mFlLoadingBuildAdaptiveModelLayout.setVisibility(View.GONE);
    }

    /**
     * 配置评估报告
     *
     * @param assessmentReportList 评估报告列表
     */
    public void setAssessmentReport(@NonNull List<ReportBean> assessmentReportList) {
        // The list is kept by reference, not copied, and onLoad later hands it to the adapter.
        mAssessmentReportList = assessmentReportList;
        List<SymptomBean> level2List = new ArrayList<>();
        List<SymptomBean> level3List = new ArrayList<>();
        // Only levels 3 and 2 become symptoms and all other levels are dropped. Example: levels
        // [2, 3, 1, 3] give the two level-3 symptoms in input order, then the one level-2 symptom.
        for (ReportBean report : assessmentReportList) {
            if (report.getLevel() == 3) {
                level3List.add(new SymptomBean(report.getLabel(), report.getType()));
            } else if (report.getLevel() == 2) {
                level2List.add(new SymptomBean(report.getLabel(), report.getType()));
            }
        }
        // The first call sizes a new list; later calls clear and refill the same instance.
        if (mSymptomList == null) {
            mSymptomList = new ArrayList<>(level3List.size() + level2List.size());
        } else {
            mSymptomList.clear();
        }
        mSymptomList.addAll(level3List);
        mSymptomList.addAll(level2List);
    }

    public void setTaskControl(ITaskControl taskControl) {
        this.mTaskControl = taskControl;
    }
}
