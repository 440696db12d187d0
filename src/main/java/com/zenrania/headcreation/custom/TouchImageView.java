/*
 * Shows an image under a circular cut-out that the user drags and pinch zooms, then crops the area
 * around the circle into a bitmap. A single Matrix holds the image transform. defaultScaling fits
 * the image when the view size changes, setFace zooms and centers a face rectangle on the circle,
 * and the touch and scale handlers adjust it. The touch listener pushes the matrix to the view
 * after every event.
 */
package com.zenrania.headcreation.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.zenrania.headcreation.R;

/**
 * TouchImageView extends ImageView and lets the user drag the image and
 * pinch zoom it.
 */
public class TouchImageView extends AppCompatImageView {

    private final int NONE = 0;
    private final int DRAG = 1;
    int mode = NONE;

    // Remember some things for zooming
    final PointF last = new PointF();
    /**
     * Where the gesture began, used on ACTION_UP to tell a tap from a drag; last holds the
     * previous pointer position so each move translates by the new delta only.
     */
    final PointF start = new PointF();
    final float minScale = .3f;
    float maxScale = 3f;
    int oldMeasuredWidth, oldMeasuredHeight;

    /**
     * A gesture that ends under 3 px from its start on both axes counts as a click.
     */
    private final int CLICK = 3;
    float[] m;

    int viewWidth, viewHeight;
    /**
     * Product of the pinch factors so far, clamped to minScale..maxScale; while it is still 1,
     * onMeasure keeps refitting the image.
     */
    private float saveScale = 1f;
    /**
     * Crop circle center, circleMidPointDiff pixels above the view center; crop derives the same
     * position from viewHeight.
     */
    private PointF circleMidPoint;
    private Paint viewportPaint;
    private Paint transparentPaint;
    private int radius;
    Matrix matrix;
    ScaleGestureDetector mScaleDetector;
    Context context;
    public boolean isRotate = false;

    protected float origWidth, origHeight;
    private final float circleMidPointDiff = 250f;
    private float defaultScale = 1.0f;

