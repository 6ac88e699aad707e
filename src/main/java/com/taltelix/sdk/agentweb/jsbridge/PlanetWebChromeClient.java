/*
 * Chrome client that logs load progress and shows page titles in an optional CommonToolBar; the
 * no-argument constructor leaves toolBar null, so titles are ignored.
 */
package com.taltelix.sdk.agentweb.jsbridge;

import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.taltelix.sdk.util.LogUtils;
import com.taltelix.sdk.view.CommonToolBar;

public class PlanetWebChromeClient extends WebChromeClient {
    private final String tag = "CustomWebChromeClient";
    private CommonToolBar toolBar;

    public PlanetWebChromeClient() {
    }

    public PlanetWebChromeClient(CommonToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        LogUtils.debug(tag, "ProgressChanged:" + newProgress + "  view:" + view);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A title is shown only if it is non-empty, is not a valid URL and contains no "/". A
        // URL-like title such as "host/path" therefore never replaces the toolbar text.
        if (toolBar != null && !TextUtils.isEmpty(title) && !URLUtil.isValidUrl
                (title) && !title.contains("/")) {
            toolBar.setTitle(title);
        }
    }
}
