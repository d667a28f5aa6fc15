/*
 * Builds the voice control screen: a title whose back button returns through PageRender, and one
 * ComplexItemView row shown as a switch with a title and a description.
 */
package com.pelrolio.smart_bed.ui.mine;

import android.view.View;
import android.widget.CompoundButton;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.view.ComplexItemView;
import com.pelrolio.smart_bed.view.TitleStandardView;

/**
 * 语音控制
 */
public class VoiceControlPage extends BasePage {
    /**
     * The switch row, kept as a field once onCreate has configured it.
     */
    private ComplexItemView mCivVoiceSwitch;
    @Override
    public int getLayoutId() {
        return R.layout.page_voice_control;
    }

    @Override
    public void onCreate() {
        TitleStandardView tsv_voice_title = findViewById(R.id.tsv_voice_title);
        tsv_voice_title.setTitleText(R.string.voice_control);
        tsv_voice_title.hideInfo();
        tsv_voice_title.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRender.getInstance().goBack();
            }
        });

        this.mCivVoiceSwitch = findViewById(R.id.civ_voice_switch);
        // The row is put into its switch style first, then given its texts, margins, corners and
        // height.
        this.mCivVoiceSwitch.showSwitch();
        this.mCivVoiceSwitch.setComplexTitle(R.string.voice_control);
        this.mCivVoiceSwitch.setComplexInfo(R.string.voice_desc);
        this.mCivVoiceSwitch.setComplexInfoMarginStart(16);
        this.mCivVoiceSwitch.setComplexTitleMarginStart(16);
        // The corner radius goes through dp2px, while the margins and the height are passed
        // as plain 16 and 80.
        this.mCivVoiceSwitch.setLayoutCorners(DisplayUtils.dp2px(mContext, 16));
        this.mCivVoiceSwitch.setComplexLayoutHeight(80);
        this.mCivVoiceSwitch.setComplexSwitchChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    @Override
    public void onLoad() {
        // Only defers to the base class's load.
        super.onLoad();
    }
}
