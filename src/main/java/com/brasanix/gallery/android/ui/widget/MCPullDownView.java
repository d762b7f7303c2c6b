package com.brasanix.gallery.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.gallery.android.util.MCResource;

/**
 * Pull-to-refresh around the content view it holds in its layout (a list). A header with a
 * spinner, a title and the last update time sits above the content, hidden until the content is
 * at its top and pulled down. Released past the header's height, it asks its UpdateHandle to
 * refresh; update() keeps the header open with the spinner until endUpdate().
 */
public class MCPullDownView extends LinearLayout {

    /** The header is hidden. */
    public static final int STATE_CLOSE = 1;
    /** Pulled down less than the header's height. */
    public static final int STATE_OPEN = 2;
    /** Pulled down past the header's height: releasing refreshes. */
    public static final int STATE_OPEN_MAX = 3;
    /** Updating: the header shows the spinner until endUpdate. */
    public static final int STATE_UPDATE = 4;

    protected MCResource galleryResource;

    protected TextView mTitle;

    private TextView dateText;

    private MCProgressBar progressBar;

    private LinearLayout headerBox;

    private int headerHeight;

    private int state = STATE_CLOSE;

    private boolean isEnable = true;

    private float downY;

    private int touchSlop;

    private UpdateHandle updateHandle;

    public MCPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        galleryResource = MCResource.getInstance(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);

        headerBox = new LinearLayout(context);
        headerBox.setOrientation(LinearLayout.HORIZONTAL);
        headerBox.setGravity(Gravity.CENTER);

        progressBar = new MCProgressBar(context);
        progressBar.setBackgroundResource(galleryResource.getDrawableId("mc_forum_loading1"));
        progressBar.setVisibility(View.GONE);
        LayoutParams proLps = new LayoutParams((int) (24 * density), (int) (24 * density));
        proLps.rightMargin = (int) (10 * density);
        headerBox.addView(progressBar, proLps);

        LinearLayout textBox = new LinearLayout(context);
        textBox.setOrientation(LinearLayout.VERTICAL);
        textBox.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle = new TextView(context);
        mTitle.setText(galleryResource.getStringId("mc_gallery_pull_down_refresh"));
        textBox.addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        dateText = new TextView(context);
        dateText.setTextSize(12);
        textBox.addView(dateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        headerBox.addView(textBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The header comes first; the children of the layout are added after it.
        LayoutParams headerLps = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        headerLps.topMargin = -headerHeight;
        addView(headerBox, headerLps);
    }

    public void setUpdateHandle(UpdateHandle updateHandle) {
        this.updateHandle = updateHandle;
    }

    public void setUpdateDate(String date) {
        dateText.setText(getResources().getString(galleryResource.getStringId("mc_gallery_last_update"))
                + " " + date);
    }

    public int getState() {
        return state;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public void setProgressBarBackground(String drawableName) {
        progressBar.setBackgroundResource(galleryResource.getDrawableId(drawableName));
    }

    /**
     * Opens the header in the updating state.
     */
    public void update() {
        state = STATE_UPDATE;
        mTitle.setText(galleryResource.getStringId("mc_gallery_refreshing"));
        progressBar.show();
        setHeaderTop(0);
    }

    /**
     * Ends an update, shows the given last update time and hides the header.
     */
    public void endUpdate(String date) {
        progressBar.hide();
        setUpdateDate(date);
        state = STATE_CLOSE;
        close();
    }

    /**
     * Hides the header, unless an update is running.
     */
    public void end() {
        if (state != STATE_UPDATE) {
            state = STATE_CLOSE;
            close();
        }
    }

    private void close() {
        mTitle.setText(galleryResource.getStringId("mc_gallery_pull_down_refresh"));
        setHeaderTop(-headerHeight);
    }

    private void setHeaderTop(int top) {
        LayoutParams lps = (LayoutParams) headerBox.getLayoutParams();
        if (lps.topMargin != top) {
            lps.topMargin = top;
            headerBox.setLayoutParams(lps);
        }
    }

    /**
     * Whether the content is at its top, so that a pull down opens the header.
     */
    protected boolean isContentAtTop() {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            if (list.getChildCount() == 0) {
                return true;
            }
            return list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        return content == null || content.getScrollY() == 0;
    }

    private boolean canPull() {
        return isEnable && state != STATE_UPDATE;
    }

    /**
     * Moves the header by half the finger's way down from where it touched.
     */
    private void pullTo(float y) {
        int distance = (int) ((y - downY) / 2);
        if (distance < 0) {
            distance = 0;
        }
        if (distance >= headerHeight) {
            state = STATE_OPEN_MAX;
            mTitle.setText(galleryResource.getStringId("mc_gallery_release_refresh"));
        } else {
            state = STATE_OPEN;
            mTitle.setText(galleryResource.getStringId("mc_gallery_pull_down_refresh"));
        }
        setHeaderTop(distance - headerHeight);
    }

    private void release() {
        if (state == STATE_OPEN_MAX) {
            update();
            if (updateHandle != null) {
                updateHandle.onRefresh();
            }
        } else {
            end();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (canPull() && ev.getY() - downY > touchSlop && isContentAtTop()) {
                pullTo(ev.getY());
                return true;
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (canPull() && (state != STATE_CLOSE || isContentAtTop())) {
                pullTo(ev.getY());
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (state == STATE_OPEN || state == STATE_OPEN_MAX) {
                release();
            }
            break;
        }
        return true;
    }

    public interface UpdateHandle {
        public void onHeadLoading();

        public void onRefresh();
    }
}
