/*
 * Builds an AgentWeb page around a JS-bridge WebView, connects one bridge entry point to
 * JsBridgeDispatcher, and tears the page down again. createAgentWeb2 creates the BridgeWebView and
 * hands it to buildAgentWeb. buildAgentWeb chooses layout params for the container, registers the
 * "jsCallJavaAllInOne" handler, installs the settings, chrome client and view client, and loads
 * the URL. destroyAgentWeb unregisters that handler before destroying the page. callJsHandler and
 * reloadPage work the other way, calling from native code into the page.
 */
package com.taltelix.sdk.agentweb.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.taltelix.sdk.R;
import com.taltelix.sdk.util.LogUtils;
import com.taltelix.sdk.view.CommonToolBar;

public class AgentWebHelper {

    /**
     * Color resource for the page-load progress indicator; getIndicatorColor resolves it against
     * whichever context it is given.
     */
    private final static int indicatorColorRes = R.color.planetsdk_agent_web_indicator;

    private static int getIndicatorColor(Context context) {
        return context.getResources().getColor(indicatorColorRes);
    }

    public static AgentWeb createAgentWeb2(Activity activity, ViewGroup container, String url,
                                           CommonToolBar toolBar) {
        // The result stays null when activity or container is null, so callers must check it
        // before use.
        AgentWeb agentWeb = null;
        if (activity != null && container != null) {
            BridgeWebView bridgeWebView = new BridgeWebView(activity);
            agentWeb = buildAgentWeb(AgentWeb.with(activity), container, url, bridgeWebView, toolBar);
        }
        return agentWeb;
    }


    private static AgentWeb buildAgentWeb(AgentWeb.AgentBuilder agentBuilder, ViewGroup container,
                                          String url, BridgeWebView MBridgeWebView, CommonToolBar toolBar) {
        // The params class has to match the container class so setAgentWebParent can add the
        // WebView filling the container. GridLayout gets its no-argument params, and any other
        // ViewGroup type falls back to LinearLayout params.
        ViewGroup.MarginLayoutParams layoutParams;
        if (container instanceof LinearLayout) {
            layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (container instanceof RelativeLayout) {
            layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (container instanceof FrameLayout) {
            layoutParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (container instanceof GridLayout) {
            layoutParams = new GridLayout.LayoutParams();
        } else if (container instanceof TableLayout) {
            layoutParams =
                    new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // The handler captures the container's context, and every dispatched method receives it;
        // finishActivity can close the page only if this is an AgentWebActivity.
        final Context context = container.getContext();

        if (MBridgeWebView != null) {
            // The page sends JSON such as {"method":"jsCallJavaCopy","params":"abc"}. "method"
            // selects the native action, and "params" is passed to the dispatcher as a raw string.
            MBridgeWebView.registerHandler("jsCallJavaAllInOne", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    if (function != null) {
                        // Empty data is answered with the bare string "405". A successful dispatch
                        // answers with JSON text such as {"code":200}.
                        if (TextUtils.isEmpty(data)) {
                            function.onCallBack(String.valueOf(405));
                        } else {
                            try {
                                JSONObject object = JSONObject.parseObject(data);
                                String method = object.getString("method");
                                String params = object.getString("params");
                                JSONObject jsonObject = JsBridgeDispatcher.dispatchHandler(context, method, params);
                                // dispatchHandler builds a new object on every path it returns
                                // from, so each well-formed call gets a reply.
                                if (jsonObject != null) {
                                    function.onCallBack(jsonObject.toString());

                                }
                            } catch (JSONException e) {
                                // Malformed JSON is answered with "405" and logged; only
                                // JSONException is caught here.
                                function.onCallBack(String.valueOf(405));
                                LogUtils.error("AgentWebHelper", "error:" + e);
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        // The same BridgeWebView is passed to PlanetWebViewClient and to setWebView, so bridge
        // messages are handled on the view AgentWeb actually shows. The chrome client copies page
        // titles into toolBar, and main-frame load failures show the network-disabled layout.
        // go(url) starts loading and returns the built AgentWeb.
        return agentBuilder
                .setAgentWebParent(container, layoutParams)
                .useDefaultIndicator(getIndicatorColor(context))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                .setAgentWebWebSettings(createWebSettings())
                .setWebChromeClient(new PlanetWebChromeClient(toolBar))
                .setWebViewClient(new PlanetWebViewClient(MBridgeWebView))
                .setMainFrameErrorView(R.layout.planetsdk_common_network_disable_layout, -1)
                .setWebView(MBridgeWebView)
                .createAgentWeb()
                .go(url);
    }

    /**
     * A new PlanetWebSettings is created per call, because each instance stores the AgentWeb it
     * gets bound to.
     */
    public static IAgentWebSettings createWebSettings() {
        return new PlanetWebSettings();
    }

    public static void destroyAgentWeb(AgentWeb agentWeb) {
        if (agentWeb != null) {
            // The cast requires that the AgentWeb was built with a BridgeWebView, as
            // createAgentWeb2 does.
            BridgeWebView MBridgeWebView = (BridgeWebView) agentWeb.getWebCreator().getWebView();
            if (MBridgeWebView != null) {
                // Unregistering first drops the handler, and with it the context it captured,
                // before the AgentWeb is destroyed.
                MBridgeWebView.unregisterHandler("jsCallJavaAllInOne");
            }
            agentWeb.destroy();
        }
    }

    public static void callJsHandler(AgentWeb agentWeb, String handlerName, String data,
                                     CallBackFunction callBack) {
        JsBridgeDispatcher.callJsHandler(agentWeb, handlerName, data, callBack);
    }


    /**
     * 刷新webview
     */
    public static void reloadPage(AgentWeb agentWeb, boolean needFullRefresh,
                                  boolean needReportPv) {
        // Nothing happens when needReportPv is true. Otherwise a full refresh reloads the WebView.
        // A partial refresh calls the page's "initPage" handler with empty data and no callback,
        // so the page re-initialises itself without a new load.
        if (agentWeb != null && !needReportPv && agentWeb.getWebCreator() != null) {
            WebView webView = agentWeb.getWebCreator().getWebView();
            if (webView != null) {
                if (needFullRefresh) {
                    webView.reload();
                } else {
                    callJsHandler(agentWeb, "initPage", "", null);
                }
            }
        }
    }
}
