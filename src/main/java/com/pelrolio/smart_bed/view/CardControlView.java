/*
 * Builds a tappable card from an inflated layout with an icon, title, hint, arrow and switch
 * image, and keeps its on/off look in step with isSwitchOn. A switch tap is debounced and the
 * proposed state goes to the caller's listener. Only if the listener does not veto it is
 * isSwitchOn flipped and updateSwitchView run. updateSwitchView and setSwitchEnable both choose
 * resources and pass them to applyStyle, which recolors the card background, icon, switch, arrow
 * and texts. iconRes and darkIconRes are plain fields that the caller must set before either
 * styling method runs.
 */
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

    public View ivIcon;
    public TextView tvTitle;
    public View arrowView;
    public View cardLayout;
    public TextView tvHint;
    public View switchView;
    /**
     * 0 lets the first tap through, since any current time is more than 1000 ms past it.
     */
    public long lastClickTime = 0;

    public boolean isSwitchOn = false;

    /**
     * Icon shown when the card is off or disabled; darkIconRes is shown when it is on and enabled.
     */
    public int iconRes;
    public int darkIconRes;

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

    /**
     * Returning true vetoes the toggle; returning false lets the card flip isSwitchOn and restyle.
     */
    public interface OnSwitchChangeListener {

        boolean onCardSwitchStatus(boolean isChecked);

    }

    /**
     * Clicks on the inner card layout, separate from switch taps.
     */
    public void setLayoutClickListener(OnClickListener onClickListener) {
        cardLayout.setOnClickListener(onClickListener);
    }


    /**
     * Taps within 1000 ms of the last accepted tap are dropped. The listener is called without a
     * null check, so one must be supplied. If it returns true, isSwitchOn and the style stay
     * unchanged.
     */
    public void setSwitchClickListener(OnSwitchChangeListener listener) {
        switchView.setOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < 1000) {
                return;
            }
            // The time is recorded before the listener runs, so a vetoed tap still starts a new
            // 1000 ms window.
            lastClickTime = currentTime;
            // The listener receives the proposed state before isSwitchOn changes.
            boolean switchStatus = !isSwitchOn;
            if (listener.onCardSwitchStatus(switchStatus)) {
                return;
            }
            isSwitchOn = !isSwitchOn;
            updateSwitchView();
        });
    }

    /**
     * This applies the on or off style from isSwitchOn. darkIconRes and iconRes should be set
     * first, or they stay 0.
     */
    public final void updateSwitchView() {
        if (isSwitchOn) {
            applyStyle(R.color.grayish_blue, darkIconRes, R.mipmap.ic_switch_run, R.mipmap.ic_right_arrow_click, R.color.white);
        } else {
            applyStyle(R.color.white, iconRes, R.mipmap.ic_switch, R.mipmap.ic_right_arrow, R.color.font_color);
        }
    }

    /**
     * Every constructor calls this, so the view fields are set before any other method can use
     * them; the lookups search the layout just attached to this view.
     */
    public final void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_card_control, this, true);
        cardLayout = rootView.findViewById(R.id.layout_card_control);
        ivIcon = rootView.findViewById(R.id.iv_card_control_icon);
        tvTitle = rootView.findViewById(R.id.tv_card_control_title);
        arrowView = rootView.findViewById(R.id.view_card_control_arrow);
        tvHint = rootView.findViewById(R.id.tv_card_control_content);
        switchView = rootView.findViewById(R.id.view_card_control_switch);
    }

    /**
     * When disabled, the off icon and the disabled switch image are used whatever isSwitchOn is.
     * isSwitchOn itself is never changed here.
     */
    public final void setSwitchEnable(boolean enabled) {
        int bgColor = R.color.white;
        int iconBg = iconRes;
        int switchIcon = R.mipmap.ic_switch_no_enable;
        int arrow = R.mipmap.ic_right_arrow;
        int textColor = R.color.fifty_three_font_color;

        if (enabled) {
            bgColor = isSwitchOn ? R.color.grayish_blue : R.color.white;
            iconBg = isSwitchOn ? darkIconRes : iconRes;
            switchIcon = isSwitchOn ? R.mipmap.ic_switch_run : R.mipmap.ic_switch;
            arrow = isSwitchOn ? R.mipmap.ic_right_arrow_click : R.mipmap.ic_right_arrow;
            textColor = isSwitchOn ? R.color.white : R.color.font_color;
        }

        applyStyle(bgColor, iconBg, switchIcon, arrow, textColor);
    }

    public final void applyStyle(int bgColor, int iconBg, int switchIcon, int arrow, int textColor) {
        // The card layout's background must be a GradientDrawable or this cast throws; setColor
        // changes that drawable in place.
        GradientDrawable drawable = (GradientDrawable) cardLayout.getBackground();
        // bgColor and textColor are color resource IDs resolved here; iconBg, switchIcon and arrow
        // are drawable resource IDs.
        drawable.setColor(getContext().getColor(bgColor));

        ivIcon.setBackgroundResource(iconBg);
        switchView.setBackgroundResource(switchIcon);
        arrowView.setBackgroundResource(arrow);

        tvTitle.setTextColor(getContext().getColor(textColor));
        tvHint.setTextColor(getContext().getColor(textColor));
    }
}
