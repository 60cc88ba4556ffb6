/*
 * Paints brush stamps on a transparent View: each touch stroke is recorded as a list of stamp
 * centres, and onDraw redraws every stroke. onTouchEvent starts a Stroke on ACTION_DOWN, and
 * stampTo adds evenly spaced points as the finger moves. setBrush sets the bitmap for later
 * strokes, while earlier strokes keep their own. undo and clearAll only edit the stroke list and
 * invalidate, and the static touchDisabled flag blocks touch for every instance at once.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.Brusheffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer over the photo. Each finger stroke stamps the chosen brush bitmap along the
 * finger's path; strokes are kept in order, so undo removes only the last one.
 */
public class OverlayBrushView extends View {

    /**
     * While true every OverlayBrushView ignores touches. MagicActivity clears it once a brush is
     * chosen and sets it again when the brush panel is done.
     */
    public static boolean touchDisabled = true;

    /** One finger stroke: the brush it was drawn with and the centres of its stamps. */
    private static class Stroke {
        final Bitmap brush;
        final float width;
        final float height;
        final List<PointF> points = new ArrayList<>();

        Stroke(Bitmap brush, float size) {
            this.brush = brush;
            // Scales the brush so its longer side equals size, keeping the aspect ratio. Example:
            // a 200 x 100 brush with size 96 gives scale 0.48, so the stamp is 96 x 48.
            float scale = size / Math.max(brush.getWidth(), brush.getHeight());
            this.width = brush.getWidth() * scale;
            this.height = brush.getHeight() * scale;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF stampRect = new RectF();
    /** The longer side of a stamp. */
    private final float brushSize;
    private Bitmap brush;
    private Stroke currentStroke;
    private float lastX;
    private float lastY;

    public OverlayBrushView(Context context) {
        this(context, null);
    }

    public OverlayBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels; at density 3 this is 144 px, which sets both the stamp size and,
        // divided by 4, a stamp spacing of 36 px.
        brushSize = 48 * getResources().getDisplayMetrics().density;
    }

    /**
     * Chooses the brush for the following strokes (BrushLoader.getBrush gives it).
     */
    public void setBrush(Bitmap brush) {
        this.brush = brush;
    }

    /**
     * Removes the last stroke.
     */
    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    /**
     * Removes every stroke.
     */
    public void clearAll() {
        strokes.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the view receives no further events of that
        // gesture, so a touch that began while disabled never draws, even if the flag changes
        // partway through.
        if (touchDisabled || brush == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke keeps the brush reference current at touch-down, so choosing another
                // brush later does not change older strokes.
                currentStroke = new Stroke(brush, brushSize);
                strokes.add(currentStroke);
                // The touch-down point is stamped at once, so a tap without movement leaves one
                // stamp.
                currentStroke.points.add(new PointF(x, y));
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
            // UP is handled like a final MOVE, so the last part of the path is stamped too. CANCEL
            // falls to the default case and leaves the stroke as it is.
            case MotionEvent.ACTION_UP:
                stampTo(x, y);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Adds stamps a quarter of the brush size apart on the line from the last stamp to (x, y).
     */
    private void stampTo(float x, float y) {
        float dx = x - lastX;
        float dy = y - lastY;
        float distance = (float) Math.hypot(dx, dy);
        float spacing = brushSize / 4f;
        // The step count is truncated, so remaining distance shorter than one spacing is carried
        // over to the next event instead of being stamped. Example: spacing 36 and distance 100
        // give 2 steps, stamps at 36 and 72, and the last point moves to 72 along the line.
        int steps = (int) (distance / spacing);
        for (int i = 1; i <= steps; i++) {
            float f = i * spacing / distance;
            currentStroke.points.add(new PointF(lastX + dx * f, lastY + dy * f));
        }
        // When steps is 0, distance may be 0, so f is not computed and lastX/lastY stay where they
        // are until the finger has moved a full spacing.
        if (steps > 0) {
            float f = steps * spacing / distance;
            lastX += dx * f;
            lastY += dy * f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every stamp of every stroke is drawn on each frame, so drawing cost grows with the total
        // number of stamps.
        for (Stroke stroke : strokes) {
            for (PointF p : stroke.points) {
                stampRect.set(p.x - stroke.width / 2, p.y - stroke.height / 2,
                        p.x + stroke.width / 2, p.y + stroke.height / 2);
                // A null source rectangle draws the whole brush bitmap, scaled into stampRect.
                canvas.drawBitmap(stroke.brush, null, stampRect, paint);
            }
        }
    }
}
