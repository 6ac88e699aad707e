package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd.jsbridge), written from the calls the
 * Planet SDK makes. The page calls Java through the interface "NativeBridge"
 * (callHandler(name, data, callbackId), response(callbackId, data)), which BridgeWebViewClient wraps
 * as window.WebViewJavascriptBridge.callHandler(name, data, callback); Java calls the page's handlers
 * through WebViewJavascriptBridge._handleMessageFromNative(message).
 */
public class BridgeWebView extends WebView {

    public static final String INTERFACE_NAME = "NativeBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long nextCallbackId = 0;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void unregisterHandler(String handlerName) {
        handlers.remove(handlerName);
    }

    /** Calls the page's handler; its reply, if any, comes back to the callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            message.put("data", data == null ? "" : data);
            if (callBack != null) {
                String callbackId = "java_cb_" + (++nextCallbackId);
                callbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
            // A call made before the page has loaded is lost here; JsBridge queues it until the
            // page finishes loading.
            evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message.toString()) + ");", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** What the page reaches through the interface; each call is handled on the main thread. */
    public class NativeBridge {

        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            main.post(() -> {
                BridgeHandler handler = handlers.get(handlerName);
                // An unknown name gets no reply here; JsBridge hands it to its default handler
                // instead.
                if (handler == null) {
                    return;
                }
                handler.handler(data, reply -> evaluateJavascript("WebViewJavascriptBridge._handleResponse("
                        + JSONObject.quote(String.valueOf(callbackId)) + "," + JSONObject.quote(String.valueOf(reply)) + ");", null));
            });
        }

        @JavascriptInterface
        public void response(final String callbackId, final String data) {
            main.post(() -> {
                CallBackFunction callBack = callbacks.remove(callbackId);
                if (callBack != null) {
                    callBack.onCallBack(data);
                }
            });
        }
    }
}
