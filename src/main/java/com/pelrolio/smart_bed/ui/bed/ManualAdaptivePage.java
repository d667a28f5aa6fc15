/*
 * Drives a mattress tuning screen where the user raises or lowers the pressure of seven body
 * parts, one step of 10 at a time, separately for a lying and a side posture. onLoad registers
 * this page for four MQTT commands and fetches the default values over HTTP. The response fills
 * the default and adjusted arrays and sends the chosen posture to the device. Each up or down
 * press sends one part value and locks the controls through changeRunMode until
 * onManualAdaptiveCompleteStatus unlocks them. Device callbacks animate per-part arrows and draw a
 * live and a default spine curve, and onUnLoad unregisters and sends 0, 0 to the device.
 */
package com.pelrolio.smart_bed.ui.bed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.AdaptiveResult;
import com.pelrolio.smart_bed.bean.AdaptiveParts;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.SpineCurveBean;
import com.pelrolio.smart_bed.business.IAdaptivePartsStatusListener;
import com.pelrolio.smart_bed.business.IManualAdaptiveCompleteStatusListener;
import com.pelrolio.smart_bed.business.IShieldAdaptiveCompleteStatusListener;
import com.pelrolio.smart_bed.business.ISpineCurveListener;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.net.mqtt.QremMqttCmd;
import com.pelrolio.smart_bed.net.mqtt.QremMqttControl;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.SpineCurveDashedLineView;
import com.pelrolio.smart_bed.view.SwitchChooseView;
import com.pelrolio.smart_bed.view.TipStandardView;
import com.pelrolio.smart_bed.view.TitleStandardView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动自适应 Page
 */
