/*
 * Draws a fixed-height pressure chart with one light and one dark bar for each body region,
 * reading the static rawValues and targetValues arrays. The constructor builds the paints and
 * sizes. onMeasure fixes the height at 232dp and records the width. onDraw lays out the axis,
 * grid, bars, region labels and a two-entry legend from that width. Every instance shares both
 * arrays, so new values show only after they are written and the view is invalidated.
 */
package com.pelrolio.smart_bed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.utils.DisplayUtils;

public class AdaptiveBarChartView extends View {

    /**
     * Seven body regions, left to right; index i labels rawValues[i] and targetValues[i].
     */
    public final static int[] labelResIds = new int[]{
            R.string.head, R.string.shoulders, R.string.rear, R.string.upper_waist,
            R.string.lower_waist, R.string.buttocks, R.string.legs
    };

    /**
     * Pressure for each region, drawn as the light bars. The array is read again on each onDraw
     * with no clamping, so a value above 90 draws above the top grid line.
     */
    public final static int[] rawValues = new int[7];
    /**
     * Pressure for each region, drawn as the dark bars beside the light ones.
     */
    public final static int[] targetValues = new int[7];

    /**
     * Static exact 232dp height spec, rewritten by each constructor and used by onMeasure in place
     * of the parent's height.
     */
    public static int heightMeasureSpec;

    /**
     * Fill of the targetValues bars and of the right-hand legend swatch.
     */
    public final int darkBarColor;

    /**
     * Fill of the rawValues bars and of the left-hand legend swatch.
     */
    public final int lightBarColor;
    /**
     * 14dp. It is the baseline of the title and legend text, and the gap from the last axis label
     * down to the region labels.
     */
    public final int labelOffset;

    public final Paint barPaint = new Paint();
    public final Paint legendPaint;
    public final Paint gridPaint;

    public final Paint textPaint;

    public final Paint axisTextPaint;

    /**
     * Measured width in pixels, 0 until the first onMeasure; every horizontal position in onDraw
     * is derived from it.
     */
    public int viewWidth;

    public AdaptiveBarChartView(Context context) {
        this(context, null);
    }

