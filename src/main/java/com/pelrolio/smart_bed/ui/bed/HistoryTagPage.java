/*
 * Shows a vertical list of earlier tag versions fetched from the server. onCreate wires the title
 * bar and an empty adapter, onLoad starts the request, and the response callback appends the
 * parsed ReportDateBean entries to the adapter's items list. onUnLoad empties that list again, so
 * each load starts from nothing. A loading dialog is shown for the request and dismissed on both
 * failure and response.
 */
package com.pelrolio.smart_bed.ui.bed;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.ReportHistoryAdapter;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.ReportDateBean;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.view.TitleStandardView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HistoryTagPage extends BasePage {

    /**
     * Created in onCreate and used by onLoad's callback and by onUnLoad, so onCreate has to run
     * before either of them.
     */
    private ReportHistoryAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.page_history_tag;
    }

    @Override
    public void onCreate() {
        TitleStandardView mTitleStandardView = findViewById(R.id.tsv_tag_history_manager);
        mTitleStandardView.setTitleText(R.string.history_tag_version);
        mTitleStandardView.hideInfo();
        mTitleStandardView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRender.getInstance().goBack();
            }
        });
        RecyclerView mReportHistoryList = findViewById(R.id.rv_tag_history_list);
        mReportHistoryList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new ReportHistoryAdapter();
        // Starts as an empty list that the response callback appends to and onUnLoad clears.
        mAdapter.items = new ArrayList<>();
        mReportHistoryList.setAdapter(mAdapter);
    }

    @Override
    public void onLoad() {
        requestTagHistoryList();
    }

    @Override
    public void onUnLoad() {
        // The size is read before clear so the removal notice covers every row that was shown; for
        // example, 4 items gives notifyItemRangeRemoved(0, 4).
        List<?> items = mAdapter.items;
        int size = items.size();
        items.clear();
        mAdapter.notifyItemRangeRemoved(0, size);
    }

    private void requestTagHistoryList() {
        // Shown before the call; each callback below dismisses it first, so it does not stay up
        // once the request has ended.
        LoadingDialog.getInstance().showLoadingDialog();
        String url = "https://admin.bedservice.example/device/evaluationreportlabel/getEvaluationReportLabelOldList";
        HttpConnect.getInstance().request(url, new IHttpCallback() {
            @Override
            public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                LoadingDialog.getInstance().dismissLoadingDialog();
                return super.onFailure(call, e);
            }

            @Override
            public void onResponse(BaseEntity result) {
                LoadingDialog.getInstance().dismissLoadingDialog();
                // Any code other than HTTP_OK shows the server message in a toast and leaves the
                // list as it is.
                if (result.getCode() == BaseEntity.HTTP_OK) {
                    Gson gson = GsonHelper.getInstance().gson;
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds ReportDateBean objects rather than plain maps.
                    List<ReportDateBean> mPageDateList = gson.fromJson(result.getData(), new TypeToken<List<ReportDateBean>>() {
                    }.getType());
                    // A null or empty result leaves the list unchanged, and nothing is notified.
                    if (mPageDateList != null && !mPageDateList.isEmpty()) {
                        mAdapter.items.addAll(mPageDateList);
                        mAdapter.notifyItemRangeInserted(0, mPageDateList.size());
                    }
                } else {
                    Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
