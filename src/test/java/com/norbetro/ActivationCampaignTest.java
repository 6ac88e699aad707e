package com.norbetro;

import static com.norbetro.AdsTestSupport.ad;
import static com.norbetro.AdsTestSupport.openMainScreen;
import static com.norbetro.AdsTestSupport.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetro.active.MyAppActiveHelper;
import com.norbetro.active.MyAppActiveMainActivity;
import com.norbetro.activity.CalendarMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdvertServer;
import standin.CampaignServer;

/**
 * The activation campaign, whose dates stay as the code gives them (2018-08-24 to 09-30, rewards
 * until 10-07): its page, reached from the main screen's entry, and the reward query.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationCampaignTest {

    @Test
    public void theEntryOpensAPageSayingTheCampaignIsOverAndNoRewardIsAsked() throws Exception {
        String link = "com.norbetro://active/android";
        // The deepLink equals the url, so the click goes through the app's own link rather than a
        // web page.
        AdvertServer.feed = new JSONObject().put("information", section(ad("新用户领话费", "native", link).put("deepLink", link)));
        Activity main = openMainScreen();

        // a new user sees the entry; it leads, through the app's link, to a page that takes no phone
        ViewGroup information = main.findViewById(R.id.calendar_main_information);
        // The entry is the information section's second child, awaited because the feed arrives
        // asynchronously.
        View entry = await(() -> information.getChildCount() > 1 ? information.getChildAt(1) : null);
        AppTestSupport.settle();
        entry.findViewById(R.id.ad_view_layout).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The link resolves to CalendarMainActivity, which routes on; follow opens the page it
        // starts.
        ResolveInfo routed = main.getPackageManager().resolveActivity(opened, 0);
        assertEquals(CalendarMainActivity.class.getName(), routed.activityInfo.name);
        Activity router = AppTestSupport.launch(opened.setClassName(main, routed.activityInfo.name));
        AppTestSupport.settle();
        Activity page = AppTestSupport.follow(router);
        assertTrue(page instanceof MyAppActiveMainActivity);
        // With the campaign's dates past, the page shows the ended text and hides the phone entry.
        assertEquals("活动已结束，谢谢参与！", ((TextView) page.findViewById(R.id.myapp_active_reward_detail)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.myapp_active_enter_info_layout).getVisibility());

        // a phone posted eight days before: the main screen asks no reward, that period being over too
        MyAppActiveHelper.savePhone(main, "13800138000");
        // 8 * 24 * 3600 * 1000 = 691,200,000 ms, past the reward period that ended a week after
        // the campaign.
        MyAppActiveHelper.savePostSuccessTime(main, System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        Robolectric.buildActivity(CalendarMainActivity.class).setup();
        AppTestSupport.settle();
        // A fresh main screen would post to CampaignServer if it asked for a reward; no forms
        // means it asked none.
        assertTrue(CampaignServer.FORMS.isEmpty());
    }
}
