/*
 * Builds a settings row from an inflated layout with an optional icon, a title with an optional
 * info line beneath it, and on the right either status text with an arrow or a MaterialSwitch. The
 * show methods choose which right-side parts are visible. The info setters reveal the info line
 * and call updateTitleLayout, which centers the title when it is alone or places it above the info
 * with the mid line shown. Switch changes are recolored inside the view and then forwarded to
 * switchChangeListener. The click-enable flag only records state and notifies its listener on a
 * change; it does not block clicks by itself.
 */
package com.pelrolio.smart_bed.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.utils.DisplayUtils;

/**
 * 复杂控件
 */
public class ComplexItemView extends FrameLayout {

    public View rootLayout;
    public View midLine;
    public TextView infoView;
    public MaterialSwitch switchView;
    public View iconView;
    public View arrowView;
    public TextView statusView;
    public TextView titleView;
    /**
     * Told only when setComplexClickEnable actually changes isClickEnabled.
     */
    public OnComplexClickEnableChangeListener clickEnableListener;
    /**
     * Starts false, so setComplexClickEnable(false) on a new view does nothing.
     */
    public boolean isClickEnabled;

    /**
     * Receives each switch change after the internal recoloring; it is set through
     * setComplexSwitchChangeListener.
     */
    public CompoundButton.OnCheckedChangeListener switchChangeListener;

    public ComplexItemView(Context context) {
        super(context);
        initView(context);
    }

