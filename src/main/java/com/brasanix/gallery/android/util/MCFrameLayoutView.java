/*
 * A footer view that shows a progress bar and a status message for loading states, and reports
 * taps to a listener. init inflates the footer layout into the frame and finds its text and
 * progress views by name through MCResource. The five state methods then show or hide the progress
 * bar and swap the message, each message also looked up by resource name. The click listener can
 * be passed to the constructor or set later.
 */
package com.brasanix.gallery.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brasanix.gallery.android.ui.widget.MCProgressBar;

public class MCFrameLayoutView extends FrameLayout
{
    private MCResource galleryResource;
    private ViewGroup footerBox;
    private TextView txtLoading;
    private MCProgressBar progressBar;
    private OnFrameLayoutViewClickListener onFrameLayoutViewClickListener;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_DONE = 2;
    public static final int STATUS_LOAD_MORE = 3;
    public static final int STATUS_LOAD_ERROR = 4;
    public static final int STATUS_NO_DATA = 5;

    public MCFrameLayoutView(Context context,OnFrameLayoutViewClickListener onFrameLayoutViewClickListener)
    {
        super(context, null);
        this.onFrameLayoutViewClickListener = onFrameLayoutViewClickListener;
        // The listener is stored before init so it exists from the start; the XML constructor
        // leaves it null until setOnFrameLayoutViewClickListener is called.
        init(context, null);
    }

    public MCFrameLayoutView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        this.galleryResource = MCResource.getInstance(context);
        // With this as the root, inflate attaches the layout to this frame and returns the frame
        // itself, so footerBox is this view and its click listener covers the whole footer.
        this.footerBox = ((ViewGroup)LayoutInflater.from(context).inflate(this.galleryResource.getLayoutId("mc_gallery_widget_footer_loading"), this));
        this.txtLoading = ((TextView)this.footerBox.findViewById(this.galleryResource.getViewId("mc_gallery_txt_loading")));
        this.progressBar = ((MCProgressBar)this.footerBox.findViewById(this.galleryResource.getViewId("mc_gallery_progress_bar")));
        this.footerBox.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The field is read at click time, so a listener set after construction still
                // receives taps; with none set, a tap does nothing.
                if (MCFrameLayoutView.this.onFrameLayoutViewClickListener != null)
                    MCFrameLayoutView.this.onFrameLayoutViewClickListener.OnFrameLayoutViewClick(v);
            }
        });
    }

    public void loading()
    {
        // Only this state shows the progress bar; the other four hide it.
        this.progressBar.show();
        this.txtLoading.setText(getStringByName("mc_gallery_doing_update"));
    }

    public void loadDone()
    {
        this.progressBar.hide();
        this.txtLoading.setText(getStringByName("mc_gallery_loaded"));
    }

    public void loadMore()
    {
        this.progressBar.hide();
        this.txtLoading.setText(getStringByName("mc_gallery_more"));
    }

    public void loadError()
    {
        this.progressBar.hide();
        this.txtLoading.setText(getStringByName("mc_gallery_no_content"));
    }

    public void noData()
    {
        this.progressBar.hide();
        // Shows the same message as loadError.
        this.txtLoading.setText(getStringByName("mc_gallery_no_content"));
    }

    private String getStringByName(String name)
    {
        return getContext().getString(this.galleryResource.getStringId(name));
    }

    public OnFrameLayoutViewClickListener getOnFrameLayoutViewClickListener()
    {
        return this.onFrameLayoutViewClickListener;
    }

    public void setOnFrameLayoutViewClickListener(OnFrameLayoutViewClickListener onFrameLayoutViewClickListener)
    {
        this.onFrameLayoutViewClickListener = onFrameLayoutViewClickListener;
    }

    public void setProDrawableByName(String drawableName)
    {
        // Sets the progress bar's background, not a progress drawable, from a drawable looked up
        // by name.
        this.progressBar.setBackgroundResource(this.galleryResource.getDrawableId(drawableName));
    }

    public interface OnFrameLayoutViewClickListener
    {
        public void OnFrameLayoutViewClick(View view);
    }
}
