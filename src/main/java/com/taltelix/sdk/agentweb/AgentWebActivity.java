/*
 * Shows a web page in an AgentWeb container with a toolbar and pull-to-refresh. It is started with
 * extras for the url, an optional title and a refresh-on-resume flag. init reads these, appends
 * the host project id to the url and builds the web view. While the screen is alive it is
 * registered on the event bus and passes download progress and install success events to page
 * JavaScript handlers. Lifecycle calls are forwarded to the web container, and onResume may reload
 * the page through AgentWebHelper.
 */
package com.taltelix.sdk.agentweb;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.just.agentweb.AgentWeb;
import com.taltelix.sdk.PlanetSdkConfig;
import com.taltelix.sdk.R;
import com.taltelix.sdk.agentweb.jsbridge.AgentWebHelper;
import com.taltelix.sdk.base.BaseActivity;
import com.taltelix.sdk.event.AppInstallSuccessEvent;
import com.taltelix.sdk.event.DownloadProgressEvent;
import com.taltelix.sdk.util.ActivityLauncher;
import com.taltelix.sdk.util.EventBusUtils;
import com.taltelix.sdk.util.LogUtils;
import com.taltelix.sdk.view.CommonToolBar;
import com.taltelix.sdk.view.DefaultRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgentWebActivity extends BaseActivity {

    private static final String TAG = "AgentWebActivity";

    private AgentWeb mAgentWeb;
    private WebView mWebView;
    private LinearLayout mLlView;
    private CommonToolBar mToolBar;
    private DefaultRefreshLayout mSmartRefreshLayout;

    /**
     * Defaults to true, but init overwrites it from the intent extra, which reads false when
     * absent; a null intent keeps true.
     */
    private boolean mRefreshOnResume = true;
    // 第一次运行刷新页面是否刷新的标志
    private boolean mFirstResume = true;
    /** 当前是否在这个页面显示 */
    private boolean visible = false;

    // appends hostProjectId as a query parameter
    private String dealUrl(String url) {
        String addParam = "";
        // A null or empty url is returned unchanged, so init may pass null on to createAgentWeb2.
        if (!TextUtils.isEmpty(url)) {
            addParam = "hostProjectId=" + PlanetSdkConfig.HOST_PROJECT_ID;
            try {
                if (url.contains("?")) {
                    // A url ending in ? gets the parameter directly, other urls with ? get &
                    // first, and urls without ? get ? first. With host id 3: a/b becomes
                    // a/b?hostProjectId=3, a/b? becomes a/b?hostProjectId=3, and a/b?x=1 becomes
                    // a/b?x=1&hostProjectId=3.
                    if (url.lastIndexOf("?") == url.length() - 1) {
                        url += addParam;
                    } else {
                        url += "&" + addParam;
                    }
                } else {
                    url += "?" + addParam;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }


    public static void startActivity(Context context, String url) {
        // Opens without a title and with refresh-on-resume off.
        startActivity(context, url, null, false);
    }

    public static void startActivity(Context context, String url, boolean refreshOnResume) {
        startActivity(context, url, null, refreshOnResume);
    }

    public static void startActivity(Context context, String url, String title, boolean refreshOnResume) {

        // Nothing is launched for a null context or an empty url. The extra keys written here are
        // the ones init reads back.
        if (context != null && !TextUtils.isEmpty(url)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("webview_url", url);
            // The title is added only when non-empty; otherwise init skips setTitle.
            if (!TextUtils.isEmpty(title)) {
                map.put("webview_title", title);
            }
            map.put("webview_refresh", refreshOnResume);
            ActivityLauncher.startWithExtras(context, AgentWebActivity.class, map);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.planetsdk_activity_agentweb;
    }

    protected CommonToolBar getToolBar() {
        return mToolBar;
    }

    @Override
    protected void init() {
        // Registered first and unregistered in onDestroy; the @Subscribe methods below receive
        // events only while registered.
        EventBusUtils.register(this);

        mSmartRefreshLayout = (DefaultRefreshLayout) findViewById(R.id.smartRefreshLayout_agent_webview);
        mToolBar = (CommonToolBar) findViewById(R.id.tool_bar);
        mLlView = (LinearLayout) findViewById(R.id.ll_load_url);

        Intent intent = getIntent();
        String url = null;
        String title = null;
        if (intent != null) {

            String webViewUrl = intent.getStringExtra("webview_url");
            title = intent.getStringExtra("webview_title");
            mRefreshOnResume = intent.getBooleanExtra("webview_refresh", false);

            // add hostProjectId for url
            url = dealUrl(webViewUrl);
            Log.d(TAG, "url:" + url);
        }

        // The result is checked for null; if it is null, mWebView stays null and the back button
        // just finishes the screen.
        mAgentWeb = AgentWebHelper.createAgentWeb2(this, mLlView, url, mToolBar);
        if (mAgentWeb != null) mWebView = mAgentWeb.getWebCreator().getWebView();

        if (!TextUtils.isEmpty(title)) {
            mToolBar.setTitle(title);
        }
        mToolBar.setOnBackClickListener(new CommonToolBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                // Back steps through the web history first and closes the screen only when there
                // is no history or no web view.
                if (mWebView == null) {
                    finish();
                } else if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        initPullDownRefresh();
    }

    public void initPullDownRefresh() {

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                LogUtils.debug(TAG, "agentWebActivity onRefresh");

                // The refresh spinner is ended at once rather than after the page loads; the
                // reload runs only when a web view exists.
                mSmartRefreshLayout.finishRefresh();
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealDownloadProgress(DownloadProgressEvent event) {
        if (mAgentWeb == null || event == null) return;
        // The event is serialised with fastjson and sent as the downloadProgress handler's data,
        // so page scripts receive its fields as JSON on the main thread.
        String jsonEvent = JSON.toJSONString(event);
        AgentWebHelper.callJsHandler(mAgentWeb, "downloadProgress", jsonEvent, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealAppInstallSuccessEvent(AppInstallSuccessEvent event) {
        // Calls the page's initPage handler with no data; ignored before the web container exists.
        if (mAgentWeb != null)
        AgentWebHelper.callJsHandler(mAgentWeb, "initPage", null, null);
    }

    /**
     * 那一刻捕获了返回键
     * if return false ,表示没有处理返回事件
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // AgentWeb gets the key first; if it does not consume the key, or no container exists, the
        // default activity handling runs.
        return mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the web container, then stops event delivery, then lets the base class finish.
        AgentWebHelper.destroyAgentWeb(mAgentWeb);
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mAgentWeb != null) {
            // Forwards the pause to AgentWeb's web lifecycle handler.
            mAgentWeb.getWebLifeCycle().onPause();
        }
        visible = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        visible = true;
        // The helper decides from the two flags whether to reload. mFirstResume is cleared right
        // after, so only the first onResume passes true.
        AgentWebHelper.reloadPage(mAgentWeb, mRefreshOnResume, mFirstResume);
        mFirstResume = false;
        super.onResume();
    }
}
