package com.lorvatec.ceekr.presentation.view.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvatec.ceekr.R;

/**
 * Shows a help or legal page ("url") under its title ("categoryName"); the close button finishes
 * it. It opens from the login, sign-up and forgot-password screens too, so it needs no session.
 */
public class InvitationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        ((TextView) findViewById(R.id.tool_bar_text)).setText(getIntent().getStringExtra("categoryName"));
        findViewById(R.id.iv_close).setOnClickListener(new CloseClickListener(this));

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
