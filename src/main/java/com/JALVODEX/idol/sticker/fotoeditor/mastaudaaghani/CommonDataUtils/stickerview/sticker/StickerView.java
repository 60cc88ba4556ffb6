/*
 * Keeps one matrix from sticker bitmap to view coordinates, and drawing, hit testing and both
 * gestures all read or rewrite it. placeBitmap sets its first value once the view has a size.
 * onDraw maps the bitmap's corners through it for the frame and handles. onTouchEvent picks a mode
 * on ACTION_DOWN and rebuilds the matrix from startMatrix on every move. Until a bitmap is set and
 * placed, nothing draws and no touch is consumed.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the photo. The view fills its parent; the bitmap is drawn through a matrix
 * (bitmap to view coordinates). A drag on the sticker moves it, the handle at the bottom-right
 * corner scales it by the distance from the sticker's centre and rotates it by the angle around
 * that centre, and the handle at the top-left corner deletes it. The frame and handles show only
 * in edit mode. Touches that miss the sticker (and its handles) are not consumed, so views beneath
 * receive them.
 */
public class StickerView extends View {

    /**
     * Called from ACTION_DOWN; the view never removes itself, so acting on onDeleteClick is left
     * to the listener.
     */
    public interface OperationListener {
        /** The delete handle was touched. */
        void onDeleteClick();

        /** The sticker was touched. */
        void onEdit(StickerView stickerView);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken at ACTION_DOWN; each move starts again from it, so offsets are
     * totals since the down and rounding cannot build up.
     */
    private final Matrix startMatrix = new Matrix();
    /** Whether matrix has been set for the bitmap (that needs the view's size). */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;

    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    /**
     * Pivot for scale and rotate, fixed for the whole gesture at the midpoint of the top-left and
     * bottom-right corners, which is the centre of the mapped rectangle.
     */
    private float centerX;
    private float centerY;
    private float startDistance;
    private float startAngle;
    private float minScale;

    /** Corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private final float[] corners = new float[8];
    private final Path framePath = new Path();
    /**
     * 12 dp in pixels; handles are drawn at this radius and hit within 1.5 times it.
     */
    private final float handleRadius;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(Color.WHITE);
        glyphPaint.setStyle(Paint.Style.STROKE);
        glyphPaint.setStrokeWidth(2 * density);
        glyphPaint.setStrokeCap(Paint.Cap.ROUND);
        glyphPaint.setColor(Color.WHITE);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Shows bitmap centred in the view, at its own size or, when larger, scaled to half the view's
     * shorter side.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Cleared so a new bitmap is laid out afresh; if the view has no size yet, placing waits
        // for onSizeChanged.
        placed = false;
        placeBitmap();
        invalidate();
    }

    /**
     * Shows or hides the frame and the handles; the handles work only while they show.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    private void placeBitmap() {
        // Runs once per bitmap, so later size changes keep the current matrix and a moved or
        // scaled sticker is not reset.
        if (bitmap == null || placed || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1080x1500 view and an 800x600 bitmap give 540 / 800 = 0.675, drawn 540x405 at
        // (270, 547.5); a 200x100 bitmap gives 2.7, capped at 1.
        float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f
                / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap();
    }

    /**
     * Called before each use because the matrix changes on every move; corners start in bitmap
     * coordinates and are mapped in place.
     */
    private void mapCorners() {
        corners[0] = 0;
        corners[1] = 0;
        corners[2] = bitmap.getWidth();
        corners[3] = 0;
        corners[4] = bitmap.getWidth();
        corners[5] = bitmap.getHeight();
        corners[6] = 0;
        corners[7] = bitmap.getHeight();
        matrix.mapPoints(corners);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || !placed) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        mapCorners();
        framePath.reset();
        framePath.moveTo(corners[0], corners[1]);
        framePath.lineTo(corners[2], corners[3]);
        framePath.lineTo(corners[4], corners[5]);
        framePath.lineTo(corners[6], corners[7]);
        framePath.close();
        canvas.drawPath(framePath, framePaint);

