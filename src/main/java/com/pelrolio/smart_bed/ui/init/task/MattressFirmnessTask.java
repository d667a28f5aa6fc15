/*
 * Drives the mattress-firmness step of a setup flow. The user taps one of five circles to pick a
 * level from 1 to 5. The adjust button then slides under the chosen circle and the title names it.
 * Tapping the button sends the level and the bed side over MQTT. The click handlers share the
 * level, the slide offset and the last highlighted views. The parts-adjust reply, whose listener
 * is registered when the page is created, unlocks input again and, on success, enables the next
 * step.
 */
package com.pelrolio.smart_bed.ui.init.task;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.business.IPartsAdjustBedListener;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.mqtt.QremMqttCmd;
import com.pelrolio.smart_bed.net.mqtt.QremMqttControl;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.CircleView;

/**
 * @ClassName MattressFirmnessTask
 * @Description 床垫软硬度任务
 */
public class MattressFirmnessTask extends BasePageLinkedTask implements IPartsAdjustBedListener {

    private static final String TAG = "MattressFirmnessTask";

    public static final int INDEX_ID = 4;
    private static final int DEFAULT_LEVEL = 0;
    /**
     * Circle view ids ordered softest to hardest; enableCircleView walks this list to lock or
     * unlock all five together while a command is pending.
     */
    private static final int[] sCircleViewRid = {R.id.cv_bed_softest,
            R.id.cv_bed_softer,
            R.id.cv_bed_soft_mid,
            R.id.cv_bed_harder,
            R.id.cv_bed_hardest};
    /**
     * Selected level: 0 before any choice, 1 to 5 afterwards in circle order. It is sent as a byte
     * and returned as the task result.
     */
    private Integer mCurrentPartsLevel = DEFAULT_LEVEL; //当前动作级别
    /**
     * Current translationX of the adjust button in pixels; the slide math treats offset 0 as the
     * level-1 slot.
     */
    private int mCurrentX = 0;
    /**
     * Pixel distance between neighbouring slots, measured lazily on the first tap; 0 means not yet
     * measured.
     */
    private int mMeasurement = 0;//平移单元大小
    private TextView mTvMatFirmnessTitle; //你选择了什么硬度
    private TextView mTvBedSoftest; //绑定当前硬度的TV（最软）
    private TextView mTvBedSofter; //绑定当前硬度的TV（次软）
    private TextView mTvBedModerate; //绑定当前硬度的TV（适中）
    private TextView mTvBedHarder; //绑定当前硬度的TV（较硬）
    private TextView mTvBedHardest; //绑定当前硬度的TV（最硬）
    private TextView mTvBedAdjust; //调节Tv
    private View mViewMeasurement; //用于计算单元大小
    private CircleView mLastClickView = null; //现在最后点击的view
    private TextView mLastMatView = null; //现在最后点击view对应的textView
    private ObjectAnimator mAnimator;

