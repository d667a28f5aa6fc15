package com.pelrolio.smart_bed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelrolio.smart_bed.utils.DisplayUtils;

/**
 * LinearLayout whose children are clipped to a rounded rectangle covering the whole view. The path
 * is rebuilt whenever the size or the radius changes.
 */
public class RoundedLinearLayout extends LinearLayout {
    public Paint paint;
    public Path path;
    public RectF bounds;
    /**
     * Default of 20 dp, converted to pixels. This initializer runs after super(), so getContext()
     * is already set.
     */
    public float cornerRadius = DisplayUtils.dp2px(getContext(), 20);

    public RoundedLinearLayout(Context context) {
        super(context);
        init();
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // Ensure this view can be drawn.
        setWillNotDraw(false);

        // Set up the paint for drawing the rounded rectangle
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The alpha is zero, so onDraw paints nothing visible. Raise the alpha to fill the rounded
        // shape.
        paint.setColor(0x00FFFFFF); // Fully transparent white

        // Initialize the path and bounds objects to draw our custom shape.
        path = new Path();
        bounds = new RectF();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // First, clip the canvas to our rounded rectangle path.
        canvas.save();
        // save/restore confines this clip to the children drawn in between.
        canvas.clipPath(path);

        // Now, draw the children (the LinearLayout's content).
        super.dispatchDraw(canvas);

        // Restore the canvas to its original state.
        canvas.restore();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Fill the rounded shape with the paint color.
        canvas.drawPath(path, paint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Update the bounds of our view for the rounded rectangle
        bounds.set(0, 0, w, h);

        // Recalculate the path whenever the size changes
        path.reset();
        // Uses the current cornerRadius, so a radius set earlier carries over to the new size.
        path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        path.close();
    }

    /**
     * Sets the corner radius for the rounded rectangle.
     * @param radius The new corner radius in pixels.
     */
    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        // Rebuild the path so the new radius takes effect without a size change
        path.reset();
        // Before the first layout, bounds is empty. The real shape is built once onSizeChanged
        // runs with this radius.
        path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        path.close();
        invalidate(); // Redraw with the new radius
    }
}
