/*
 * Tip bar inflated from view_tip_standard into itself, holding an info icon, a text and a more
 * view. The setters change only those child views: icons are applied as backgrounds, and the inner
 * layout and the more view each take their own click listener.
 */
package com.pelrolio.smart_bed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.pelrolio.smart_bed.R;

public class TipStandardView extends FrameLayout {
    public TextView tipText;

    public View infoIcon;

    public View moreView;

    /**
     * Container inside the inflated layout; clicks are set on it, not on this FrameLayout.
     */
    public View layout;

    public TipStandardView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TipStandardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TipStandardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_tip_standard, this, true);

        layout = findViewById(R.id.layout_tip);
        infoIcon = findViewById(R.id.view_info);
        tipText = findViewById(R.id.tv_tip_text);
        moreView = findViewById(R.id.view_tip_more);
    }

    /**
     * The icon becomes the view's background, so it is stretched to the view's bounds.
     */
    public void setInfoIcon(@DrawableRes int icon) {
        infoIcon.setBackgroundResource(icon);
    }

    public void setTipText(@StringRes int id) {
        tipText.setText(id);
    }

    public void setTipText(CharSequence cs) {
        tipText.setText(cs);
    }

    /**
     * Like setInfoIcon, this sets a background rather than an image.
     */
    public void setTipMoreIcon(@DrawableRes int icon) {
        moreView.setBackgroundResource(icon);
    }

    public void setLayoutClickListener(OnClickListener listener) {
        layout.setOnClickListener(listener);
    }

    /**
     * Takes clicks on the more view, set separately from the listener given to
     * setLayoutClickListener.
     */
    public void setTipMoreClickListener(OnClickListener listener) {
        moreView.setOnClickListener(listener);
    }
}