    public MattressFirmnessTask(String taskName, ViewGroup container) {
        super(taskName, container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.include_choose_mattress_firmness;
    }

    @Override
    public void onCreateTaskPage(View view) {
        mTvMatFirmnessTitle = view.findViewById(R.id.tv_mat_firmness_title);
        // 获取缓存的数据
        BedInfo bedInfo = (BedInfo) KvPropertiesHelper.getInstance().getCachedOrDefault(null, BedInfo.class.getName());
        // 获取床垫硬度ui id
        int bedNessRid = BedInfo.getBedNessToRid(bedInfo.getBedNess());
        // A bed-ness with no matching string id yields 0, which leaves the title empty instead of
        // formatting a missing resource.
        if (bedNessRid == 0) {
            mTvMatFirmnessTitle.setText(null);
        } else {
            String matTitle = String.format(view.getContext().getString(R.string.mattress_firmness_title), view.getContext().getString(bedNessRid));
            mTvMatFirmnessTitle.setText(matTitle);
        }

        mViewMeasurement = view.findViewById(R.id.view_measurement);

        mTvBedAdjust = view.findViewById(R.id.tv_bed_adjust);

        mTvBedSoftest = view.findViewById(R.id.tv_bed_softest);
        mTvBedSofter = view.findViewById(R.id.tv_bed_softer);
        mTvBedModerate = view.findViewById(R.id.tv_bed_moderate);
        mTvBedHarder = view.findViewById(R.id.tv_bed_harder);
        mTvBedHardest = view.findViewById(R.id.tv_bed_hardest);

        mTvBedAdjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button and all circles stay disabled until onPartsAdjustComplete runs, so
                // only one command is in flight and the level cannot change mid-adjustment.
                view.setEnabled(false);
                // 禁用点击
                enableCircleView(false);
                // 获取左右床
                int bedSide = KvPropertiesHelper.getInstance().getBedSide();
                QremMqttControl.sendParts(mCurrentPartsLevel.byteValue(), (byte) bedSide);
                mTvBedAdjust.setText(R.string.adjusting);
            }
        });

        View cvSoftest = view.findViewById(R.id.cv_bed_softest);
        cvSoftest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentPartsLevel == 1) {
                    return;
                }
                // With no level chosen yet, the start offset 0 is taken to be level 1. A first tap
                // here therefore leaves the button in place while still highlighting the choice.
                if (mCurrentPartsLevel == DEFAULT_LEVEL) {
                    mCurrentPartsLevel = 1;
                }

                linearAnimationAdjustButton(1);
                updateInfo(view, mTvBedSoftest, R.string.softest);

            }
        });

        View cvSofter = view.findViewById(R.id.cv_bed_softer);
        cvSofter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentPartsLevel == 2) {
                    return;
                }
                if (mCurrentPartsLevel == DEFAULT_LEVEL) {
                    // This uses the same level-1 assumption, so a first tap here slides the button
                    // one slot right of its start.
                    mCurrentPartsLevel = 1;
                }

                linearAnimationAdjustButton(2);
                updateInfo(view, mTvBedSofter, R.string.softer);

            }
        });

        View cvSoftMid = view.findViewById(R.id.cv_bed_soft_mid);
        cvSoftMid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentPartsLevel == 3) {
                    return;
                }
                if (mCurrentPartsLevel == DEFAULT_LEVEL) {
                    mCurrentPartsLevel = 1;
                }

                linearAnimationAdjustButton(3);
                updateInfo(view, mTvBedModerate, R.string.moderate);

            }
        });

        View cvHarder = view.findViewById(R.id.cv_bed_harder);
        cvHarder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentPartsLevel == 4) {
                    return;
                }
                if (mCurrentPartsLevel == DEFAULT_LEVEL) {
                    mCurrentPartsLevel = 1;
                }

                linearAnimationAdjustButton(4);
                updateInfo(view, mTvBedHarder, R.string.harder);

            }
        });

        View cvHardest = view.findViewById(R.id.cv_bed_hardest);
        cvHardest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentPartsLevel == 5) {
                    return;
                }
                if (mCurrentPartsLevel == DEFAULT_LEVEL) {
                    mCurrentPartsLevel = 1;
                }

                linearAnimationAdjustButton(5);
                updateInfo(view, mTvBedHardest, R.string.hardest);

            }
        });

        // Reset after the handlers are wired, so the page starts with no selection at offset 0.
        // The registration pairs with the unregister in onPassTask.
        mCurrentPartsLevel = DEFAULT_LEVEL;
        mCurrentX = 0;
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.PARTS_CLT, this);
    }

    /**
     * @param index
     * @return void
     * @Description 线性动画位移调节按钮位置
     */
    private void linearAnimationAdjustButton(int index) {
        // The measurement view has width 0 until it is laid out, so the slot size is taken on the
        // first tap: its width plus 30dp.
        if (mMeasurement == 0) {
            mMeasurement = mViewMeasurement.getWidth() + DisplayUtils.dp2px(mContainer.getContext(), 30);
        }

        if (mCurrentPartsLevel == index) {
            return;
        }
        // The offset moves by the level difference times the slot size. With 100px slots, going
        // from level 1 to 4 gives 0 + 3*100 = 300, then back to 2 gives 300 - 2*100 = 100.
        if (mCurrentPartsLevel > index) {
            mCurrentX = mCurrentX - (mCurrentPartsLevel - index) * mMeasurement;
        } else {
            mCurrentX = mCurrentX + (index - mCurrentPartsLevel) * mMeasurement;
        }
        // The animator is built once with a 500 ms duration and then reused. Given a single float
        // value, it animates from the button's current translationX to the new offset, so a tap
        // during a slide continues from where the button is.
        if (mAnimator == null) {
            mAnimator = ObjectAnimator.ofFloat(mTvBedAdjust, "translationX", mCurrentX);
            mAnimator.setDuration(500);
            mAnimator.start();
        } else {
            mAnimator.setTarget(mTvBedAdjust);
            mAnimator.setFloatValues(mCurrentX);
            mAnimator.start();
        }
        // The level is stored only after the offset is computed, because the delta above needs the
        // old level.
        mCurrentPartsLevel = index;
    }

    /**
     * @param view
     * @param textView
     * @param stringRid
     * @return void
     * @Description 更新信息
     */
    private void updateInfo(View view, TextView textView, @StringRes int stringRid) {
        String matTitle = String.format(view.getContext().getString(R.string.mattress_firmness_title), view.getContext().getString(stringRid));
        mTvMatFirmnessTitle.setText(matTitle);
        // The tapped circle takes the theme colour and the previous one is dimmed, so at most one
        // circle and one label stand out.
        CircleView whichClickView = (CircleView) view;
        whichClickView.setCircleColor(view.getContext().getColor(R.color.theme_color));
        if (mLastClickView != null) {
            mLastClickView.setCircleColor(view.getContext().getColor(R.color.fifty_five_font_color));
        }
        mLastClickView = whichClickView;

        if(mTvBedAdjust.getVisibility() != View.VISIBLE) {
            mTvBedAdjust.setVisibility(View.VISIBLE);
        }
        // Replaces any earlier completed or error text, since the new choice has not been sent
        // yet.
        mTvBedAdjust.setText(R.string.start_adjusting);

        if (mLastMatView != null) {
            mLastMatView.setTextColor(view.getContext().getColor(R.color.fifty_five_font_color));
        }
        textView.setTextColor(view.getContext().getColor(R.color.font_color));
        mLastMatView = textView;
    }

    @Override
    public void onPartsAdjustComplete(byte state) {
        // State 0 counts as success and is the only case that enables the next step. Both outcomes
        // unlock the circles and the button so the user can retry or pick another level.
        if (state == 0) {
            mTaskControl.enableNext();
            mTvBedAdjust.setText(R.string.adjustment_completed);
        } else {
            mTvBedAdjust.setText(R.string.adjustment_error);
        }
        // 启用点击
        enableCircleView(true);
        mTvBedAdjust.setEnabled(true);
    }

    /**
     * @param enable
     * @return void
     * @Description 启用或禁用硬度选择按钮
     */
    private void enableCircleView(boolean enable) {
        for (int rid : sCircleViewRid) {
            mContainer.findViewById(rid).setEnabled(enable);
        }
    }

    @Override
    public void onPassTask(boolean refreshPage) {
        super.onPassTask(refreshPage);
        // Re-enables the button in case the page is left while a command is pending, and stops
        // reply callbacks for this page.
        mTvBedAdjust.setEnabled(true);
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.PARTS_CLT);
    }

    @Override
    public <T> T getResult() {
        // Unchecked cast of the boxed level; callers must read it as Integer, where 0 means
        // nothing was chosen.
        return (T) mCurrentPartsLevel;
    }
}
