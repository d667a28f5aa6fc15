package com.pelrolio.smart_bed.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelrolio.smart_bed.R;

/**
 * 卡片控件
 */
public class CardControlView extends FrameLayout {

    public View iconView;
    public TextView titleView;
    public View arrowView;
    public View cardLayout;
    public TextView contentView;
    public View switchView;
    /**
     * Time of the last accepted switch tap. It throttles repeated taps.
     */
    public long lastClickTime = 0;

    public boolean switchOn = false;

    public int offIconRes;
    public int onIconRes;

    public CardControlView(Context context) {
        super(context);
        initViews(context);
    }

    public CardControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CardControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public interface OnSwitchChangeListener {

        boolean onCardSwitchStatus(boolean isChecked);

    }

    public void setLayoutClickListener(OnClickListener onClickListener) {
        cardLayout.setOnClickListener(onClickListener);
    }


    /**
     * Taps within 1000 ms of the last accepted tap are dropped. The listener is called without a
     * null check, so one must be supplied. If it returns true, switchOn and the style stay
     * unchanged.
     */
    public void setSwitchClickListener(OnSwitchChangeListener listener) {
        switchView.setOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < 1000) {
                return;
            }
            lastClickTime = currentTime;
            // The listener receives the proposed state before switchOn changes.
            boolean switchStatus = !switchOn;
            if (listener.onCardSwitchStatus(switchStatus)) {
                return;
            }
            switchOn = !switchOn;
            refreshState();
        });
    }

    /**
     * This applies the on or off style from switchOn. onIconRes and offIconRes should be set
     * first, or they stay 0.
     */
    public final void refreshState() {
        if (switchOn) {
            applyStyle(R.color.grayish_blue, onIconRes, R.mipmap.ic_switch_run, R.mipmap.ic_right_arrow_click, R.color.white);
        } else {
            applyStyle(R.color.white, offIconRes, R.mipmap.ic_switch, R.mipmap.ic_right_arrow, R.color.font_color);
        }
    }

    public final void initViews(Context context) {
        // The layout is attached to this view, so rootView is this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_card_control, this, true);
        cardLayout = rootView.findViewById(R.id.layout_card_control);
        iconView = rootView.findViewById(R.id.iv_card_control_icon);
        titleView = rootView.findViewById(R.id.tv_card_control_title);
        arrowView = rootView.findViewById(R.id.view_card_control_arrow);
        contentView = rootView.findViewById(R.id.tv_card_control_content);
        switchView = rootView.findViewById(R.id.view_card_control_switch);
    }

    /**
     * When disabled, the off icon and the disabled switch image are used whatever switchOn is.
     * switchOn itself is never changed here.
     */
    public final void updateEnabled(boolean enabled) {
        int bgColor = R.color.white;
        int iconBg = offIconRes;
        int switchIcon = R.mipmap.ic_switch_no_enable;
        int arrow = R.mipmap.ic_right_arrow;
        int textColor = R.color.fifty_three_font_color;

        if (enabled) {
            bgColor = switchOn ? R.color.grayish_blue : R.color.white;
            iconBg = switchOn ? onIconRes : offIconRes;
            switchIcon = switchOn ? R.mipmap.ic_switch_run : R.mipmap.ic_switch;
            arrow = switchOn ? R.mipmap.ic_right_arrow_click : R.mipmap.ic_right_arrow;
            textColor = switchOn ? R.color.white : R.color.font_color;
        }

        applyStyle(bgColor, iconBg, switchIcon, arrow, textColor);
    }

    public final void applyStyle(int bgColor, int iconBg, int switchIcon, int arrow, int textColor) {
        // The card layout's background must be a GradientDrawable, or the cast throws.
        GradientDrawable drawable = (GradientDrawable) cardLayout.getBackground();
        drawable.setColor(getContext().getColor(bgColor));

        iconView.setBackgroundResource(iconBg);
        switchView.setBackgroundResource(switchIcon);
        arrowView.setBackgroundResource(arrow);

        titleView.setTextColor(getContext().getColor(textColor));
        contentView.setTextColor(getContext().getColor(textColor));
    }
}
