/*
 * Shows one web page inside an activity with a title bar, a share button, browser back, forward
 * and refresh controls, a loading panel and an empty or error panel. The static start methods pack
 * the URL, title and share and ad flags into extras, and onCreate reads them back through
 * readIntent, binds the views, shows the loading panel and then calls setupWebView. setupWebView
 * configures the WebView, sets the cookie, loads the URL and attaches the two JS bridges. The
 * client callbacks switch the screen between loading, content and error through showLoading,
 * showContent and showErrorState, which toggle the same three views. Back presses ask the quiz
 * bridge first, and the lifecycle methods forward pause, resume and destroy to the WebView, the ad
 * icon and the bridges.
 */
package com.norbetro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.app.BaseActivity2;
import com.norbetro.data.ConfigPrefs;
import com.norbetro.planet.download.PlanetJsBridge;
import com.norbetro.planet.download.QuizJsBridge;
import com.norbetro.planet.button.ButtonState;
import com.norbetro.share.ShareHelper;
import com.norbetro.usercenter.UserCenterHelper;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;
import com.norbetro.view.OptimizeIconView;
import com.norbetro.view.ShareView;
import com.norbetro.view.WebProgressBar;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.apache.http.client.utils.URLEncodedUtils;

/*
 * WebView
 */
public class WebViewActivity extends BaseActivity2 {

    /**
     * Set to null in onDestroy, so callbacks and public methods that can run later check it before
     * use.
     */
    private WebView webView;
    private WebProgressBar progressBar;
    private TextView titleText;
    private View backButton;
    private View backContainer;
    private View rightSpace;
    private View shareButton;

    private View forwardButton;
    private View browserBackButton;
    private View refreshButton;

    // 数据加载中
    private View loadingView;
    // 无数据 or 有错误
    private View emptyDataView;

    /**
     * Looked up only when showAd is true; otherwise it stays null, and the tip runnable and the
     * lifecycle methods skip it.
     */
    private OptimizeIconView adIconView;
    /**
     * Intent extra keys; the start methods write them and readIntent reads them back, so renaming
     * one means changing both sides.
     */
    private static final String KEY_URL = "webview_url";
    private static final String KEY_BACK = "backToMain";
    private static final String KEY_TITLE = "webview_title";
    private static final String KEY_SHOW_SHARE = "webview_show_share";
    private static final String KEY_SHOW_AD = "webview_show_ad";
    private static final String KEY_SHARE_TITLE = "webview_share_title";
    private static final String KEY_SHARE_CONTENT = "webview_share_content";
    private static final String KEY_SHARE_HEAD = "webview_share_head";
    private static final String KEY_DATA = "webview_data";
    /**
     * First page to load; onReceivedError and the retry button also compare against it to tell the
     * main page apart from later pages.
     */
    private String url;
    /**
     * Optional HTML; when non-empty, setupWebView loads it with loadDataWithBaseURL after loading
     * url.
     */
    private String data;
    /**
     * When empty, onReceivedTitle shows the page's own title instead of a fixed one.
     */
    private String title;
    /**
     * shareTitle and shareHead are replaced by the page title on the first share click if they
     * were empty, and later clicks keep that replacement even after navigating.
     */
    private String shareTitle;
    private String shareContent;
    private String shareHead;
    /**
     * Both default to false when the extra is absent.
     */
    private boolean showShare;
    private boolean showAd;

    private View titleBar;

    /**
     * Created only on the online, non-empty-URL path in setupWebView; otherwise they stay null,
     * and each use checks for that.
     */
    private PlanetJsBridge marketInterface;
    private QuizJsBridge quizInterface;

