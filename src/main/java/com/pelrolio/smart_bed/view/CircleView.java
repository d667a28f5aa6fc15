/*
 * Fills the largest circle that fits the view, centered, in circleColor; setCircleColor updates
 * the paint and redraws.
 */
package com.pelrolio.smart_bed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CircleView extends View {

    public Paint circlePaint;
    public int circleColor = 0x770A212E;

    public CircleView(Context context) {
        super(context);
        initPaint();
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The radius is half the shorter side, so a 100 by 60 view gives radius 30 centered at
        // (50, 30). Integer division drops odd halves.
        int radius = Math.min(width, height) / 2;
        canvas.drawCircle(width / 2, height / 2, radius, circlePaint);
    }

    /**
     * The field and the paint are both updated, because onDraw reads only the paint.
     */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        circlePaint.setColor(circleColor);
        invalidate();
    }


}
