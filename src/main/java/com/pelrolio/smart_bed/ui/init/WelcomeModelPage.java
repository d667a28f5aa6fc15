/*
 * Drives the bed's welcome mode while this page is loaded. Loading registers for WELCOME_SWITCH
 * callbacks and sends switch value 1 for the stored bed side, and unloading unregisters and sends
 * 0. When a callback reports flag 0, the page marks its task step as passed and navigates back.
 */
package com.pelrolio.smart_bed.ui.init;

import android.view.View;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.business.IWelcomeModeCompleteListener;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.mqtt.QremMqttCmd;
import com.pelrolio.smart_bed.net.mqtt.QremMqttControl;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.task.ITaskControl;
import com.pelrolio.smart_bed.task.SingleLinkedTask;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

public class WelcomeModelPage extends BasePage implements IWelcomeModeCompleteListener {

    private ITaskControl mTaskControl;

    @Override
    public int getLayoutId() {
        return R.layout.page_welccome_model;
    }

    @Override
    public void onCreate() {
        findViewById(R.id.view_welcome_model_back).setOnClickListener(v -> PageRender.getInstance().goBack());
    }

    @Override
    public void onLoad() {
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.WELCOME_SWITCH, this);

        // The stored bed side is narrowed to a byte for the MQTT command.
        byte bedSide = (byte) KvPropertiesHelper.getInstance().getBedSide();
        QremMqttControl.sendWelcomeSwitch(bedSide, (byte) 1);
    }

    @Override
    public void onUnLoad() {
        // Unregistering comes before sending 0, so this page stops handling WELCOME_SWITCH
        // callbacks before it turns the mode off.
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.WELCOME_SWITCH);

        byte bedSide = (byte) KvPropertiesHelper.getInstance().getBedSide();
        QremMqttControl.sendWelcomeSwitch(bedSide, (byte) 0);
    }

    @Override
    public void onWelcomeModeComplete(byte flag) {
        // Flags other than 0 are ignored. setTaskControl must have been called before a 0 arrives,
        // because mTaskControl is used without a null check.
        if (flag == 0){
            mTaskControl.passTask();
            PageRender.getInstance().goBack();
        }
    }

    public void setTaskControl(SingleLinkedTask taskControl){
        mTaskControl = taskControl;
    }
}
