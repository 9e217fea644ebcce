package com.lorvatec.ceekr.presentation.view.fragments.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.SessionAwareActivity;

/**
 * A profile tab that shows one page of the web site (activity, library, roles), loaded with the
 * session headers of the hosting activity.
 */
public class WebFragment extends Fragment {

    private static final String ARG_URL = "bundle_url";

    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_web, container, false);
        WebView webView = (WebView) view.findViewById(R.id.wv_profile);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " mooAndroid/1.0");
        webView.setWebViewClient(new WebViewClient());
        // A null url (the config had no path for this tab) leaves the tab empty.
        String url = getArguments().getString(ARG_URL);
        if (url != null) {
            webView.loadUrl(url, ((SessionAwareActivity) getActivity()).getCustomHeaders());
        }
        return view;
    }
}