        // delete handle: a red circle with an X
        float x = corners[0];
        float y = corners[1];
        float arm = handleRadius * 0.4f;
        handlePaint.setColor(0xFFE53935);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        canvas.drawLine(x - arm, y - arm, x + arm, y + arm, glyphPaint);
        canvas.drawLine(x - arm, y + arm, x + arm, y - arm, glyphPaint);

        // scale and rotate handle: a blue circle with a ring
        x = corners[4];
        y = corners[5];
        handlePaint.setColor(0xFF1E88E5);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        canvas.drawCircle(x, y, handleRadius * 0.45f, glyphPaint);
    }

    /**
     * The hit circle is 1.5 handle radii, wider than the drawn handle so it is easier to touch.
     */
    private boolean isOnHandle(float x, float y, float handleX, float handleY) {
        return Math.hypot(x - handleX, y - handleY) <= handleRadius * 1.5f;
    }

    /**
     * Tests in bitmap coordinates through the inverse matrix, so a rotated sticker is hit only
     * inside its own quadrilateral, not its bounding box; a matrix that can't be inverted, such as
     * one with zero scale, counts as a miss.
     */
    private boolean isOnSticker(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0
                && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means this view gets no further events of that gesture.
        if (bitmap == null || !placed) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested before the body, and delete before scale, so a touch where a
                // handle overlaps the sticker works the handle instead of starting a drag.
                mapCorners();
                if (inEdit && isOnHandle(x, y, corners[0], corners[1])) {
                    mode = MODE_NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (inEdit && isOnHandle(x, y, corners[4], corners[5])) {
                    mode = MODE_SCALE_ROTATE;
                    startMatrix.set(matrix);
                    centerX = (corners[0] + corners[4]) / 2f;
                    centerY = (corners[1] + corners[5]) / 2f;
                    // The 1-pixel floor keeps the division by startDistance on later moves finite
                    // when the touch lands on the centre.
                    startDistance = Math.max(1f, (float) Math.hypot(x - centerX, y - centerY));
                    startAngle = angleFromCenter(x, y);
                    // the sticker's half diagonal never shrinks below two handle radii
                    float halfDiagonal = (float) Math.hypot(corners[4] - centerX, corners[5] - centerY);
                    // Example: with handleRadius 24 and a half diagonal of 120, minScale is 0.4,
                    // so the sticker can shrink to 40% of its size at the down.
                    minScale = 2 * handleRadius / halfDiagonal;
                    return true;
                }
                if (isOnSticker(x, y)) {
                    mode = MODE_DRAG;
                    startMatrix.set(matrix);
                    downX = x;
                    downY = y;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                    }
                    return true;
                }
                mode = MODE_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.set(startMatrix);
                    // Translating by the total offset from the down moves the sticker exactly as
                    // far as the finger: a drag of (37, -23) shifts every corner by (37, -23).
                    matrix.postTranslate(x - downX, y - downY);
                    invalidate();
                } else if (mode == MODE_SCALE_ROTATE) {
                    // Scaling by the distance ratio and rotating by the angle change about the
                    // same centre carry the touched point onto the finger. For example, a touch
                    // 100 px from the centre, dragged to 150 px and 90 degrees further round,
                    // gives scale 1.5 and a 90-degree turn.
                    float scale = Math.max(minScale,
                            (float) Math.hypot(x - centerX, y - centerY) / startDistance);
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, centerX, centerY);
                    matrix.postRotate(angleFromCenter(x, y) - startAngle, centerX, centerY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    /** Angle of (x, y) around the sticker's centre, in degrees, clockwise on screen. */
    private float angleFromCenter(float x, float y) {
        // atan2 gives -180..180; subtracting two such angles still yields the right turn, because
        // postRotate accepts any number of degrees.
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }
}
