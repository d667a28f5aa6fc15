/*
 * 自适应控制 Page. onCreate wires the title, the adaptive switch, the custom-adaptive item and the
 * flat-bed button. onLoad and onUnCover register the page for the GET_ALGOR_ALL_STATUS and
 * SHIELD_ADAPTIVE MQTT replies and query the algorithm status, and onUnLoad unregisters both. A
 * status reply reads the cached RuntimeBean and sets the switch while mShowingBedState is set. A
 * user change sends the adaptive command and queries again, so the switch settles on the state the
 * bed reports.
 */
package com.pelrolio.smart_bed.ui.bed;

import android.view.View;
import android.widget.Toast;


import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.RuntimeBean;
import com.pelrolio.smart_bed.business.IGetAlgorAllStatusListener;
import com.pelrolio.smart_bed.business.IShieldAdaptiveCompleteStatusListener;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.mqtt.QremMqttCmd;
import com.pelrolio.smart_bed.net.mqtt.QremMqttControl;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.ComplexItemView;
import com.pelrolio.smart_bed.view.TitleStandardView;

/**
 * 自适应控制 Page, opened from the home adaptive item: switches adaptive on and off (the switch
 * follows the bed's adaptiveMode from the algorithm status), lays the bed flat by shielding
 * adaptive, and leads to manual adaptive, whose result page returns here.
 */
public class AdaptiveControlPage extends BasePage implements IGetAlgorAllStatusListener, IShieldAdaptiveCompleteStatusListener {

    /**
     * The adaptive switch row, updated both by the user and by onAlgorAllStatus.
     */
    private ComplexItemView mCivAdaptiveItem;
    /**
     * Set while the bed's reported state is put on the switch, so that change sends nothing.
     */
    private boolean mShowingBedState;

    @Override
    public int getLayoutId() {
        return R.layout.page_control_adaptive;
    }

    @Override
    public void onCreate() {
        TitleStandardView title = findViewById(R.id.tsv_control_adaptive_title);
        title.setTitleText(R.string.adaptive);
        title.hideInfo();
        title.setOnBackClickListener(v -> PageRender.getInstance().goBack());

        mCivAdaptiveItem = findViewById(R.id.civ_adaptive_item);
        mCivAdaptiveItem.setComplexTitle(R.string.adaptive);
        mCivAdaptiveItem.setComplexInfo(R.string.adaptive_item_info);
        mCivAdaptiveItem.showSwitch();
        // This listener also fires when the code sets the switch, which is why it checks
        // mShowingBedState first.
        mCivAdaptiveItem.setComplexSwitchChangeListener((buttonView, isChecked) -> {
            if (mShowingBedState) {
                return;
            }
            // The stored bed side is narrowed to the byte the MQTT frames carry.
            byte bedSide = (byte) KvPropertiesHelper.getInstance().getBedSide();
            QremMqttControl.sendAdaptiveSwitch(isChecked ? (byte) 0x01 : (byte) 0x00, bedSide);
            // The re-query brings back the bed's actual mode, so if the bed did not take the
            // change, onAlgorAllStatus turns the switch back.
            QremMqttControl.sendAlgorAllStatusQuery(bedSide);
        });

        ComplexItemView customItem = findViewById(R.id.civ_custom_adaptive_item);
        customItem.setComplexTitle(R.string.custom_adaptive);
        customItem.setComplexInfo(R.string.custom_adaptive_info);
        customItem.setComplexClickListener(v -> {
            // An existing ManualAdaptivePage instance is reused; otherwise a new one is created
            // under its class name.
            ManualAdaptivePage page = PageBuilder.getInstance().getPage(ManualAdaptivePage.class);
            if (page == null)
                page = (ManualAdaptivePage) PageBuilder.getInstance().createPage(ManualAdaptivePage.class.getName(), ManualAdaptivePage.class, null, null);
            PageRender.getInstance().showPage(page);
        });

        // The bed's answer arrives in onShieldAdaptiveCompleteStatus, which shows a toast.
        findViewById(R.id.tv_flat_bed).setOnClickListener(v ->
                QremMqttControl.sendShieldAdaptive((byte) KvPropertiesHelper.getInstance().getBedSide(), (byte) 0x01, (byte) 0x00));
    }

    @Override
    public void onLoad() {
        initRegMqttEvent();
    }

    @Override
    public void onUnCover() {
        // Coming back from a page above, the page registers and queries again, so the switch shows
        // the current bed state after whatever happened while it was covered.
        initRegMqttEvent();
    }

    @Override
    public void onUnLoad() {
        // Unregistering takes only the command, so it removes whatever listener is then registered
        // for that command.
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.GET_ALGOR_ALL_STATUS);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.SHIELD_ADAPTIVE);
    }

    private void initRegMqttEvent() {
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.GET_ALGOR_ALL_STATUS, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.SHIELD_ADAPTIVE, this);
        QremMqttControl.sendAlgorAllStatusQuery((byte) KvPropertiesHelper.getInstance().getBedSide());
    }

    @Override
    public void onAlgorAllStatus() {
        // The bean is read from the cache under its class name; with no status cached yet the
        // default null leaves the switch as it is.
        RuntimeBean bean = (RuntimeBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null, RuntimeBean.class.getName());
        if (bean != null) {
            // Without the flag, each status reply would make the switch listener send the command
            // and query again, and each of those queries would bring another reply.
            mShowingBedState = true;
            // Any nonzero adaptiveMode counts as on.
            mCivAdaptiveItem.setComplexSwitchChecked(bean.getAdaptiveMode() != 0);
            mShowingBedState = false;
        }
    }

    @Override
    public void onShieldAdaptiveCompleteStatus(byte completeStatus) {
        // 0x00 shows adjust_done, and any other status shows currently_unavailable.
        Toast.makeText(mContext, completeStatus == 0x00 ? R.string.adjust_done : R.string.currently_unavailable, Toast.LENGTH_SHORT).show();
    }
}
