package com.norbetro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.norbetro.activity.WebViewActivity;
import com.norbetro.app.DownloadManager2;
import com.norbetro.download.DownloadRequest;
import com.norbetro.download.EmptyDownloadListener;
import com.norbetro.planet.download.PlanetJsBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.AdvertServer;
import standin.ApkServer;
import standin.StandInServer;

/** An APK downloaded through app.DownloadManager2, from a web page's download button ("market" bridge). */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

    @Test
    public void aPagesDownloadButtonFetchesTheApkTellsThePageAndInstallsIt() throws Exception {
        StandInServer.start();
        byte[] apk = new byte[256 * 1024];
        Arrays.fill(apk, (byte) 3);
        ApkServer.apk = apk;
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity.start(app, "", "http://www.service.example/frame/page/apps");
        WebViewActivity page = (WebViewActivity) AppTestSupport.launch(shadowOf(app).getNextStartedActivity());
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.web_view));
        PlanetJsBridge market = (PlanetJsBridge) web.getJavascriptInterface("market");

        String button = new JSONObject().put("btnId", "b1").put("url", ApkServer.URL)
                .put("packageName", "com.norbetro.game").put("appName", "").toString();
        assertEquals(0, new JSONObject(market.checkDownloadState(button)).getInt("state"));
        market.doDownloadAction(button);

        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        JSONObject told = new JSONObject(web.getLastLoadedUrl().replaceAll("^javascript:downloadChange\\('|'\\)$", ""));
        assertEquals(9, told.getInt("state"));
        assertEquals(100, told.getInt("progress"));
        assertEquals(9, new JSONObject(market.checkDownloadState(button)).getInt("state"));
        assertEquals(1, ApkServer.DOWNLOADS.get());
    }

    @Test
    public void aDownloadsListenerHearsOfItsStartOnTheMainThread() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Thread[] started = new Thread[1];
        DownloadManager2.startDownload(app, new DownloadRequest(AdvertServer.PICTURE_URL + "start", "start.png",
                app.getCacheDir().getPath(), new EmptyDownloadListener() {
            @Override
            public void onStart(DownloadRequest request) {
                started[0] = Thread.currentThread();
            }
        }));

        assertSame(Looper.getMainLooper().getThread(), await(() -> started[0]));
    }
}
