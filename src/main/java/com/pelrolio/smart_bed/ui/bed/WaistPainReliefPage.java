/*
 * Builds the waist and back therapy page. onCreate first finds the traction container. While the
 * stored first-use flag is true, it shows a first-use panel whose confirm button empties that
 * container, builds the real content and saves the flag as false; otherwise it builds the content
 * at once. Building inflates the content into the container, then wires the title back button, the
 * tip, a two-way switch that restyles itself and shows the knee air bag section only for the right
 * choice, four traction rows, and a traction start/stop label that opens a confirmation dialog
 * created once and reused.
 */
package com.pelrolio.smart_bed.ui.bed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.ComplexItemView;
import com.pelrolio.smart_bed.view.StandardDialog;
import com.pelrolio.smart_bed.view.SwitchChooseView;
import com.pelrolio.smart_bed.view.TipStandardView;
import com.pelrolio.smart_bed.view.TitleStandardView;

/**
 * 腰背理疗页面
 */
public class WaistPainReliefPage extends BasePage {
    private SwitchChooseView mScvChoose;
    private View mIncludeKneeAirBag;
    private StandardDialog mTractionSwitchDialog;
    private TextView mTvTractionSwitch;
    private ViewGroup mLayoutTraction;

    private void configViewDisable(View v) {
        v.setEnabled(false);
        v.setAlpha(0.5f);
    }

    /**
     * Gives each traction row the same look: right-side items hidden, title and info text from
     * resources, a layout height of 80, and info margins of 12, 4, 12 and 8 passed to DisplayUtils
     * as given.
     */
    private void initComplexItemView(ComplexItemView v, @StringRes int title, @StringRes int info) {
        v.hideRightItems();
        v.setComplexTitle(title);
        v.setComplexInfo(info);
        v.setComplexLayoutHeight(80);
        DisplayUtils.setMargins(v.infoView, 12, 4, 12, 8);
    }

