/*
 * A view that draws a full background ring, a progress arc running clockwise from the top, and a
 * dot at the arc's end. The dot's place, pointAngle, is set either from progress and maxProgress
 * when movePointByCurrentProgress is called, or from the finger's angle while dragging.
 * setProgress and setMaxProgress store values only; they neither move the dot nor redraw. A drag
 * starts only on a down touch near the ring. It reports progress to the listener on each move and
 * on release, and blocks progress-driven moves until it ends.
 */
package com.lannero.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring that shows progress clockwise from the top, with a point at the progress that a finger
 * can drag around the ring.
 */
public class CircularSeekBar extends View {

    /**
     * newProgress is worked out from the finger's angle, not taken from setProgress; the host
     * decides what to do with it, such as seeking.
     */
    public interface OnMovedByFingerListener {
        /**
         * @param action the MotionEvent action: ACTION_MOVE while dragging, ACTION_UP at the end
         */
        void onMovedByFinger(CircularSeekBar view, int newProgress, int action);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    private int maxProgress;
    private int progress;
    /** Where the point is, in degrees clockwise from the top. */
    private float pointAngle;
    private boolean dragging;
    private OnMovedByFingerListener movedByFingerListener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 dp stroke shared by the ring and the arc: at density 2 it is 8 px.
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xFFE53935);
        pointPaint.setColor(Color.WHITE);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setMovedByFingerListener(OnMovedByFingerListener listener) {
        movedByFingerListener = listener;
    }

    /** Moves the point to the progress, unless a finger is dragging it. */
    public void movePointByCurrentProgress() {
        if (!dragging) {
            // Progress 30 of 120 gives 90°, so the dot sits at 3 o'clock. A maximum of 0 or less
            // puts it at the top instead of dividing by zero.
            pointAngle = maxProgress > 0 ? 360f * progress / maxProgress : 0;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is inset by twice the stroke. The dot's radius is also pad, so a dot centred on
        // the ring reaches exactly to the view's edge without being cut.
        float pad = ringPaint.getStrokeWidth() * 2;
        ring.set(pad, pad, getWidth() - pad, getHeight() - pad);
        canvas.drawArc(ring, 0, 360, false, ringPaint);
        // Canvas angles start at 3 o'clock and grow clockwise, so a start of -90 puts zero at the
        // top, with pointAngle as the sweep.
        canvas.drawArc(ring, -90, pointAngle, false, progressPaint);
        // Subtracting 90 converts the top-based angle to the canvas's 3 o'clock base. With y
        // growing downwards, cos and sin give a clockwise position: 90° lands on the ring's right
        // edge.
        double radians = Math.toRadians(pointAngle - 90);
        canvas.drawCircle(ring.centerX() + (float) (ring.width() / 2 * Math.cos(radians)),
                ring.centerY() + (float) (ring.height() / 2 * Math.sin(radians)), pad, pointPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no positive maximum, every touch is refused, so no drag can start.
        if (maxProgress <= 0) {
            return false;
        }
        // The offsets are measured from the view's centre, which the angle and distance below both
        // use.
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float radius = Math.min(getWidth(), getHeight()) / 2f;
                // only a touch near the ring starts a drag
                dragging = Math.abs(Math.hypot(dx, dy) - radius) < radius / 4;
                return dragging;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    return false;
                }
                // atan2 gives degrees from 3 o'clock, positive clockwise because y points down.
                // Adding 450 (90 to move zero to the top, plus 360 to keep it positive) and then
                // taking % 360 gives 0 to 360: a finger straight above gives -90 + 450 = 360,
                // which becomes 0, and a finger to the left gives 180 + 450 = 630, which becomes
                // 270.
                pointAngle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360);
                // The cast truncates: at 270° with a maximum of 200, the new progress is 150.
                int newProgress = (int) (maxProgress * pointAngle / 360);
                // The drag stays on for a move and ends on up, so the up is reported once and
                // later progress updates can move the dot again.
                dragging = event.getActionMasked() == MotionEvent.ACTION_MOVE;
                invalidate();
                if (movedByFingerListener != null) {
                    movedByFingerListener.onMovedByFinger(this, newProgress, event.getActionMasked());
                }
                return true;
            default:
                // Any other action, such as ACTION_CANCEL, ends the drag without telling the
                // listener. The dot stays where the finger left it until the next
                // movePointByCurrentProgress.
                dragging = false;
                return false;
        }
    }
}
