package com.norbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.norbetro.activity.WebViewActivity;
import com.norbetro.planet.download.PlanetJsBridge;
import com.norbetro.planet.download.QuizJsBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web page a deep link opens, and its "market" and "quiz" bridges as the page's script calls
 * them (Robolectric's WebView runs no script: the test calls the objects the page would see).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private static final String PAGE = "http://www.service.example/h5/planet.html";

    @Test
    public void thePageOpensAndItsScriptAsksTheMarketAndQuizBridges() throws Exception {
        ActivityController<WebViewActivity> opened = Robolectric.buildActivity(WebViewActivity.class,
                PagesTestSupport.deepLink("com.norbetro://web/android?url=" + PAGE)).setup();
        WebViewActivity page = opened.get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.web_view));
        assertEquals(PAGE, web.getLastLoadedUrl());
        // The activity must set this cookie for the page's address.
        assertEquals("xq_passid=", CookieManager.getInstance().getCookie(PAGE));

        PlanetJsBridge market = (PlanetJsBridge) web.getJavascriptInterface("market");
        String app = "{\"btnId\":\"b1\",\"packageName\":\"com.example.weather\",\"url\":\"http://download.example/weather.apk\"}";
        // State 0 while the package is absent. After the install below it becomes 10.
        assertEquals(0, new JSONObject(market.checkDownloadState(app)).getInt("state"));
        // Text as the page receives it, not a number.
        assertEquals("-1", market.getAvailableAmount());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.weather";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // Pausing and resuming makes the activity check the package again and push the new state
        // to the page through downloadChange.
        opened.pause().resume();
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:downloadChange('{"));
        // The regex strips everything before the first '{' and after the last '}', so
        // "javascript:downloadChange('{...}')" leaves "{...}" to parse.
        assertEquals(10, new JSONObject(web.getLastLoadedUrl().replaceAll("^[^{]*|[^}]*$", "")).getInt("state"));

        QuizJsBridge quiz = (QuizJsBridge) web.getJavascriptInterface("quiz");
        // Once the quiz asks to intercept back, a back press is handed to the page's
        // notifyQuizBackPressed and the activity stays open. Only onQuizBackConfirmed finishes it.
        quiz.onNeedInterceptBack();
        page.onBackPressed();
        assertEquals("javascript:notifyQuizBackPressed()", web.getLastLoadedUrl());
        assertFalse(page.isFinishing());
        quiz.onQuizBackConfirmed();
        assertTrue(page.isFinishing());
    }
}
