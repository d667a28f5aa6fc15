/*
 * Shows one switch for the bedside indicator light and keeps it in step with both the server and
 * the device. Flipping the switch posts the bed id with bedEndLight set to 1 or 0 over HTTP, and a
 * success reply replaces the cached and stored bed record. While the page is loaded, it is
 * registered for the hardware all-status MQTT command, whose first byte sets the switch and is
 * cached under key_led_status. onLoad registers the listener and restores the last cached state,
 * and onUnLoad removes the registration.
 */
package com.pelrolio.smart_bed.ui.mine;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.business.IGetHardwareAllStatusListener;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.net.mqtt.QremMqttCmd;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.ComplexItemView;
import com.pelrolio.smart_bed.view.TitleStandardView;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 Desc : 床头指示灯设置页面
 */
public class IndicatorLightPage extends BasePage implements IGetHardwareAllStatusListener {

    /**
     * Switch row bound in onCreate; onLoad and onHardwareAllStatus both set its checked state and
     * assume it is already bound.
     */
    private ComplexItemView mCivIndicatorLight;

    /**
     请求跟新指示灯
     */
    private void requestUpdateBedInfo(boolean checked) {
        // The id sent comes from the BedInfo cached under its class name, so one must be cached
        // before the switch is used.
        @SuppressWarnings("all")
        BedInfo cachedBedInfo = (BedInfo) KvPropertiesHelper.getInstance().getCachedOrDefault(null, BedInfo.class.getName());

        JSONObject object = new JSONObject();
        try {
            object.put("id", cachedBedInfo.getId());
            // The server takes the light state as a number: checked sends 1, unchecked sends 0.
            object.put("bedEndLight", checked ? 1 : 0);

            HttpConnect.getInstance().sendJsonRequest("https://admin.vendor.example/device/bed/upBedInfo",
                    object.toString(),
                    new IHttpCallback() {

                        @Override
                        public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                            // A network failure only shows a toast, and the switch keeps its new
                            // position.
                            Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                            return super.onFailure(call, e);
                        }

                        @Override
                        public void onResponse(BaseEntity entity) {
                            // Code 0 means accepted, and the reply data is the updated bed record
                            // as JSON. It is kept both as the cached object and as the raw string
                            // under key_bind_bed, then written out by save(). Any other code shows
                            // the server's message.
                            if (entity.getCode() == 0) {
                                BedInfo bedInfo = GsonHelper.getInstance()
                                        .gson
                                        .fromJson(entity.getData(), BedInfo.class);
                                // put bed info
                                KvPropertiesHelper.getInstance().putCache(bedInfo, BedInfo.class.getName());
                                // save bindDev data
                                KvPropertiesHelper.getInstance().putString("key_bind_bed", entity.getData());
                                KvPropertiesHelper.getInstance().save();
                            } else {
                                Toast.makeText(mContext, entity.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_indicator_light;
    }

    @Override
    public void onCreate() {
        TitleStandardView tsvIndicatorLight = findViewById(R.id.tsv_indicator_light);
        tsvIndicatorLight.setTitleText(R.string.bedside_indicator_light);
        tsvIndicatorLight.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRender.getInstance().hidePage(IndicatorLightPage.this);
            }
        });
        tsvIndicatorLight.hideInfo();


        mCivIndicatorLight = findViewById(R.id.civ_indicator_light);
        mCivIndicatorLight.setComplexLayoutHeight(80);
        mCivIndicatorLight.setComplexTitleMarginStart(16);
        mCivIndicatorLight.setComplexInfoMarginStart(16);
        mCivIndicatorLight.setLayoutCorners(DisplayUtils.dp2px(mContext, 16));
        mCivIndicatorLight.setComplexTitle(R.string.bedside_indicator_light);
        mCivIndicatorLight.setComplexInfo(R.string.bedside_indicator_light_content);
        mCivIndicatorLight.showSwitch();
        mCivIndicatorLight.setComplexSwitchChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                requestUpdateBedInfo(isChecked);
            }
        });
    }

    @Override
    public void onHardwareAllStatus(byte[] data) {
        // Only the first byte is read: 0x01 means the light is on, and any other value means off.
        // A null or empty payload is ignored. The state is cached so onLoad can restore it the
        // next time the page opens.
        if (null != data && data.length >= 1) {
            boolean status = data[0] == 0x01;
            KvPropertiesHelper.getInstance().putCache(status, "key_led_status");
            mCivIndicatorLight.setComplexSwitchChecked(status);
        }
    }

    @Override
    public void onLoad() {
        // Status pushes are received only while the page is loaded; onUnLoad removes the
        // registration by command.
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.GET_HARDWARE_ALL_STATUS, this);
        // Restores the last known state before any push arrives. Nothing is set unless a Boolean
        // was cached, so on the first load the switch keeps its layout default.
        Object value = KvPropertiesHelper.getInstance().getCachedOrDefault(null, "key_led_status");
        if (value instanceof Boolean) {
            boolean status = (boolean) value;
            mCivIndicatorLight.setComplexSwitchChecked(status);
        }
    }

    @Override
    public void onUnLoad() {
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.GET_HARDWARE_ALL_STATUS);
    }
}
