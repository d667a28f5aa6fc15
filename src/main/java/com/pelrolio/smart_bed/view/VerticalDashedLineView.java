/*
 * Draws one dashed vertical line down the horizontal center of the view, from top to bottom. The
 * color defaults to the fifty_five_font_color resource and can be overridden by the lineColor
 * attribute. The stroke is 2 dp wide and the dash pattern is fixed in init.
 */
package com.pelrolio.smart_bed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.utils.DisplayUtils;

public class VerticalDashedLineView extends View {
    public Paint paint;
    public int lineColor;

    public VerticalDashedLineView(Context context) {
        super(context);
        init(context, null);
    }

    public VerticalDashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VerticalDashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Loaded before the attributes are read so it serves as getColor's fallback when lineColor
        // is unset.
        lineColor = getContext().getColor(R.color.fifty_five_font_color);

        if (attrs != null) {
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VerticalDashedLineView, 0, 0);
            try {
                lineColor = ta.getColor(R.styleable.VerticalDashedLineView_lineColor, lineColor);
            } finally {
                // Recycling in finally releases the TypedArray even if reading the color throws.
                ta.recycle();
            }
        }

        paint.setColor(lineColor);
        paint.setStrokeWidth(DisplayUtils.dp2px(getContext(), 2));
        // 5 px dashes separated by 10 px gaps, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0)); // 设置虚线效果
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division puts the line at half the width rounded down; a 5 px wide view draws it
        // at x 2.
        int centerX = getWidth() / 2;
        int lineHeight = getHeight();
        canvas.drawLine(centerX, 0, centerX, lineHeight, paint); // 从上到下绘制虚线
    }
}
