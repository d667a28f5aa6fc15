/*
 * Shows details of the paired mattress and lets the user unpair it. onCreate wires the title bar
 * and five read-only rows, and onLoad refills them from the key-value cache each time: name and
 * serial from plain keys, and model, firmware and storage from a cached RuntimeBean. Unpairing
 * goes through a confirmation dialog that is built once and then posts the cached bed id. A zero
 * reply code unsubscribes from MQTT topics, removes the cached serial, name and BedInfo, saves,
 * and leaves the page. onUnLoad dismisses the dialog if it was ever built.
 */
package com.pelrolio.smart_bed.ui.mine;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.bean.RuntimeBean;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.ComplexItemView;
import com.pelrolio.smart_bed.view.StandardDialog;
import com.pelrolio.smart_bed.view.TitleStandardView;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutDevPage extends BasePage {
    /**
     * Rows are looked up in onCreate and filled in onLoad, so onCreate must run first.
     */
    private ComplexItemView mCivDevName;
    private ComplexItemView mCivDevModel;
    private ComplexItemView mCivDevFirmwareVersion;
    private ComplexItemView mCivDevStorage;
    private ComplexItemView mCivDevMac;
    /**
     * Built on first use in showUnpairDialog and reused afterwards; null means the dialog has
     * never been shown.
     */
    private StandardDialog mUnpairDialog;

    /**
     * 请求解绑床垫
     */
    private void requestUnBindBed() {
        // The bed to unbind is the BedInfo cached under its class name, with null as the default.
        BedInfo bedInfo = (BedInfo) KvPropertiesHelper.getInstance().getCachedOrDefault(null, BedInfo.class.getName());

        // The loading dialog shows before the request, and both onFailure and onResponse dismiss
        // it, so every outcome clears it.
        LoadingDialog.getInstance().showLoadingDialog();

        long bedId = bedInfo.getId();

        JSONObject jsonData = null;
        try {
            JSONObject bedData = new JSONObject();
            bedData.put("bedId", bedId);
            jsonData = bedData;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://admin.bedcloud.example/device/toccustombed/delTocCustomBed";
        HttpConnect.getInstance().post(url, jsonData, new IHttpCallback() {
            @Override
            public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                // Dismisses first, then defers to the default failure handling.
                LoadingDialog.getInstance().dismissLoadingDialog();
                return super.onFailure(call, e);
            }

            @Override
            @SuppressLint("MissingPermission")
            public void onResponse(BaseEntity base) {
                LoadingDialog.getInstance().dismissLoadingDialog();
                // A code of 0 means the server unbound the bed.
                if (base.getCode() == 0) {
                    // Local cleanup runs in order: stop topic subscriptions, drop the serial, name
                    // and BedInfo entries, and call save after all three removals, then go back.
                    QremMqttCallbackLogic.getInstance().unsubscribeTopics();

                    KvPropertiesHelper.getInstance().remove("key_sn");
                    KvPropertiesHelper.getInstance().remove("key_dev_name");
                    KvPropertiesHelper.getInstance().remove(BedInfo.class.getName());
                    KvPropertiesHelper.getInstance().save();

                    PageRender.getInstance().goBack();
                } else {
                    String msg = base.getMsg();
                    // On any other code the server message is shown as it is.
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void showUnpairDialog() {
        if (mUnpairDialog == null) {
            // Confirm dismisses and then starts the unbind request; cancel only dismisses.
            mUnpairDialog = new StandardDialog(mContext, R.string.unpair_title, R.string.unpair_content,
                    R.string.think_again, R.string.unpair);
            mUnpairDialog.setOnStandardDialogConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUnpairDialog.dismiss();
                    requestUnBindBed();
                }
            });
            mUnpairDialog.setOnStandardDialogCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUnpairDialog.dismiss();
                }
            });
        }
        mUnpairDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_about_dev;
    }

    @Override
    public void onCreate() {
        System.out.println("AboutDevPage onCreate");
        TitleStandardView tsvTitle = findViewById(R.id.tsv_about_dev_title);
        {
            tsvTitle.setTitleText(R.string.about);
            tsvTitle.hideInfo();

            tsvTitle.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageRender.getInstance().hidePage(AboutDevPage.this);
                }
            });
        }

        mCivDevName = findViewById(R.id.civ_dev_name);
        {
            mCivDevName.showStatusOnly();
            // Only the first row rounds its top corners and only the last its bottom ones. The
            // rows in between reset their backgrounds.
            mCivDevName.setLayoutTopCorners(DisplayUtils.dp2px(mContext, 12));
            mCivDevName.setComplexTitle(R.string.name);
            mCivDevName.setComplexTitleMarginStart(12);
        }

        mCivDevModel = findViewById(R.id.civ_dev_model);
        {
            mCivDevModel.resetLayoutBackground();
            mCivDevModel.showStatusOnly();
            mCivDevModel.setComplexTitleMarginStart(12);
            mCivDevModel.setComplexTitle(R.string.mattress_model);
        }

        mCivDevFirmwareVersion = findViewById(R.id.civ_dev_firmware_version);
        {
            mCivDevFirmwareVersion.resetLayoutBackground();
            mCivDevFirmwareVersion.showStatusOnly();
            mCivDevFirmwareVersion.setComplexTitleMarginStart(12);
            mCivDevFirmwareVersion.setComplexTitle(R.string.firmware_version);
        }

        mCivDevStorage = findViewById(R.id.civ_dev_storage);
        {
            mCivDevStorage.resetLayoutBackground();
            mCivDevStorage.showStatusOnly();
            mCivDevStorage.setComplexTitleMarginStart(12);
            mCivDevStorage.setComplexTitle(R.string.mattress_storage);
        }

        mCivDevMac = findViewById(R.id.civ_dev_mac);
        {
            mCivDevMac.setLayoutBottomCorners(DisplayUtils.dp2px(mContext, 12));
            mCivDevMac.showStatusOnly();
            mCivDevMac.setComplexTitle(R.string.mattress_mac);
        }

        View tvUnpair = findViewById(R.id.tv_dev_unpair);
        {
            tvUnpair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the dialog exists, its root being a child of the activity's decor view
                    // means it is already on screen.
                    if (mUnpairDialog != null) {
                        PageRender render = PageRender.getInstance();
                        View dialogView = mUnpairDialog.root;
                        // 弹窗已显示时不再重复弹出
                        if (dialogView != null && ((ViewGroup) render.activity.getWindow().getDecorView())
                                .indexOfChild(dialogView) != -1) {
                            return;
                        }
                    }
                    showUnpairDialog();
                }
            });
        }

    }

    @Override
    public void onLoad() {

        // Rows are refilled on every load, so they reflect the cache at that moment.
        String devName = KvPropertiesHelper.getInstance().getString("key_dev_name");
        mCivDevName.setComplexStatus(devName);

        // The RuntimeBean is cached once the bed has reported; a bed that hasn't leaves these rows
        // as they are.
        RuntimeBean runtimeData = (RuntimeBean) KvPropertiesHelper.getInstance()
                .getCachedOrDefault(null, RuntimeBean.class.getName());
        if (runtimeData != null) {
            mCivDevModel.setComplexStatus(runtimeData.getBedModel());
            mCivDevFirmwareVersion.setComplexStatus(runtimeData.getFirmwareVersion());
            mCivDevStorage.setComplexStatus(runtimeData.getStorage());
        }
        // The MAC row displays the value stored under key_sn.
        String bedSn = KvPropertiesHelper.getInstance().getString("key_sn");
        mCivDevMac.setComplexStatus(bedSn);

        mCivDevMac.setComplexTitleMarginStart(12);

    }

    @Override
    public void onUnLoad() {
        // The dialog's root is attached to the activity's decor view rather than to this page, so
        // it is dismissed when the page unloads.
        if (mUnpairDialog != null) {
            mUnpairDialog.dismiss();
        }
    }
}
