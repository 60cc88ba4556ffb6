// Stand-in for SimpleCropView's crop view: an ImageView with a fixed crop frame of the chosen ratio, centred on the image.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.InputStream;

/**
 * Shows the loaded image (fit and centred) with a crop frame over it. The frame has the ratio of
 * the crop mode, is as large as fits in the image and is centred on it (FREE frames the whole
 * image). The frame is not moved by touch. getCroppedBitmap returns the framed pixels of the
 * original bitmap.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        FREE, SQUARE, RATIO_4_3, RATIO_3_4, RATIO_16_9, RATIO_9_16
    }

    public enum ShowMode {
        SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW
    }

    private static final float HANDLE_RADIUS_DP = 7f;
    private static final float FRAME_WIDTH_DP = 1.5f;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private Bitmap source;
    private CropMode cropMode = CropMode.SQUARE;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(FRAME_WIDTH_DP * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(density);
        guidePaint.setColor(Color.WHITE);
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    public void setGuideColor(int color) {
        guidePaint.setColor(color);
        invalidate();
    }

    /**
     * Decodes the uri (content or file) through the ContentResolver on a background thread.
     * On the main thread it then shows the bitmap and calls onSuccess, or calls onError when the
     * uri could not be decoded.
     */
    public void startLoad(final Uri uri, final LoadCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                try {
                    InputStream in = getContext().getContentResolver().openInputStream(uri);
                    try {
                        decoded = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap bitmap = decoded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            callback.onError();
                            return;
                        }
                        source = bitmap;
                        setImageBitmap(bitmap);
                        callback.onSuccess();
                    }
                });
            }
        }).start();
    }

    /** The framed part of the loaded bitmap, or null before a load succeeded. */
    public Bitmap getCroppedBitmap() {
        if (source == null) {
            return null;
        }
        Rect frame = frameInImage();
        return Bitmap.createBitmap(source, frame.left, frame.top, frame.width(), frame.height());
    }

    /** The crop frame in the original bitmap's pixels. */
    private Rect frameInImage() {
        int width = source.getWidth();
        int height = source.getHeight();
        int ratioX;
        int ratioY;
        switch (cropMode) {
            case SQUARE:
                ratioX = 1;
                ratioY = 1;
                break;
            case RATIO_4_3:
                ratioX = 4;
                ratioY = 3;
                break;
            case RATIO_3_4:
                ratioX = 3;
                ratioY = 4;
                break;
            case RATIO_16_9:
                ratioX = 16;
                ratioY = 9;
                break;
            case RATIO_9_16:
                ratioX = 9;
                ratioY = 16;
                break;
            default:
                return new Rect(0, 0, width, height);
        }
        int frameWidth = width;
        int frameHeight = Math.round((float) width * ratioY / ratioX);
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = Math.round((float) height * ratioX / ratioY);
        }
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || getDrawable() == null) {
            return;
        }
        RectF frame = new RectF(frameInImage());
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());

        // SHOW_ON_TOUCH draws no guides here, since touch is not handled, while SimpleCropView
        // shows them while the frame is touched.
        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3f;
                float y = frame.top + frame.height() * i / 3f;
                canvas.drawLine(x, frame.top, x, frame.bottom, guidePaint);
                canvas.drawLine(frame.left, y, frame.right, y, guidePaint);
            }
        }
        canvas.drawRect(frame, framePaint);
        // Handles likewise appear only for SHOW_ALWAYS, whereas SimpleCropView also shows them
        // during a touch under SHOW_ON_TOUCH.
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            float radius = HANDLE_RADIUS_DP * density;
            canvas.drawCircle(frame.left, frame.top, radius, handlePaint);
            canvas.drawCircle(frame.right, frame.top, radius, handlePaint);
            canvas.drawCircle(frame.left, frame.bottom, radius, handlePaint);
            canvas.drawCircle(frame.right, frame.bottom, radius, handlePaint);
        }
    }
}
