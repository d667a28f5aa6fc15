/*
 * Title bar inflated from view_title_standard into itself, holding a back view, a title text and
 * an info view. The setters route icons, text, color and click listeners to those children.
 * setBackgroundColor is redirected to the inner layout, so the bar's color lands there and not on
 * this FrameLayout.
 */
package com.pelrolio.smart_bed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.pelrolio.smart_bed.R;

public class TitleStandardView extends FrameLayout {
    public TextView titleText;

    public View infoView;

    public View backView;

    public View layout;

    public TitleStandardView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TitleStandardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleStandardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_title_standard, this, true);

        layout = findViewById(R.id.layout_title);
        backView = findViewById(R.id.view_title_back);
        titleText = findViewById(R.id.tv_title_text);
        infoView = findViewById(R.id.view_title_info);
    }


    /**
     * Icons are set as backgrounds, so they are stretched to fill the view's bounds.
     */
    public void setBackIcon(@DrawableRes int icon) {
        backView.setBackgroundResource(icon);
    }

    /**
     * Takes a color value, not a color resource id.
     */
    public void setTitleTextColor(@ColorInt int color){
        titleText.setTextColor(color);
    }

    public void setTitleText(@StringRes int id) {
        titleText.setText(id);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setInfoIcon(@DrawableRes int icon) {
        infoView.setBackgroundResource(icon);
    }

    /**
     * Going back is left entirely to the caller's listener; the view does nothing on its own.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setOnInfoClickListener(OnClickListener listener) {
        infoView.setOnClickListener(listener);
    }


    /**
     * GONE removes the info view from layout as well, so it also gives up its space, unlike
     * INVISIBLE.
     */
    public final void hideInfo() {
        infoView.setVisibility(GONE);
    }

    /**
     * Overridden so that callers coloring this view color the inner layout; the FrameLayout's own
     * background stays as it was.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        layout.setBackgroundColor(color);
    }
}
