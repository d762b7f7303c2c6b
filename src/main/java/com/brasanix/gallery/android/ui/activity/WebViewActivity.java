package com.brasanix.gallery.android.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasanix.gallery.android.constant.MCConstant;

/**
 * Shows the page whose address comes in the extra "url" (the channel page).
 */
public class WebViewActivity extends BaseActivity implements MCConstant {

    private WebView webView;
    private String url;

    @Override
    protected void initData() {
        url = getIntent().getStringExtra(WEB_VIEW_URL);
    }

    @Override
    protected void initViews() {
        webView = new WebView(this);
        // Links open in this view, not in another browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
    }

    @Override
    protected void initWidgetActions() {
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
