package com.zendevan;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at the extra "extra_url" (the licence of the login screen).
 */
public class WebViewActivity extends ImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps link taps inside this WebView rather than passing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent() == null ? null : getIntent().getStringExtra("extra_url");
        // With no extra or an empty one, the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