    /**
     * Reloads the ad icon and places the tip bubble centred under it, offset left by 105dp; e.g.
     * icon x=300px, width 48px, density 2: 300 - 210 + 24 = 114px, and y = -10px.
     */
    private Runnable adTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (adIconView != null) {
                adIconView.reload();
                // 广告小气泡
                int bubbleX = (DisplayUtils.getLocationX(adIconView)
                        - DisplayUtils.dpToPx(WebViewActivity.this, 105.0F) + adIconView
                        .getMeasuredWidth() / 2);
                int bubbleY = -DisplayUtils.dpToPx(WebViewActivity.this, 5.0F);
                showTipAt(titleBar, adIconView, bubbleX, bubbleY, "WebView页");
            }
        }
    };

    /**
     * Does nothing unless showAd is set; onRewardClaimed removes any pending post before calling
     * this again, so the tip is not queued twice from there.
     */
    private void scheduleAdTip(long delayMillis) {
        if (showAd) {
            postRunnableDelayed(adTipRunnable, delayMillis);
        }
    }

    /**
     * Delegates with backToMain false, so no ad and no share texts are passed.
     */
    public static void start(Context context, String title, String url) {
        startWithBackOption(context, title, url, false);
    }

    /**
     * A null or empty url starts nothing; this variant enables both the share button and the ad
     * icon.
     */
    public static void startWithShare(Context context, String title, String url, String shareTitle,
            String shareContent, String shareHead) {
        if (!TextUtils.isEmpty(url)) {
            HashMap<String, Object> extras = new HashMap<String, Object>();
            extras.put(KEY_BACK, false);
            extras.put(KEY_TITLE, title);
            extras.put(KEY_URL, url);
            extras.put(KEY_SHOW_SHARE, true);
            extras.put(KEY_SHOW_AD, true);
            extras.put(KEY_SHARE_TITLE, shareTitle);
            extras.put(KEY_SHARE_CONTENT, shareContent);
            extras.put(KEY_SHARE_HEAD, shareHead);
            CalendarUtil.startActivityWithExtras(context, WebViewActivity.class, extras);
        }
    }

    /**
     * Share is always enabled, but no share texts are set, so the share click falls back to the
     * page title.
     */
    public static void startWithBackOption(Context context, String title, String url,
            boolean backToMain) {
        if (!TextUtils.isEmpty(url)) {
            HashMap<String, Object> extras = new HashMap<String, Object>();
            extras.put(KEY_BACK, backToMain);
            extras.put(KEY_TITLE, title);
            extras.put(KEY_URL, url);
            extras.put(KEY_SHOW_SHARE, true);
            CalendarUtil.startActivityWithExtras(context, WebViewActivity.class, extras);
        }
    }

    /**
     * Same as startWithShare but omits KEY_SHOW_AD, so readIntent's default of false turns the ad
     * off.
     */
    public static void startWithShareNoAd(Context context, String title, String url, String shareTitle,
            String shareContent, String shareHead) {
        if (!TextUtils.isEmpty(url)) {
            HashMap<String, Object> extras = new HashMap<String, Object>();
            extras.put(KEY_BACK, false);
            extras.put(KEY_TITLE, title);
            extras.put(KEY_URL, url);
            extras.put(KEY_SHOW_SHARE, true);
            extras.put(KEY_SHARE_TITLE, shareTitle);
            extras.put(KEY_SHARE_CONTENT, shareContent);
            extras.put(KEY_SHARE_HEAD, shareHead);
            CalendarUtil.startActivityWithExtras(context, WebViewActivity.class, extras);
        }
    }

    /**
     * Must run before loadUrl so the first request already carries the pass-id cookie;
     * setupWebView keeps that order.
     */
    private void syncCookies(String url) {
        // 同步xq_passid到cookie中，为H5提供用户登录ID
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = "xq_passid=" + UserCenterHelper.getLoginPassId(this);
        cookieManager.setCookie(url, cookie);
        // Before Lollipop the cookie only reaches storage after a CookieSyncManager sync; later
        // versions persist it through CookieManager alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            CookieSyncManager.createInstance(this).sync();
        }
    }

    /**
     * 显示空数据界面
     *
     * @param errorType int
     */
    private void showEmptyState(final int errorType) {

        // Rebinds the retry listener on each call; errorType 1 selects the no-network image and
        // text, and any other value selects the generic failure pair.
        if (emptyDataView != null) {
            ImageView emptyDataImageIv = (ImageView) emptyDataView
                    .findViewById(R.id.empty_data_image_view);
            TextView emptyDataDetail = (TextView) emptyDataView
                    .findViewById(R.id.empty_data_detail_text_view);
            View retry = emptyDataView.findViewById(R.id.empty_data_retry_button);
            if (retry != null) {
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Offline: stays on the no-network state and shows a toast. Online: a
                        // WebView that never loaded a page (null URL) loads url, otherwise the
                        // current page reloads.
                        if (!AppUtils.isNetworkAvailable(WebViewActivity.this)) {
                            showErrorState(1);
                            showToast(getString(R.string.calendar_networking_retry));
                        } else if (webView != null) {
                            String currentUrl = webView.getUrl();
                            // The loading panel appears only when nothing loaded yet or the user
                            // is on the first page; on a deeper page the error panel stays until
                            // progress reaches 15 or the page finishes.
                            if (currentUrl == null || currentUrl.equals(url)) {
                                showLoading();
                            }
                            if (currentUrl == null) {
                                webView.loadUrl(url);
                            } else {
                                webView.reload();
                            }
                            updateNavigationButtons();
                        }
                    }
                });
            }
            if (errorType == 1) {
                if (emptyDataImageIv != null) {
                    emptyDataImageIv.setImageResource(R.drawable.holidays_img_nonetwork);
                }
                if (emptyDataDetail != null) {
                    emptyDataDetail.setText(R.string.calendar_networking_retry);
                }
            } else {
                if (emptyDataImageIv != null) {
                    emptyDataImageIv.setImageResource(R.drawable.holidays_img_error);
                }
                if (emptyDataDetail != null) {
                    emptyDataDetail.setText(R.string.calendar_network_request_failed);
                }
            }
        }

    }

    /**
     * The quiz bridge is notified first and then asked whether it intercepts; if it does, nothing
     * else happens. goBack true steps back through history when possible (A→B goes back to A),
     * while false closes the screen directly.
     */
    private void goBackOrFinish(boolean goBack) {
        if (quizInterface != null) {
            quizInterface.notifyBackPressed();
        }
        boolean shouldIntercept = quizInterface != null
                && quizInterface.isBackIntercepted();
        if (!shouldIntercept) {
            if (goBack && webView != null && webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                updateNavigationButtons();
            } else {
                if (backToMain) {
                    CalendarMainActivity.start2(this);
                }
                finish();
            }
        }
    }

    /**
     * Scroll state 0 is reported when the swipe gesture stops; the WebView is then asked to lay
     * out again so it redraws in place.
     */
    private void initSwipeBack() {
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        if (swipeBackLayout != null) {
            swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public void onScrollStateChange(int scrollState, float scrollPercent) {
                    if (scrollState == 0) {
                        relayoutWebView();
                    }
                }

                @Override
                public void onScrollOverThreshold() {
                }

                @Override
                public void onEdgeTouch(int state) {
                }
            });
        }
    }

    private void relayoutWebView() {
        if (webView != null) {
            webView.requestLayout();
        }
    }

    private void setupWebView() {
        if (webView != null) {
            // JavaScript is enabled only through enableJavaScript, which also checks the URL on
            // one platform version.
            enableJavaScript(webView, url);

            fixAccessibilityState();

            webView.getSettings().setBuiltInZoomControls(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.getSettings().setDisplayZoomControls(false);
            }
            // 设置 缓存
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 开启 Application Caches 功能
            webView.getSettings().setAppCacheEnabled(true);
            // 开启 DOM storage API 功能
            webView.getSettings().setDomStorageEnabled(true);
            // 开启 database storage API 功能
            webView.getSettings().setDatabaseEnabled(true);
            // 支持 viewport 宽度设置
            webView.getSettings().setUseWideViewPort(true);
            // 支持文件下载
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                        String contentDisposition, String mimetype, long contentLength) {
                    // A true result means AppUtils started the download. Otherwise the stock
                    // browser component is tried explicitly, then a plain VIEW intent; a final
                    // failure is only printed.
                    boolean ret = AppUtils.downloadFile(WebViewActivity.this, url,
                            mimetype);
                    if (ret) {
                        showToast(getString(R.string.calendar_start_download));
                    } else {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            intent.setClassName("com.android.browser",
                                    "com.android.browser.BrowserActivity");
                            startActivity(intent);
                        } catch (Exception ex) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                startActivity(intent);
                            } catch (Exception exx) {
                                exx.printStackTrace();
                            }
                        }
                    }
                }
            });
            webView.setHorizontalScrollBarEnabled(false);

            String appCacheDir = getApplicationContext().getCacheDir().getAbsolutePath();
            // 设置Application Caches缓存目录
            webView.getSettings().setAppCachePath(appCacheDir);
            // 允许访问文件
            webView.getSettings().setAllowFileAccess(true);
            // 允许网页使用cookie
            CookieManager.getInstance().setAcceptCookie(true);

            // Receives loading progress from 0 to 100.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // progressBar has no null check here, unlike setProgressBarVisible.
                    progressBar.setProgress(newProgress);
                    // Content is revealed once progress reaches 15, before the page finishes, so
                    // the loading panel disappears early.
                    if (newProgress >= 15) {
                        showContent();
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String webtitle) {
                    super.onReceivedTitle(view, webtitle);
                    // A fixed title from the extras wins; the page title is used only when none
                    // was given.
                    if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(webtitle)) {
                        titleText.setText(webtitle);
                    }
                }
            });

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Callbacks can still arrive after finish() was called, so view updates are
                    // skipped then.
                    if (isFinishing()) {
                        return;
                    }
                    if (backContainer != null && webView != null) {
                        // The extra back container and the right spacer are shown only while the
                        // WebView has a previous page.
                        int visibility = webView.canGoBack() ? View.VISIBLE : View.GONE;
                        backContainer.setVisibility(visibility);
                        rightSpace.setVisibility(visibility);
                    }
                    setLoadProgress(100.0F);
                    showContent();
                    setProgressBarVisible(false);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Starting at 2 makes a thin bar visible as soon as loading begins.
                    setLoadProgress(2.0F);
                    setProgressBarVisible(true);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                        String failingUrl) {
                    // This overload has no page-URL parameter, so url here is the activity field:
                    // only failures of the first page show error 2, and failures of other pages or
                    // resources are ignored. The try block absorbs a null failingUrl.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    try {
                        // 只处理主页面的加载错误
                        if (failingUrl.equals(url)) {
                            showErrorState(2);
                            setProgressBarVisible(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Cancelling stops this load; the shown code does not switch to the error panel
                // here.
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // 证书校验失败时取消加载
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean isOpenByApp = false;
                    // Offline, returning true blocks the navigation and leaves the no-network
                    // panel showing.
                    if (!AppUtils.isNetworkAvailable(WebViewActivity.this)) {
                        showErrorState(1);
                        return true;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Non-web links that some installed app can handle are opened by that app and
                    // consumed; if startActivity throws, false is returned and the WebView tries
                    // to load the link itself.
                    if (CalendarUtil.isNotUrl(url)
                            && CalendarUtil.canHandleIntent(getApplicationContext(), intent)) {
                        try {
                            startActivity(intent);
                            isOpenByApp = true;
                        } catch (Exception ignored) {

                        }
                    }
                    return isOpenByApp;
                }
            });
            // Offline at startup shows error 1 over the loading panel set in onCreate; an empty
            // url leaves the loading panel showing.
            if (!AppUtils.isNetworkAvailable(this)) {
                showErrorState(1);
            } else if (!TextUtils.isEmpty(url)) {
                showLoading();
                syncCookies(url);
                webView.loadUrl(url);
                marketInterface = new PlanetJsBridge(WebViewActivity.this);
                webView.addJavascriptInterface(marketInterface, "market");
                quizInterface = new QuizJsBridge(WebViewActivity.this);
                webView.addJavascriptInterface(quizInterface, "quiz");
                // Loaded after url, so the given HTML replaces the first page.
                if (!TextUtils.isEmpty(data)) {
                    webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                }
            }
        }
    }

    /**
     * Applies only on API 17: returns early when accessibility is off, otherwise calls the hidden
     * setState(0) by reflection; any failure is printed and ignored.
     */
    private void fixAccessibilityState() {
        // 4.2 系统上无障碍服务开启时，通过反射关闭其状态
        if (Build.VERSION.SDK_INT == 17) {
            AccessibilityManager am = null;
            try {
                am = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
                if (!am.isEnabled()) {
                    return;
                }

                Method set = am.getClass().getDeclaredMethod("setState",
                        new Class[] {
                        int.class
                });
                set.setAccessible(true);
                set.invoke(am, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before onCreate reads title, showShare and showAd to set up the views.
     */
    protected void readIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra(KEY_URL);
        data = intent.getStringExtra(KEY_DATA);
        title = intent.getStringExtra(KEY_TITLE);
        showShare = intent.getBooleanExtra(KEY_SHOW_SHARE, false);
        showAd = intent.getBooleanExtra(KEY_SHOW_AD, false);
        shareTitle = intent.getStringExtra(KEY_SHARE_TITLE);
        shareContent = intent.getStringExtra(KEY_SHARE_CONTENT);
        shareHead = intent.getStringExtra(KEY_SHARE_HEAD);
    }

    protected void setLoadProgress(float progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Hides the loading panel and the WebView, then shows the empty view with the image and text
     * that match errorType.
     */
    protected void showErrorState(int errorType) {
        setLoadingVisible(false);
        setWebViewVisible(false);
        setEmptyState(true, errorType);
    }

    /**
     * When hidden, errorType is ignored, so the 2 passed by showLoading and showContent has no
     * effect.
     */
    protected void setEmptyState(boolean visible, int errorType) {
        if (emptyDataView != null) {
            emptyDataView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (visible) {
            showEmptyState(errorType);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the WebView keeps its size in the layout while hidden.
     */
    protected void setWebViewVisible(boolean visible) {
        if (webView != null) {
            webView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void setProgressBarVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Enables forward and back from the current history; webView must be non-null when this is
     * called.
     */
    protected void updateNavigationButtons() {
        forwardButton.setEnabled(webView.canGoForward());
        browserBackButton.setEnabled(webView.canGoBack());
    }

    /**
     * Loading panel visible, WebView hidden, empty view hidden.
     */
    protected void showLoading() {
        setLoadingVisible(true);
        setWebViewVisible(false);
        setEmptyState(false, 2);
    }

    /**
     * Called both from onProgressChanged at progress 15 and from onPageFinished; repeated calls
     * only reapply the same visibilities.
     */
    protected void showContent() {
        setLoadingVisible(false);
        setWebViewVisible(true);
        setEmptyState(false, 2);
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, and readIntent must run before the
        // title and share button are configured.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        applyTransparentStatusBar();

        titleBar = findViewById(R.id.activity_title_bar);
        setClipPaddingView(titleBar);
        setClipPaddingView(findViewById(R.id.progress_bar));

        readIntent();

        progressBar = (WebProgressBar)findViewById(R.id.progress_bar);
        webView = (WebView)findViewById(R.id.web_view);
        titleText = (TextView)findViewById(R.id.title_text);
        backButton = findViewById(R.id.back_btn);
        backContainer = findViewById(R.id.back_container);
        rightSpace = findViewById(R.id.right_space);
        shareButton = findViewById(R.id.share_btn);
        forwardButton = findViewById(R.id.btn_browser_forward);
        browserBackButton = findViewById(R.id.btn_browser_back);
        refreshButton = findViewById(R.id.btn_browser_refresh);

        emptyDataView = findViewById(R.id.activity_empty_data_view);
        loadingView = findViewById(R.id.activity_data_loading_view);

        if (title != null) {
            titleText.setText(title);
        }
        shareButton.setVisibility(showShare ? View.VISIBLE : View.INVISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish(true);
            }
        });
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish(false);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(webView.getUrl())) {
                    List<ShareView.SharePlatform> list = Arrays.asList(
                            ShareView.SharePlatform.WECHAT,
                            ShareView.SharePlatform.WECHATMOMENTS,
                            ShareView.SharePlatform.QQ,
                            ShareView.SharePlatform.QQZONE
                            );

                    shareTitle = !TextUtils.isEmpty(shareTitle) ? shareTitle : webView.getTitle();
                    shareHead = !TextUtils.isEmpty(shareHead) ? shareHead : webView.getTitle();

                    ShareHelper.showShareDialog(WebViewActivity.this, list,
                            shareTitle, shareContent, shareHead, webView.getUrl());
                    Analytics.trackEvent(WebViewActivity.this, AnalyticsEvent.ANALYZE_EVENT_WEBVIEW_SHARE);
                }
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                    updateNavigationButtons();
                }
            }
        });

        browserBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    updateNavigationButtons();
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.reload();
                    updateNavigationButtons();
                }
            }
        });

        // The ad view is configured and reloaded only when the extras asked for it.
        if (showAd) {
            adIconView = (OptimizeIconView) findViewById(R.id.title_icon_ad_view);
            adIconView.setPosition("2");
            adIconView.setMaxShowCount(1);
            adIconView.setDefaultImageResId(R.drawable.main_icon_tools_default);
            adIconView.setErrorImageResId(R.drawable.main_icon_tools_default);
            adIconView.reload();
        }

        // Loading is shown before setupWebView so that setupWebView's offline branch can replace
        // it with the error panel.
        showLoading();
        setupWebView();
        initSwipeBack();

        // 广告小气泡
        scheduleAdTip(ConfigPrefs.getXqlmBubbleShowDelay(this) * 1000L);
    }

    @Override
    protected void onDestroy() {

        // The WebView is detached from its parent, stopped and destroyed, then nulled so that
        // later calls to loadUrl or notifyDownloadChange return early.
        if (webView != null) {
            ViewGroup viewGroup = (ViewGroup)webView.getParent();
            viewGroup.removeView(webView);
            webView.setVisibility(View.GONE);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            System.gc();
        }
        super.onDestroy();
        if (adIconView != null) {
            adIconView.pauseAutoPlay();
        }

        // The bridges are released after super.onDestroy, and each one only if setupWebView
        // created it.
        if (marketInterface != null) {
            marketInterface.unregisterReceiver();
        }
        if (quizInterface != null) {
            quizInterface.release();
        }
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the base class, and the ad icon stops cycling afterwards.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
        if (adIconView != null) {
            adIconView.stopAutoPlay();
        }
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
        // Each resume pushes the market bridge's current status to the page.
        if (marketInterface != null) {
            marketInterface.sendCurrentStatus();
        }
        if (adIconView != null) {
            adIconView.startAutoPlay();
        }
    }

    @Override
    protected void onStop() {
        // The market bridge's onPause runs on stop rather than on pause.
        super.onStop();
        if (marketInterface != null) {
            marketInterface.onPause();
        }
    }

    /**
     * 启用JS执行
     */
    public void enableJavaScript(WebView webView, String url) {
        // Returns without changes for a null WebView or an empty url. On API 16, JavaScript is
        // enabled only if the url parses as a URI and its query parses; any other version enables
        // it unconditionally. Outer failures are printed and leave the setting unchanged.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            WebSettings webSettings = webView.getSettings();
            if (webSettings == null) {
                return;
            }
            // 4.1 系统上 URL 解析失败时禁用 JS
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    URLEncodedUtils.parse(new URI(url), (String) null);
                    webSettings.setJavaScriptEnabled(true);
                } catch (Exception e) {
                    webSettings.setJavaScriptEnabled(false);
                }
            } else {
                webSettings.setJavaScriptEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyDownloadChange(ButtonState downloadButtonState) {
        // A state of -1 reloads the page and skips the JS callback.
        if (downloadButtonState != null && webView != null
                && downloadButtonState.getState() == -1) {
            webView.reload();
            return;
        }

        String json = downloadButtonState != null
                ? downloadButtonState.toJson() : null;

        // Sends the state only while the activity is alive, the WebView exists and a page URL was
        // given.
        if (!TextUtils.isEmpty(json) && !isFinishing() && webView != null && url != null) {
            // 转义后作为 JS 单引号字符串传入
            String escaped = json.replace("\\", "\\\\").replace("'", "\\'");
            webView.loadUrl("javascript:downloadChange('" + escaped + "')");
        }
    }

    public void loadUrl(String jsCommand) {
        // Passes the caller's string to the WebView unchanged, under the same guards as
        // notifyDownloadChange.
        if (TextUtils.isEmpty(jsCommand) || isFinishing() || webView == null || url == null) {
            return;
        }
        webView.loadUrl(jsCommand);
    }

    @Override
    protected void onRewardClaimed(boolean loggedIn) {
        super.onRewardClaimed(loggedIn);
        // Any pending tip is dropped; it is rescheduled two seconds later only for a logged-in
        // user, and scheduleAdTip still requires showAd.
        removeRunnable(adTipRunnable);
        if (loggedIn) {
            scheduleAdTip(2000L);
        }
    }

}
