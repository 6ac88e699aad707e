package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for AgentWeb 4.0 (com.just.agentweb), written from the calls the Planet SDK makes: it puts
 * the given WebView into the parent, applies the settings and clients, loads the page, and passes on
 * the back key and the activity's pause, resume and destroy. The progress indicator, the other-page
 * policy and the error page are kept but not drawn.
 */
public class AgentWeb {

    private final AgentBuilder builder;
    private final WebCreator webCreator = new WebCreator();
    private final WebLifeCycle webLifeCycle = new WebLifeCycle();

    private AgentWeb(AgentBuilder builder) {
        this.builder = builder;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public AgentWeb go(String url) {
        builder.webView.loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return null;
    }

    /** Goes back in the page's history on the back key; false when there is nothing to go back to. */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        WebView webView = builder.webView;
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        WebView webView = builder.webView;
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }

    /** Gives out the WebView the page runs in. */
    public class WebCreator {
        public WebView getWebView() {
            return builder.webView;
        }
    }

    /** Follows the activity's life cycle. */
    public class WebLifeCycle {
        /**
         * Only this page is paused here; AgentWeb's own onPause also calls pauseTimers, and
         * onResume calls resumeTimers.
         */
        public void onPause() {
            builder.webView.onPause();
        }

        public void onResume() {
            builder.webView.onResume();
        }
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private IAgentWebSettings settings;
        private WebChromeClient chromeClient;
        private WebViewClient webViewClient;
        private WebView webView;
        private int indicatorColor;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        private int errorLayout;
        private int errorClickId;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator(int color) {
            indicatorColor = color;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherPageWays = ways;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(int layout, int clickViewId) {
            errorLayout = layout;
            errorClickId = clickViewId;
            return this;
        }

        public AgentBuilder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        /**
         * Returns AgentWeb at once; AgentWeb's own createAgentWeb returns a PreAgentWeb that needs
         * ready() before go(url).
         */
        public AgentWeb createAgentWeb() {
            if (webView == null) {
                webView = new WebView(activity);
            }
            AgentWeb agentWeb = new AgentWeb(this);
            if (settings instanceof AbsAgentWebSettings) {
                ((AbsAgentWebSettings) settings).bind(agentWeb, webView);
            }
            if (chromeClient != null) {
                webView.setWebChromeClient(chromeClient);
            }
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            if (parent != null) {
                parent.addView(webView, layoutParams);
            }
            return agentWeb;
        }
    }
}
