/*
 * Draws a background bar over the whole view and, on top of it from the left, a progress fill
 * covering sectionProgress out of sectionCount equal sections. setSectionProgress repaints;
 * setSectionCount does not.
 */
package com.pelrolio.smart_bed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.pelrolio.smart_bed.R;

public class LineProgressView extends View {
    public Paint backgroundPaint;
    public Paint progressPaint;
    /**
     * Defaults to one section, so when no count is set a progress of 1 fills the whole width.
     */
    public int sectionCount =  1;

    public int sectionProgress = 0;

    public LineProgressView(Context context) {
        super(context);
        initPaints();
    }

    public LineProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public LineProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(getContext().getColor(R.color.line));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(getContext().getColor(R.color.font_color));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For example, a width of 300 with 4 sections and progress 3 gives 300 / 4 × 3 = 225px of
        // fill. sectionCount must be nonzero, and progress above the count makes the fill wider
        // than the view.
        int width = getWidth();
        int height = getHeight();

        // Draw background line
        canvas.drawRect(0, 0, width, height, backgroundPaint);

        // Calculate progress width based on sectionCount and sectionProgress
        float progressWidth = (width / (float) sectionCount) * sectionProgress;

        // Draw progress
        canvas.drawRect(0, 0, progressWidth, height, progressPaint);
    }

    /**
     * Only stores the count; the new count shows at the next redraw, such as the one
     * setSectionProgress triggers.
     */
    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public void setSectionProgress(int sectionProgress) {
        this.sectionProgress = sectionProgress;
        invalidate(); // Trigger a redraw
    }


}
