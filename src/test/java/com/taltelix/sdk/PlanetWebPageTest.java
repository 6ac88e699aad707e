package com.taltelix.sdk;

import static standin.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.taltelix.sdk.agentweb.AgentWebActivity;
import com.taltelix.sdk.event.AppInstallSuccessEvent;
import com.taltelix.sdk.receiver.AppInstallReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import standin.PlanetServer;

/** The SDK's web page, its JS bridge, and the install task the page starts. */
@RunWith(RobolectricTestRunner.class)
public class PlanetWebPageTest {

    private Application app;
    private BridgeWebView webView;

    public static class InstallListener {
        volatile AppInstallSuccessEvent installed;

        @Subscribe
        public void onInstalled(AppInstallSuccessEvent event) {
            installed = event;
        }
    }

    @Before
    public void openPage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PlanetTestSupport.setUp(app);
        PlanetServer.INSTALL_TASKS.add("com.example.weather");
        PlanetTestSupport.login(app);
        AgentWebActivity.startActivity(app, "https://host.example/task/1", "安装天气", false);
        Intent started = shadowOf(app).getNextStartedActivity();
        AgentWebActivity activity = Robolectric.buildActivity(AgentWebActivity.class, started).setup().get();
        webView = (BridgeWebView) ((ViewGroup) activity.findViewById(R.id.ll_load_url)).getChildAt(0);
    }

    private JSONObject callBridge(String method, String params) throws Exception {
        ShadowWebView shadow = shadowOf((WebView) webView);
        BridgeWebView.NativeBridge bridge = (BridgeWebView.NativeBridge) shadow.getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
        bridge.callHandler("jsCallJavaAllInOne", new JSONObject().put("method", method).put("params", params).toString(), "cb");
        ShadowLooper.idleMainLooper();
        String js = shadow.getLastEvaluatedJavascript();
        String reply = js.substring(js.indexOf(",") + 1, js.lastIndexOf(")"));
        return new JSONObject(new org.json.JSONTokener(reply).nextValue().toString());
    }

    @Test
    public void thePageLoadsAndTheBridgeAnswersWithTheUser() throws Exception {
        assertEquals("https://host.example/task/1?hostProjectId=4", shadowOf((WebView) webView).getLastLoadedUrl());

        JSONObject user = callBridge("jsCallJavaUserInfo", "");
        assertEquals(PlanetTestSupport.COOKIE, user.getString("cookie"));
        assertEquals("AB12CD", user.getString("inviteCode"));

        assertEquals(404, callBridge("jsCallJavaNoSuchMethod", "").getInt("code"));
    }

    @Test
    public void anInstalledTaskAppIsReportedAndRewarded() throws Exception {
        InstallListener subscriber = new InstallListener();
        EventBus.getDefault().register(subscriber);
        assertEquals(200, callBridge("jsCallJavaSaveDownloadInfo",
                "{\"packageName\":\"com.example.weather\",\"minSupportVersion\":3}").getInt("code"));
        PackageInfo weather = new PackageInfo();
        weather.packageName = "com.example.weather";
        weather.versionCode = 3;
        shadowOf(app.getPackageManager()).installPackage(weather);

        // Robolectric drops the manifest filter's data scheme, so the system's broadcast is handed over directly
        new AppInstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather")));

        assertEquals("com.example.weather", await(() -> subscriber.installed).packageName);
        JSONObject report = PlanetServer.calls("sdkTaskReport").get(PlanetServer.calls("sdkTaskReport").size() - 1).params;
        assertEquals(2, report.getInt("free"));
        assertTrue(report.getJSONArray("packageList").toString().contains("com.example.weather"));
        EventBus.getDefault().unregister(subscriber);
    }
}
