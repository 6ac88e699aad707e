/*
 * AgentWeb settings that choose a cache mode from current connectivity, tag the user agent, and
 * route downloads through one PlanetDownloadListener. bindAgentWebSupport stores the AgentWeb that
 * setDownloader later reads for its permission interceptor, so binding has to happen before
 * downloads are set up.
 */
package com.taltelix.sdk.agentweb.jsbridge;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.taltelix.sdk.PlanetManager;
import com.taltelix.sdk.util.NetworkUtils2;

public class PlanetWebSettings extends AbsAgentWebSettings {
    private AgentWeb agentWeb;
    private PlanetDownloadListener downloadListener = new PlanetDownloadListener();

    @Override
    protected void bindAgentWebSupport(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }


    @Override
    public WebSettings getWebSettings() {
        // When online, the normal cache rules apply; when offline, a cached copy is used even if
        // stale, and the network only when nothing is cached.
        if (NetworkUtils2.isNetworkConnected(PlanetManager.getApplication())) {
            super.getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            super.getWebSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        String ua = super.getWebSettings().getUserAgentString();
        // The " PlanetSdkBrowser " marker lets page scripts detect that they run inside this SDK's
        // browser.
        ua = ua.concat(" PlanetSdkBrowser ");
        super.getWebSettings().setUserAgentString(ua);

        return super.getWebSettings();
    }

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        // The downloadListener argument is ignored; this instance's PlanetDownloadListener fills
        // both listener slots. The cast requires the WebView to have an Activity context, which
        // createAgentWeb2 provides.
        return super.setDownloader(webView,
                DefaultDownloadImpl.create
                        ((Activity) webView.getContext(),
                                webView,
                                this.downloadListener,
                                this.downloadListener,
                                agentWeb.getPermissionInterceptor()));
    }
}
