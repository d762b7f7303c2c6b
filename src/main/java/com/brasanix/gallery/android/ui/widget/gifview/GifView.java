/*
 * Decoder callbacks reach parseOk and parseFail on the GifDecoder thread, and the work that
 * touches the view is posted to the UI thread. Playback is one Runnable, nextFrameTask, which
 * moves currentIndex on, invalidates and posts itself again after the new frame's delay.
 * startPlaying runs both when decoding ends and when the view is attached, and starts the loop
 * once both have happened and there are at least two frames. free and detaching remove the pending
 * task, while onMeasure and onDraw read the size and frames straight from the decoder.
 */
package com.brasanix.gallery.android.ui.widget.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

/**
 * Shows a GIF: setGifImage decodes it on a GifDecoder thread, the frames show as they are decoded,
 * and once all are read they play in a loop with their own delays. The picture is scaled to fit
 * the space the view is given. The listener hears of single taps, and done(false) when the GIF is
 * read or done(true) when it cannot be; done may come off the UI thread.
 */
public class GifView extends View implements GifAction {

    /** Frames below this delay, in ms, play at this delay. */
    private static final int MIN_DELAY = 20;

    /**
     * Used by getDelay when a frame is missing or its delay is zero or negative.
     */
    private static final int DEFAULT_DELAY = 100;

    /**
     * Replaced by setGifImage and nulled by free; readers copy it to a local first so the null
     * check and the use see the same decoder.
     */
    private GifDecoder gifDecoder;

    /**
     * parseOk checks this type before letting a newly decoded frame take over currentIndex.
     */
    private GifImageType gifImageType = GifImageType.SYNC_DECODER;

    private GifViewListener gifViewListener;

    private GestureDetector gestureDetector;

    /**
     * Frame drawn by onDraw; reset to 0 for each new GIF.
     */
    private int currentIndex = 0;

    /**
     * True while nextFrameTask is scheduled; free and detaching clear it so startPlaying can
     * schedule again.
     */
    private boolean playing = false;

    /**
     * Set on the UI thread once the decoder reports the whole GIF read; startPlaying waits for it.
     */
    private boolean decoded = false;

    private Rect dstRect = new Rect();

