/*
 * Draws a square countdown badge: a translucent filled disc, a faint full ring, a white arc
 * starting at 12 o'clock whose sweep follows progress out of 100, and a centered label.
 * setProgress clamps the value, stores it under the object lock and asks for a redraw from any
 * thread. onDraw then reads the value to size the arc. The view defaults to 48 dp and is squared
 * to its smaller measured side.
 */
package com.velsabex.c1952d.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round countdown button of the launcher ad: a filled circle, a thin track and an arc for the
 * progress (0..100), with "跳过" in the middle.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Stroke width of both the track and the arc, 3 dp; onDraw also uses it to pull the radius
     * inward so the strokes stay inside the view.
     */
    private float ringWidth;
    private int progress;
    private String text = "跳过";

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringWidth = 3 * density;
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0x80000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13 * density);
    }

    public synchronized void setProgress(int progress) {
        // Out-of-range values are clamped, so -5 becomes 0 and 150 becomes 100.
        if (progress < 0) {
            progress = 0;
        } else if (progress > MAX) {
            progress = MAX;
        }
        this.progress = progress;
        // postInvalidate can be called from a timer or worker thread, unlike invalidate.
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public void setText(String text) {
        this.text = text;
        // invalidate must be called on the UI thread.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) (48 * getResources().getDisplayMetrics().density);
        // resolveSize keeps 48 dp unless the spec is exact or tighter. The smaller side then sets
        // both, so an exact 100x60 spec becomes 60x60.
        int w = resolveSize(def, widthMeasureSpec);
        int h = resolveSize(def, heightMeasureSpec);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is subtracted so the ring's outer edge meets the view bounds; a 48 px
        // view with a 3 px stroke gives a radius of 22.5.
        float radius = Math.min(cx, cy) - ringWidth / 2;
        // A view too small to hold the stroke draws nothing.
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, circlePaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // A start angle of -90 is 12 o'clock and the sweep runs clockwise, so progress 25 sweeps
        // 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
        if (text != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centers the glyphs vertically on
            // cy.
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
