/*
 * Shows one web page in a WebView built in code, with JavaScript turned on. The URL travels in the
 * fragment arguments set by newInstance, and the request headers come from the hosting activity,
 * which must be a SessionAwareActivity.
 */
package com.lorvatec.ceekr.presentation.view.screens.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvatec.ceekr.presentation.view.activities.SessionAwareActivity;

/**
 * A page of the web site inside a tab, loaded with the session's request headers.
 */
public class WebPageFragment extends Fragment {

    private static final String BUNDLE_URL = "url";

    /**
     * Use this rather than the constructor: the arguments bundle is restored when the fragment is
     * re-created, while a plain field would be lost.
     */
    public static WebPageFragment newInstance(String url) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the tab.
        webView.setWebViewClient(new WebViewClient());
        // getArguments() is null if the fragment was made without newInstance, and the cast fails
        // outside a SessionAwareActivity.
        webView.loadUrl(getArguments().getString(BUNDLE_URL), ((SessionAwareActivity) getActivity()).getCustomHeaders());
        return webView;
    }
}