    /**
     * Wraps at the end, so with 3 frames index 2 becomes (2 + 1) % 3 = 0; with no decoder or fewer
     * than 2 frames it returns without posting itself again.
     */
    private Runnable nextFrameTask = new Runnable() {
        @Override
        public void run() {
            GifDecoder decoder = gifDecoder;
            if (decoder == null || decoder.getFrameCount() < 2) {
                return;
            }
            currentIndex = (currentIndex + 1) % decoder.getFrameCount();
            invalidate();
            // The delay is that of the frame just made current, so each frame stays up for its own
            // delay.
            postDelayed(this, getDelay(decoder.getFrame(currentIndex)));
        }
    };

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onDown returns true so onTouchEvent claims the gesture and the detector gets the events
        // it needs to report the single tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (gifViewListener != null) {
                    gifViewListener.onSingleTap(e);
                }
                return true;
            }
        });
    }

    public void setGifViewListener(GifViewListener gifViewListener) {
        this.gifViewListener = gifViewListener;
    }

    public void setGifImageType(GifImageType gifImageType) {
        this.gifImageType = gifImageType;
    }

    /**
     * Starts decoding the stream; the decoder closes it when done.
     */
    public void setGifImage(InputStream is) {
        // Stops the old decoder and its pending frame task before the new GIF starts.
        free();
        currentIndex = 0;
        decoded = false;
        // Passing this as the GifAction routes the decoder's callbacks to parseOk and parseFail.
        gifDecoder = new GifDecoder(is, this);
        gifDecoder.start();
    }

    /**
     * Stops playing and decoding and recycles the frames.
     */
    public void free() {
        removeCallbacks(nextFrameTask);
        playing = false;
        if (gifDecoder != null) {
            gifDecoder.free();
            gifDecoder = null;
        }
    }

    /**
     * frameIndex -1 means the whole GIF is read; otherwise it is taken as a 1-based frame number,
     * and a false status is ignored.
     */
    @Override
    public void parseOk(boolean parseStatus, int frameIndex) {
        if (!parseStatus) {
            return;
        }
        if (frameIndex == -1) {
            post(new Runnable() {
                @Override
                public void run() {
                    decoded = true;
                    startPlaying();
                }
            });
            // Unlike the posted work, done(false) runs on the calling thread.
            if (gifViewListener != null) {
                gifViewListener.done(false);
            }
        } else {
            // Example: frameIndex 1 gives index 0, the first frame, which triggers a new layout.
            final int index = frameIndex - 1;
            post(new Runnable() {
                @Override
                public void run() {
                    if (index == 0) {
                        // the first frame gives the size
                        requestLayout();
                    }
                    // Before playback the view follows the newest decoded frame; once playing,
                    // nextFrameTask owns currentIndex.
                    if (gifImageType == GifImageType.SYNC_DECODER && !playing) {
                        currentIndex = index;
                    }
                    invalidate();
                }
            });
        }
    }

    @Override
    public void parseFail(boolean isParseError, boolean isOutOfMem) {
        if (gifViewListener != null) {
            gifViewListener.done(true);
        }
    }

    /**
     * Whichever of decode end or attach comes last starts the loop; the playing check stops a
     * second call from scheduling a second task.
     */
    private void startPlaying() {
        GifDecoder decoder = gifDecoder;
        if (playing || !decoded || decoder == null || decoder.getFrameCount() < 2) {
            return;
        }
        playing = true;
        postDelayed(nextFrameTask, getDelay(decoder.getFrame(currentIndex)));
    }

    /**
     * Examples: a delay of 5 gives 20, 0 or less gives 100, and 70 stays 70.
     */
    private int getDelay(GifFrame frame) {
        if (frame == null || frame.delay <= 0) {
            return DEFAULT_DELAY;
        }
        return Math.max(frame.delay, MIN_DELAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        GifDecoder decoder = gifDecoder;
        int gifWidth = decoder != null ? decoder.getWidth() : 0;
        int gifHeight = decoder != null ? decoder.getHeight() : 0;
        // Until the first frame gives a size, the view asks for 0 and lets the spec decide.
        if (gifWidth <= 0 || gifHeight <= 0) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        float scale = 1f;
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Scales only when both sides are bounded, up as well as down: a 100x50 GIF in a 300x300
        // bound gets scale min(3, 6) = 3, so 300x150.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            scale = Math.min((float) maxWidth / gifWidth, (float) maxHeight / gifHeight);
        }
        // resolveSize keeps the result within an AT_MOST bound and uses the spec size for EXACTLY.
        setMeasuredDimension(resolveSize((int) (gifWidth * scale), widthMeasureSpec),
                resolveSize((int) (gifHeight * scale), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        GifDecoder decoder = gifDecoder;
        if (decoder == null) {
            return;
        }
        GifFrame frame = decoder.getFrame(currentIndex);
        // Frames recycled by free are skipped rather than drawn.
        if (frame == null || frame.image == null || frame.image.isRecycled()) {
            return;
        }
        // The frame is stretched to the view's bounds, so it keeps its aspect only when
        // onMeasure's size was used.
        dstRect.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(frame.image, null, dstRect, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlaying();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The decoder is kept, so attaching again resumes through startPlaying.
        removeCallbacks(nextFrameTask);
        playing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public enum GifImageType {
        /** Each frame shows as soon as it is decoded, before the whole GIF is read. */
        SYNC_DECODER
    }

    public interface GifViewListener {
        public void onSingleTap(MotionEvent e);

        /**
         * @param failed true when the GIF could not be read
         */
        public void done(boolean failed);
    }
}
