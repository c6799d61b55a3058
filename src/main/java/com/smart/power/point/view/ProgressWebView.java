/*
 * Loads pages like a plain WebView but sets its own chrome and page clients in the constructor.
 * The chrome client moves the bar, and the page client passes each finished page to one listener.
 * Calling setWebChromeClient or setWebViewClient later replaces these clients, which stops the bar
 * or the callback.
 */
package com.smart.power.point.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar along its top, hidden once a page is fully loaded, and a
 * listener told when a page has finished.
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;
    private OnPageFinishedListener onPageFinishedListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar is added as a child of the WebView itself, at its top edge, 3dp high.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress runs from 0 to 100; the bar shows again as soon as a new load reports
                // less than 100.
                progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The listener is read when each page finishes, so it can be set or cleared at any
                // time.
                if (onPageFinishedListener != null) {
                    onPageFinishedListener.onPageFinished();
                }
            }
        });
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        this.onPageFinishedListener = listener;
    }

    public interface OnPageFinishedListener {
        void onPageFinished();
    }
}
