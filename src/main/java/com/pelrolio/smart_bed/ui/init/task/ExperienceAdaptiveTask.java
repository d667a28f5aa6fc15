/*
 * Runs a two-phase bed adaptation page: first the user lies on their back, then on their side, and
 * the bed adjusts each time. onCreateTaskPage finds the views, attaches the shared pressure view,
 * subscribes to the pressure-pad topic for the stored serial, registers this object for five MQTT
 * commands and then sends the adaptive switch command. Incoming callbacks switch the visible
 * layouts, pulse an arrow on the bed section being adjusted and list that part's model data.
 * updateModelData must run before any parts status arrives, because onPartsStatus reads the model
 * beans without a null check. The listeners are removed when adaptation completes or when the task
 * is passed.
 */
package com.pelrolio.smart_bed.ui.init.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.ExpAdaptiveAdapter;
import com.pelrolio.smart_bed.adapter.ExpAdaptiveViewPagerAdapter;
import com.pelrolio.smart_bed.bean.AdaptiveParts;
import com.pelrolio.smart_bed.bean.BodyModelBean;
import com.pelrolio.smart_bed.bean.BodyPartModelBean;
import com.pelrolio.smart_bed.bean.PostureType;
import com.pelrolio.smart_bed.bean.SpineCurveBean;
import com.pelrolio.smart_bed.business.IAdaptiveCompleteStatusListener;
import com.pelrolio.smart_bed.business.IAdaptivePartsStatusListener;
import com.pelrolio.smart_bed.business.IPostureStatusListener;
import com.pelrolio.smart_bed.business.IPressureListener;
import com.pelrolio.smart_bed.business.ISpineCurveListener;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.mqtt.MqttConnect;
import com.pelrolio.smart_bed.net.mqtt.QremMqttCmd;
import com.pelrolio.smart_bed.net.mqtt.QremMqttControl;
import com.pelrolio.smart_bed.net.mqtt.QremMqttTopic;
import com.pelrolio.smart_bed.ui.common.WebPressureHelper;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.CircleView;
import com.pelrolio.smart_bed.view.SpineCurveDashedLineView;

import java.util.ArrayList;
import java.util.List;

public class ExperienceAdaptiveTask extends BasePageLinkedTask implements IPostureStatusListener, IAdaptiveCompleteStatusListener, IAdaptivePartsStatusListener, ISpineCurveListener, IPressureListener {
    public static final int INDEX_ID = 3;

    private TextView mTvAdaptiveTip;
    private View mClAdaptiveAdjustLayout;
    private SpineCurveDashedLineView mExperienceSpineCurveView;
    private RecyclerView mRvExperienceAdaptiveList;
    private AppCompatImageView mAivAdaptiveGuideImage;
    private AppCompatImageView mAivAdaptiveAdjustImage;
    private Group mGroupAdaptiveComplete;
    private CircleView mCvAdaptiveLyingPoint;
    private CircleView mCvAdaptiveSidePoint;

    /**
     * Supine and lateral model data, supplied only through updateModelData and chosen by
     * mIsLieStatus in onPartsStatus.
     */
    private BodyPartModelBean mSupineModel;
    private BodyPartModelBean mLateralModel;
    private ExpAdaptiveAdapter mAdapter;
    /**
     * False during the back-lying phase. It becomes true on a side posture or on the first
     * completion, and nothing here sets it back to false. It selects the lateral model and decides
     * whether the next completion ends the task.
     */
    private boolean mIsLieStatus = false;

    private View mViewBedHead;
    private View mViewBedShoulders;
    private View mViewBedBack;
    private View mViewBedUpperWaist;
    private View mViewBedLowerWaist;
    private View mViewBedButtocks;
    private View mViewBedLegs;
    /**
     * Created once and then retargeted to whichever bed-section arrow is active, so at most one
     * arrow pulses at a time.
     */
    private ObjectAnimator mAnimatorScaleX;
    private ObjectAnimator mAnimatorScaleY;
    private ViewGroup mFlWebPressureContainer;