    public AdaptiveBarChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdaptiveBarChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AdaptiveBarChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, 0);
        barPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DisplayUtils.dp2px(getContext(), 11));
        textPaint.setColor(Color.BLACK);

        axisTextPaint = new Paint();
        axisTextPaint.setAntiAlias(true);
        axisTextPaint.setTextSize(DisplayUtils.dp2px(getContext(), 11));
        axisTextPaint.setColor(Color.parseColor("#191A19"));

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setTextSize(DisplayUtils.dp2px(getContext(), 1) / 2f);
        gridPaint.setColor(Color.parseColor("#719CAF4D"));

        legendPaint = new Paint();
        legendPaint.setAntiAlias(true);
        legendPaint.setStyle(Paint.Style.FILL);
        legendPaint.setAntiAlias(true);

        lightBarColor = Color.parseColor("#9BB3BB");
        darkBarColor = Color.parseColor("#366C8D");
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(DisplayUtils.dp2px(getContext(), 232), MeasureSpec.EXACTLY);
        labelOffset = DisplayUtils.dp2px(getContext(), 14);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored, so the view is always 232dp tall whatever the
        // layout asks for.
        super.onMeasure(widthMeasureSpec, AdaptiveBarChartView.heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText("气囊压强/gf/cm²", 0, labelOffset, textPaint);
        int heightOffset = DisplayUtils.dp2px(getContext(), 2);
        int topOffset = DisplayUtils.dp2px(getContext(), 14);
        int bottomOffset = DisplayUtils.dp2px(getContext(), 35);
        int stepHeight = DisplayUtils.dp2px(getContext(), 20);
        int marginSpace = DisplayUtils.dp2px(getContext(), 25);
        int gridHeightOffset = DisplayUtils.dp2px(getContext(), 5);

        // Each of the seven regions gets an equal slot after the 25dp left margin that holds the
        // axis labels. At 2x density with a 750px width, (750 - 50) / 7 = 100px per slot.
        int labelSpace = (viewWidth - marginSpace) / 7;
        int subBarWidthSpace = DisplayUtils.dp2px(getContext(), 4);
        int subBarSpace = DisplayUtils.dp2px(getContext(), 10);
        // Centers the 10dp bar pair in the first slot; in the same example (100 - 20) / 2 + 50 =
        // 90px.
        int startX = ((labelSpace) - subBarSpace) / 2 + marginSpace;

        for (int i = 0; i <= 9; i++) {
            int offsetX = 0;
            if (i == 9) {
                // Only the 0 label is moved right, by 12px rather than dp.
                offsetX = 12;
            }
            canvas.drawText(String.valueOf(90 - i * 10), offsetX, bottomOffset, axisTextPaint);
            canvas.drawLine(marginSpace, bottomOffset - gridHeightOffset, viewWidth, bottomOffset - gridHeightOffset, gridPaint);
            if (i == 9) {
                continue;
            }
            bottomOffset+=stepHeight;
        }
        // Each pressure unit is 2dp, because 10 units span one 20dp step. The division keeps the
        // fraction, so at 2.75x density 55 / 10 = 5.5 px and the bars meet the grid lines.
        float unitHeight = DisplayUtils.dp2px(getContext(), 20) / 10f;
        // Each pair starts at barX, which moves one slot to the right per region.
        int barX = startX;
        for (int i = 0; i < rawValues.length; i++) {
            barPaint.setColor(lightBarColor);
            // A value of 90 puts the top at 30dp, on the 90 grid line, and each unit lower drops
            // it 2dp, so 50 gives 30 + 40 × 2 = 110dp, on the 50 line. Both bars end at 215 - 5 -
            // 2 = 208dp, 2dp above the 0 grid line.
            canvas.drawRect(barX, marginSpace + gridHeightOffset + ((90 - rawValues[i]) * unitHeight), barX + subBarWidthSpace, bottomOffset-gridHeightOffset - heightOffset, barPaint);
            barPaint.setColor(darkBarColor);
            // The dark bar spans barX+6dp to barX+10dp, so it is 4dp wide with a 2dp gap after the
            // light bar.
            canvas.drawRect(barX + heightOffset + subBarWidthSpace, marginSpace + gridHeightOffset + ((90 - targetValues[i]) * unitHeight), barX + subBarSpace, bottomOffset-gridHeightOffset - heightOffset, barPaint);
            barX += labelSpace;
        }

        // Labels start 5dp left of each bar pair and sit 14dp below the 0 label, at 229dp, inside
        // the 232dp height.
        int labelX = startX - subBarSpace / 2;
        for (int i = 0; i < labelResIds.length; i++) {
            canvas.drawText(getContext().getString(labelResIds[i]), labelX, bottomOffset + labelOffset, textPaint);
            labelX += labelSpace;
        }

        // The legend is built right to left from the right edge: the dark entry's text, a 20dp
        // swatch 5dp to its left, then a 9dp gap before the light entry's text and swatch.
        legendPaint.setColor(darkBarColor);
        float measureText = textPaint.measureText("手动定制");
        float legendX = viewWidth - measureText;
        canvas.drawText("手动定制", legendX, labelOffset, textPaint);
        legendX=legendX-stepHeight-gridHeightOffset;
        // Swatches run from a third of 14dp down to 14dp, with 2dp corner radii.
        canvas.drawRoundRect(legendX, labelOffset / 3f, legendX+ stepHeight, topOffset, heightOffset,heightOffset, legendPaint);

        legendPaint.setColor(lightBarColor);
        measureText = textPaint.measureText("自动适应调整");
        legendX=legendX-DisplayUtils.dp2px(getContext(), 9)-measureText;
        canvas.drawText("自动适应调整", legendX, labelOffset, textPaint);
        legendX=legendX-stepHeight-gridHeightOffset;
        canvas.drawRoundRect(legendX, labelOffset / 3f, legendX+ stepHeight, topOffset, heightOffset,heightOffset, legendPaint);
    }

}
