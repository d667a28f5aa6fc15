/*
 * Draws a dashed polyline across the full width of the view from a list of vertical offsets.
 * setPoints copies the points into mPoints under the view's lock and requests a redraw. onDraw
 * then spaces the points evenly from x 0 to the view width and maps each offset through clampY, so
 * positive offsets rise above the middle. The line color comes from the spineLineColor attribute,
 * while the stroke width and dash pattern are fixed in init.
 */
package com.pelrolio.smart_bed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.pelrolio.smart_bed.R;

import java.util.List;

public class SpineCurveDashedLineView extends View {
    public Point[] mPoints;
    public Path path;
    public Paint paint;

    public SpineCurveDashedLineView(Context context) {
        super(context);
        init(context, null);
    }

    public SpineCurveDashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SpineCurveDashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Turns an offset into a screen y, where a positive offset moves up. The result is clamped to
     * 5 px inside the view's top and bottom (twice midHeight). Example: midHeight 45 and y 10 give
     * 35; y -50 gives 95, clamped to 85.
     */
    public static float clampY(float midHeight, float y) {
        if (y > 0) {
            y = midHeight - y;
        } else {
            y = midHeight + Math.abs(y);
        }
        if (y < 5) {
            return 5;
        } else if (y > midHeight * 2 - 5) {
            return midHeight * 2 - 5;
        }
        return y;
    }

    public final void init(Context context, AttributeSet attrs) {
        // Without attributes the line uses this color; when attributes are given but
        // spineLineColor is unset, getColor falls back to black instead.
        int color = 0xFF9BB3BB; // 默认颜色
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SpineCurveDashedLineView);
            color = ta.getColor(R.styleable.SpineCurveDashedLineView_spineLineColor, Color.BLACK);
            ta.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5); // 线条宽度

        float interval = 18;
        float phase = 0;
        // Dashes are 18 px long with 6 px gaps (18 / 3), starting at phase 0.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{interval, interval / 3}, phase);
        paint.setPathEffect(dashPathEffect);

        path = new Path();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (this) {
            // Nothing is drawn until setPoints has supplied at least one point.
            if (mPoints == null || mPoints[0] == null) {
                return;
            }
        }

        int height = getHeight();
        int width = getWidth();
        float midHeight = height / 2f;

        path.reset();
        path.moveTo(0, clampY(midHeight, mPoints[0].value)); // 起始点

        // 计算其他点的坐标
        int size = mPoints.length;
        for (int i = 1; i < mPoints.length; i++) {
            // Points are spaced evenly, so the first sits at x 0 and the last at the right edge;
            // with width 300 and 4 points, x is 100, 200 and 300. A single point makes size - 1
            // zero, but the loop then never runs.
            float x = (float) (width * i) / (size - 1);
            float y = clampY(midHeight, mPoints[i].value);
            path.lineTo(x, y);
        }

        canvas.drawPath(path, paint);
    }

    /**
     * 设置数据点Y值
     */
    public void setPoints(List<Point> list) {
        // A null or empty list keeps the previous mPoints.
        if (list == null || list.isEmpty()) return;
        
        synchronized (this) {
            // The array is reused when the count matches and reallocated otherwise; either way the
            // loop below replaces every entry.
            if (mPoints == null || mPoints.length != list.size()) {
                mPoints = new Point[list.size()];
            }

            for (int i = 0; i < list.size(); i++) {
                mPoints[i] = list.get(i);
            }

            // invalidate schedules onDraw, which rebuilds the whole path from the new points.
            invalidate();
        }
    }

    /**
     * Holds one offset and never changes after construction; setPoints stores these objects
     * themselves, not copies.
     */
    public static class Point {
        public final float value;

        /**
         * @param val offset from half the view height; positive values are drawn above the middle, negative values below it
         */
        public Point(float val) {
            value = val;
        }
    }
}