    public ExperienceAdaptiveTask(String taskName, ViewGroup container) {
        super(taskName, container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.include_experience_adaptive;
    }

    @Override
    public void onCreateTaskPage(View taskRootView) {
        mTvAdaptiveTip = taskRootView.findViewById(R.id.tv_adaptive_tip);
        mClAdaptiveAdjustLayout = taskRootView.findViewById(R.id.cl_adaptive_adjust_layout);
        mExperienceSpineCurveView = taskRootView.findViewById(R.id.spine_curve_experience_dashed_line_view);
        mAivAdaptiveGuideImage = taskRootView.findViewById(R.id.aiv_adaptive_guide_image);
        mAivAdaptiveAdjustImage = taskRootView.findViewById(R.id.aiv_adaptive_adjust_image);
        mRvExperienceAdaptiveList = taskRootView.findViewById(R.id.rv_experience_adaptive_list);

        mAdapter = new ExpAdaptiveAdapter();
        mRvExperienceAdaptiveList.setLayoutManager(new LinearLayoutManager(taskRootView.getContext(), RecyclerView.VERTICAL, false));
        mRvExperienceAdaptiveList.setAdapter(mAdapter);

        mViewBedHead = taskRootView.findViewById(R.id.view_bed_head);
        mViewBedShoulders = taskRootView.findViewById(R.id.view_bed_shoulders);
        mViewBedBack = taskRootView.findViewById(R.id.view_bed_back);
        mViewBedUpperWaist = taskRootView.findViewById(R.id.view_bed_upper_waist);
        mViewBedLowerWaist = taskRootView.findViewById(R.id.view_bed_lower_waist);
        mViewBedButtocks = taskRootView.findViewById(R.id.view_bed_buttocks);
        mViewBedLegs = taskRootView.findViewById(R.id.view_bed_legs);

        ViewPager2 viewPager2 = taskRootView.findViewById(R.id.vp_exp_adaptive_pager);
        ExpAdaptiveViewPagerAdapter pagerAdapter = new ExpAdaptiveViewPagerAdapter();
        pagerAdapter.addShowType(ExpAdaptiveViewPagerAdapter.ShowType.LYING);
        pagerAdapter.addShowType(ExpAdaptiveViewPagerAdapter.ShowType.SIDE);
        viewPager2.setAdapter(pagerAdapter);

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });

        mGroupAdaptiveComplete = taskRootView.findViewById(R.id.group_adaptive_complete);
        mCvAdaptiveLyingPoint = taskRootView.findViewById(R.id.cv_adaptive_lying_point);
        mCvAdaptiveSidePoint = taskRootView.findViewById(R.id.cv_adaptive_side_point);
        mFlWebPressureContainer = taskRootView.findViewById(R.id.fl_web_pressure_container);


