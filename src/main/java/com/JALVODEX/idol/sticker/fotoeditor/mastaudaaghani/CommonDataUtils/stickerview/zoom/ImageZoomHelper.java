/*
 * Keeps its own matrix and pushes it to the ImageView on every change. startFromFit seeds that
 * matrix from the one the view draws its fit with. onTouch edits it per gesture from a startMatrix
 * snapshot, and keepInView corrects it before each push. A pre-draw listener watches the drawable;
 * when it changes, refresh and then resetZoom run, so the next touch seeds from the new fit.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Pinch zoom and drag for an ImageView, through the view's image matrix. Between gestures the view
 * keeps its base scale type (the fit); a touch switches it to MATRIX starting from that fit. One
 * finger pans, two fingers zoom (from the fit up to MAX_ZOOM times it); the picture's edges are
 * kept from coming inside the view, and a picture smaller than the view stays centred. A new
 * drawable in the view returns it to the fit.
 */
public class ImageZoomHelper implements View.OnTouchListener {

    private static final float MAX_ZOOM = 4f;
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    private final ImageView imageView;
    /**
     * Starts as FIT_CENTER when the view was in MATRIX, so resetZoom returns to a fit rather than
     * an identity matrix.
     */
    private ImageView.ScaleType baseScaleType;
    private Drawable drawable;
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    /**
     * Scale of the fit matrix: the 1x point for zoomOf, so it sets both the zoom floor and
     * MAX_ZOOM.
     */
    private float baseScale = 1f;
    /** True from the first touch on a picture until resetZoom. */
    private boolean zooming;

    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    private float startSpacing;
    private float midX;
    private float midY;

    public ImageZoomHelper(ImageView imageView) {
        this.imageView = imageView;
        ImageView.ScaleType type = imageView.getScaleType();
        baseScaleType = type == ImageView.ScaleType.MATRIX ? ImageView.ScaleType.FIT_CENTER : type;
        drawable = imageView.getDrawable();
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs before every frame; refresh comes first so the stored drawable matches
                // again and the reset happens once per change.
                if (ImageZoomHelper.this.imageView.getDrawable() != drawable) {
                    refresh();
                    resetZoom();
                }
                return true;
            }
        });
    }

    /**
     * Sets the fit the view returns to on resetZoom (and shows it now).
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        baseScaleType = scaleType;
        resetZoom();
    }

    /**
     * Re-reads the view's current drawable.
     */
    public void refresh() {
        drawable = imageView.getDrawable();
    }

    /**
     * Returns the view to the base fit.
     */
    public void resetZoom() {
        mode = MODE_NONE;
        // Cleared so the next ACTION_DOWN seeds the matrix from the new fit instead of keeping the
        // old zoom.
        zooming = false;
        imageView.setScaleType(baseScaleType);
        // clears the matrix left by the last zoom (and lets the view apply the fit at once)
        imageView.setImageMatrix(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With no sized picture the gesture is still consumed, but mode stays NONE so
                // moves do nothing.
                if (!startFromFit()) {
                    mode = MODE_NONE;
                    return true;
                }
                // While zoomed on the same drawable, matrix still holds the last gesture's result,
                // so a new drag continues from there.
                startMatrix.set(matrix);
                downX = event.getX();
                downY = event.getY();
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode != MODE_NONE && event.getPointerCount() == 2) {
                    startSpacing = spacing(event);
                    // Spacings of 10 px or less are ignored, since dividing by a tiny start
                    // spacing would make the zoom jump; the pivot is fixed at the fingers'
                    // midpoint from this moment.
                    if (startSpacing > 10f) {
                        startMatrix.set(matrix);
                        midX = (event.getX(0) + event.getX(1)) / 2f;
                        midY = (event.getY(0) + event.getY(1)) / 2f;
                        mode = MODE_ZOOM;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.set(startMatrix);
                    matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    keepInView();
                    imageView.setImageMatrix(matrix);
                } else if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
                    float startZoom = zoomOf(startMatrix);
                    // Example: baseScale 0.5 and a start scale of 1.0 give startZoom 2. Spreading
                    // the fingers from 100 to 300 px asks for 6, which is clamped to 4. The
                    // post-scale is then 4 / 2 = 2, so the scale becomes 2.0, four times the fit.
                    float zoom = Math.max(1f, Math.min(MAX_ZOOM, startZoom * spacing(event) / startSpacing));
                    matrix.set(startMatrix);
                    matrix.postScale(zoom / startZoom, zoom / startZoom, midX, midY);
                    keepInView();
                    imageView.setImageMatrix(matrix);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_ZOOM) {
                    // carry on dragging with the finger that stays down
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    // Re-snapshotting here lets the pan go on from the zoomed matrix without a
                    // jump.
                    startMatrix.set(matrix);
                    downX = event.getX(remaining);
                    downY = event.getY(remaining);
                    mode = MODE_DRAG;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Switches the view to MATRIX at its current fit, unless it is zoomed already.
     *
     * @return false when there is no picture with a size to zoom
     */
    private boolean startFromFit() {
        Drawable current = imageView.getDrawable();
        // Drawables without an intrinsic size report -1, and without a size there are no bounds to
        // keep in view.
        if (current == null || current.getIntrinsicWidth() <= 0 || current.getIntrinsicHeight() <= 0) {
            return false;
        }
        if (zooming && current == drawable) {
            return true;
        }
        zooming = true;
        drawable = current;
        // the matrix the view draws its fit with (identity when the picture fills it exactly)
        matrix.set(imageView.getImageMatrix());
        // A fit matrix only scales and translates, so its x scale is the fit's scale.
        baseScale = scaleOf(matrix);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
        return true;
    }

    /** Moves the picture so its edges don't come inside the view; centres it where it is smaller. */
    private void keepInView() {
        // Bounds of the whole picture after the matrix, measured in the padded content area whose
        // size viewWidth and viewHeight give.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(correction(rect.left, rect.right, viewWidth()),
                correction(rect.top, rect.bottom, viewHeight()));
    }

    /**
     * Examples with size 1000: the span 100..700 is narrower, so it moves by 200 - 100 = 100 and
     * sits centred at 200..800. The span 30..1530 moves by -30, and -600..900 moves by 100. The
     * span -50..1450 already covers the view and stays.
     */
    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    /** The zoom of m relative to the fit. */
    private float zoomOf(Matrix m) {
        return scaleOf(m) / baseScale;
    }

    /**
     * Reads only the x scale, which is the whole scale here because these matrices only scale and
     * translate.
     */
    private static float scaleOf(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private float viewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private float viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }
}