    private void initWaistPainReliefLayout() {
        View view = View.inflate(mContext, R.layout.include_waist_paint_relief, null);
        // The inflated content is added to the container before the lookups below, which find ids
        // from this layout.
        mLayoutTraction.addView(view);

        TitleStandardView tsv = findViewById(R.id.tsv_waist_pain_relief_title);
        tsv.setTitleText(R.string.waist_pain_relief);
        tsv.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRender.getInstance().hidePage(WaistPainReliefPage.this);
            }
        });

        TipStandardView tip = findViewById(R.id.tsv_waist_tip);
        tip.setTipText(R.string.waist_recommended_settings);
        tip.setInfoIcon(R.mipmap.ic_tips);
        tip.moreView.setVisibility(View.GONE);

        mIncludeKneeAirBag = findViewById(R.id.include_knee_air_bag);
        mScvChoose = findViewById(R.id.scv_choose);
        mScvChoose.setTexts(R.string.bolster, R.string.lift_knees);
        mScvChoose.mLeftIconView.setBackgroundResource(R.mipmap.ic_waist_hold_click);
        mScvChoose.mRightIconView.setBackgroundResource(R.mipmap.ic_lift_knees);
        mScvChoose.setBackgrounds(R.drawable.switch_white_round_bg, R.drawable.switch_blue_round_bg);
        mScvChoose.setTextColors(R.color.font_color, R.color.white);
        // Each branch sets both icons, both backgrounds and both text colours, so the chosen side
        // reads as selected whichever side was shown before; the left choice hides the knee air
        // bag section and the right one shows it.
        mScvChoose.setOnChooseChangeListener(new SwitchChooseView.onChooseChangeListener() {
            @Override
            public void onChooseChange(boolean isLeft) {
                if (isLeft) {
                    mScvChoose.mLeftIconView.setBackgroundResource(R.mipmap.ic_waist_hold_click);
                    mScvChoose.mRightIconView.setBackgroundResource(R.mipmap.ic_lift_knees);
                    mScvChoose.setBackgrounds(R.drawable.switch_white_round_bg, R.drawable.switch_blue_round_bg);
                    mScvChoose.setTextColors(R.color.font_color, R.color.white);
                } else {
                    mScvChoose.mLeftIconView.setBackgroundResource(R.mipmap.ic_waist_hold);
                    mScvChoose.mRightIconView.setBackgroundResource(R.mipmap.ic_lift_knees_click);
                    mScvChoose.setBackgrounds(R.drawable.switch_blue_round_bg, R.drawable.switch_white_round_bg);
                    mScvChoose.setTextColors(R.color.white, R.color.font_color);
                }
                mIncludeKneeAirBag.setVisibility(isLeft ? View.GONE : View.VISIBLE);
            }
        });

        initComplexItemView(findViewById(R.id.civ_waist_traction_low), R.string.traction_low, R.string.traction_low_title);
        initComplexItemView(findViewById(R.id.civ_waist_traction_mid), R.string.traction_mid, R.string.traction_mid_title);
        initComplexItemView(findViewById(R.id.civ_waist_traction_high), R.string.traction_high, R.string.traction_high_title);
        initComplexItemView(findViewById(R.id.civ_waist_traction_higher), R.string.traction_higher, R.string.traction_higher_title);

        view = findViewById(R.id.include_traction_tip);
        // On the first-use path this runs before the flag is saved as false, so the traction tip
        // is shown that one time; later visits read false and hide it.
        view.setVisibility(KvPropertiesHelper.getInstance().getBoolean("key_first_use_traction") ? View.VISIBLE : View.GONE);

        mTvTractionSwitch = findViewById(R.id.tv_traction_switch);
        mTvTractionSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTractionSwitchDialog != null) {
                    // 弹框已添加到 DecorView 时不再重复弹出
                    View dialogView = mTractionSwitchDialog.root;
                    if (dialogView != null && ((ViewGroup) PageRender.getInstance().activity.getWindow()
                            .getDecorView()).indexOfChild(dialogView) != -1) {
                        return;
                    }
                }

                // Reached only when the dialog is not on screen: the label switches to the stop
                // text before the dialog opens, confirming sets it back to the start text, and
                // cancelling only dismisses.
                mTvTractionSwitch.setText(R.string.traction_stop);
                showTractionSwitchDialog();
            }
        });
    }

    private void showTractionSwitchDialog() {
        // Created on first use and kept in the field, so its listeners are set once and later
        // calls only show the same instance.
        if (mTractionSwitchDialog == null) {
            mTractionSwitchDialog = new StandardDialog(mContext, R.string.traction_dialog_title, R.string.traction_dialog_content, R.string.cancel, R.string.confirm);
            mTractionSwitchDialog.setOnStandardDialogConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTvTractionSwitch.setText(R.string.traction_start);
                    mTractionSwitchDialog.dismiss();
                    Toast.makeText(mContext, R.string.stop_now, Toast.LENGTH_SHORT).show();
                }
            });
            mTractionSwitchDialog.setOnStandardDialogCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTractionSwitchDialog.dismiss();
                }
            });
        }

        mTractionSwitchDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_waist_pain_relief;
    }

    @Override
    public void onCreate() {
        mLayoutTraction = findViewById(R.id.layout_traction);
        // Read on each onCreate; the confirm handler below stores false and saves it, so the
        // first-use panel is skipped from then on.
        if (KvPropertiesHelper.getInstance().getBoolean("key_first_use_traction")) {
            View view = findViewById(R.id.layout_first_use_traction);
            view.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_traction_know).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empties the traction container before the content is inflated into it.
                    mLayoutTraction.removeAllViews();
                    initWaistPainReliefLayout();
                    KvPropertiesHelper.getInstance().putFalse("key_first_use_traction");
                    KvPropertiesHelper.getInstance().save();
                }
            });
        } else {
            initWaistPainReliefLayout();
        }
    }
}