    /**
     * Fits the drawable inside the view at the largest uniform scale and centers it, replacing the
     * current transform. Example: a 2160x2160 image in a 1080x1920 view gives scales 0.5 and
     * 0.889, so 0.5 is used; the offsets are (0, 420), and origWidth and origHeight both become
     * 1080. A null drawable or a zero intrinsic size changes nothing.
     */
    private void defaultScaling(Drawable drawable, boolean faceAutoZooming) {
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
            return;

        int bmWidth = drawable.getIntrinsicWidth();
        int bmHeight = drawable.getIntrinsicHeight();
        float scaleX = (float) viewWidth / (float) bmWidth;
        float scaleY = (float) viewHeight / (float) bmHeight;
        // Scale image to minimum scaling to fit inside the screen
        defaultScale = Math.min(scaleX, scaleY);
        matrix.setScale(defaultScale, defaultScale);

        // For Getting translation to move scale image inside center.
        scaleY = (viewHeight / 2f) - defaultScale * (bmHeight / 2f);
        scaleX = (viewWidth / 2f) - defaultScale * (bmWidth / 2f);
        matrix.postTranslate(scaleX, scaleY);
        origWidth = viewWidth - 2 * scaleX;
        origHeight = viewHeight - 2 * scaleY;
        setImageMatrix(matrix);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The circle center is updated before the early return, so it follows every size even when
        // the image is not refit.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        circleMidPoint.x = viewWidth / 2f;
        circleMidPoint.y = viewHeight / 2f - circleMidPointDiff;

        //
        // Rescales image when the measured size changes
        //
        if (oldMeasuredWidth == viewWidth && oldMeasuredHeight == viewHeight
                || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        oldMeasuredHeight = viewHeight;
        oldMeasuredWidth = viewWidth;
        Drawable drawable = getDrawable();
        // Skips the refit once the user has pinched, so their zoom survives layout.
        if (saveScale == 1f) {
            defaultScaling(drawable, false);
        }

    }

    public TouchImageView(Context context) {
        super(context);
        sharedConstructing(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructing(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sharedConstructing(context);
    }

    /**
     * Zooms so that the longer side of the face, mapped into view pixels, equals the circle
     * diameter, then moves the face center onto circleMidPoint. face is overwritten with its
     * scaled bounds. Example: radius 300 and a mapped face of 200x250 give scale 600 / 250 = 2.4.
     * saveScale is not updated.
     */
    public void setFace(RectF face){
        RectF rightFace = new RectF();
        matrix.mapRect(rightFace, face);
        float faceLength = Math.max(rightFace.width(), rightFace.height());
        float scale = (radius * 2) / faceLength;
        matrix.postScale(scale, scale);
        matrix.mapRect(face);
        float deltaY = circleMidPoint.y - face.centerY();
        float deltaX = circleMidPoint.x - face.centerX();
        matrix.postTranslate(deltaX, deltaY);
        this.setImageMatrix(matrix);
    }

    public void sharedConstructing(Context context) {
        super.setClickable(true);
        this.context = context;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        viewportPaint = new Paint();
        transparentPaint = new Paint();
        circleMidPoint = new PointF();
        matrix = new Matrix();
        m = new float[9];
        saveScale = 1f;
        radius = (int) getResources().getDimension(R.dimen.cut_off_radius);
        setViewportOverlayColor(0xC8000000);
        setCircularColor(ContextCompat.getColor(context, R.color.transparent));
        Paint circularBorder = new Paint();
        circularBorder.setStyle(Paint.Style.STROKE);
        circularBorder.setStrokeWidth(4);
        circularBorder.setColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));

        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener((v, event) -> {
            // The detector sees each event first; onScale only edits matrix, and the
            // setImageMatrix call below puts that change on screen.
            mScaleDetector.onTouchEvent(event);
            PointF curr = new PointF(event.getX(), event.getY());

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    last.set(curr);
                    start.set(last);
                    mode = DRAG;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {
                        float deltaX = curr.x - last.x;
                        float deltaY = curr.y - last.y;
                        matrix.postTranslate(deltaX, deltaY);
                        last.set(curr.x, curr.y);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    mode = NONE;
                    // Example: start (100, 100) and release (102, 101) give diffs 2 and 1, so the
                    // gesture is a click.
                    int xDiff = (int) Math.abs(curr.x - start.x);
                    int yDiff = (int) Math.abs(curr.y - start.y);
                    if (xDiff < CLICK && yDiff < CLICK)
                        performClick();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    break;
            }
            setImageMatrix(matrix);

            invalidate();
            return true; // indicate event was handled
        });

    }

    private void setViewportOverlayColor(int overlayColor) {
        viewportPaint.setColor(overlayColor);
    }

    private void setCircularColor(int color) {
        transparentPaint.setColor(color);
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Cuts a band from the drawing cache: from a quarter to three quarters of the width, and from
     * the top of the circle to its bottom, with the top clamped at 0. Example: a 1080x1920 view
     * with radius 300 gives x 270..810 and y 410..1010, so a 540x600 bitmap.
     */
    public Bitmap crop() {
        invalidate();
        setDrawingCacheEnabled(true);
        Bitmap croppedBitmap = getDrawingCache();
        int startX = viewWidth / 4;
        int startY = viewHeight / 2 - (int) circleMidPointDiff - radius;
        int endX = viewWidth - startX;
        int endY = viewHeight / 2 - (int) circleMidPointDiff + radius;
        if (startY < 0) {
            startY = 0;
        }

        return Bitmap.createBitmap(croppedBitmap, startX, startY, endX - startX, endY - startY);
    }

    public void isBorderNeeded(boolean isNeeded)
    {

    }
    public void setMaxZoom(float x) {
        maxScale = x;
    }
public void setMaxEyeDistance(float maxEyeDistance){

        }
    /**
     * Sets mode 2 when a pinch starts, so ACTION_MOVE does not drag again until the next
     * ACTION_DOWN.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // zoom mode
            mode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = saveScale;
            // A product past a bound is clamped and the factor recomputed to land on it. Example:
            // saveScale 2.8 times 1.2 is 3.36, so saveScale becomes 3 and the factor becomes 3 /
            // 2.8.
            saveScale *= mScaleFactor;
            if (saveScale > maxScale) {
                saveScale = maxScale;
                mScaleFactor = maxScale / origScale;
            } else if (saveScale < minScale) {
                saveScale = minScale;
                mScaleFactor = minScale / origScale;
            }

            // Scales about the view center while the image is no wider or no taller than the view,
            // and otherwise about the fingers' focus point.
            if (origWidth * saveScale <= viewWidth || origHeight * saveScale <= viewHeight) {
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
            } else {
                matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            return true;
        }
    }
}
