/*
 * Shows one image through a single Matrix that holds both zoom and pan. fitImage resets the matrix
 * to the fitting scale whenever the drawable or the view size changes. Pinch, double tap and drag
 * then change it through scaleBy or postTranslate. Every change passes through applyMatrix, which
 * corrects the offset before the image is shown. scaleBy also tells the pager set by setViewPager
 * whether it may page, and scaleRate is both the zoom floor and the base for the four-times
 * ceiling.
 */
package com.brasanix.gallery.android.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Image that fits itself to the view and zooms with two fingers or a double tap, up to four times
 * the fitting scale, and pans while zoomed. While it is zoomed its MCViewPager stops paging. A
 * single tap goes to its MCPointImageViewListener.
 */
public class MCPointImageView extends ImageView {

    private static final float MAX_SCALE_TIMES = 4f;

    private static final float DOUBLE_TAP_SCALE_TIMES = 2f;

    private Matrix matrix;

    /**
     * Scratch buffer for Matrix.getValues, reused so that reading the scale allocates nothing.
     */
    private float[] matrixValues = new float[9];

    /** The scale at which the whole image fits the view. */
    private float scaleRate = 1f;

    private MCViewPager viewPager;

    private MCPointImageViewListener onViewListener;

    private ScaleGestureDetector scaleGestureDetector;

    private GestureDetector gestureDetector;

    /**
     * The running double-tap zoom, kept so that a new zoom or a refit can cancel it first.
     */
    private ValueAnimator zoomAnimator;

    public MCPointImageView(Context context) {
        this(context, null);
    }

    public MCPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        setScaleType(ImageView.ScaleType.MATRIX);
        scaleGestureDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getCurrentScale();
                        float target = scale * detector.getScaleFactor();
                        // Clamps the pinch to between the fitting scale and four times it. With
                        // scaleRate 0.5, a current scale of 1.8 and a factor of 1.25, the target
                        // of 2.25 is cut to 2.0, so scaleBy gets 2.0/1.8.
                        target = Math.max(scaleRate, Math.min(target, scaleRate * MAX_SCALE_TIMES));
                        scaleBy(target / scale, detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture and report
                // taps and scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewListener != null) {
                    onViewListener.onSingleClick(MCPointImageView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles about the tapped point over 200 ms. A zoomed image goes back
                // to the fitting scale; otherwise it goes to twice that scale.
                if (isZoomed()) {
                    zoomTo(scaleRate, e.getX(), e.getY(), 200f);
                } else {
                    zoomTo(scaleRate * DOUBLE_TAP_SCALE_TIMES, e.getX(), e.getY(), 200f);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags pan the image only while it is zoomed; at the fitting scale they do not
                // move it.
                if (isZoomed()) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public void setViewPager(MCViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setOnViewListener(MCPointImageViewListener onViewListener) {
        this.onViewListener = onViewListener;
    }

    /**
     * @return the scale at which the whole image fits the view, the scale zoomTo restores
     */
    public float getScaleRate() {
        return scaleRate;
    }

    /**
     * Zooms to the given scale about the point (centerX, centerY) over durationMs milliseconds.
     */
    public void zoomTo(float scale, final float centerX, final float centerY, float durationMs) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        // Animates the absolute scale from the current one to the target. Each frame turns it into
        // a relative factor, because scaleBy multiplies the matrix rather than setting it.
        zoomAnimator = ValueAnimator.ofFloat(getCurrentScale(), scale);
        zoomAnimator.setDuration((long) durationMs);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float target = (Float) animation.getAnimatedValue();
                // With a current scale of 1.5 and an animated value of 1.8, scaleBy(1.2) lands the
                // matrix at 1.8, whatever frames came before.
                scaleBy(target / getCurrentScale(), centerX, centerY);
            }
        });
        zoomAnimator.start();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        // While a pinch is in progress, the gesture detector gets no events, so a two-finger zoom
        // is not also read as a drag or a tap.
        if (!scaleGestureDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Scales the image to fit the view and centres it.
     */
    private void fitImage() {
        // The super constructor may set a drawable before the fields are ready.
        if (matrix == null) {
            return;
        }
        // The running zoom is cancelled so that it cannot keep scaling the freshly reset matrix.
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        matrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // With no drawable, an unmeasured view or an unknown image size there is nothing to fit,
        // so the identity matrix and scale 1 are used.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The smaller of the two ratios makes the whole image fit. A 1000x500 image in a
            // 500x500 view gives min(0.5, 1.0) = 0.5, which leaves it 250 tall for applyMatrix to
            // centre.
            scaleRate = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
                    (float) viewHeight / drawable.getIntrinsicHeight());
            matrix.setScale(scaleRate, scaleRate);
        } else {
            scaleRate = 1f;
        }
        applyMatrix();
    }

    private float getCurrentScale() {
        matrix.getValues(matrixValues);
        // The scale is read from MSCALE_X alone, which works because every scale applied here is
        // uniform and nothing rotates the image.
        return matrixValues[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        // The 1% margin keeps rounding left after an animated zoom-out from counting as still
        // zoomed, which would keep paging blocked.
        return getCurrentScale() > scaleRate * 1.01f;
    }

    private void scaleBy(float factor, float px, float py) {
        matrix.postScale(factor, factor, px, py);
        applyMatrix();
        if (viewPager != null) {
            // Paging is allowed only at or near the fitting scale, so on a zoomed image horizontal
            // drags pan instead of turning the page.
            viewPager.setScroll(!isZoomed());
        }
    }

    /**
     * Keeps the image centred where it is smaller than the view and its edges outside the view
     * where it is larger, then shows it.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Maps the image bounds into view coordinates to find where the current matrix puts
            // them.
            matrix.mapRect(rect);
            matrix.postTranslate(fitOffset(rect.left, rect.right, getWidth()),
                    fitOffset(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    /**
     * Gives the shift along one axis. An image spanning 100..400 in a 600 view fits, so the shift
     * is (600-300)/2-100 = 50. An image spanning 20..820 gets -20, and one spanning -300..500 gets
     * 100, which pulls its edge to the view's edge.
     */
    private float fitOffset(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    public interface MCPointImageViewListener {
        public void onSingleClick(View v);
    }
}
