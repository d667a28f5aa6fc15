/*
 * Runs the bed home screen. onCreate wires the tip banner, the feature cards and the body-part
 * arrows. Each onShow and onUnCover re-subscribes MQTT, requests home data over HTTP and status
 * over MQTT, and registers this page for ten MQTT commands, which onRelease removes. The MQTT
 * callbacks then update the in-bed or out-of-bed layout, the posture text, the spine curve, the
 * pressure map, the per-part arrow pulse and the float switch. Connection state is shared through
 * the cached "key_connect_status" flag: heartbeats set it, and the nested watchdog clears it and
 * shows the offline UI when a 20-second window passes with no heartbeat.
 */
package com.pelrolio.smart_bed.ui.bed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.AdaptiveParts;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.bean.BedSide;
import com.pelrolio.smart_bed.bean.HomeBean;
import com.pelrolio.smart_bed.bean.LoginBean;
import com.pelrolio.smart_bed.bean.PostureType;
import com.pelrolio.smart_bed.bean.RunStatus;
import com.pelrolio.smart_bed.bean.RuntimeBean;
import com.pelrolio.smart_bed.bean.SpineCurveBean;
import com.pelrolio.smart_bed.bean.UserInfo;
import com.pelrolio.smart_bed.business.IAdaptiveCompleteStatusListener;
import com.pelrolio.smart_bed.business.IAdaptivePartsStatusListener;
import com.pelrolio.smart_bed.business.IFloatingModeProgressListener;
import com.pelrolio.smart_bed.business.IGetAlgorAllStatusListener;
import com.pelrolio.smart_bed.business.IGetHardwareAllStatusListener;
import com.pelrolio.smart_bed.business.IHeartbeatListener;
import com.pelrolio.smart_bed.business.IPeopleInBedStatusListener;
import com.pelrolio.smart_bed.business.IPostureStatusListener;
import com.pelrolio.smart_bed.business.IPressureListener;
import com.pelrolio.smart_bed.business.ISpineCurveListener;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.net.mqtt.MqttConnect;
import com.pelrolio.smart_bed.net.mqtt.QremMqttCmd;
import com.pelrolio.smart_bed.net.mqtt.QremMqttControl;
import com.pelrolio.smart_bed.net.mqtt.QremMqttTopic;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.WebPressureHelper;
import com.pelrolio.smart_bed.ui.init.AdaptiveModelPage;
import com.pelrolio.smart_bed.ui.init.AdaptiveStepPage;
import com.pelrolio.smart_bed.ui.init.ConfigPage;
import com.pelrolio.smart_bed.ui.init.SearchDevPage;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.CardControlView;
import com.pelrolio.smart_bed.view.ComplexItemView;
import com.pelrolio.smart_bed.view.SpineCurveDashedLineView;
import com.pelrolio.smart_bed.view.SwitchChooseView;
import com.pelrolio.smart_bed.view.TipStandardView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

/**
 * 首页(床铺)
 */
public class BedPage extends BasePage implements IHeartbeatListener, IPeopleInBedStatusListener, IAdaptiveCompleteStatusListener, ISpineCurveListener, IAdaptivePartsStatusListener, IPostureStatusListener, IGetAlgorAllStatusListener, IGetHardwareAllStatusListener, MqttConnect.onMqttNetStatusListener, IFloatingModeProgressListener, IPressureListener {
    private static final String TAG = "BedPage";
    /**
     * Watchdog interval in milliseconds: 20 * 1000 = 20000, so the timer checks every 20 s whether
     * a heartbeat arrived during the last window.
     */
    private static final int BED_STATUS_TIME = 20 * 1000;

    private SwipeRefreshLayout mSwipeRefresh;
    private TextView mTvUserName, mTvBedPositionInfo;
    private View mCustomAdaptiveLayout, mViewBedStatus, mCLBedStatusLayout;
    private ViewGroup mClContainerLayout;
    private SwitchChooseView mScvSolutionChooseUi;
    private ComplexItemView mCIVAdaptive;
    private CardControlView mCCVFloat, mCCVTagManage, mCCVMuscle, mCCVWaist;
    private AppCompatImageView mAIVBedStatusImage;
    private SpineCurveDashedLineView mSpineCurveView;
    private View mViewBedHead, mViewBedShoulders, mViewBedBack, mViewBedUpperWaist, mViewBedLowerWaist, mViewBedButtocks, mViewBedLegs;
    private TextView mTvBedPostureStatus, mTvBedPartsStatus;
    /**
     * Both scale animators are shared by every part arrow; startScaleView retargets the same pair
     * to the newly adjusted view, so only one arrow pulses at a time.
     */
    private ObjectAnimator mAnimatorScaleX;
    private ObjectAnimator mAnimatorScaleY;

    /**
     * Single watchdog instance; it runs on the status view's handler and reads and clears
     * mBedStatus.
     */
    private final BedHeartbeatMonitorTimer mBedHeartbeatMonitorTimer = new BedHeartbeatMonitorTimer();
    /**
     * Makes the first network status callback after onCreate registers the listener do nothing;
     * only later changes trigger a refresh or the offline handling.
     */
    private boolean mIsFirst = true;
    /**
     * Each heartbeat sets this and each watchdog tick clears it; a tick that finds it still false
     * treats the bed as offline.
     */
    private boolean mBedStatus = false;
    private TipStandardView mTSVBedConnectStatusTip;
    /**
     * Decides where a banner click navigates; it stays null until requestAllInfo or
     * updateInfoForHomeData sets it, and a null or ALL_COMPLETE value only hides the banner on
     * click.
     */
    private TipType mTipType;

    @Override
    public int getLayoutId() {
        return R.layout.page_bed;
    }

    /**
     * The condition the banner currently reports; the click handler has no navigation branch for
     * ALL_COMPLETE.
     */
    public enum TipType {
        NO_BIND_DEV, NO_SET_BED_SIDE, NO_QUESTIONNAIRE, ALL_COMPLETE
    }