public class ManualAdaptivePage extends BasePage implements IManualAdaptiveCompleteStatusListener,
        IShieldAdaptiveCompleteStatusListener, ISpineCurveListener, IAdaptivePartsStatusListener {

    private static final String TAG = "ManualAdaptivePage";
    /**
     * Key for the second tag on each part image, which holds that part's name TextView. The first,
     * unkeyed tag holds the part index.
     */
    private static final int ID_KEY = 0x2000001;
    /**
     * Seven parts indexed 0..6. The same index order is used by both icon arrays, the four value
     * arrays, parseDefaultAdaptiveValue and the 1-based AdaptiveParts code in
     * createAdaptiveListResult. Its length sets how many cards initPartsLayout builds.
     */
    private static final int[] S_PARTS_NAME = {
            R.string.head, R.string.shoulders, R.string.rear,
            R.string.upper_waist, R.string.lower_waist,
            R.string.buttocks, R.string.legs
    };
    private static final int[] S_PARTS_ICON = {
            R.mipmap.ic_head, R.mipmap.ic_shoulders, R.mipmap.ic_rear,
            R.mipmap.ic_upper_waist, R.mipmap.ic_lower_waist,
            R.mipmap.ic_buttocks, R.mipmap.ic_legs
    };
    private static final int[] S_PARTS_CLICK_ICON = {
            R.mipmap.ic_head_click, R.mipmap.ic_shoulders_click, R.mipmap.ic_rear_click,
            R.mipmap.ic_upper_waist_click, R.mipmap.ic_lower_waist_click,
            R.mipmap.ic_buttocks_click, R.mipmap.ic_legs_click
    };
    private static final int MAX_PRESSURE_VALUE = 90;//最大压力值
    private static final int MIN_PRESSURE_VALUE = 20;//最小压力值
    /**
     * The up handler allows a press while the value is below 90, so from 80 one press gives 90 and
     * the next is refused. Down is the mirror: from 30 one press gives 20, then presses stop.
     */
    private static final int RANGE = 10;//调节范围
    /**
     * These four arrays are static, so they are shared by every instance of this page and kept
     * across visits. parseDefaultAdaptiveValue writes them in place. createAdaptiveListResult
     * hands these same array objects to the result entries.
     */
    private static final int[] mDefaultLyingPartsValue = new int[7];//默认仰躺各部位值
    private static final int[] mDefaultLiePartsValue = new int[7];//默认侧躺各部位值
    private static final int[] mAdjustLyingPartsValue = new int[7];//手动调节后仰躺各部位值
    private static final int[] mAdjustLiePartsValue = new int[7];//手动调节后侧躺各部位值
    /**
     * Server ids of the lying and side records, read from the "id" fields and used as the title
     * entry index of each result list.
     */
    private int mLyingId;
    private int mLieId;
    private SwitchChooseView mScvManualAdaptiveChoose;
    private View mViewAdaptiveUp;
    private View mViewAdaptiveDown;
    private TipStandardView mTsvAdaptiveStatusTip;
    private View mTvManualAdaptiveComplete;//完成按钮
    private View mTvManualAdaptiveResetDefault;//恢复默认值按钮
    /**
     * Chooses which pair of value arrays the up and down handlers, the limit checks and
     * resetPartsValue read and write. true matches the switch state that resetUi restores.
     */
    private boolean mSelectLying = true;
    private View mViewBedHead;
    private View mViewBedShoulders;
    private View mViewBedBack;
    private View mViewBedUpperWaist;
    private View mViewBedLowerWaist;
    private View mViewBedButtocks;
    private View mViewBedLegs;
    /**
     * One pair of animators is shared by all seven arrow views and is retargeted on each start, so
     * only one arrow pulses at a time.
     */
    private ObjectAnimator mAnimatorScaleX;
    private ObjectAnimator mAnimatorScaleY;
    /**
     * The image of the selected part card, or null when no part is selected. The up and down
     * buttons do nothing while it is null. mLastClickLayout is that card's root view, used for the
     * same-card check and for resizing.
     */
    private AppCompatImageView mLastClickView;
    private View mLastClickLayout;
    private SpineCurveDashedLineView mManualAdaptiveSpineCurveView;//人体曲线View
    private SpineCurveDashedLineView mManualAdaptiveDefaultSpineCurveView;//默认人体曲线View

    @Override
    public int getLayoutId() {
        return R.layout.page_manual_adaptive;
    }

    @Override
    public void onCreate() {
        // Wires every view once. The up and down listeners refer to mTsvAdaptiveStatusTip, which
        // is assigned further down. This is safe to order this way only because those listeners
        // run on a click, after onCreate has finished.
        TitleStandardView mTitleStandardView = findViewById(R.id.tsv_manual_adaptive_title);
        mTitleStandardView.setTitleText(R.string.custom_adaptive);
        mTitleStandardView.hideInfo();
        mTitleStandardView.setOnBackClickListener(v -> PageRender.getInstance().goBack());
        mTitleStandardView.setOnInfoClickListener(v -> {
            //跳转说明页面
            WebPage webPage = PageBuilder.getInstance().getPage(WebPage.class);
            if (webPage == null) {
                webPage = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
            }
            webPage.loadUrl("https://admin.vendor.example/html/adaptive_function_description.html");
            PageRender.getInstance().showPage(webPage);
        });
        mScvManualAdaptiveChoose = findViewById(R.id.scv_manual_adaptive_choose);
        mScvManualAdaptiveChoose.setTexts(R.string.lying, R.string.lie);
        mScvManualAdaptiveChoose.hideIcons();
        // Switching posture shows the loading dialog, which onShieldAdaptiveCompleteStatus
        // dismisses on success. It then sends the new posture, clears the default curve, deselects
        // the part and resets the adjusted values.
        mScvManualAdaptiveChoose.setOnChooseChangeListener(isChecked -> {
            LoadingDialog.getInstance().showLoadingDialog();
            // Set before resetPartsValue runs below, so the reset applies to the newly chosen
            // posture. For example, switching to side discards earlier side adjustments and
            // restores the side defaults.
            mSelectLying = isChecked;
            int bedSide = KvPropertiesHelper.getInstance().getBedSide();
            if (isChecked) {//选中的是仰躺
                mScvManualAdaptiveChoose.setTextColors(R.color.font_color, R.color.white);
                mScvManualAdaptiveChoose.setBackgrounds(R.drawable.switch_white_round_bg, R.drawable.switch_blue_round_bg);
                // Posture code 1 means lying and 2 means side. The same mapping is used in
                // requestGetDefaultPressure, and leaving the page sends 0, 0 in onUnLoad.
                QremMqttControl.sendShieldAdaptive((byte) bedSide, (byte) 1, (byte) 1);
            } else {
                //选中的是侧躺
                mScvManualAdaptiveChoose.setTextColors(R.color.white, R.color.font_color);
                mScvManualAdaptiveChoose.setBackgrounds(R.drawable.switch_blue_round_bg, R.drawable.switch_white_round_bg);
                QremMqttControl.sendShieldAdaptive((byte) bedSide, (byte) 1, (byte) 2);
            }
            //清除默认人体曲线
            SpineCurveDashedLineView defaultSpineView = mManualAdaptiveDefaultSpineCurveView;
            // Entries are cleared in place while the view is locked, and the array object is kept.
            // A cleared array lets onSpineCurve set the new posture's default curve.
            if (defaultSpineView.mPoints != null) {
                synchronized (defaultSpineView) {
                    Arrays.fill(defaultSpineView.mPoints, null);
                    defaultSpineView.invalidate();
                }
            }
            //恢复最后点击的部位
            if (mLastClickView != null) {
                showNormalStatus(mLastClickView, mLastClickLayout);
                mLastClickView = null;
                mLastClickLayout = null;
            }
            resetPartsValue();
        });
        mViewAdaptiveUp = findViewById(R.id.view_adaptive_up);
        // Raises the selected part by one step. With lying selected and the back part (index 2) at
        // 70, the press sends {0, 0, 80, 0, 0, 0, 0} and stores 80 in mAdjustLyingPartsValue[2].
        mViewAdaptiveUp.setOnClickListener(v -> {
            if (mLastClickView == null) {
                return;
            }
            int position = (int) mLastClickView.getTag();
            int value;
            if (mSelectLying) {
                value = mAdjustLyingPartsValue[position];
            } else {
                value = mAdjustLiePartsValue[position];
            }
            // The check comes before the increment, so a value already at 90 is refused with a
            // toast and nothing is sent.
            if (value >= MAX_PRESSURE_VALUE) {
                Toast.makeText(mContext, R.string.maximum, Toast.LENGTH_SHORT).show();
                return;
            }
            int bedSide = KvPropertiesHelper.getInstance().getBedSide();
            value += RANGE;
            // Seven bytes, one per part, with only the selected index set. Values stay at or below
            // 100 here, so the byte cast keeps them positive.
            byte[] bytes = new byte[]{0, 0, 0, 0, 0, 0, 0};
            bytes[position] = (byte) value;
            QremMqttControl.sendAdaptiveValues((byte) bedSide, bytes);
            if (mSelectLying) {
                mAdjustLyingPartsValue[position] = value;
            } else {
                mAdjustLiePartsValue[position] = value;
            }
            // 90 is the maximum, so the up button shows its limit icon and the tip becomes
            // visible. Below 90, the running icon shows and the tip is hidden.
            if (value >= MAX_PRESSURE_VALUE) {//达到最大值
                mViewAdaptiveUp.setBackgroundResource(R.mipmap.ic_adaptive_up_limit);
                //显示tip提示
                mTsvAdaptiveStatusTip.setVisibility(View.VISIBLE);
            } else {
                mViewAdaptiveUp.setBackgroundResource(R.mipmap.ic_manual_adaptive_up_running);
                mTsvAdaptiveStatusTip.setVisibility(View.INVISIBLE);
            }
            // A step up always moves away from the minimum, so the down button goes back to its
            // normal icon.
            mViewAdaptiveDown.setBackgroundResource(R.mipmap.ic_manual_adaptive_down);
            // Locks the controls until the device reports the step in
            // onManualAdaptiveCompleteStatus.
            changeRunMode();
        });
        mViewAdaptiveDown = findViewById(R.id.view_adaptive_down);
        // Lowers the selected part by one step. For example, 30 becomes 20, and {…, 20, …} is sent
        // at the part's index.
        mViewAdaptiveDown.setOnClickListener(v -> {
            if (mLastClickView == null) {
                return;
            }
            int position = (int) mLastClickView.getTag();
            int value;
            if (mSelectLying) {
                value = mAdjustLyingPartsValue[position];
            } else {
                value = mAdjustLiePartsValue[position];
            }
            if (value <= MIN_PRESSURE_VALUE) {
                Toast.makeText(mContext, R.string.minimum, Toast.LENGTH_SHORT).show();
                return;
            }
            value -= RANGE;
            byte[] bytes = new byte[]{0, 0, 0, 0, 0, 0, 0};
            bytes[position] = (byte) value;
            // Same seven-byte layout as the up handler, with the bed side read inline.
            QremMqttControl.sendAdaptiveValues((byte) KvPropertiesHelper.getInstance().getBedSide(), bytes);
            if (mSelectLying) {
                mAdjustLyingPartsValue[position] = value;
            } else {
                mAdjustLiePartsValue[position] = value;
            }
            // At 20 the down button shows its limit icon and the tip appears, and any further
            // press is refused by the check above.
            if (value <= MIN_PRESSURE_VALUE) {//达到最小值
                mViewAdaptiveDown.setBackgroundResource(R.mipmap.ic_adaptive_down_limit);
                //显示tip提示
                mTsvAdaptiveStatusTip.setVisibility(View.VISIBLE);
            } else {
                mViewAdaptiveDown.setBackgroundResource(R.mipmap.ic_manual_adaptive_down_running);
                mTsvAdaptiveStatusTip.setVisibility(View.INVISIBLE);
            }
            // A step down always moves away from the maximum, so the up button goes back to its
            // normal icon.
            mViewAdaptiveUp.setBackgroundResource(R.mipmap.ic_manual_adaptive_up);
            changeRunMode();
        });
        mTsvAdaptiveStatusTip = findViewById(R.id.tsv_adaptive_status_tip);
        // The tip shows only its text; the extra view is hidden.
        mTsvAdaptiveStatusTip.moreView.setVisibility(View.GONE);
        mTsvAdaptiveStatusTip.setTipText(R.string.adjust_warring);
        mTvManualAdaptiveComplete = findViewById(R.id.tv_manual_adaptive_complete);
        // Shows the result page first, then passes it one list per posture. Each list pairs the
        // defaults with the current adjusted values.
        mTvManualAdaptiveComplete.setOnClickListener(v -> {
            //跳调节结果页
            ManualAdaptiveResultPage page = PageBuilder.getInstance().getPage(ManualAdaptiveResultPage.class);
            if (page == null) {
                page = (ManualAdaptiveResultPage) PageBuilder.getInstance().createPage(ManualAdaptiveResultPage.class.getName(),
                        ManualAdaptiveResultPage.class, null, null);
            }
            PageRender.getInstance().showPage(page);
            List<AdaptiveResult> lyingResultList = createAdaptiveListResult(mLyingId, mDefaultLyingPartsValue, mAdjustLyingPartsValue);
            List<AdaptiveResult> lieResultList = createAdaptiveListResult(mLieId, mDefaultLiePartsValue, mAdjustLiePartsValue);
            page.setAdaptiveResult(lyingResultList, lieResultList);
        });
        mTvManualAdaptiveResetDefault = findViewById(R.id.tv_manual_adaptive_reset_default);
        // Asks the server for defaults again with the reset flag. The response overwrites both the
        // default and adjusted arrays of both postures and resends the current posture. The dialog
        // closes in onShieldAdaptiveCompleteStatus.
        mTvManualAdaptiveResetDefault.setOnClickListener(v -> {
            LoadingDialog.getInstance().showLoadingDialog();
            requestGetDefaultPressure(true);
        });
        mViewBedHead = findViewById(R.id.view_bed_head);
        mViewBedShoulders = findViewById(R.id.view_bed_shoulders);
        mViewBedBack = findViewById(R.id.view_bed_back);
        mViewBedUpperWaist = findViewById(R.id.view_bed_upper_waist);
        mViewBedLowerWaist = findViewById(R.id.view_bed_lower_waist);
        mViewBedButtocks = findViewById(R.id.view_bed_buttocks);
        mViewBedLegs = findViewById(R.id.view_bed_legs);
        mManualAdaptiveSpineCurveView = findViewById(R.id.dlv_manual_adaptive_view);
        mManualAdaptiveDefaultSpineCurveView = findViewById(R.id.dlv_manual_adaptive_view_default);
        LinearLayout mScrollAdaptivePartsLayout = findViewById(R.id.ll_horizontal_scroll_adaptive_parts_layout);
        // Builds the horizontal row of part cards.
        initPartsLayout(mScrollAdaptivePartsLayout);
    }

    /**
     * 初始化床部位
     */
    private void initPartsLayout(LinearLayout partsLayout) {
        // One card per entry of S_PARTS_NAME, so seven cards, added in index order.
        for (int i = 0; i < S_PARTS_NAME.length; i++) {
            //加载View
            View parentView = View.inflate(mContext, R.layout.include_manual_adaptive_parts, null);
            //赋值操作，完成后加入横向滚动布局中
            TextView tvParts = parentView.findViewById(R.id.tv_manual_adaptive_parts_name);
            tvParts.setText(S_PARTS_NAME[i]);
            AppCompatImageView aivImage = parentView.findViewById(R.id.aiv_manual_adaptive_image);
            // The default tag holds the part index (0..6) shared by the S_PARTS arrays and the
            // value arrays, and the ID_KEY tag holds the name TextView. The layout's tag below
            // points back to this image.
            aivImage.setTag(i);
            aivImage.setTag(ID_KEY, tvParts);
            aivImage.setImageResource(S_PARTS_ICON[i]);
            // The card root's tag points to its image, so the click handler can reach the image,
            // and through it the index and name.
            parentView.setTag(aivImage);
            // Selecting a card enlarges it and restores the previous card to normal size. It then
            // previews the limit icons for the newly selected part.
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The up button is disabled only while a step is in progress (changeRunMode),
                    // so cards cannot be switched mid-step.
                    if (!mViewAdaptiveUp.isEnabled()) {
                        return;
                    }
                    // Clicking the card that is already selected changes nothing.
                    if (mLastClickLayout == v) return;
                    //显示最后点击被替换的部位显示状态
                    if (mLastClickView != null) {
                        showNormalStatus(mLastClickView, mLastClickLayout);
                    }
                    //切换成点击状态
                    AppCompatImageView aivImage = (AppCompatImageView) v.getTag();
                    showClickStatus(aivImage, v);
                    //记录最后点击的控件
                    mLastClickView = aivImage;
                    mLastClickLayout = v;
                    //检测此部位最大限制和最小限制值
                    int position = (int) mLastClickView.getTag();
                    // Previews whether the next press in each direction would reach a limit, based
                    // on the current posture's adjusted value.
                    checkMaxLimitValue(position);
                    checkMinLimitValue(position);
                }
            });
            // Normal card size is 72x100 dp, matching showNormalStatus; showClickStatus enlarges a
            // card to 108x136 dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DisplayUtils.dp2px(mContext, 72), DisplayUtils.dp2px(mContext, 100)
            );
            layoutParams.setMarginEnd(DisplayUtils.dp2px(mContext, 16));
            layoutParams.gravity = Gravity.BOTTOM;
            parentView.setLayoutParams(layoutParams);
            //加入列表
            partsLayout.addView(parentView);
        }
    }

    /**
     * 显示正常状态
     */
    private void showNormalStatus(AppCompatImageView view, View parentView) {
        // Reads the part index from the image's unkeyed tag and the name view from its ID_KEY tag,
        // both set in initPartsLayout. The cast of the layout params relies on the
        // LinearLayout.LayoutParams given to each card there.
        int position = (int) view.getTag();
        view.setImageResource(S_PARTS_ICON[position]);
        TextView textView = (TextView) view.getTag(ID_KEY);
        textView.setTextColor(mContext.getColor(R.color.fifty_five_font_color));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parentView.getLayoutParams();
        layoutParams.width = DisplayUtils.dp2px(mContext, 72);
        layoutParams.height = DisplayUtils.dp2px(mContext, 100);
        parentView.setLayoutParams(layoutParams);
    }

    /**
     * 显示点击状态
     */
    private void showClickStatus(AppCompatImageView view, View parentView) {
        // Mirror of showNormalStatus that uses the clicked icon, the darker text color and the
        // larger size.
        int position = (int) view.getTag();
        view.setImageResource(S_PARTS_CLICK_ICON[position]);
        TextView textView = (TextView) view.getTag(ID_KEY);
        textView.setTextColor(mContext.getColor(R.color.font_color));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parentView.getLayoutParams();
        layoutParams.width = DisplayUtils.dp2px(mContext, 108);
        layoutParams.height = DisplayUtils.dp2px(mContext, 136);
        parentView.setLayoutParams(layoutParams);
    }

    /**
     * 改变运行模式
     */
    private void changeRunMode() {
        // Disables all five controls during a step, including Complete. changeExitRunMode
        // re-enables all of them except Complete.
        mViewAdaptiveUp.setEnabled(false);
        mViewAdaptiveDown.setEnabled(false);
        mScvManualAdaptiveChoose.setEnableClick(false);
        mTvManualAdaptiveComplete.setEnabled(false);
        mTvManualAdaptiveResetDefault.setEnabled(false);
    }

    /**
     * 改变结束运行模式
     */
    private void changeExitRunMode() {
        // Must only be called while a part is selected, because it reads mLastClickView's tag.
        // Unlike the preview checks, it compares the actual value with the limits. So at 80, the
        // up icon is normal here, while selecting the card shows the limit icon.
        mViewAdaptiveUp.setEnabled(true);
        mViewAdaptiveDown.setEnabled(true);
        mScvManualAdaptiveChoose.setEnableClick(true);
        mTvManualAdaptiveResetDefault.setEnabled(true);
        int position = (int) mLastClickView.getTag();
        int value;
        if (mSelectLying) {
            value = mAdjustLyingPartsValue[position];
        } else {
            value = mAdjustLiePartsValue[position];
        }
        if (value <= MIN_PRESSURE_VALUE) {//达到最小值
            mViewAdaptiveDown.setBackgroundResource(R.mipmap.ic_adaptive_down_limit);
        } else {
            mViewAdaptiveDown.setBackgroundResource(R.mipmap.ic_manual_adaptive_down);
        }
        if (value >= MAX_PRESSURE_VALUE) {//达到最大值
            mViewAdaptiveUp.setBackgroundResource(R.mipmap.ic_adaptive_up_limit);
        } else {
            mViewAdaptiveUp.setBackgroundResource(R.mipmap.ic_manual_adaptive_up);
        }
    }

    /**
     * 检测床垫部位的最大值
     */
    private void checkMaxLimitValue(int position) {
        // Reads the selected posture's adjusted value for the given index; this does not change
        // any state other than the up icon.
        int value;
        if (mSelectLying) {
            value = mAdjustLyingPartsValue[position];
        } else {
            value = mAdjustLiePartsValue[position];
        }
        // This is a preview of the next press: at 80, 80 + 10 >= 90, so the limit icon shows even
        // though the up handler still allows that one press.
        if ((value + RANGE) >= MAX_PRESSURE_VALUE) {//达到最大值
            mViewAdaptiveUp.setBackgroundResource(R.mipmap.ic_adaptive_up_limit);
        } else {
            mViewAdaptiveUp.setBackgroundResource(R.mipmap.ic_manual_adaptive_up);
        }
    }

    /**
     * 检测床垫部位的最小值
     */
    private void checkMinLimitValue(int position) {
        int value;
        if (mSelectLying) {
            value = mAdjustLyingPartsValue[position];
        } else {
            value = mAdjustLiePartsValue[position];
        }
        // Preview for the next press down. At 30, 30 - 10 <= 20, so the limit icon shows even
        // though one more press is still allowed.
        if ((value - RANGE) <= MIN_PRESSURE_VALUE) {//达到最小值
            mViewAdaptiveDown.setBackgroundResource(R.mipmap.ic_adaptive_down_limit);
        } else {
            mViewAdaptiveDown.setBackgroundResource(R.mipmap.ic_manual_adaptive_down);
        }
    }

    /**
     * 重置各部位压力值
     */
    private void resetPartsValue() {
        // Copies the defaults over only the current posture's adjusted array. The default arrays
        // and the other posture are left as they are.
        if (mSelectLying) {//仰躺属性
            System.arraycopy(mDefaultLyingPartsValue, 0, mAdjustLyingPartsValue, 0, mAdjustLyingPartsValue.length);
        } else {
            //侧躺属性
            System.arraycopy(mDefaultLiePartsValue, 0, mAdjustLiePartsValue, 0, mAdjustLiePartsValue.length);
        }
    }

    @Override
    public void onLoad() {
        // The dialog shown here is dismissed when the posture sent after the HTTP response
        // completes, in onShieldAdaptiveCompleteStatus. This page receives four device commands
        // until onUnLoad unregisters them.
        LoadingDialog.getInstance().showLoadingDialog();
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.SHIELD_ADAPTIVE, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.SPINE_CURVE, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.ADAPTIVE_CLT, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.ADAPTIVE_PARTS_STATUS, this);
        requestGetDefaultPressure(false);
    }

    /**
     * 请求获取用户默认值
     */
    private void requestGetDefaultPressure(boolean isReset) {
        // The first load sends no body (null). A reset sends {"defaultValue": true}. If building
        // that JSON fails, data stays null and the request falls back to a plain load.
        JSONObject data = null;
        if (isReset) {
            JSONObject resetData = new JSONObject();
            try {
                resetData.put("defaultValue", true);
                data = resetData;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpConnect.getInstance().request("https://admin.vendor.example/device/bedchargedischarge/getMyChargeDischarge",
                data, new IHttpCallback() {

            @Override
            public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                // Without the defaults the page cannot work, so a network failure shows a toast
                // and leaves the page.
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                PageRender.getInstance().goBack();
                return super.onFailure(call, e);
            }

            @Override
            public void onResponse(BaseEntity baseEntity) {
                // Any code other than HTTP_OK shows the server message and leaves the page, as in
                // the else branch below.
                if (baseEntity.getCode() == BaseEntity.HTTP_OK) {
                    //解析数据
                    JSONObject jsonObject = baseEntity.getDataToJsonObj();
                    JSONObject supine = jsonObject.optJSONObject("supine");
                    JSONObject lateral = jsonObject.optJSONObject("lateral");
                    // Both postures are required. If either is missing, a toast is shown and the
                    // page is left, with the arrays as they were.
                    if (supine == null || lateral == null) {
                        Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                        PageRender.getInstance().goBack();
                        return;
                    }
                    // optInt yields 0 when "id" is absent.
                    mLyingId = supine.optInt("id");
                    mLieId = lateral.optInt("id");
                    // Fills both the default and adjusted arrays for each posture, so the adjusted
                    // values start equal to the defaults.
                    parseDefaultAdaptiveValue(supine, mDefaultLyingPartsValue, mAdjustLyingPartsValue);
                    parseDefaultAdaptiveValue(lateral, mDefaultLiePartsValue, mAdjustLiePartsValue);
                    //发送当前选择的姿势
                    int bedSide = KvPropertiesHelper.getInstance().getBedSide();
                    // Tells the device which posture to start tuning. The outcome arrives in
                    // onShieldAdaptiveCompleteStatus.
                    QremMqttControl.sendShieldAdaptive((byte) bedSide, (byte) 1, (mSelectLying ? (byte) 0x01 : (byte) 0x02));
                } else {
                    Toast.makeText(mContext, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                    PageRender.getInstance().goBack();
                }
            }
        });
    }

    /**
     * 解析并赋值默认值
     */
    private void parseDefaultAdaptiveValue(JSONObject jsonObject, int[] defaultList, int[] adjustList) {
        // Field order matches S_PARTS_NAME index order. Missing keys read as 0 through optInt.
        // adjustList is filled from the same keys, so both arrays end up holding equal values.
        defaultList[0] = jsonObject.optInt("head");
        defaultList[1] = jsonObject.optInt("shoulders");
        defaultList[2] = jsonObject.optInt("back");
        defaultList[3] = jsonObject.optInt("upperWaist");
        defaultList[4] = jsonObject.optInt("lowerWaist");
        defaultList[5] = jsonObject.optInt("buttocks");
        defaultList[6] = jsonObject.optInt("legs");
        adjustList[0] = jsonObject.optInt("head");
        adjustList[1] = jsonObject.optInt("shoulders");
        adjustList[2] = jsonObject.optInt("back");
        adjustList[3] = jsonObject.optInt("upperWaist");
        adjustList[4] = jsonObject.optInt("lowerWaist");
        adjustList[5] = jsonObject.optInt("buttocks");
        adjustList[6] = jsonObject.optInt("legs");
    }

    /**
     * 创建自定义结果集
     */
    private List<AdaptiveResult> createAdaptiveListResult(int id, int[] rawValue, int[] currentValue) {
        // Capacity is 8 for seven parts: one title entry followed by one entry per part.
        List<AdaptiveResult> resultList = new ArrayList<>(rawValue.length + 1);
        AdaptiveResult title = new AdaptiveResult();
        title.index = id;
        // The title entry holds the arrays themselves rather than copies. Any later change to the
        // adjusted arrays is therefore visible through it.
        title.rawBarValues = rawValue;
        title.targetBarValues = currentValue;
        resultList.add(title);
        for (int i = 0; i < rawValue.length; i++) {
            // Part codes are 1-based while array indexes are 0-based: index 0 (head) becomes code
            // 1.
            AdaptiveParts adaptiveParts = AdaptiveParts.parse((byte) (i + 1));
            int rawPartsValue = rawValue[i];
            int currentPartsValue = currentValue[i];
            AdaptiveResult adaptiveResult = new AdaptiveResult();
            adaptiveResult.part = adaptiveParts;
            adaptiveResult.rawValue = rawPartsValue;
            adaptiveResult.targetValue = currentPartsValue;
            resultList.add(adaptiveResult);
        }
        return resultList;
    }

    @Override
    public void onShieldAdaptiveCompleteStatus(byte status) {
        // Status 0 means the posture change succeeded and the loading dialog closes. Any other
        // status shows a toast and leaves the page. In both cases the arrow animation stops.
        if (status == 0x00) {
            Toast.makeText(mContext, "整床恢复默认值完成", Toast.LENGTH_SHORT).show();
            LoadingDialog.getInstance().dismissLoadingDialog();
        } else {
            Toast.makeText(mContext, "整床恢复默认值失败！", Toast.LENGTH_SHORT).show();
            PageRender.getInstance().goBack();
        }
        stopScaleView();
    }

    @Override
    public void onManualAdaptiveCompleteStatus(byte status) {
        // A step begun before the page was left can report after it is shown again, when no part
        // is selected; resetUi has already freed the controls.
        if (mLastClickView == null) {
            return;
        }
        // On success, the part's name from S_PARTS_NAME is shown in a toast. Either way,
        // changeExitRunMode then unlocks the controls and sets the limit icons from the stored
        // value.
        if (status == 0x00) {
            // Complete stays disabled after a failed step. Only a successful adjustment (or the
            // next visit, through resetUi) re-enables it, and changeExitRunMode leaves it untouched.
            mTvManualAdaptiveComplete.setEnabled(true);
            int position = (int) mLastClickView.getTag();
            Toast.makeText(mContext, mContext.getString(S_PARTS_NAME[position]) + "调节完成", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "调节失败", Toast.LENGTH_SHORT).show();
        }
        changeExitRunMode();
        stopScaleView();
    }

    @Override
    public void onSpineCurve(SpineCurveBean bean) {
        // Only the y values are drawn; x is read but not used. The loop runs over xList's size, so
        // yList needs at least as many entries.
        List<Float> xList = bean.getSpineX();
        List<Float> yList = bean.getSpineY();
        List<SpineCurveDashedLineView.Point> pointList = new ArrayList<>(xList.size());
        for (int i = 0; i < xList.size(); i++) {
            float x = xList.get(i);
            float y = yList.get(i);
            // Each y is multiplied by 5 before drawing. For example, 1.2 becomes 6.0.
            y = y * 5.0F;
            pointList.add(new SpineCurveDashedLineView.Point(y));
        }
        // The live curve is redrawn for every spine message.
        mManualAdaptiveSpineCurveView.setPoints(pointList);
        //默认曲线未设置时才设置
        SpineCurveDashedLineView.Point[] defaultPoints = mManualAdaptiveDefaultSpineCurveView.mPoints;
        // Only a curve arriving while the default array is null, empty or cleared becomes the
        // default. Later curves update only the live view.
        if (defaultPoints == null || defaultPoints.length == 0 || defaultPoints[0] == null) {
            mManualAdaptiveDefaultSpineCurveView.setPoints(pointList);
        }
    }

    @Override
    public void onPartsStatus(AdaptiveParts parts, byte partsStatus) {
        //调节部位 0x01：上升；0x02：下降；0x00：None
        View view = null;
        // Maps each device part to its arrow view, with UNDER_WAIST mapped to the lower-waist
        // view. A constant not listed leaves view null, and the method returns after stopping the
        // animation.
        switch (parts) {
            case HEAD:
                view = mViewBedHead;
                break;
            case SHOULDERS:
                view = mViewBedShoulders;
                break;
            case BACK:
                view = mViewBedBack;
                break;
            case UPPER_WAIST:
                view = mViewBedUpperWaist;
                break;
            case UNDER_WAIST:
                view = mViewBedLowerWaist;
                break;
            case BUTTOCKS:
                view = mViewBedButtocks;
                break;
            case LEGS:
                view = mViewBedLegs;
                break;
        }
        // The animators are shared, so any running arrow is cancelled before this status is
        // handled. The cancel runs the end listener, which resets that arrow's tag and hides it.
        stopScaleView();
        if (view == null) return;
        // 0x01 shows the up arrow and 0x02 the down arrow, and each starts pulsing on the shared
        // animators.
        if (partsStatus == 0x01) {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.mipmap.ic_scroll_up_arrow);
            startScaleView(view);
        } else if (partsStatus == 0x02) {
            view.setBackgroundResource(R.mipmap.ic_scroll_down_arrow);
            view.setVisibility(View.VISIBLE);
            startScaleView(view);
        } else {
            // Status 0x00 hides the arrow, and the animation was already stopped above.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 开始缩放View
     */
    private void startScaleView(View view) {
        if (view == null) return;
        // A tag of true means this view is already animating, so a repeated status for the same
        // part does not restart it. The end listener below sets it back to false.
        if (view.getTag() != null && (boolean) view.getTag()) {
            return;
        }
        // Marks the view as animating. Only the end listener, run when the shared animators are
        // cancelled or end, clears the mark.
        view.setTag(true);
        // The animators are created lazily on the first arrow and then retargeted. Each scales
        // from 1 to 0.5 and back every 500 ms, repeating without end.
        if (mAnimatorScaleX == null) {
            // 创建一个动画对象，传入要作用的对象和属性名称，以及相应的动画属性值
            mAnimatorScaleX = ObjectAnimator.ofFloat(view, "scaleX",
                    1f, 0.5f);
            // 设置动画的持续时间
            mAnimatorScaleX.setDuration(500);
            // 设置动画的重复次数和循环模式
            mAnimatorScaleX.setRepeatCount(ObjectAnimator.INFINITE);
            mAnimatorScaleX.setRepeatMode(ObjectAnimator.REVERSE);
        } else {
            mAnimatorScaleX.setTarget(view);
        }
        if (mAnimatorScaleY == null) {
            // 创建一个动画对象，传入要作用的对象和属性名称，以及相应的动画属性值
            mAnimatorScaleY = ObjectAnimator.ofFloat(view, "scaleY",
                    1f, 0.5f);
            // 设置动画的持续时间
            mAnimatorScaleY.setDuration(500);
            // 设置动画的重复次数和循环模式
            mAnimatorScaleY.setRepeatCount(ObjectAnimator.INFINITE);
            mAnimatorScaleY.setRepeatMode(ObjectAnimator.REVERSE);
        } else {
            mAnimatorScaleY.setTarget(view);
        }
        // With infinite repeats, the animation ends only through stopScaleView's cancel, and
        // cancel also calls onAnimationEnd.
        mAnimatorScaleX.start();
        mAnimatorScaleY.start();
        // A fresh listener is added on each start and removes itself when the animation ends. It
        // captures this start's view, so the arrow that was animating is the one hidden.
        mAnimatorScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimatorScaleX.removeListener(this);
                view.setTag(false);
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 停止缩放
     */
    private void stopScaleView() {
        // Either animator may still be null if no arrow has ever pulsed.
        if (mAnimatorScaleX != null) {
            mAnimatorScaleX.cancel();
        }
        if (mAnimatorScaleY != null) {
            mAnimatorScaleY.cancel();
        }
    }

    @Override
    public void onUnLoad() {
        // Order: the dialog closes and the UI is reset, then the listeners are removed. After that
        // the device is sent 0, 0 to end posture tuning, and finally the selected card is
        // restored.
        LoadingDialog.getInstance().dismissLoadingDialog();
        resetUi();
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.SPINE_CURVE);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.ADAPTIVE_CLT);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.SHIELD_ADAPTIVE);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.ADAPTIVE_PARTS_STATUS);
        int currentBedSide = KvPropertiesHelper.getInstance().getBedSide();
        // Mode 0 and posture 0 end the shielded adaptive state started by the posture sends.
        QremMqttControl.sendShieldAdaptive((byte) currentBedSide, (byte) 0x00, (byte) 0x00);
        if (mLastClickView != null) {
            showNormalStatus(mLastClickView, mLastClickLayout);
            mLastClickView = null;
            mLastClickLayout = null;
        }
    }

    /**
     * 重置UI显示
     */
    private void resetUi() {
        // Returns the controls to their idle, enabled state and the switch to lying for the next
        // visit. It also sets the switch's selected view and click-time fields directly. The value
        // arrays are not touched here; the next onLoad overwrites them from the server.
        stopScaleView();
        mViewAdaptiveUp.setEnabled(true);
        mViewAdaptiveDown.setEnabled(true);
        mScvManualAdaptiveChoose.setEnableClick(true);
        mTvManualAdaptiveComplete.setEnabled(true);
        mTvManualAdaptiveResetDefault.setEnabled(true);
        mViewAdaptiveUp.setBackgroundResource(R.mipmap.ic_manual_adaptive_up);
        mViewAdaptiveDown.setBackgroundResource(R.mipmap.ic_manual_adaptive_down);
        //恢复开关默认选择状态
        mScvManualAdaptiveChoose.selectedView = mScvManualAdaptiveChoose.defaultSelectedView;
        // Matches the switch's default selection restored just above, with lying colors and
        // backgrounds applied below as in the lying branch of the switch listener.
        mSelectLying = true;
        mScvManualAdaptiveChoose.mLastClickTime = 0L;
        mScvManualAdaptiveChoose.setTextColors(R.color.font_color, R.color.white);
        mScvManualAdaptiveChoose.setBackgrounds(R.drawable.switch_white_round_bg, R.drawable.switch_blue_round_bg);
    }
}
