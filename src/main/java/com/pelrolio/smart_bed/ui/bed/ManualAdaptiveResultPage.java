/*
 * Shows two lists of adaptive results, one for lying and one for the other position, and lets the
 * user switch between them before submitting. A caller hands both lists in through
 * setAdaptiveResult, the switch listener swaps which list the adapter shows, and the complete
 * button sends the first entry of each list to the server. Both the back button and a successful
 * submit pop the page stack back to AdaptiveControlPage. onUnLoad clears the adapter and the two
 * lists themselves.
 */
package com.pelrolio.smart_bed.ui.bed;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.AdaptiveResult;
import com.pelrolio.smart_bed.adapter.AdaptiveResultAdapter;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.net.http.ApiJsonData;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.view.SwitchChooseView;
import com.pelrolio.smart_bed.view.TitleStandardView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManualAdaptiveResultPage extends BasePage {

    private SwitchChooseView mScvManualAdaptiveResultChoose;
    private AdaptiveResultAdapter mAdapter;

    /**
     * Supplied by setAdaptiveResult, then emptied and dropped in onUnLoad; these are the caller's
     * list objects, held by reference.
     */
    private List<AdaptiveResult> mLyingResults;
    private List<AdaptiveResult> mLieResults;

    public void setAdaptiveResult(List<AdaptiveResult> mLyingResults, List<AdaptiveResult> mLieResults) {
        this.mLyingResults = mLyingResults;
        this.mLieResults = mLieResults;
        // Before onCreate the adapter is null, so the lists are only stored; after onCreate, the
        // lying list is added to the adapter straight away.
        if (mAdapter != null) {
            mAdapter.addItems(mLyingResults);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_manual_adaptive_result;
    }

    @Override
    public void onCreate() {
        TitleStandardView mTitleStandardView = findViewById(R.id.tsv_manual_adaptive_result_title);
        mTitleStandardView.setTitleText(R.string.custom_adaptive);
        mTitleStandardView.hideInfo();
        mTitleStandardView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdaptiveControlPage adaptiveControlPage = PageBuilder.getInstance().getPage(AdaptiveControlPage.class);
                PageRender.getInstance().popUntil(adaptiveControlPage);
            }
        });
        mScvManualAdaptiveResultChoose = findViewById(R.id.scv_manual_adaptive_result_choose);
        mScvManualAdaptiveResultChoose.setTexts(R.string.lying, R.string.lie);
        mScvManualAdaptiveResultChoose.hideIcons();
        mScvManualAdaptiveResultChoose.setOnChooseChangeListener(new SwitchChooseView.onChooseChangeListener() {
            @Override
            public void onChooseChange(boolean choose) {
                // True selects the lying results and false the other ones; the two halves of the
                // switch swap their text colours and their blue and white backgrounds.
                if (choose) {
                    mScvManualAdaptiveResultChoose.setTextColors(R.color.font_color, R.color.white);
                    mScvManualAdaptiveResultChoose.setBackgrounds(R.drawable.switch_white_round_bg, R.drawable.switch_blue_round_bg);
                    // Clearing before adding keeps rows from the two lists from piling up on top
                    // of each other.
                    mAdapter.clearItems();
                    mAdapter.addItems(mLyingResults);
                } else {
                    mScvManualAdaptiveResultChoose.setTextColors(R.color.white, R.color.font_color);
                    mScvManualAdaptiveResultChoose.setBackgrounds(R.drawable.switch_blue_round_bg, R.drawable.switch_white_round_bg);
                    mAdapter.clearItems();
                    mAdapter.addItems(mLieResults);
                }
            }
        });
        findViewById(R.id.tv_manual_adaptive_result_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown here and dismissed in the request callbacks.
                LoadingDialog.getInstance().showLoadingDialog();
                requestUpdateAdaptiveResult();
            }
        });
        RecyclerView mManualAdaptiveResultList = findViewById(R.id.rv_manual_adaptive_result_list);
        mManualAdaptiveResultList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new AdaptiveResultAdapter();
        mManualAdaptiveResultList.setAdapter(mAdapter);
    }

    @Override
    public void onUnLoad() {
        mAdapter.clearItems();
        // This clears the caller's list objects too, so any other holder of them sees them empty
        // afterwards.
        if (mLyingResults != null) {
            mLyingResults.clear();
            mLyingResults = null;
        }
        if (mLieResults != null) {
            mLieResults.clear();
            mLieResults = null;
        }
    }

    private void requestUpdateAdaptiveResult() {
        // The payload is a two-element array: index 0 holds the lying result tagged 1, and index 1
        // holds the other result tagged 2.
        JSONArray jsonArray = new JSONArray();
        JSONObject lyingJsonObj = new JSONObject();
        JSONObject lieJsonObj = new JSONObject();
        // The objects go into the array while still empty; the array keeps the references, so the
        // fields that putAdaptiveResult adds below still appear in toString.
        jsonArray.put(lyingJsonObj);
        jsonArray.put(lieJsonObj);
        // Both lists must be set and non-empty; only their first entries are sent, and any later
        // entries are ignored.
        AdaptiveResult lyingAdaptiveResult = mLyingResults.get(0);
        AdaptiveResult lieAdaptiveResult = mLieResults.get(0);
        ApiJsonData.putAdaptiveResult(1, lyingJsonObj, lyingAdaptiveResult);
        ApiJsonData.putAdaptiveResult(2, lieJsonObj, lieAdaptiveResult);
        String url = "https://admin.bedservice.example/device/bedchargedischarge/upMyChargeDischarge";
        // The serialized array is sent as the text body.
        HttpConnect.getInstance().requestWithText(url, jsonArray.toString(), new IHttpCallback() {
            @Override
            public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                LoadingDialog.getInstance().dismissLoadingDialog();
                return super.onFailure(call, e);
            }

            @Override
            public void onResponse(BaseEntity result) {
                LoadingDialog.getInstance().dismissLoadingDialog();
                if (result.getCode() == BaseEntity.HTTP_OK) {
                    // Same target as the back button, so a successful submit leaves the page the
                    // same way.
                    AdaptiveControlPage adaptiveControlPage = PageBuilder.getInstance().getPage(AdaptiveControlPage.class);
                    PageRender.getInstance().popUntil(adaptiveControlPage);
                } else {
                    Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
