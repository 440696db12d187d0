package com.lorlemex.keyboard.themes.imagecropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap behind a viewport of a fixed width:height ratio; the user pans and pinch-zooms the
 * image (it always covers the viewport) and crop() returns the part inside the viewport. Each
 * transform is reported as scale and the image's offset from the viewport's top-left corner, so
 * another CropView of the same size can mirror it. It can draw a sample keyboard over the viewport.
 */
public class CropView extends View {
    public interface OnImageTransformListener {
        void onImageTransform(Bundle data);
    }

    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF viewport = new RectF();
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private OnImageTransformListener listener;
    private float viewportRatio = 1f, scale = 1f, positionX, positionY, lastX, lastY, imageAlpha = 1f;
    private int overlayPadding;
    private boolean borderNeeded = true, transformEnabled = true, dummyKeyboard;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayPaint.setColor(0xC8000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        keyPaint.setColor(0x66FFFFFF);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                positionX = detector.getFocusX() - viewport.left - (detector.getFocusX() - viewport.left - positionX) * scaleFactor;
                positionY = detector.getFocusY() - viewport.top - (detector.getFocusY() - viewport.top - positionY) * scaleFactor;
                scale *= scaleFactor;
                applyTransform(true);
                return true;
            }
        });
    }

    public void setViewportRatio(float ratio) {
        viewportRatio = ratio;
        layoutViewport();
    }

    public void setViewportOverlayPadding(int padding) {
        overlayPadding = padding;
        layoutViewport();
    }

    public void setViewportOverlayColor(int color) {
        overlayPaint.setColor(color);
        invalidate();
    }

    public void setBorderNeeded(boolean needed) {
        borderNeeded = needed;
        invalidate();
    }

    public void disableTransformation() {
        transformEnabled = false;
    }

    public void drawDummyKeyBoard(boolean draw) {
        dummyKeyboard = draw;
        invalidate();
    }

    /** Opacity of the image over the black keyboard background, 0..1. */
    public void changeDummyKeyboardAlphaValue(float alpha) {
        imageAlpha = alpha;
        invalidate();
    }

    public void setOnImageTransformListener(OnImageTransformListener l) {
        listener = l;
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setImageBitmap(Bitmap b) {
        bitmap = b;
        scale = 0f;
        applyTransform(true);
    }

    public int getViewportWidth() {
        return (int) viewport.width();
    }

    public int getViewportHeight() {
        return (int) viewport.height();
    }

    public void transFormImageForceFully(float newScale, float x, float y) {
        scale = newScale;
        positionX = x;
        positionY = y;
        applyTransform(false);
    }

    /** The image inside the viewport, at the viewport's size; null without an image or a laid-out view. */
    public Bitmap crop() {
        if (bitmap == null || viewport.isEmpty()) return null;
        Bitmap out = Bitmap.createBitmap(getViewportWidth(), getViewportHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.translate(-viewport.left, -viewport.top);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutViewport();
    }

    private void layoutViewport() {
        float w = getWidth() - 2f * overlayPadding, h = w / viewportRatio;
        if (h > getHeight() - 2f * overlayPadding) {
            h = getHeight() - 2f * overlayPadding;
            w = h * viewportRatio;
        }
        if (w <= 0 || h <= 0) return;
        viewport.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        applyTransform(true);
    }

    /** Keeps the image covering the viewport (scale 0 means fit and centre) and reports the result. */
    private void applyTransform(boolean notify) {
        if (bitmap != null && !viewport.isEmpty()) {
            float minScale = Math.max(viewport.width() / bitmap.getWidth(), viewport.height() / bitmap.getHeight());
            if (scale <= 0f) {
                scale = minScale;
                positionX = (viewport.width() - bitmap.getWidth() * scale) / 2;
                positionY = (viewport.height() - bitmap.getHeight() * scale) / 2;
            }
            scale = Math.max(scale, minScale);
            positionX = Math.min(0, Math.max(positionX, viewport.width() - bitmap.getWidth() * scale));
            positionY = Math.min(0, Math.max(positionY, viewport.height() - bitmap.getHeight() * scale));
            matrix.setScale(scale, scale);
            matrix.postTranslate(viewport.left + positionX, viewport.top + positionY);
            if (notify && listener != null) {
                Bundle data = new Bundle();
                data.putFloat("scale", scale);
                data.putFloat("positionX", positionX);
                data.putFloat("positionY", positionY);
                listener.onImageTransform(data);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!transformEnabled || bitmap == null) return false;
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
            positionX += event.getX() - lastX;
            positionY += event.getY() - lastY;
            applyTransform(true);
        }
        int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(i);
        lastY = event.getY(i);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        if (dummyKeyboard) canvas.drawColor(Color.BLACK);
        imagePaint.setAlpha((int) (255 * imageAlpha));
        canvas.drawBitmap(bitmap, matrix, imagePaint);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(viewport, Path.Direction.CW);
        canvas.drawPath(outside, overlayPaint);
        if (dummyKeyboard) {
            float kw = viewport.width() / 10, kh = viewport.height() / 4, gap = kw / 8;
            for (int row = 0; row < 4; row++)
                for (int col = 0; col < 10; col++)
                    canvas.drawRoundRect(viewport.left + col * kw + gap, viewport.top + row * kh + gap,
                            viewport.left + (col + 1) * kw - gap, viewport.top + (row + 1) * kh - gap, gap, gap, keyPaint);
        }
        if (borderNeeded) canvas.drawRect(viewport, borderPaint);
    }
}
