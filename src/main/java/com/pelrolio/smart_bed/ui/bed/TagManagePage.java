/*
 * Shows the tag management report for either the current record or a history record, chosen by the
 * PageType given to the constructor. Each request fills the ReportReuseAdapter from the response:
 * posture items, symptom tags derived from them, and injury, bedding and motion items. The list is
 * fetched on onLoad and again on onUnCover, and each response clears the adapter before filling
 * it, so a refresh does not duplicate rows. CURRENT mode shows a history icon that opens
 * HistoryTagPage and adds an end row, while HISTORY mode sends the record id from
 * setHistoryReportId.
 */
package com.pelrolio.smart_bed.ui.bed;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.ReportReuseAdapter;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.ReportBean;
import com.pelrolio.smart_bed.bean.SymptomBean;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.page.PageShowModel;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.view.TitleStandardView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagManagePage extends BasePage {

    /**
     * Fixed at construction; it decides the info icon, the request body and whether addEnd runs.
     */
    private final PageType mPageType;
    private TitleStandardView mTitleStandardView;

    public TagManagePage(PageType pageType) {
        this.mPageType = pageType;
    }

    public enum PageType {
        CURRENT, HISTORY
    }

    /**
     * -1 means no record is chosen; requestTagManage sends the id only in HISTORY mode and only
     * when it is above zero, so it should be set before onLoad.
     */
    private int mHistoryReportId = -1;
    private ReportReuseAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.page_tag_manage;
    }

    @Override
    public PageShowModel getPageShowModel() {
        return PageShowModel.REPEAT;
    }

    @Override
    public void onCreate() {
        mTitleStandardView = findViewById(R.id.tsv_tag_manager);
        mTitleStandardView.setTitleText(R.string.tag_manage);
        if (mPageType == PageType.HISTORY) {
            mTitleStandardView.hideInfo();
        } else {
            mTitleStandardView.setInfoIcon(R.mipmap.ic_tag_history);
        }
        // Registered in both modes, although HISTORY mode hides the info view.
        mTitleStandardView.setOnInfoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses a cached HistoryTagPage when PageBuilder has one, so repeated taps do not
                // build new pages.
                HistoryTagPage historyTagPage = PageBuilder.getInstance().getPage(HistoryTagPage.class);
                if (historyTagPage == null) {
                    // build the page when it is not cached yet
                    historyTagPage = (HistoryTagPage) PageBuilder.getInstance().createPage(HistoryTagPage.class.getName(),
                            HistoryTagPage.class, null, null);
                }
                PageRender.getInstance().showPage(historyTagPage);
            }
        });
        mTitleStandardView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRender.getInstance().goBack();
            }
        });
        RecyclerView rv_tag_list = findViewById(R.id.rv_tag_list);
        rv_tag_list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new ReportReuseAdapter();
        mAdapter.showType = ReportReuseAdapter.ShowType.TAG_MANAGE;
        // Always false here, since showType was set to TAG_MANAGE on the line above.
        mAdapter.collapseAll = mAdapter.showType == ReportReuseAdapter.ShowType.REPORT;
        rv_tag_list.setAdapter(mAdapter);
    }

    @Override
    public void onLoad() {
        requestTagManage();
    }

    @Override
    public void onUnLoad() {
        // Dismisses any dialog still showing from a request that is running when the page unloads.
        LoadingDialog.getInstance().dismissLoadingDialog();
        List<?> items = mAdapter.dataList;
        int size = items.size();
        items.clear();
        mAdapter.notifyItemRangeRemoved(0, size);
    }

    /**
     * Fetches again whenever the page is uncovered, such as after returning from HistoryTagPage.
     */
    @Override
    public void onUnCover() {
        requestTagManage();
    }

    public void setHistoryReportId(int mHistoryReportId) {
        this.mHistoryReportId = mHistoryReportId;
    }

    public void setTitle(String title) {
        // Before onCreate the title view does not exist yet, so a title set at that point is
        // dropped.
        if (mTitleStandardView != null) {
            mTitleStandardView.setTitleText(title);
        }
    }

    private void requestTagManage() {
        LoadingDialog.getInstance().showLoadingDialog();
        // Stays null in CURRENT mode, for a HISTORY page without a positive id, or when the put
        // fails; the request then goes out with a null JSON object.
        JSONObject requestJsonObj = null;
        if (mPageType == PageType.HISTORY && mHistoryReportId > 0) {
            JSONObject historyJsonObj = new JSONObject();
            try {
                historyJsonObj.put("oldRecordId", mHistoryReportId);
                requestJsonObj = historyJsonObj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String url = "https://admin.bedservice.example/device/evaluationreportlabel/getEvaluationReportLabelManage";
        HttpConnect.getInstance().requestWithJson(url, requestJsonObj, new IHttpCallback() {
            @Override
            public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                LoadingDialog.getInstance().dismissLoadingDialog();
                return super.onFailure(call, e);
            }

            @Override
            public void onResponse(BaseEntity result) {
                LoadingDialog.getInstance().dismissLoadingDialog();
                if (result.getCode() == BaseEntity.HTTP_OK) {
                    JSONObject dataJsonObj = result.getDataToJsonObj();
                    // A success without a data object counts as no data: the user sees a toast and
                    // the page goes back.
                    if (dataJsonObj == null) {
                        Toast.makeText(mContext, R.string.not_data_error, Toast.LENGTH_SHORT).show();
                        PageRender.getInstance().goBack();
                        return;
                    }
                    // Clearing here, before parsing, is what stops onUnCover refreshes from adding
                    // a second copy of the rows.
                    List<?> items = mAdapter.dataList;
                    int size = items.size();
                    items.clear();
                    mAdapter.notifyItemRangeRemoved(0, size);
                    // optInt gives 0 when the key is missing.
                    int posturalAssessmentId = dataJsonObj.optInt("bodyLangPhysicalOrderId");
                    List<ReportBean> bodyPostureReportData = parseToReportData(dataJsonObj, "bodyPostureArry");
                    // Derived from the posture list before that list is handed to the adapter; it
                    // is null when the posture array is absent.
                    List<SymptomBean> bodyPostureSymptomData = parseToSymptomData(bodyPostureReportData);
                    List<ReportBean> injuryReportData = parseToReportData(dataJsonObj, "injuryArry");
                    List<ReportBean> beddingReportData = parseToReportData(dataJsonObj, "beddingArry");
                    List<ReportBean> sportsReportData = parseToReportData(dataJsonObj, "motionArry");

                    mAdapter.addTags(bodyPostureSymptomData);
                    mAdapter.addData(bodyPostureReportData);
                    mAdapter.addInjury(injuryReportData);
                    mAdapter.addBedding(beddingReportData);
                    mAdapter.addSports(sportsReportData);
                    mAdapter.posturalAssessmentId = posturalAssessmentId;
                    // Only the current report gets the closing row from addEnd.
                    if (mPageType == PageType.CURRENT) {
                        mAdapter.addEnd();
                    }
                } else {
                    Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns null when the named array is missing. Otherwise it returns one ReportBean per
     * element, in array order, each parsed by Gson from the element's JSON text.
     */
    private List<ReportBean> parseToReportData(JSONObject jsonObject, String arrayName) {
        JSONArray arrayJson = jsonObject.optJSONArray(arrayName);
        if (arrayJson == null) {
            return null;
        }
        Gson gson = GsonHelper.getInstance().gson;
        int arrayLength = arrayJson.length();
        List<ReportBean> arrayData = new ArrayList<>(arrayLength);
        for (int i = 0; i < arrayLength; i++) {
            JSONObject childJson = arrayJson.optJSONObject(i);
            String childJsonText = childJson.toString();
            ReportBean reportData = gson.fromJson(childJsonText, ReportBean.class);
            arrayData.add(reportData);
        }
        return arrayData;
    }

    /**
     * Keeps only HIGH_LEVEL and MID_LEVEL entries, with all high ones first and then the mid ones,
     * each group in input order; for example, levels [MID a, HIGH b, other c, HIGH d] give [b, d,
     * a].
     */
    private List<SymptomBean> parseToSymptomData(List<ReportBean> postureReportData) {
        if (postureReportData == null) {
            return null;
        }

        List<SymptomBean> recommendSymptomData = new ArrayList<>();
        List<SymptomBean> dailySymptomData = new ArrayList<>();
        for (ReportBean reportData : postureReportData) {
            if (reportData.getLevel() == ReportBean.HIGH_LEVEL) {
                String label = reportData.getLabel();
                int type = reportData.getType();
                SymptomBean symptomBean = new SymptomBean(label, type);
                recommendSymptomData.add(symptomBean);
            } else if (reportData.getLevel() == ReportBean.MID_LEVEL) {
                String label = reportData.getLabel();
                int type = reportData.getType();
                SymptomBean symptomBean = new SymptomBean(label, type);
                dailySymptomData.add(symptomBean);
            }
        }
        // The capacity is exactly the combined size of the two groups.
        int arraySize = recommendSymptomData.size() + dailySymptomData.size();
        List<SymptomBean> allPostureSymptomData = new ArrayList<>(arraySize);
        allPostureSymptomData.addAll(recommendSymptomData);
        allPostureSymptomData.addAll(dailySymptomData);
        return allPostureSymptomData;
    }
}
