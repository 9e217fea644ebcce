package com.lorvatec.ceekr.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports each scroll position change to at most one optional
 * ScrollChangedCallback. It reports after WebView's own handling of the change.
 */
public class ObservableWebView  extends WebView {
    private ScrollChangedCallback scrollCallback;
    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public ScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    @Override
    protected void onScrollChanged(final int pLeft, final int pTop, final int pOldLeft, final int pOldTop) {
        super.onScrollChanged(pLeft, pTop, pOldLeft, pOldTop);
        // With no callback set, only WebView handles the change. Passing null to the setter
        // unregisters the callback.
        if(scrollCallback!=null)
            scrollCallback.onScrolled(pLeft, pTop, pOldLeft, pOldTop);
    }

    public void setOnScrollChangedCallback(final ScrollChangedCallback pScrollChangedCallback) {
        scrollCallback = pScrollChangedCallback;
    }

    /**
     * Gets the new and old horizontal and vertical scroll offsets, in the same order as
     * onScrollChanged.
     */
    public interface ScrollChangedCallback {
        public void onScrolled(final int pLeft, final int pTop, final int pOldLeft, final int pOldTop);
    }
}