    @Override
    public void onCreate() {
        // The banner starts with the no-network text; requestAllInfo, updateInfoForHomeData and
        // the offline handler later change its text, icon or visibility.
        mTSVBedConnectStatusTip = findViewById(R.id.tsv_bed_connect_status_tip);
        mTSVBedConnectStatusTip.setTipText(R.string.not_network_tip);
        mTSVBedConnectStatusTip.setTipMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch reuses a page already held by PageBuilder or creates one, then shows
                // it; the banner is hidden after any click.
                if (TipType.NO_BIND_DEV == mTipType) {
                    SearchDevPage page = PageBuilder.getInstance().getPage(SearchDevPage.class);
                    if (page == null)
                        page = (SearchDevPage) PageBuilder.getInstance().createPage(SearchDevPage.class.getName(), SearchDevPage.class, null, null);
                    PageRender.getInstance().showPage(page);
                } else if (TipType.NO_SET_BED_SIDE == mTipType) {
                    ConfigPage page = PageBuilder.getInstance().getPage(ConfigPage.class);
                    if (page == null)
                        page = (ConfigPage) PageBuilder.getInstance().createPage(ConfigPage.class.getName(), ConfigPage.class, null, null);
                    // selectTask is called before showPage so the config page opens on the
                    // bed-side step.
                    page.selectTask(ConfigPage.ConfigModel.BED_SIDE);
                    PageRender.getInstance().showPage(page);
                } else if (TipType.NO_QUESTIONNAIRE == mTipType) {
                    AdaptiveStepPage page = PageBuilder.getInstance().getPage(AdaptiveStepPage.class);
                    if (page == null)
                        page = (AdaptiveStepPage) PageBuilder.getInstance().createPage(AdaptiveStepPage.class.getName(), AdaptiveStepPage.class, null, null);
                    // This branch is only reachable after updateInfoForHomeData set
                    // NO_QUESTIONNAIRE, and requestHomeData caches the HomeBean before making that
                    // call, so the cached bean is present here.
                    HomeBean bean = (HomeBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null, HomeBean.class.getName());
                    page.setPosturalAssessmentId(bean.getBodyLangPhysicalOrderId());
                    page.setPageType(AdaptiveStepPage.PageType.TAG_STRAIN_INJURY_QUESTION_FROM_BED);
                    PageRender.getInstance().showPage(page);
                }
                mTSVBedConnectStatusTip.setVisibility(View.GONE);
            }
        });
        mViewBedStatus = findViewById(R.id.view_bed_status);
        mTvUserName = findViewById(R.id.tv_username);
        mTvBedPositionInfo = findViewById(R.id.tv_bed_position_info);

        mCustomAdaptiveLayout = findViewById(R.id.ll_custom_adaptive_layout);
        // Opens the adaptive model page with no connection check, unlike the adaptive card and the
        // float card.
        mCustomAdaptiveLayout.findViewById(R.id.tv_start_custom_adaptive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdaptiveModelPage page = PageBuilder.getInstance().getPage(AdaptiveModelPage.class);
                if (page == null)
                    page = (AdaptiveModelPage) PageBuilder.getInstance().createPage(AdaptiveModelPage.class.getName(), AdaptiveModelPage.class, null, null);
                PageRender.getInstance().showPage(page);
            }
        });

        mSwipeRefresh = findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once here; requestHomeData also clears it when its
                // response or failure arrives.
                requestAllInfo();
                mSwipeRefresh.setRefreshing(false);
            }
        });
        // Shows the spinner for the first load; requestAllInfo, run from onShow, clears it when no
        // login is cached or when the HTTP call finishes.
        mSwipeRefresh.setRefreshing(true);

        mClContainerLayout = findViewById(R.id.cl_container_layout);
        // The pressure web view is set up once here so the pressure tab can attach it and detach
        // it later.
        WebPressureHelper.getInstance().init(mContext);

        mScvSolutionChooseUi = findViewById(R.id.scv_solution_choose_ui);
        mScvSolutionChooseUi.setTexts(R.string.show_bed_model, R.string.stress_visual);
        mScvSolutionChooseUi.hideIcons();
        // Option one restores the bed model views and unsubscribes the pressure topic; option two
        // swaps in the pressure view and subscribes. The colour and background pairs are swapped
        // so the selected side is the highlighted one.
        mScvSolutionChooseUi.setOnChooseChangeListener(new SwitchChooseView.onChooseChangeListener() {
            @Override
            public void onChooseChange(boolean isChoiceOne) {
                if (isChoiceOne) {
                    mScvSolutionChooseUi.setTextColors(R.color.font_color, R.color.white);
                    mScvSolutionChooseUi.setBackgrounds(R.drawable.switch_white_round_bg, R.drawable.switch_blue_round_bg);
                    enterShowBedModelUI();
                } else {
                    enterShowPressureUI();
                    mScvSolutionChooseUi.setTextColors(R.color.white, R.color.font_color);
                    mScvSolutionChooseUi.setBackgrounds(R.drawable.switch_blue_round_bg, R.drawable.switch_white_round_bg);
                }
            }
        });

        mCIVAdaptive = findViewById(R.id.civ_adaptive);
        mCIVAdaptive.setComplexIcon(R.mipmap.ic_adaptive_icon);
        mCIVAdaptive.setComplexTitle(R.string.adaptive);
        mCIVAdaptive.setComplexTitleColor(mContext.getColor(R.color.font_color));
        mCIVAdaptive.setComplexInfo(R.string.enable);
        mCIVAdaptive.setComplexInfoColor(mContext.getColor(R.color.fifty_five_font_color));
        mCIVAdaptive.setLayoutCorners(DisplayUtils.dp2px(mContext, 16));
        mCIVAdaptive.setComplexClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adaptive page opens only when the cached connect flag is true and the card
                // is click-enabled; updateInfoForHomeData and changeOfflineStatus toggle that
                // enabled flag.
                Boolean connectStatus = (Boolean) KvPropertiesHelper.getInstance().getCachedOrDefault(false, "key_connect_status");
                if (connectStatus && mCIVAdaptive.isClickEnabled) {
                    AdaptiveControlPage page = PageBuilder.getInstance().getPage(AdaptiveControlPage.class);
                    if (page == null)
                        page = (AdaptiveControlPage) PageBuilder.getInstance().createPage(AdaptiveControlPage.class.getName(), AdaptiveControlPage.class, null, null);
                    PageRender.getInstance().showPage(page);
                } else {
                    Toast.makeText(mContext, R.string.currently_unavailable, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Greys the title and info while the card is disabled and restores the normal colours when
        // it is enabled again.
        mCIVAdaptive.setComplexClickEnableChangeListener(new ComplexItemView.OnComplexClickEnableChangeListener() {
            @Override
            public void onComplexClickEnableStatus(boolean enable) {
                if (enable) {
                    mCIVAdaptive.setComplexInfoColor(mContext.getColor(R.color.fifty_five_font_color));
                    mCIVAdaptive.setComplexTitleColor(mContext.getColor(R.color.font_color));
                } else {
                    mCIVAdaptive.setComplexInfoColor(mContext.getColor(R.color.fifty_three_font_color));
                    mCIVAdaptive.setComplexTitleColor(mContext.getColor(R.color.fifty_three_font_color));
                }
            }
        });

        mCCVFloat = findViewById(R.id.ccv_float);
        mCCVFloat.iconRes = R.mipmap.ic_float;
        mCCVFloat.darkIconRes = R.mipmap.ic_float_dark;
        mCCVFloat.ivIcon.setBackgroundResource(R.mipmap.ic_float);
        mCCVFloat.tvTitle.setText(R.string.floating_mode);
        mCCVFloat.tvHint.setText(R.string.floating_mode_hint);
        mCCVFloat.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean connectStatus = (Boolean) KvPropertiesHelper.getInstance().getCachedOrDefault(false, "key_connect_status");
                // The float page is gated by the adaptive card's enabled flag, which
                // updateInfoForHomeData toggles together with the float switch.
                if (connectStatus && mCIVAdaptive.isClickEnabled) {
                    FloatPage page = PageBuilder.getInstance().getPage(FloatPage.class);
                    if (page == null)
                        page = (FloatPage) PageBuilder.getInstance().createPage(FloatPage.class.getName(), FloatPage.class, null, null);
                    PageRender.getInstance().showPage(page);
                } else {
                    Toast.makeText(mContext, R.string.currently_unavailable, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // When connected and enabled, sends the new float state for the stored bed side, then
        // queries all algorithm status so onAlgorAllStatus resyncs the switch. It returns true on
        // the unavailable path and when music is off, and false after starting or stopping the
        // float music.
        mCCVFloat.setSwitchClickListener(new CardControlView.OnSwitchChangeListener() {
            @Override
            public boolean onCardSwitchStatus(boolean currentSwitch) {
                boolean connectStatus = (boolean) KvPropertiesHelper.getInstance().getCachedOrDefault(false, "key_connect_status");
                if (connectStatus && mCIVAdaptive.isClickEnabled) {
                    byte bedSide = (byte) KvPropertiesHelper.getInstance().getBedSide();
                    QremMqttControl.sendFloatingSwitch(bedSide, currentSwitch ? (byte) 0x01 : (byte) 0x00);
                    QremMqttControl.sendAlgorAllStatusQuery(bedSide);
                    // With no stored preference music counts as on, so the float music is started
                    // or stopped.
                    boolean isPlayMusic = (boolean) KvPropertiesHelper.getInstance().getCachedOrDefault(true, "key_play_music");
                    // With music turned off, no float page is created and no music call is made.
                    if (!isPlayMusic)
                        return true;
                    FloatPage page = PageBuilder.getInstance().getPage(FloatPage.class);
                    if (page == null)
                        page = (FloatPage) PageBuilder.getInstance().createPage(FloatPage.class.getName(), FloatPage.class, null, null);

                    if (currentSwitch)
                        page.startFloatMusic(mContext);
                    else
                        page.stopFloatMusic();
                    return false;
                } else {
                    Toast.makeText(mContext, R.string.currently_unavailable, Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        });
        mCCVTagManage = findViewById(R.id.ccv_tag_manage);
        mCCVTagManage.switchView.setVisibility(View.GONE);
        // The switch is hidden, so the hint is constrained to the parent's end with a 12 dp margin
        // instead.
        ConstraintLayout.LayoutParams manageLp = (ConstraintLayout.LayoutParams) mCCVTagManage.tvHint.getLayoutParams();
        manageLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        manageLp.setMarginEnd(DisplayUtils.dp2px(mCCVTagManage.getContext(), 12));
        mCCVTagManage.iconRes = R.mipmap.ic_tag_manage;
        // A value of 0 gives this card no dark icon.
        mCCVTagManage.darkIconRes = 0;
        mCCVTagManage.ivIcon.setBackgroundResource(R.mipmap.ic_tag_manage);
        mCCVTagManage.tvTitle.setText(R.string.tag_manage);
        mCCVTagManage.tvHint.setText(R.string.tag_manage_hint);
        mCCVTagManage.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is the class name plus the type name, e.g.
                // com.pelrolio.smart_bed.ui.bed.TagManagePageCURRENT, so this page is cached apart
                // from other types.
                String name = TagManagePage.class.getName() + TagManagePage.PageType.CURRENT.name();
                // Looked up with findPage by the composite key rather than getPage by class, so
                // the lookup matches the name the page is created under.
                TagManagePage page = PageBuilder.getInstance().findPage(name);
                if (page == null) {
                    // The CURRENT page type is passed as the single constructor argument.
                    page = (TagManagePage) PageBuilder.getInstance().createPage(name, TagManagePage.class, new Class[]{TagManagePage.PageType.class}, new Object[]{TagManagePage.PageType.CURRENT});
                }
                PageRender.getInstance().showPage(page);
            }
        });
        mCCVMuscle = findViewById(R.id.ccv_muscle);
        mCCVMuscle.switchView.setVisibility(View.GONE);
        mCCVMuscle.iconRes = R.mipmap.ic_muscle;
        mCCVMuscle.darkIconRes = R.mipmap.ic_muscle_click;
        mCCVMuscle.ivIcon.setBackgroundResource(R.mipmap.ic_muscle);
        mCCVMuscle.tvTitle.setText(R.string.muscle_fatigue_relaxation);
        mCCVMuscle.tvHint.setText(R.string.muscle_relax);
        mCCVMuscle.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MuscleReliefPage page = PageBuilder.getInstance().getPage(MuscleReliefPage.class);
                if (page == null) {
                    page = (MuscleReliefPage) PageBuilder.getInstance().createPage(MuscleReliefPage.class.getName(), MuscleReliefPage.class, null, null);
                }
                PageRender.getInstance().showPage(page);
            }
        });
        mCCVWaist = findViewById(R.id.ccv_waist);
        mCCVWaist.switchView.setVisibility(View.GONE);
        mCCVWaist.iconRes = R.mipmap.ic_waist;
        mCCVWaist.darkIconRes = R.mipmap.ic_waist_click;
        mCCVWaist.ivIcon.setBackgroundResource(R.mipmap.ic_waist);
        mCCVWaist.tvTitle.setText(R.string.waist_pain_relief);
        mCCVWaist.tvHint.setText(R.string.relief_back);
        mCCVWaist.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WaistPainReliefPage page = PageBuilder.getInstance().getPage(WaistPainReliefPage.class);
                if (page == null) {
                    page = (WaistPainReliefPage) PageBuilder.getInstance().createPage(WaistPainReliefPage.class.getName(), WaistPainReliefPage.class, null, null);
                }
                PageRender.getInstance().showPage(page);
            }
        });

        // These views are kept as fields so enterShowBedModelUI can add them back to the container
        // after the pressure view has replaced them.
        mAIVBedStatusImage = findViewById(R.id.aiv_bed_status_image);
        mSpineCurveView = findViewById(R.id.spine_curve_dashed_line_view);
        mCLBedStatusLayout = findViewById(R.id.cl_bed_status_layout);

        // The seven arrow views, one per body part, are picked by onPartsStatus and pulsed by
        // startScaleView.
        mViewBedHead = findViewById(R.id.view_bed_head);
        mViewBedShoulders = findViewById(R.id.view_bed_shoulders);
        mViewBedBack = findViewById(R.id.view_bed_back);
        mViewBedUpperWaist = findViewById(R.id.view_bed_upper_waist);
        mViewBedLowerWaist = findViewById(R.id.view_bed_lower_waist);
        mViewBedButtocks = findViewById(R.id.view_bed_buttocks);
        mViewBedLegs = findViewById(R.id.view_bed_legs);
        mTvBedPostureStatus = findViewById(R.id.tv_bed_posture_status);
        mTvBedPartsStatus = findViewById(R.id.tv_bed_parts_status);

        // The float switch starts disabled and the adaptive text starts greyed until home data or
        // a status reply says otherwise.
        mCCVFloat.setSwitchEnable(false);
        mCIVAdaptive.titleView.setTextColor(mCIVAdaptive.getContext().getColor(R.color.fifty_three_font_color));
        mCIVAdaptive.infoView.setTextColor(mCIVAdaptive.getContext().getColor(R.color.fifty_three_font_color));

        // Fills in the name and bed position from the cached login and bed info before any network
        // reply arrives.
        updateInfoForLogin();
        // Registers for network up and down changes; onRelease clears the listener only if it
        // still points here.
        MqttConnect.getInstance().netStatusListener = this;
    }

    /**
     * Unsubscribes the pressure topic for the stored serial so pressure frames stop, then adds the
     * image, the spine curve and the status layout back into the emptied container in that order.
     */
    private void enterShowBedModelUI() {
        String sn = KvPropertiesHelper.getInstance().getString("key_sn");
        MqttConnect.getInstance().unsubscribe(QremMqttTopic.PRESSURE_PAD.getFullTopic(sn));
        mClContainerLayout.removeAllViews();
        mClContainerLayout.addView(mAIVBedStatusImage);
        mClContainerLayout.addView(mSpineCurveView);
        mClContainerLayout.addView(mCLBedStatusLayout);
    }

    /**
     * Clears the container, subscribes to the pressure topic for the stored serial and attaches
     * the pressure web view.
     */
    private void enterShowPressureUI() {
        mClContainerLayout.removeAllViews();

        String sn = KvPropertiesHelper.getInstance().getString("key_sn");
        MqttConnect.getInstance().subscribe(QremMqttTopic.PRESSURE_PAD.getFullTopic(sn));
        // On the first attach the helper has no layout params yet, so a full-width box 192 dp
        // tall, constrained to all four parent edges, is supplied; later attaches reuse the stored
        // params.
        if (WebPressureHelper.getInstance().getWebLayoutParams() == null) {
            int height = DisplayUtils.dp2px(mContext, 192);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            WebPressureHelper.getInstance().attachLayout(mClContainerLayout, lp);
        } else {
            WebPressureHelper.getInstance().attachLayout(mClContainerLayout);
        }
    }

    /**
     * Re-attaches the pressure view when that tab is selected, subscribes the stored serial if
     * needed, refreshes data and registers the MQTT listeners.
     */
    @Override
    public void onShow() {
        View selectedView = mScvSolutionChooseUi.selectedView;
        // A null selection or the left option means the bed model tab is in use, so the pressure
        // view is not attached.
        if (selectedView != null && selectedView != mScvSolutionChooseUi.leftLayout) {
            WebPressureHelper.getInstance().attachLayout(mClContainerLayout);
        }
        if (!QremMqttCallbackLogic.getInstance().isSubscribed) {
            QremMqttCallbackLogic.getInstance().subscribeStoredSn();
        }
        requestAllInfo();
        initRegMqttEvent();
        // With no cached bed info the front-view, out-of-bed layout is applied.
        if (KvPropertiesHelper.getInstance().getCachedOrDefault(null, BedInfo.class.getName()) == null) {
            changeExitBedModel();
        }
    }

    /**
     * Detaches the pressure view; onShow and onUnCover attach it again when the pressure tab is
     * selected.
     */
    @Override
    public void onHide() {
        WebPressureHelper.getInstance().detachedLayout(mClContainerLayout);
    }


    /**
     * Same steps as onShow, except it does not switch to the out-of-bed layout when bed info is
     * missing.
     */
    @Override
    public void onUnCover() {
        View selectedView = mScvSolutionChooseUi.selectedView;
        if (selectedView != null && selectedView != mScvSolutionChooseUi.leftLayout) {
            WebPressureHelper.getInstance().attachLayout(mClContainerLayout);
        }
        if (!QremMqttCallbackLogic.getInstance().isSubscribed) {
            QremMqttCallbackLogic.getInstance().subscribeStoredSn();
        }
        requestAllInfo();
        initRegMqttEvent();
    }

    @Override
    public void onCover() {
        WebPressureHelper.getInstance().detachedLayout(mClContainerLayout);
    }

    /**
     * Unregisters the same ten commands initRegMqttEvent registers, drops the network listener set
     * in onCreate and stops the watchdog; the two lists must stay in step.
     */
    @Override
    public void onRelease() {
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.HEARTBEAT);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.PRESSURE_PADS);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.OUT_BED);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.POSTURE);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.SPINE_CURVE);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.ADAPTIVE_PARTS_STATUS);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.ADAPTIVE_COMPLETE_STATUS);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.GET_ALGOR_ALL_STATUS);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.GET_HARDWARE_ALL_STATUS);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.FLOATING_SWITCH);
        // The listener is cleared only if nothing has replaced it since onCreate.
        if (MqttConnect.getInstance().netStatusListener == this) {
            MqttConnect.getInstance().netStatusListener = null;
        }
        // Stops the watchdog: a pending run sees the abort flag and ends without rescheduling.
        mBedHeartbeatMonitorTimer.abort();
    }

    /**
     * Runs on every onShow and onUnCover, not only once, and registers the same ten commands that
     * onRelease unregisters.
     */
    private void initRegMqttEvent() {
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.HEARTBEAT, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.PRESSURE_PADS, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.OUT_BED, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.POSTURE, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.SPINE_CURVE, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.ADAPTIVE_PARTS_STATUS, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.ADAPTIVE_COMPLETE_STATUS, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.GET_ALGOR_ALL_STATUS, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.GET_HARDWARE_ALL_STATUS, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.FLOATING_SWITCH, this);

    }

    /**
     * Has two independent halves: a cached login triggers the HTTP home-data call (otherwise the
     * spinner stops), and cached bed info decides between the not-bound banner and MQTT status
     * queries. The replies to those queries arrive later through onAlgorAllStatus and
     * onHardwareAllStatus.
     */
    private void requestAllInfo() {
        LoginBean loginBean = (LoginBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null, LoginBean.class.getName());
        if (loginBean != null) {
            requestHomeData();
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
        BedInfo bedInfo = (BedInfo) KvPropertiesHelper.getInstance().getCachedOrDefault(null, BedInfo.class.getName());
        if (bedInfo == null) {
            mTSVBedConnectStatusTip.setTipText(R.string.not_bind_bed_tip);
            mTSVBedConnectStatusTip.setVisibility(View.VISIBLE);
            mTSVBedConnectStatusTip.setTipMoreIcon(R.mipmap.ic_right_garden_arrow);
            // NO_BIND_DEV makes a banner click open device search.
            mTipType = TipType.NO_BIND_DEV;
        } else {
            // The side stored in BedInfo is used here, while the float and adaptive commands use
            // KvPropertiesHelper.getBedSide().
            byte bedSide = (byte) bedInfo.getBedSide();
            QremMqttControl.sendAlgorAllStatusQuery(bedSide);
            QremMqttControl.sendHardwareAllStatusQuery(bedSide);
        }
    }

    /**
     * Both the failure and the response callbacks stop the spinner. On an HTTP_OK code the JSON
     * data is parsed into a HomeBean, cached under its class name and applied to the screen. The
     * banner click and onAdaptiveCompleteStatus read that cache later. A non-OK code or a null
     * parse leaves the UI and the cache unchanged.
     */
    private void requestHomeData() {
        HttpConnect.getInstance().get("https://admin.vendor.example/device/bed/getAppHomeData", new IHttpCallback() {
            @Override
            public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                mSwipeRefresh.setRefreshing(false);
                // Hands the failure to the base callback and returns its result.
                return super.onFailure(call, e);
            }

            @Override
            public void onResponse(BaseEntity entity) {
                mSwipeRefresh.setRefreshing(false);
                if (entity.getCode() == BaseEntity.HTTP_OK) {
                    String data = entity.getData();
                    HomeBean bean = GsonHelper.getInstance().gson.fromJson(data, HomeBean.class);
                    if (bean == null) {
                        return;
                    }
                    KvPropertiesHelper.getInstance().putCache(bean, HomeBean.class.getName());
                    updateInfoForHomeData(bean);
                }
            }
        });
    }

    /**
     * Falls back from the nickname to the phone number when the nickname is empty; with no login
     * or user the name text is set to null. The position line changes only when bed info is
     * cached.
     */
    private void updateInfoForLogin() {
        LoginBean bean = (LoginBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null, LoginBean.class.getName());
        String name = null;
        if (bean != null) {
            UserInfo user = bean.getUserInfo();
            if (user != null) {
                name = user.getNickname();
                if (TextUtils.isEmpty(name)) {
                    name = user.getPhone();
                }
            }
        }
        mTvUserName.setText(name);

        BedInfo info = (BedInfo) KvPropertiesHelper.getInstance().getCachedOrDefault(null, BedInfo.class.getName());
        if (info != null) {
            String bedRegion = info.getBedRegion();
            int bedSide = KvPropertiesHelper.getInstance().getBedSide();
            String bedSideText = BedSide.getBedSideText(mContext, bedSide);
            // If both parts are empty the text is cleared; otherwise they are joined with " | ",
            // e.g. region "Room A" and side text "Left" give "Room A | Left".
            if (TextUtils.isEmpty(bedRegion) && TextUtils.isEmpty(bedSideText))
                mTvBedPositionInfo.setText(null);
            else
                mTvBedPositionInfo.setText(bedRegion + " | " + bedSideText);
        }
    }

    /**
     * Applies the server's home data: the name, the position line and the adaptive status, then
     * chooses the banner state and whether the controls are enabled from the bed side and the two
     * completion flags.
     */
    private void updateInfoForHomeData(HomeBean bean) {
        String name = bean.getNickname();
        mTvUserName.setText(name);
        String bedRegion = bean.getBedRegion();
        String bedSideText = BedSide.getBedSideText(mContext, bean.getBedSideType());
        if (TextUtils.isEmpty(bedRegion) && TextUtils.isEmpty(bedSideText))
            mTvBedPositionInfo.setText(null);
        else
            mTvBedPositionInfo.setText(bedRegion + " | " + bedSideText);
        checkAdaptiveSwitchStatus(bean.getAdaptionStatus());
        // A bed side of 0 hides the custom-adaptive prompt and shows the banner; only a bed id
        // above 0 switches it to the set-bed-side tip and disables the controls, otherwise the
        // banner keeps its previous text and type.
        if (bean.getBedSideType() == 0) {
            mCustomAdaptiveLayout.setVisibility(View.GONE);
            mTSVBedConnectStatusTip.setVisibility(View.VISIBLE);
            if (bean.getBedId() > 0L) {
                mTSVBedConnectStatusTip.setTipText(R.string.not_bind_bed_side_tip);
                mCIVAdaptive.setComplexClickEnable(false);
                mCCVFloat.setSwitchEnable(false);
                mTSVBedConnectStatusTip.setTipMoreIcon(R.mipmap.ic_right_garden_arrow);
                mTipType = TipType.NO_SET_BED_SIDE;
            }
        } else {
            // Both flags done enables the adaptive card and the float switch with a clear icon and
            // returns early. Neither done shows the custom-adaptive prompt, and a missing
            // questionnaire shows the questionnaire tip. Assessment missing with the questionnaire
            // done matches no branch. Every path here except the first then disables both
            // controls.
            if (bean.isCompletePosturalAssessment() && bean.isCompleteQuestionnaire()) {
                mCustomAdaptiveLayout.setVisibility(View.GONE);
                mTSVBedConnectStatusTip.setVisibility(View.VISIBLE);
                mTSVBedConnectStatusTip.setTipText(R.string.complete_all_tip);
                mCIVAdaptive.setComplexClickEnable(true);
                mCCVFloat.setSwitchEnable(true);
                mTSVBedConnectStatusTip.setTipMoreIcon(R.mipmap.ic_clear);
                mTipType = TipType.ALL_COMPLETE;
                return;

            } else if (!bean.isCompletePosturalAssessment() && !bean.isCompleteQuestionnaire()) {
                // 展示定制模型，隐藏提示
                mCustomAdaptiveLayout.setVisibility(View.VISIBLE);
                mTSVBedConnectStatusTip.setVisibility(View.GONE);

            } else if (!bean.isCompleteQuestionnaire()) {
                // 隐藏定制模型，展示提示
                mCustomAdaptiveLayout.setVisibility(View.GONE);
                mTSVBedConnectStatusTip.setVisibility(View.VISIBLE);
                mTSVBedConnectStatusTip.setTipText(R.string.not_questionnaire_tip);
                mTSVBedConnectStatusTip.setTipMoreIcon(R.mipmap.ic_right_garden_arrow);
                mTipType = TipType.NO_QUESTIONNAIRE;
            }
            mCIVAdaptive.setComplexClickEnable(false);
            mCCVFloat.setSwitchEnable(false);
        }
    }

    /**
     * Status 0x02 sends the adaptive switch command with 0x01 for the stored bed side. The info
     * text reads disable only for status 0 and enable otherwise.
     */
    private void checkAdaptiveSwitchStatus(byte adaptiveStatus) {
        boolean isDisable = false;
        if (adaptiveStatus == 0x02) {
            QremMqttControl.sendAdaptiveSwitch((byte) 0x01, (byte) KvPropertiesHelper.getInstance().getBedSide());
        }
        if (adaptiveStatus == 0) {
            isDisable = true;
        }
        int resId = isDisable ? R.string.disable : R.string.enable;
        mCIVAdaptive.setComplexInfo(resId);

        // updateInfoForHomeData calls this before it sets mTipType, so this ALL_COMPLETE check
        // sees the type from the previous update; colours change only while connected.
        Boolean connectStatus = (Boolean) KvPropertiesHelper.getInstance().getCachedOrDefault(false, "key_connect_status");
        if (connectStatus) {
            if (mTipType == TipType.ALL_COMPLETE) {
                int color;
                if (isDisable) {
                    color = mContext.getColor(R.color.bright_red);
                } else {
                    color = mContext.getColor(R.color.fifty_five_font_color);
                }
                mCIVAdaptive.setComplexInfoColor(color);
                mCIVAdaptive.setComplexTitleColor(mContext.getColor(R.color.font_color));
            }
        }
    }

    /**
     * Marks the current window as alive for the watchdog, caches the connected flag the click
     * handlers check, shows the connected icon and starts the watchdog if it is not already
     * running.
     */
    @Override
    public void onHeartbeat() {
        mBedStatus = true;
        KvPropertiesHelper.getInstance().putCache(true, "key_connect_status");
        mViewBedStatus.setBackgroundResource(R.mipmap.ic_connect);
        startBedStatusTimer();
    }

    /**
     * The handler comes from the status view, and postRun ignores a null handler, so no watchdog
     * starts in that case.
     */
    private void startBedStatusTimer() {
        if (mBedHeartbeatMonitorTimer.isRunning())
            return;
        Handler handler = mViewBedStatus.getHandler();
        mBedHeartbeatMonitorTimer.postRun(handler);
    }

    /**
     * Forwards the raw pressure bytes to the web view helper.
     */
    @Override
    public void onPressureData(byte[] data) {
        WebPressureHelper.getInstance().setPressureData(data);
    }

    /**
     * Leaving the bed also cancels any running arrow pulse.
     */
    @Override
    public void onPeopleInBedStatus(boolean status) {
        if (status)
            changeInBedModel();
        else {
            changeExitBedModel();
            stopScaleView();
        }
    }

    /**
     * 0x02 gives the card its dark active style, sets the basic-adjust text and shows the in-bed
     * layout. Any other value restores the light style; 0x03 alone sets the adjust-done text, and
     * other values clear it.
     */
    @Override
    public void onAdaptiveCompleteStatus(byte completeStatus) {
        if (completeStatus == 0x02) {
            mCIVAdaptive.setComplexIcon(R.mipmap.ic_adaptive_dark_icon);
            mCIVAdaptive.setComplexLayoutColor(mContext.getColor(R.color.grayish_blue));
            mCIVAdaptive.setComplexInfoColor(mContext.getColor(R.color.white));
            mCIVAdaptive.setComplexTitleColor(mContext.getColor(R.color.white));
            mCIVAdaptive.setComplexArrowBackground(R.mipmap.ic_right_arrow_click);
            mTvBedPartsStatus.setText(R.string.basic_bed_adjust);
            changeInBedModel();
        } else {
            if (completeStatus == 0x03) {
                mTvBedPartsStatus.setText(R.string.adjust_done);
            } else {
                mTvBedPartsStatus.setText(null);
            }
            stopScaleView();

            mCIVAdaptive.setComplexIcon(R.mipmap.ic_adaptive_icon);
            mCIVAdaptive.setComplexLayoutColor(mContext.getColor(R.color.white));

            // The info colour follows the cached adaption status, red for 0; with no cached home
            // data it is left as it is.
            HomeBean bean = (HomeBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null, HomeBean.class.getName());
            if (bean != null) {
                int color;
                if (bean.getAdaptionStatus() == 0) {
                    color = mContext.getColor(R.color.bright_red);
                } else {
                    color = mContext.getColor(R.color.fifty_five_font_color);
                }
                mCIVAdaptive.setComplexInfoColor(color);
            }
            Boolean connectStatus = (Boolean) KvPropertiesHelper.getInstance().getCachedOrDefault(false, "key_connect_status");
            if (connectStatus) {
                if (mTipType == TipType.ALL_COMPLETE) {
                    mCIVAdaptive.setComplexTitleColor(mContext.getColor(R.color.font_color));
                }
            }

            mCIVAdaptive.setComplexArrowBackground(R.mipmap.ic_right_arrow);
        }
    }

    /**
     * Switches to the side-view image at 86 dp high and shows the spine curve and the status
     * layout; changeExitBedModel reverses this with a 160 dp front image.
     */
    private void changeInBedModel() {
        mAIVBedStatusImage.setImageResource(R.mipmap.ic_bed_side);
        ViewGroup.LayoutParams lp = mAIVBedStatusImage.getLayoutParams();
        lp.height = DisplayUtils.dp2px(mContext, 86);
        mAIVBedStatusImage.setLayoutParams(lp);

        mSpineCurveView.setVisibility(View.VISIBLE);

        mCLBedStatusLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Also resets the posture text and clears the part text. It is used on bed exit, in onShow
     * when no bed info is cached, and by the offline handler.
     */
    private void changeExitBedModel() {
        mTvBedPostureStatus.setText(R.string.not_user);

        mAIVBedStatusImage.setImageResource(R.mipmap.ic_bed_front);
        ViewGroup.LayoutParams lp = mAIVBedStatusImage.getLayoutParams();
        // The new height takes effect once the params are set back on the view.
        lp.height = DisplayUtils.dp2px(mContext, 160);

        mAIVBedStatusImage.setLayoutParams(lp);

        mSpineCurveView.setVisibility(View.GONE);

        mCLBedStatusLayout.setVisibility(View.GONE);
        mTvBedPartsStatus.setText(null);
    }

    /**
     * The loop runs over the X list's size, and each point carries the Y value at that index
     * multiplied by 5, e.g. 0.8 becomes 4.0. Receiving a curve also switches to the in-bed layout.
     */
    @Override
    public void onSpineCurve(SpineCurveBean bean) {
        List<Float> spineX = bean.getSpineX();
        List<Float> spineY = bean.getSpineY();

        List<SpineCurveDashedLineView.Point> points = new ArrayList<>(spineX.size());

        for (int i = 0; i < spineX.size(); i++) {
            float x = spineX.get(i);
            float y = spineY.get(i);

            y = 5 * y;
            points.add(new SpineCurveDashedLineView.Point(y));
        }

        mSpineCurveView.setPoints(points);
        changeInBedModel();
    }

    /**
     * Maps the part to its arrow view and label and cancels any running pulse. With a mapped view
     * it writes the adjust tip with the part name; then status 0x01 shows the up arrow and 0x02
     * the down arrow, both pulsing, and any other status hides the arrow.
     */
    @Override
    public void onPartsStatus(AdaptiveParts adaptiveParts, byte status) {
        View view = null;
        int resId = 0;
        switch (adaptiveParts) {
            case HEAD:
                view = mViewBedHead;
                resId = R.string.head;
                break;
            case SHOULDERS:
                view = mViewBedShoulders;
                resId = R.string.shoulders;
                break;
            case BACK:
                view = mViewBedBack;
                resId = R.string.rear;
                break;
            case UPPER_WAIST:
                view = mViewBedUpperWaist;
                resId = R.string.upper_waist;
                break;
            case UNDER_WAIST:
                view = mViewBedLowerWaist;
                resId = R.string.lower_waist;
                break;
            case BUTTOCKS:
                view = mViewBedButtocks;
                resId = R.string.buttocks;
                break;
            case LEGS:
                view = mViewBedLegs;
                resId = R.string.legs;
                break;
        }

        // Cancelling first ends the previous arrow's pulse; its end listener hides that arrow and
        // clears its tag before the next one starts. A part the switch does not cover leaves view
        // null, so only this cancel runs.
        stopScaleView();
        if (view == null) {
            return;
        }
        final String partsName = mContext.getString(resId);
        final String adjustTip = mContext.getString(R.string.adjust_tip);
        // String.format fills the part name into the adjust_tip template.
        mTvBedPartsStatus.setText(String.format(adjustTip, partsName));
        if (status == 0x01) {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.mipmap.ic_scroll_up_arrow);
            startScaleView(view);
        } else if (status == 0x02) {
            view.setBackgroundResource(R.mipmap.ic_scroll_down_arrow);
            view.setVisibility(View.VISIBLE);
            startScaleView(view);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * A true tag marks the view as pulsing, so a second call for the same view returns early. Both
     * animators are built on first use to scale from 1.0 to 0.5 over 500 ms and back, repeating
     * without end; later calls only retarget them.
     */
    private void startScaleView(final View view) {
        if (view == null) {
            return;
        }
        if (view.getTag() != null && (Boolean) view.getTag()) {
            return;
        }
        view.setTag(true);
        if (mAnimatorScaleX == null) {
            mAnimatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.5f);
            mAnimatorScaleX.setDuration(500);
            mAnimatorScaleX.setRepeatCount(ValueAnimator.INFINITE);
            mAnimatorScaleX.setRepeatMode(ValueAnimator.REVERSE);
        } else {
            mAnimatorScaleX.setTarget(view);
        }

        if (mAnimatorScaleY == null) {
            mAnimatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.5f);
            mAnimatorScaleY.setDuration(500);
            mAnimatorScaleY.setRepeatCount(ValueAnimator.INFINITE);
            mAnimatorScaleY.setRepeatMode(ValueAnimator.REVERSE);
        } else {
            mAnimatorScaleY.setTarget(view);
        }

        mAnimatorScaleX.start();
        mAnimatorScaleY.start();

        // The animators repeat forever, so onAnimationEnd comes only from a cancel in
        // stopScaleView; the listener then removes itself, resets the tag and hides the arrow.
        mAnimatorScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimatorScaleX.removeListener(this);
                view.setTag(false);
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The null checks cover the time before the first pulse creates the animators.
     */
    private void stopScaleView() {
        if (mAnimatorScaleX != null)
            mAnimatorScaleX.cancel();

        if (mAnimatorScaleY != null) {
            mAnimatorScaleY.cancel();
        }
    }

    /**
     * A null posture is ignored, and a posture the switch does not cover keeps resId 0 and leaves
     * the text unchanged.
     */
    @Override
    public void onPostureStatus(PostureType postureType) {
        if (postureType == null) {
            return;
        }

        int resId = 0;
        switch (postureType) {
            case LYING:
                resId = R.string.lying_sleep_posture;
                break;
            case LIE:
                resId = R.string.lie_sleep_posture;
                break;
            case LYING_LEFT:
                resId = R.string.lying_left_sleep_posture;
                break;
            case LYING_RIGHT:
                resId = R.string.lying_right_sleep_posture;
                break;
            case LYING_SITTING:
                resId = R.string.sitting_lying_sleep_posture;
                break;
            case LIE_DOWN:
                resId = R.string.lie_down_sleep_posture;
                break;
            case BED_SIDE:
                resId = R.string.bed_side_sleep_posture;
                break;
            case OTHER:
                resId = R.string.other_sleep_posture;
                break;
        }
        if (resId > 0) {
            mTvBedPostureStatus.setText(resId);
        }
    }

    /**
     * Skips the first callback after registration. Later changes run in a task passed to postTask:
     * a reconnect shows the spinner and refreshes everything, and a disconnect clears the
     * heartbeat flag and applies the offline UI at once.
     */
    @Override
    public void onMqttNetStatus(boolean status) {
        if (mIsFirst) {
            mIsFirst = false;
            return;
        }

        postTask(new Runnable() {
            @Override
            public void run() {
                if (status) {
                    mSwipeRefresh.setRefreshing(true);
                    requestAllInfo();
                } else {
                    mBedStatus = false;
                    mBedHeartbeatMonitorTimer.changeOfflineStatus();
                }
            }
        });
    }

    /**
     * Reads the cached RuntimeBean instead of receiving it as a parameter; nothing happens until
     * one is cached.
     */
    @Override
    public void onAlgorAllStatus() {
        RuntimeBean bean = (RuntimeBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null, RuntimeBean.class.getName());
        if (bean == null) {
            return;
        }
        refreshBedStatus(bean);
    }

    /**
     * Derives several UI states from one runtime snapshot. The ADAPTIVE bit maps to complete
     * status 0x02 or 0x01, and the FLOATING bit drives the float switch. The posture and exit
     * values drive the text and the layout, and a shieldAdaptive of 1 sends the shield command
     * with two zero bytes.
     */
    private void refreshBedStatus(RuntimeBean bean) {
        byte runStatus = bean.getRunStatus();
        boolean adaptiveCompleteStatus = RunStatus.isHasStatus(RunStatus.ADAPTIVE, runStatus);
        onAdaptiveCompleteStatus(adaptiveCompleteStatus ? (byte) 0x02 : 0x01);

        boolean floatingCompleteStatus = RunStatus.isHasStatus(RunStatus.FLOATING, runStatus);
        // onFloatModeProgress takes the same lock; the switch view is redrawn only when the state
        // changes.
        synchronized (mCCVFloat) {
            if (mCCVFloat.isSwitchOn != floatingCompleteStatus) {
                mCCVFloat.isSwitchOn = floatingCompleteStatus;
                mCCVFloat.updateSwitchView();
            }
        }

        byte postureType = bean.getPosture();
        byte outBedStatus = bean.getBedExitStatus();
        int bedSide = KvPropertiesHelper.getInstance().getBedSide();
        // For the whole-bed side only the low nibble is used: posture 0x23 becomes 0x03, and exit
        // status 0x11 gives 0x01, which counts as in bed. For a single side the whole byte is
        // used, and the exit status must equal 0x01 exactly.
        if (bedSide == BedSide.ALL.getSide()) {
            byte hardwarePosture = (byte) (postureType & 0x0F);
            onPostureStatus(PostureType.parse(hardwarePosture));
            onPeopleInBedStatus((outBedStatus & 0x0F) == 0x01);
        } else {
            onPostureStatus(PostureType.parse(postureType));
            onPeopleInBedStatus(outBedStatus == 0x01);
        }

        int shieldAdaptive = bean.getShieldAdaptive();
        if (shieldAdaptive == 1) {
            QremMqttControl.sendShieldAdaptive((byte) bedSide, (byte) 0x00, (byte) 0x00);
        }
    }

    /**
     * Null or empty data is ignored, and byte 0 equal to 0x01 caches the LED flag as on. Any
     * non-empty reply also counts as a heartbeat.
     */
    @Override
    public void onHardwareAllStatus(byte[] data) {
        if (data == null || data.length < 1) {
            return;
        }
        {
            int ledStatus = data[0];
            boolean isOn = ledStatus == 0x01;
            KvPropertiesHelper.getInstance().putCache(isOn, "key_led_status");
        }

        // 34 is the smallest length that holds offset 2 plus 32 name bytes, so bytes 2 to 33
        // become the cached Wi-Fi name.
        if (data.length >= 34) {
            // Decoded with the default charset, which is UTF-8 on Android; the zero padding is
            // dropped.
            String name = new String(data, 2, 32).replaceAll("\0+$", "");
            KvPropertiesHelper.getInstance().putCache(name, "key_wifi_name");
        }
        onHeartbeat();
    }

    /**
     * Progress below 100 shows the switch as on, and 100 or more as off, e.g. 40 gives on and 100
     * gives off.
     */
    @Override
    public void onFloatModeProgress(int progress) {
        boolean isOn = progress < 100;
        synchronized (mCCVFloat) {
            if (mCCVFloat.isSwitchOn != isOn) {
                mCCVFloat.isSwitchOn = isOn;
                mCCVFloat.updateSwitchView();
            }
        }
    }

    /**
     * A watchdog that posts itself on the status view's handler. Its first run happens at once and
     * re-posts after 20 s while heartbeats keep setting mBedStatus. When a whole window passes
     * with no heartbeat and the cached flag still says connected, it applies the offline UI and
     * stops. mIsRunning lets only one chain be scheduled.
     */
    public final class BedHeartbeatMonitorTimer implements Runnable {
        private final AtomicBoolean mIsRunning = new AtomicBoolean(false);
        /**
         * abort sets this so the next scheduled run returns without rescheduling; that run clears
         * it again.
         */
        private boolean mIsAbort = false;

        private BedHeartbeatMonitorTimer() {
        }

        /**
         * Ignores a null handler and a second start while a chain is pending, then posts the first
         * run at once.
         */
        public void postRun(@Nullable Handler handler) {
            if (handler == null)
                return;
            if (mIsRunning.get())
                return;
            mIsRunning.set(true);
            handler.post(this);
        }

        public boolean isRunning() {
            return mIsRunning.get();
        }

        @Override
        public void run() {
            if (mIsAbort) {
                mIsAbort = false;
                return;
            }
            if (mBedStatus) {
                mBedStatus = false;
                mViewBedStatus.postDelayed(this, BED_STATUS_TIME);
                return;
            }
            // If the cached flag already says disconnected, as changeOfflineStatus leaves it, the
            // timer only stops and the offline UI is not applied again.
            boolean connectStatus = (boolean) KvPropertiesHelper.getInstance().getCachedOrDefault(false, "key_connect_status");
            if (!connectStatus) {
                mIsRunning.set(false);
                return;
            }
            changeOfflineStatus();
            mIsRunning.set(false);
        }

        /**
         * Marks the chain as aborted; the pending run returns without rescheduling.
         */
        public void abort() {
            mIsAbort = true;
            mIsRunning.set(false);
        }

        /**
         * Shared by the watchdog and onMqttNetStatus. It applies the out-of-bed layout, the
         * disconnected icon and the visible banner, and caches the connect flag as false, which
         * blocks the card clicks. It also disables both controls and cancels any arrow pulse.
         */
        public void changeOfflineStatus() {
            changeExitBedModel();
            mViewBedStatus.setBackgroundResource(R.mipmap.ic_disconnect);
            mTSVBedConnectStatusTip.setVisibility(View.VISIBLE);
            KvPropertiesHelper.getInstance().putCache(false, "key_connect_status");
            mCCVFloat.setSwitchEnable(false);
            mCIVAdaptive.setComplexClickEnable(false);

            stopScaleView();
        }
    }
}
