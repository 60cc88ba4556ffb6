/*
 * Draws a gradient bar with a round thumb, turns touches into a position from 0 to 100, and
 * reports each change with the colour at that spot. onSizeChanged lays out the bar and its
 * gradient once the size is known, and onDraw places the thumb from colorBarPosition. Every move,
 * from touch or code, passes through setColorBarPosition, which clamps, redraws and notifies the
 * listener. colorAt computes the thumb colour with the same even spacing the gradient uses, so the
 * reported colour matches the pixels under the thumb.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.colorSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour bar with a thumb. Positions run from 0 (left) to 100 (right). The bar goes
 * from a cool blue through white in the middle (position 50, the neutral colour MagicActivity
 * resets to) to a warm orange.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        /**
         * @param colorBarPosition thumb position, 0..100
         * @param alphaBarPosition always 0: this bar has no alpha bar and its colours are opaque
         * @param color            the colour under the thumb
         */
        void onColorChange(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int[] COLORS = {0xFF6FA8FF, 0xFFFFFFFF, 0xFFFFA040};

    private OnColorChangeListener onColorChangeListener;
    private int colorBarPosition = 50;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float barHeight;
    private final float thumbRadius;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barHeight = 6 * density;
        thumbRadius = 10 * density;
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2 * density);
        thumbBorderPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.onColorChangeListener = listener;
    }

    /**
     * Moves the thumb to position (0..100) and reports the colour there.
     */
    public void setColorBarPosition(int position) {
        // Clamping keeps touches past either end of the bar at 0 or 100, so colorAt never indexes
        // outside COLORS.
        colorBarPosition = Math.max(0, Math.min(100, position));
        invalidate();
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChange(colorBarPosition, 0, colorAt(colorBarPosition));
        }
    }

    /**
     * The colour at position (0..100), interpolated between the evenly spaced bar colours as the
     * drawn gradient is.
     */
    private int colorAt(int position) {
        float f = position / 100f * (COLORS.length - 1);
        // Math.min keeps position 100 on the last segment: f is 2.0, and (int) f would be 2 with
        // no COLORS[3], so i becomes 1 and t becomes 1, giving COLORS[2]. Position 50 gives f 1.0,
        // i 1 and t 0, so COLORS[1].
        int i = Math.min((int) f, COLORS.length - 2);
        float t = f - i;
        int from = COLORS[i];
        int to = COLORS[i + 1];
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the thumb's diameter plus its border stroke: at density 2 that is 40 + 4
        // = 44 px plus padding, and resolveSize lets an exact or smaller parent size win.
        int height = (int) Math.ceil(thumbRadius * 2 + thumbBorderPaint.getStrokeWidth())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float centerY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        // The bar is inset by thumbRadius at both ends, so the thumb, centred on the bar's end at
        // 0 or 100, still fits inside the view.
        barRect.set(getPaddingLeft() + thumbRadius, centerY - barHeight / 2,
                w - getPaddingRight() - thumbRadius, centerY + barHeight / 2);
        // Null positions spread COLORS evenly along the bar, the same spacing colorAt assumes.
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, COLORS, null,
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(barRect, barHeight / 2, barHeight / 2, barPaint);
        float thumbX = barRect.left + barRect.width() * colorBarPosition / 100f;
        thumbPaint.setColor(colorAt(colorBarPosition));
        canvas.drawCircle(thumbX, barRect.centerY(), thumbRadius, thumbPaint);
        canvas.drawCircle(thumbX, barRect.centerY(), thumbRadius, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            // Maps x relative to the bar's left edge to a percentage: a touch 30% along the bar's
            // width gives 30. Values beyond the ends are clamped by setColorBarPosition.
            setColorBarPosition(Math.round((event.getX() - barRect.left) / barRect.width() * 100));
        }
        return true;
    }
}
