/*
 * Extends the JS bridge's WebView client so bridge messages keep being handled while page events
 * are logged. Each override calls super first, except SSL errors, which are cancelled outright.
 * The constructor must receive the same BridgeWebView that AgentWeb displays, as buildAgentWeb
 * arranges.
 */
package com.taltelix.sdk.agentweb.jsbridge;

import android.annotation.TargetApi;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.taltelix.sdk.util.LogUtils;

public class PlanetWebViewClient extends BridgeWebViewClient {
    private final String tag = "CustomBridgeWebViewClient";

    public PlanetWebViewClient(BridgeWebView bridgeWebView) {
        super(bridgeWebView);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtils.debug(tag, "onPageFinished" + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtils.debug(tag, "onReceivedError" + errorCode + " description=" + description +
                " failingUrl" + failingUrl);
    }

    @TargetApi(android.os.Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only a non-null error is logged; the super call runs either way.
        if (error != null) {

            LogUtils.debug(tag, "onReceivedError" + error);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        // HTTP errors are delegated unchanged and not logged.
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error is cancelled without calling super, so a page with a certificate problem
        // stops loading instead of proceeding.
        if (handler != null) {
            handler.cancel();
        }
    }
}
