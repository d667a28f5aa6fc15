/*
 * Converts dp to pixels and reshapes view backgrounds into rounded rectangles. The corner methods
 * go through ensureGradientBackground, which keeps an existing GradientDrawable background and
 * replaces any other background with a plain white rectangle. A view's color or image background
 * is therefore lost the first time corners are set on it. setMargins applies dp margins to a
 * TextView and keeps any side passed as negative.
 */
package com.pelrolio.smart_bed.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DisplayUtils {

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 5 dp at density 1.5 gives 7.5 +
     * 0.5 = 8. A null context or a dp of zero or less gives 0.
     */
    public static int dp2px(Context context, int dpValue) {
        if (context == null || dpValue <= 0) {
            return 0;
        }

        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static GradientDrawable ensureGradientBackground(View view) {
        // A GradientDrawable background is returned itself, so later changes apply to it directly;
        // otherwise the new white rectangle is installed first.
        if (!(view.getBackground() instanceof GradientDrawable)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.WHITE);
            view.setBackground(gradientDrawable);
            return gradientDrawable;
        }
        return (GradientDrawable) view.getBackground();
    }

    /**
     * 移除控件圆角样式
     *
     */
    public static void clearCorners(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        // Only a GradientDrawable background is changed; any other background, or none, is left as
        // it is.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setCornerRadius(0);
        }

        view.setBackground(background);
    }

    /**
     * 给view设置圆角样式
     *
     */
    public static void setAllCorners(View view, int radius) {
        // A radius of 0 or less does nothing rather than squaring the corners; clearCorners
        // does that.
        if (view == null || radius <= 0) {
            return;
        }

        GradientDrawable gradientDrawable = ensureGradientBackground(view);
        if (gradientDrawable != null){
            // A GradientDrawable of another shape, such as an oval, is switched to a rectangle,
            // because corner radii apply only to the rectangle shape.
            if (gradientDrawable.getShape() != GradientDrawable.RECTANGLE) {
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            }
            gradientDrawable.setCornerRadius(radius);
        }
        view.setBackground(gradientDrawable);
    }

    /**
     * 只给topleft和topright设置圆角
     */
    public static void setTopCorners(View view, int radius){
        if (view == null || radius <= 0) {
            return;
        }
        GradientDrawable gradientDrawable = ensureGradientBackground(view);
        if (gradientDrawable != null){
            if (gradientDrawable.getShape() != GradientDrawable.RECTANGLE) {
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            }
            // setCornerRadii takes an x and y radius per corner in the order top-left, top-right,
            // bottom-right, bottom-left. The first four values therefore round the top edge and
            // the bottom stays square.
            float[] radii = {radius, radius, radius, radius, 0, 0, 0, 0};
            gradientDrawable.setCornerRadii(radii);
        }
        view.setBackground(gradientDrawable);
    }

    /**
     * 只给bottomleft和bottomright设置圆角
     */
    public static void setBottomCorners(View view, int radius){
        if (view == null || radius <= 0) {
            return;
        }
        GradientDrawable gradientDrawable = ensureGradientBackground(view);
        if (gradientDrawable != null){
            if (gradientDrawable.getShape() != GradientDrawable.RECTANGLE) {
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            }
            // Mirror of setTopCorners: the last four values are the bottom-right and bottom-left
            // pairs.
            float[] radii = {0, 0, 0, 0, radius, radius, radius, radius};
            gradientDrawable.setCornerRadii(radii);
        }
        view.setBackground(gradientDrawable);
    }


    public static void setMargins(TextView textView, int leftDp, int topDp, int rightDp, int bottomDp) {
        if (textView == null) {
            return;
        }

        // The cast needs the TextView to sit in a parent whose layout params carry margins.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        // A negative dp keeps that side's current pixel margin, while zero or more is converted;
        // e.g. setMargins(tv, 16, -1, -1, -1) changes only the left.
        int left = leftDp < 0 ? layoutParams.leftMargin : DisplayUtils.dp2px(textView.getContext(), leftDp);
        int top = topDp < 0 ? layoutParams.topMargin : DisplayUtils.dp2px(textView.getContext(), topDp);
        int right = rightDp < 0 ? layoutParams.rightMargin : DisplayUtils.dp2px(textView.getContext(), rightDp);
        int bottom = bottomDp < 0 ? layoutParams.bottomMargin : DisplayUtils.dp2px(textView.getContext(), bottomDp);
        layoutParams.setMargins(left, top, right, bottom);
        // Start and end get the same values as left and right, so that a start or end margin set
        // earlier does not take precedence over the new ones.
        layoutParams.setMarginStart(left);
        layoutParams.setMarginEnd(right);

        textView.setLayoutParams(layoutParams);
    }

}
