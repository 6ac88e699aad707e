package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for JsBridge's BridgeWebViewClient: when a page has loaded it installs
 * window.WebViewJavascriptBridge over BridgeWebView's "NativeBridge" interface.
 */
public class BridgeWebViewClient extends WebViewClient {

    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},handlers={},n=0,b=window." + BridgeWebView.INTERFACE_NAME + ";"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id='js_cb_'+(++n);if(cb)cbs[id]=cb;b.callHandler(name,data||'',id);},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "_handleResponse:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);},"
            + "_handleMessageFromNative:function(text){var m=JSON.parse(text),h=handlers[m.handlerName];"
            + "if(h)h(m.data,function(r){if(m.callbackId)b.response(m.callbackId,r==null?'':String(r));});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.evaluateJavascript(BRIDGE_JS, null);
    }
}
