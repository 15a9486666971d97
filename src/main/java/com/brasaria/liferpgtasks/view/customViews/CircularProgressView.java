/*
 * Ring-shaped progress indicator drawn directly on a canvas: a faint full circle as the track,
 * with a round-capped arc over it that starts at twelve o'clock and runs clockwise. setProgress
 * turns a value from 0 to 100 into a sweep angle. The view size and the stroke width both feed the
 * arc's bounding square, and each of them calls updateRect when it changes, so the ring stays
 * inside the view.
 */
package com.brasaria.liferpgtasks.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.StyleableAttrs;

public final class CircularProgressView extends View {
    private final Paint progressPaint;
    private final Paint backgroundPaint;
    private final RectF arcRect;
    /**
     * -90 degrees is the top of the circle, because Canvas angles start at three o'clock and grow
     * clockwise.
     */
    private final float startAngle;
    private final float sweepAngle;
    private final int maxProgress;

    private float diameter;
    /**
     * Current sweep in degrees, 0 until setProgress is first called.
     */
    private float progressAngle;

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);

        arcRect = new RectF();
        startAngle = -90f;
        sweepAngle = 360f;
        maxProgress = 100;

        initAttributes(context, attrs);
    }

    private float progressToAngle(float progress) {
        // Scales linearly: with a 360 degree sweep and a maximum of 100, progress 25 gives 3.6 *
        // 25 = 90 degrees, a quarter ring.
        return sweepAngle / maxProgress * progress;
    }

    private void drawArc(float angle, Canvas canvas, Paint paint) {
        canvas.drawArc(arcRect, startAngle, angle, false, paint);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Only the width is read from the styled array; both colours come from the theme's
            // progressColor attribute, so they follow the active theme.
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.CircularProgressView);

            int colorPrimary = ExtensionsKt.resolveContextThemeColor(context, R.attr.progressColor);

            setProgressColor(colorPrimary);
            // background arc uses the progress color with reduced alpha
            setProgressBackgroundColor(ColorUtils.setAlphaComponent(colorPrimary, 0x77));
            // Falls back to 6 dp when the layout sets no width.
            setProgressWidth(array.getDimension(0, ExtensionsKt.dpToPixels(context, 6.0F)));

            array.recycle();
        }
    }

    private void updateRect() {
        float strokeWidth = backgroundPaint.getStrokeWidth();
        // Insets by the full stroke width on each side so the stroke, which is centred on the rect
        // edge, is not clipped; e.g. a 100 px view with a 6 px stroke gets a rect from 6 to 94.
        arcRect.set(strokeWidth, strokeWidth, diameter - strokeWidth, diameter - strokeWidth);
    }

    public final void setProgress(float progress) {
        progressAngle = progressToAngle(progress);
        invalidate();
    }

    private void setProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    private void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    private void setProgressWidth(float size) {
        progressPaint.setStrokeWidth(size);
        backgroundPaint.setStrokeWidth(size);
        updateRect();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is drawn first so that the progress arc paints over it.
        drawArc(sweepAngle, canvas, backgroundPaint);
        drawArc(progressAngle, canvas, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Uses the shorter side so the ring stays circular in a non-square view; the ring is
        // anchored at the top-left corner.
        diameter = Math.min(w, h);
        updateRect();
    }
}