    public ComplexItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ComplexItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_complex_item, this, true);
        midLine = rootView.findViewById(R.id.view_mid_line);
        rootLayout = rootView.findViewById(R.id.layout_complex);
        iconView = rootView.findViewById(R.id.iv_complex_icon);
        titleView = rootView.findViewById(R.id.tv_complex_title);
        infoView = rootView.findViewById(R.id.tv_complex_info);
        switchView = rootView.findViewById(R.id.ms_complex_switch);
        statusView = rootView.findViewById(R.id.tv_complex_status);
        arrowView = rootView.findViewById(R.id.view_complex_arrow);
        DisplayUtils.setAllCorners(rootLayout, 16);
        // This is the switch's only listener. Callers register through
        // setComplexSwitchChangeListener, because setting a listener on switchView directly would
        // replace this recoloring. The tints are set only on a change, so until the first change
        // the switch keeps the layout's own tints.
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                switchView.setThumbTintList(ColorStateList.valueOf(Color.WHITE));
                switchView.setTrackTintList(ColorStateList.valueOf(getContext().getColor(R.color.theme_color)));
            } else {
                switchView.setThumbTintList(ColorStateList.valueOf(Color.WHITE));
                switchView.setTrackTintList(ColorStateList.valueOf(getContext().getColor(R.color.twenty_black)));
            }
            // Null until a caller registers one, so earlier changes only recolor.
            if (switchChangeListener != null) {
                switchChangeListener.onCheckedChanged(buttonView, isChecked);
            }
        });
    }

    public void setComplexLayoutHeight(int height) {
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // height is in dp.
        layoutParams.height = DisplayUtils.dp2px(getContext(), height);
        // The params are set again so the new height is applied at the next layout.
        rootLayout.setLayoutParams(layoutParams);
    }

    /**
     * The listener goes on this whole FrameLayout, not on rootLayout or the switch.
     */
    public void setComplexClickListener(OnClickListener clickListener) {
        setOnClickListener(clickListener);
    }

    public void setComplexClickEnableChangeListener(OnComplexClickEnableChangeListener listener) {
        clickEnableListener = listener;
    }

    /**
     * The icon may start hidden, so setting one makes it visible.
     */
    public void setComplexIcon(@DrawableRes int iconResId) {
        if (iconView.getVisibility() != VISIBLE) {
            iconView.setVisibility(VISIBLE);
        }
        iconView.setBackgroundResource(iconResId);
    }

    /**
     * Only a GradientDrawable background is recolored; any other background is left as it is,
     * without error.
     */
    public void setComplexLayoutColor(@ColorInt int color) {
        Drawable drawable = rootLayout.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        }
    }

    public final void setLayoutCorners(int radius) {
        DisplayUtils.setAllCorners(rootLayout, radius);
    }

    public final void setLayoutBottomCorners(int radius) {
        DisplayUtils.setBottomCorners(rootLayout, radius);
    }

    public final void resetLayoutBackground() {
        DisplayUtils.clearCorners(rootLayout);
    }

    public final void setLayoutTopCorners(int radius) {
        DisplayUtils.setTopCorners(rootLayout, radius);
    }

    public void setComplexTitle(@StringRes int titleResId) {
        titleView.setText(titleResId);
        updateTitleLayout();
    }

    public void setComplexTitle(CharSequence title) {
        titleView.setText(title);
        updateTitleLayout();
    }

    /**
     * Returns the current text as a String, which is empty when no title has been set.
     */
    public String getComplexTitle() {
        return titleView.getText().toString();
    }

    public void setComplexTitleColor(@ColorInt int textColor) {
        titleView.setTextColor(textColor);
    }

    public void setComplexTitleTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
    }

    /**
     * The title's layout params must be RelativeLayout params or the cast throws; marginStart is
     * in dp.
     */
    public void setComplexTitleMarginStart(int marginStart) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.setMarginStart(DisplayUtils.dp2px(getContext(), marginStart));
        titleView.setLayoutParams(layoutParams);
    }

    /**
     * The info line is shown on first use and nothing here hides it again, so from then on the
     * title stays in its two-line position.
     */
    public void setComplexInfo(@StringRes int infoResId) {
        if (infoView.getVisibility() != VISIBLE) {
            infoView.setVisibility(VISIBLE);
        }
        infoView.setText(infoResId);
        updateTitleLayout();
    }

    public void setComplexInfo(CharSequence info) {
        if (infoView.getVisibility() != VISIBLE) {
            infoView.setVisibility(VISIBLE);
        }
        infoView.setText(info);
        updateTitleLayout();
    }

    public void setComplexInfoColor(@ColorInt int textColor) {
        infoView.setTextColor(textColor);
    }

    /**
     * As with the title margin, the value is in dp and RelativeLayout params are required.
     */
    public void setComplexInfoMarginStart(int marginStart) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
        layoutParams.setMarginStart(DisplayUtils.dp2px(getContext(), marginStart));
        infoView.setLayoutParams(layoutParams);
    }

    public void setComplexSwitchChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        switchChangeListener = onCheckedChangeListener;
    }

    /**
     * The switch notifies only on a real change, so checking an already checked switch neither
     * recolors nor reaches switchChangeListener.
     */
    public void setComplexSwitchChecked(boolean checked) {
        switchView.setChecked(checked);
    }


    /**
     * 仅显示状态文本，隐藏箭头和其他项
     */
    public final void showStatusOnly() {
        arrowView.setVisibility(GONE);
        switchView.setVisibility(GONE);
        statusView.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        // No method here removes this end-alignment rule or the 12dp margin, so both stay after a
        // later showArrowAndStatus.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        layoutParams.setMarginEnd(DisplayUtils.dp2px(getContext(), 12));
        statusView.setLayoutParams(layoutParams);
    }

    /**
     * 隐藏所有右侧附加信息
     */
    public final void hideRightItems() {
        arrowView.setVisibility(GONE);
        switchView.setVisibility(GONE);
        statusView.setVisibility(GONE);
    }

    public void setComplexStatus(@StringRes int statusResId) {
        // 0 means no status. It is handled separately because setText with resource 0 would throw
        // Resources.NotFoundException.
        if (statusResId == 0) {
            statusView.setText(null);
            return;
        }
        statusView.setText(statusResId);
    }

    public void setComplexStatus(CharSequence statusInfo) {
        statusView.setText(statusInfo);
    }

    /**
     * 显示箭头和状态文本
     */
    public final void showArrowAndStatus() {
        arrowView.setVisibility(VISIBLE);
        statusView.setVisibility(VISIBLE);
        switchView.setVisibility(GONE);
    }

    /**
     * 显示开关样式
     */
    public final void showSwitch() {
        statusView.setVisibility(GONE);
        arrowView.setVisibility(GONE);
        switchView.setVisibility(VISIBLE);
    }

    /**
     * 更新标题布局的对齐方式
     */
    public final void updateTitleLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // With no visible info line the title is centered vertically and the mid line hidden;
        // otherwise the centering is dropped and the mid line shown.
        if (infoView.getVisibility() != VISIBLE) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.removeRule(RelativeLayout.BELOW);
            midLine.setVisibility(GONE);
        } else {
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.BELOW);
            midLine.setVisibility(VISIBLE);
        }
        // Setting the params again makes the rule changes take effect at the next layout.
        titleView.setLayoutParams(layoutParams);
    }

    /**
     * 动态设置箭头的背景
     *
     * @param drawableResId 箭头背景的资源ID
     */
    public void setComplexArrowBackground(@DrawableRes int drawableResId) {
        arrowView.setBackgroundResource(drawableResId); // 更新箭头背景
    }


    /**
     * An unchanged value returns early, so the listener hears each change once and repeated calls
     * do nothing.
     */
    public void setComplexClickEnable(boolean enable) {
        if (isClickEnabled == enable) {
            return;
        }
        isClickEnabled = enable;
        if (clickEnableListener != null) {
            clickEnableListener.onComplexClickEnableStatus(enable);
        }
    }


    /**
     * Reports the new click-enable state; the view applies nothing itself, so the receiver decides
     * what enabled means.
     */
    public interface OnComplexClickEnableChangeListener {
        void onComplexClickEnableStatus(boolean enable);
    }

}
