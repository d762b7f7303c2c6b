/*
 * Shows a loading status in the list's footer and turns taps on that footer into listener calls.
 * Callers set the status through setStatus, which stores it and restyles the footer. The footer
 * reports taps through OnFrameLayoutViewClick, which uses the stored status to choose between
 * loadMoreClick and onRefresh. The status should therefore change only through setStatus.
 */
package com.brasanix.gallery.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.brasanix.gallery.android.util.MCFrameLayoutView;

/**
 * ListView with a status footer (MCFrameLayoutView). A tap on the footer loads more in the "more"
 * state and refreshes in the "error" state.
 */
public class MCListView extends ListView implements MCFrameLayoutView.OnFrameLayoutViewClickListener {

    private MCFrameLayoutView footerBox;

    private OnMCListViewListener onMCListViewListener;

    /**
     * Last value passed to setStatus, read when the footer is tapped. A value that matches no case
     * is still stored but leaves the footer as it was.
     */
    private int status;

    public MCListView(Context context) {
        this(context, null);
    }

    public MCListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The footer is added once here, and each later status change only restyles this same
        // footer.
        footerBox = new MCFrameLayoutView(context, this);
        addFooterView(footerBox);
    }

    public void setOnMCListViewListener(OnMCListViewListener onMCListViewListener) {
        this.onMCListViewListener = onMCListViewListener;
    }

    public MCFrameLayoutView getFooterBox() {
        return footerBox;
    }

    /**
     * @param status one of MCFrameLayoutView.STATUS_*
     */
    public void setStatus(int status) {
        this.status = status;
        switch (status) {
        case MCFrameLayoutView.STATUS_LOADING:
            footerBox.loading();
            break;
        case MCFrameLayoutView.STATUS_LOAD_DONE:
            footerBox.loadDone();
            break;
        case MCFrameLayoutView.STATUS_LOAD_MORE:
            footerBox.loadMore();
            break;
        case MCFrameLayoutView.STATUS_LOAD_ERROR:
            footerBox.loadError();
            break;
        case MCFrameLayoutView.STATUS_NO_DATA:
            footerBox.noData();
            break;
        }
    }

    @Override
    public void OnFrameLayoutViewClick(View view) {
        // A tap does nothing when no listener is set, and it is also ignored in the loading, done
        // and no-data states.
        if (onMCListViewListener == null) {
            return;
        }
        if (status == MCFrameLayoutView.STATUS_LOAD_MORE) {
            onMCListViewListener.loadMoreClick();
        } else if (status == MCFrameLayoutView.STATUS_LOAD_ERROR) {
            onMCListViewListener.onRefresh();
        }
    }

    public interface OnMCListViewListener {
        public void onRefresh();

        public void loadMoreClick();
    }
}
