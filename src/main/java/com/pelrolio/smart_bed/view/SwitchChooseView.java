/*
 * Two-option switch that inflates view_switch_title into itself and treats the left and right
 * layouts as the two choices, starting with the left one selected. Clicks reach the shared
 * clickListener only after setOnChooseChangeListener has attached it. The listener drops clicks
 * within 500 ms of the last accepted one and clicks on the side already selected, then reports
 * whether the left side is now selected. The class only records the selection; callers show it
 * through the text, color and background setters.
 */
package com.pelrolio.smart_bed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelrolio.smart_bed.R;

// 左右切换选择控件
public class SwitchChooseView extends FrameLayout {
    public RelativeLayout leftLayout;
    public RelativeLayout rightLayout;
    public View mLeftIconView;
    public View mRightIconView;
    public TextView leftText;
    public TextView rightText;
    public View rightMid;
    public View leftMid;

    /**
     * The current choice, compared by reference with the clicked layout; it starts as leftLayout.
     */
    public View selectedView;
    public View defaultSelectedView;
    public onChooseChangeListener chooseListener;
    /**
     * Time in ms of the last accepted click; the starting value of 0 lets the first click through.
     */
    public long mLastClickTime = 0;


    public SwitchChooseView(@NonNull Context context) {
        super(context);
        initViews(context);
    }


    public SwitchChooseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SwitchChooseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_switch_title, this, true);

        leftLayout = findViewById(R.id.rl_switch_left_layout);
        rightLayout = findViewById(R.id.rl_switch_right_layout);
        leftText = findViewById(R.id.tv_switch_left_content);
        rightText = findViewById(R.id.tv_switch_right_content);
        mLeftIconView = findViewById(R.id.view_switch_left_icon);
        mRightIconView = findViewById(R.id.view_switch_right_icon);
        rightMid = findViewById(R.id.view_right_mid);
        leftMid = findViewById(R.id.view_left_mid);

        selectedView = defaultSelectedView = leftLayout;
        mLastClickTime = 0;
    }

    /**
     * Disabled layouts deliver no clicks, so no change is reported while click handling is off.
     */
    public void setEnableClick(boolean isEnableClick) {
        leftLayout.setEnabled(isEnableClick);
        rightLayout.setEnabled(isEnableClick);
    }

    /**
     * Click handling is attached here rather than at inflation, so taps do nothing before this is
     * called.
     */
    public void setOnChooseChangeListener(onChooseChangeListener chooseChangeListener) {
        this.chooseListener = chooseChangeListener;
        leftLayout.setOnClickListener(clickListener);
        rightLayout.setOnClickListener(clickListener);
    }


    public final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The time check and the selection update happen together under the view's lock; the
            // listener is called after the lock is released.
            synchronized (SwitchChooseView.this) {
                long currentTime = System.currentTimeMillis();
                // Ignore clicks within 500 ms of the previous one
                if (currentTime - mLastClickTime < 500) {
                    return;
                }
                // The time is recorded before the same-side check, so tapping the selected side
                // still opens a new 500 ms window. Example: a tap at 1000 ms on the selected side
                // makes a tap on the other side at 1300 ms be ignored.
                mLastClickTime = currentTime;
                if (selectedView == v) {
                    return;
                }
                selectedView = v;
            }

            if (chooseListener != null) {
                // Passes true when the left layout was clicked and false for the right one.
                chooseListener.onChooseChange(v == leftLayout);
            }
        }
    };

    public interface onChooseChangeListener {
        void onChooseChange(boolean isLeftSelected);
    }

    /**
     * Hides both icons and both middle views, leaving only the two texts visible.
     */
    public final void hideIcons() {
        mLeftIconView.setVisibility(View.GONE);
        mRightIconView.setVisibility(View.GONE);
        leftMid.setVisibility(View.GONE);
        rightMid.setVisibility(View.GONE);
    }


    public final void setTexts(int leftTextResId, int rightTextResId) {
        leftText.setText(leftTextResId);
        rightText.setText(rightTextResId);
    }

    public final void setTextColors(int leftColor, int rightColor) {
        // The arguments are color resource ids resolved through getResources, not color values.
        leftText.setTextColor(getResources().getColor(leftColor));
        rightText.setTextColor(getResources().getColor(rightColor));
    }

    public final void setBackgrounds(int backgroundLeftColor, int backgroundRightColor) {
        leftLayout.setBackgroundResource(backgroundLeftColor);
        rightLayout.setBackgroundResource(backgroundRightColor);
    }
}