        WebPressureHelper.getInstance().attachLayout(mFlWebPressureContainer);
        // The serial comes from the key-value store. unRegMqttListener reads the same key to
        // rebuild the identical topic for unsubscribing.
        String mSn = KvPropertiesHelper.getInstance().getString("key_sn");
        MqttConnect.getInstance().subscribe(QremMqttTopic.PRESSURE_PAD.getFullTopic(mSn));
        // Listeners are keyed by command, and unRegMqttListener removes them by command alone.
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.POSTURE, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.SPINE_CURVE, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.PRESSURE_PADS, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.ADAPTIVE_PARTS_STATUS, this);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.ADAPTIVE_COMPLETE_STATUS, this);
        // All five listeners are registered before this send, so early replies already have a
        // receiver. The fixed first byte 2 is sent together with the stored bed side.
        QremMqttControl.sendAdaptiveSwitch((byte) 2, (byte) KvPropertiesHelper.getInstance().getBedSide());
    }

    @Override
    public void onPostureStatus(PostureType postureType) {
        if (postureType == PostureType.LYING) {
            showLyingAdjust();
        } else if (postureType == PostureType.LYING_LEFT || postureType == PostureType.LYING_RIGHT) {
            mIsLieStatus = true;
            showLieAdjust();
        }
    }

    @Override
    public void onAdaptiveCompleteStatus(byte status) {
        if (3 == status) {
            if (mIsLieStatus) {
                showComplete();
                // Listeners are removed before Next is enabled, so no late MQTT message can change
                // the completion view.
                unRegMqttListener();
                mTaskControl.enableNext();
            } else {
                mIsLieStatus = true;
                showLieGuide();
            }
        }
    }

    @Override
    public void onPartsStatus(AdaptiveParts adaptiveParts, byte partsStatus) {
        stopScaleView();
        List<BodyModelBean> modelList = null;
        View targetView = null;
        if (adaptiveParts == AdaptiveParts.HEAD) {
            targetView = mViewBedHead;
            // The side phase reads lateral data and the back phase reads supine data. Either bean
            // is null until updateModelData has supplied it.
            BodyPartModelBean partModelBean = mIsLieStatus ? mLateralModel : mSupineModel;
            modelList = partModelBean.getHeadList();
        } else if (adaptiveParts == AdaptiveParts.SHOULDERS) {
            targetView = mViewBedShoulders;
            BodyPartModelBean partModelBean = mIsLieStatus ? mLateralModel : mSupineModel;
            modelList = partModelBean.getShouldersList();
        } else if (adaptiveParts == AdaptiveParts.BACK) {
            targetView = mViewBedBack;
            BodyPartModelBean partModelBean = mIsLieStatus ? mLateralModel : mSupineModel;
            modelList = partModelBean.getBackList();
        } else if (adaptiveParts == AdaptiveParts.UPPER_WAIST) {
            targetView = mViewBedUpperWaist;
            BodyPartModelBean partModelBean = mIsLieStatus ? mLateralModel : mSupineModel;
            modelList = partModelBean.getUpperWaistList();
        } else if (adaptiveParts == AdaptiveParts.UNDER_WAIST) {
            targetView = mViewBedLowerWaist;
            BodyPartModelBean partModelBean = mIsLieStatus ? mLateralModel : mSupineModel;
            modelList = partModelBean.getLowerWaistList();
        } else if (adaptiveParts == AdaptiveParts.BUTTOCKS) {
            targetView = mViewBedButtocks;
            BodyPartModelBean partModelBean = mIsLieStatus ? mLateralModel : mSupineModel;
            modelList = partModelBean.getButtocksList();
        } else if (adaptiveParts == AdaptiveParts.LEGS) {
            targetView = mViewBedLegs;
            BodyPartModelBean partModelBean = mIsLieStatus ? mLateralModel : mSupineModel;
            modelList = partModelBean.getLegsList();
        }

        // A part outside the seven handled here empties the list and touches no arrow.
        if (null == modelList) {
            mAdapter.clear();
            return;
        }
        if (targetView != null) {
            // 1: raise, 2: lower, otherwise hide the arrow
            if (partsStatus == 1) {
                targetView.setVisibility(View.VISIBLE);
                targetView.setBackgroundResource(R.mipmap.ic_scroll_up_arrow);
                startScaleView(targetView);
            } else if (partsStatus == 2) {
                targetView.setBackgroundResource(R.mipmap.ic_scroll_down_arrow);
                targetView.setVisibility(View.VISIBLE);
                startScaleView(targetView);
            } else {
                // Any status other than 1 or 2 hides this part's arrow. Its pulse was already
                // cancelled at the top of the method.
                targetView.setVisibility(View.GONE);
            }
        }
        // The list shows only the most recent part's models, replacing the previous part each
        // time.
        mAdapter.clear();
        mAdapter.addGroup(modelList);
    }

    @Override
    public void onSpineCurve(SpineCurveBean curveBean) {
        List<Float> xPoints = curveBean.getSpineX();
        List<Float> yPoints = curveBean.getSpineY();

        List<SpineCurveDashedLineView.Point> points = new ArrayList<>(xPoints.size());
        for (int i = 0; i < xPoints.size(); i++) {
            float y = yPoints.get(i) * 5;
            points.add(new SpineCurveDashedLineView.Point(y));
        }

        mExperienceSpineCurveView.setPoints(points);
    }

    @Override
    public void onPressureData(byte[] data) {
        WebPressureHelper.getInstance().setPressureData(data);
    }

    @Override
    public void onPassTask(boolean refreshPage) {
        super.onPassTask(refreshPage);
        WebPressureHelper.getInstance().detachedLayout(mFlWebPressureContainer);
        stopScaleView();
        unRegMqttListener();
    }

    /**
     * Becomes LYING_LEFT once showLieGuide runs. After that, LYING postures no longer bring back
     * the supine adjust layout.
     */
    private PostureType postureType = PostureType.LYING;

    private void showLyingAdjust() {
        if (postureType == PostureType.LYING) {
            mTvAdaptiveTip.setVisibility(View.GONE);
            mAivAdaptiveGuideImage.setVisibility(View.GONE);
            mRvExperienceAdaptiveList.setVisibility(View.VISIBLE);
            mClAdaptiveAdjustLayout.setVisibility(View.VISIBLE);
            mFlWebPressureContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the side phase in postureType, shows the side-lying guide image and tip, and hides the
     * adjust area, list and pressure view until a side posture arrives.
     */
    private void showLieGuide() {
        postureType = PostureType.LYING_LEFT;
        mTvAdaptiveTip.setVisibility(View.VISIBLE);
        mAivAdaptiveGuideImage.setVisibility(View.VISIBLE);
        mAivAdaptiveGuideImage.setImageResource(R.mipmap.ic_adaptive_guide_side);
        mClAdaptiveAdjustLayout.setVisibility(View.GONE);
        mRvExperienceAdaptiveList.setVisibility(View.GONE);
        mFlWebPressureContainer.setVisibility(View.GONE);
    }

    /**
     * Same layout as the supine adjust, but it swaps in the side-lying adjust image.
     */
    private void showLieAdjust() {
        mTvAdaptiveTip.setVisibility(View.GONE);
        mAivAdaptiveGuideImage.setVisibility(View.GONE);
        mAivAdaptiveAdjustImage.setImageResource(R.mipmap.ic_adjust_lie);
        mRvExperienceAdaptiveList.setVisibility(View.VISIBLE);
        mClAdaptiveAdjustLayout.setVisibility(View.VISIBLE);
        mFlWebPressureContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every adjust view and shows the completion group.
     */
    private void showComplete() {
        mTvAdaptiveTip.setVisibility(View.GONE);
        mClAdaptiveAdjustLayout.setVisibility(View.GONE);
        mRvExperienceAdaptiveList.setVisibility(View.GONE);
        mFlWebPressureContainer.setVisibility(View.GONE);
        mGroupAdaptiveComplete.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the pressure-pad topic from the stored serial so that it matches the subscription
     * made in onCreateTaskPage.
     */
    private void unRegMqttListener() {
        String mSn = KvPropertiesHelper.getInstance().getString("key_sn");
        MqttConnect.getInstance().unsubscribe(QremMqttTopic.PRESSURE_PAD.getFullTopic(mSn));
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.POSTURE);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.SPINE_CURVE);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.PRESSURE_PADS);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.ADAPTIVE_PARTS_STATUS);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.ADAPTIVE_COMPLETE_STATUS);
    }

    /**
     * A Boolean true tag marks a view that is pulsing, and such a view returns early so its
     * animation is not restarted. The scale goes from 1 to 1.5 in 500 ms, then reverses and
     * repeats without end, so it stops only through stopScaleView. A new end listener is added on
     * every start and removes itself on end. It resets the tag to false and hides the arrow.
     */
    private void startScaleView(View view) {
        if (view == null) {
            return;
        }

        if (view.getTag() != null) {
            boolean isScale = (boolean) view.getTag();
            if (isScale) {
                return;
            }
        }
        view.setTag(true);

        if (mAnimatorScaleX == null) {
            mAnimatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f);
            mAnimatorScaleX.setDuration(500);
            mAnimatorScaleX.setRepeatCount(ObjectAnimator.INFINITE);
            mAnimatorScaleX.setRepeatMode(ObjectAnimator.REVERSE);
        } else {
            mAnimatorScaleX.setTarget(view);
        }

        if (mAnimatorScaleY == null) {
            mAnimatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f);
            mAnimatorScaleY.setDuration(500);
            mAnimatorScaleY.setRepeatCount(ObjectAnimator.INFINITE);
            mAnimatorScaleY.setRepeatMode(ObjectAnimator.REVERSE);
        } else {
            mAnimatorScaleY.setTarget(view);
        }

        mAnimatorScaleX.start();
        mAnimatorScaleY.start();

        mAnimatorScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimatorScaleX.removeListener(this);
                view.setTag(false);
                view.setVisibility(View.GONE);
            }
        });
    }

    private void stopScaleView() {
        // cancel also triggers the end listener added in startScaleView, which clears the arrow's
        // tag and hides it.
        if (mAnimatorScaleX != null) {
            mAnimatorScaleX.cancel();
        }

        if (mAnimatorScaleY != null) {
            mAnimatorScaleY.cancel();
        }
    }

    /**
     * Stores the two model beans that onPartsStatus reads. It must be called before any parts
     * status arrives.
     */
    public void updateModelData(BodyPartModelBean supineModel, BodyPartModelBean lateralModel) {
        mSupineModel = supineModel;
        mLateralModel = lateralModel;
    }

    /**
     * The pager has two pages: position 0 lights the lying dot and position 1 the side dot; any
     * other position dims both.
     */
    private void updateIndicator(int position) {
        int selectColor = mContainer.getContext().getColor(R.color.font_color);
        int unSelectColor = mContainer.getContext().getColor(R.color.fifty_five_font_color);
        mCvAdaptiveLyingPoint.setCircleColor(position == 0 ? selectColor : unSelectColor);
        mCvAdaptiveSidePoint.setCircleColor(position == 1 ? selectColor : unSelectColor);
    }
}
