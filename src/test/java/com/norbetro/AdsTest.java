package com.norbetro;

import static com.norbetro.AdsTestSupport.ad;
import static com.norbetro.AdsTestSupport.openMainScreen;
import static com.norbetro.AdsTestSupport.section;
import static com.norbetro.AdsTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ast.info.activity.ADActivity;
import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.activity.TaskCenterActivity;
import com.norbetro.activity.WebViewActivity;
import com.norbetro.data.ConfigPrefs;
import com.norbetro.data.MainToolsStore;
import com.norbetro.model.ScheduleSlot;
import com.norbetro.view.InsertAdDialog;
import com.norbetro.view.PhoneLoginDialog;
import com.norbetro.view.StartUpAdDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.AdvertServer;

/** The ads of the main screen, from the ad feed's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static final String PAGE = "http://www.service.example/frame/page/";

    @Test
    public void theFeedFillsTheMainScreensAdViewsAndTheToolsGrid() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // "ended" shares pos 1 with "banner" but ended a second ago, so the first banner slot must
        // show "banner".
        AdvertServer.feed = new JSONObject()
                .put("picture", section(ad("ended", "web", PAGE + "ended").put("pos", "1").put("end", now - 1),
                        ad("banner", "web", PAGE + "banner").put("pos", "1"),
                        ad("slot2", "web", PAGE + "2").put("pos", "2"), ad("slot3", "web", PAGE + "3").put("pos", "3"),
                        ad("slot4", "web", PAGE + "4").put("pos", "4"),
                        ad("本周好物", "web", PAGE + "7").put("pos", "7").put("desc", "限时特惠")).put("width", "600").put("height", "100"))
                .put("textual", section(ad("flip", "web", PAGE + "flip").put("pos", "1")
                        .put("textual", new JSONArray().put("今日宜出行").put("明日忌动土"))))
                .put("icon", section(ad("almanacIcon", "web", PAGE + "icon").put("pos", "1")));
        // the tools, as the calendar data sync keeps them from its day update
        JSONObject free = new JSONObject().put("type", "web").put("name", "查快递").put("url", PAGE + "express")
                .put("category", "free").put("pos", "1").put("start", now - 60).put("end", now + 3600);
        // A copy of the free tool with category charge, which belongs in the other grid.
        JSONObject charge = new JSONObject(free.toString()).put("name", "测八字").put("category", "charge");
        // Saved under a version, as the day update keeps it, before the main screen reads it.
        MainToolsStore.saveIfVersioned(RuntimeEnvironment.getApplication(),
                new JSONObject().put("ver", "1").put("data", new JSONArray().put(free).put(charge)));

        Activity main = openMainScreen();

        ViewGroup banner = main.findViewById(R.id.picture_adver_view_pager);
        // The feed loads asynchronously; the banner turns visible only once it has been filled.
        await(() -> banner.getVisibility() == View.VISIBLE ? true : null);
        assertEquals("banner", ((ScheduleSlot) banner.getChildAt(0).getTag()).getTitle());
        assertEquals(View.VISIBLE, main.findViewById(R.id.picture_adver_pos_top_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.picture_adver_pos_bottom_layout).getVisibility());
        assertTrue(texts(main.findViewById(R.id.textual_ad_view)).contains("今日宜出行"));
        assertEquals("本周好物限时特惠", texts(main.findViewById(R.id.august_adver_view)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.huangli_icon_adver).getVisibility());
        assertTrue(AdvertServer.PICTURES.contains("almanacIcon"));
        assertEquals("查快递", texts(main.findViewById(R.id.picture_tools_free_grid_view)));
        assertEquals("测八字", texts(main.findViewById(R.id.picture_tools_grid_view)));

        banner.getChildAt(0).performClick();
        assertEquals(PAGE + "banner", shadowOf(main).getNextStartedActivity().getStringExtra("webview_url"));
        GridView tools = main.findViewById(R.id.picture_tools_free_grid_view);
        tools.performItemClick(tools.getChildAt(0), 0, 0);
        assertEquals(PAGE + "express", shadowOf(main).getNextStartedActivity().getStringExtra("webview_url"));
    }

    @Test
    public void theInterstitialShowsAsOftenADayAsItsCountSays() throws Exception {
        // showCount 1 allows one showing a day.
        AdvertServer.feed = new JSONObject().put("insert", section(ad("interstitial", "web", PAGE + "insert")
                .put("adId", "ad-7").put("showCount", 1).put("closable", true)));

        Activity main = openMainScreen();
        Dialog interstitial = await(() -> shown(InsertAdDialog.class));
        interstitial.findViewById(R.id.insert_adver_image_view).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE + "insert", page.getStringExtra("webview_url"));

        // the same day, its one showing is used up
        int asked = AdvertServer.REQUESTS.size();
        Robolectric.buildActivity(CalendarMainActivity.class).setup();
        await(() -> AdvertServer.REQUESTS.size() > asked ? true : null);
        AppTestSupport.settle();
        assertNull(shown(InsertAdDialog.class));
    }

    @Test
    public void theNewUserAdAsksALoggedOutUserToLogIn() throws Exception {
        // With flag xqlm and showLogin set, a click from a logged-out user opens the login dialog
        // titled by loginTitle.
        AdvertServer.feed = new JSONObject().put("insert", section(ad("newUser", "web", PAGE + "red")
                .put("flag", "xqlm").put("adId", "ad-8").put("closable", true)
                .put("extra", new JSONObject().put("showLogin", true).put("loginTitle", "新人红包")
                        .put("loginButtonText", "领取").put("interval", 1))));

        openMainScreen();
        Dialog newUserAd = await(() -> shown(InsertAdDialog.class));
        newUserAd.findViewById(R.id.insert_adver_image_view).performClick();
        Dialog login = await(() -> shown(PhoneLoginDialog.class));
        assertEquals("新人红包", ((TextView) login.findViewById(R.id.tv_login_dialog_title)).getText().toString());
    }

    @Test
    public void theStartUpPopupLeadsToTheTaskCenterOnce() throws Exception {
        // the picture, as the calendar data sync keeps it from its day update's config
        ConfigPrefs.setXqlmDotaskPopImage(RuntimeEnvironment.getApplication(), AdvertServer.PICTURE_URL + "startUp");

        Activity main = openMainScreen();
        Dialog popup = await(() -> shown(StartUpAdDialog.class));
        popup.findViewById(R.id.insert_adver_image_view).performClick();
        assertEquals(TaskCenterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The flag is what keeps the popup from showing a second time.
        assertTrue(ConfigPrefs.hasShownXqlmDotaskPop(main));
    }

    @Test
    public void theAdSdksScreenOpensAMinuteAfterTheMainScreenShows() throws Exception {
        // The delay runs on the wall clock here, so the test polls for up to 100 s and takes at
        // least 60 s.
        long start = System.currentTimeMillis();
        Activity main = openMainScreen();
        Intent adScreen = null;
        while (adScreen == null && System.currentTimeMillis() - start < 100000) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(main).getNextStartedActivity();
            adScreen = next != null && ADActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            Thread.sleep(100);
        }
        assertTrue(System.currentTimeMillis() - start >= 60000);
        // In the test, the ad SDK screen finishes as soon as it is created.
        assertTrue(AppTestSupport.launch(adScreen).isFinishing());
    }

    /**
     * Concatenates every TextView depth first, with no separator; a view with none gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
