package com.norbetro.notification;

import static com.norbetro.notification.NotificationTestSupport.awaitPosted;
import static com.norbetro.notification.NotificationTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.view.View;

import com.norbetro.AppTestSupport;
import com.norbetro.R;
import com.norbetro.data.FortuneNotifier;
import com.norbetro.festival.FestivalDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PushServer;
import standin.StandInServer;

/** Pushed messages: the push service hands them to MiPushMsgReceiver; the app shows them and routes their tap. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushedMessageShowsANotificationWhoseTapOpensTheAlmanacOfItsDate() throws Exception {
        StandInServer.start();
        AppTestSupport.settle();
        PushServer.passThrough(app, "{style:'default',type:'default',code:'spring',data:{title:'春节到了',detail:'看看正月初一的宜忌'},"
                + "click:{action:'huang',date:'2025-1-29'}}");

        Notification notification = awaitPosted(801);
        assertEquals("春节到了", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("看看正月初一的宜忌", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // the tap's broadcast goes to this app alone, and no other app can fill it in
        assertEquals(app.getPackageName(), shadowOf(notification.contentIntent).getSavedIntent().getPackage());
        assertTrue(shadowOf(notification.contentIntent).isImmutable());

        notification.contentIntent.send();
        AppTestSupport.settle();
        Activity almanac = AppTestSupport.launch(shadowOf(app).getNextStartedActivity());
        assertEquals("2025.01.29", text(almanac.getWindow().getDecorView(), R.id.title_date_text_view));
    }

    @Test
    public void theTapOnAPushServiceNotificationOpensTheFestivalItNames() throws Exception {
        StandInServer.start();
        AppTestSupport.settle();
        await(() -> FestivalDao.getFestivalDetail(app, 21)); // the festival details the first run seeds
        PushServer.notificationClicked(app, "{dealInClient:true,action:'fesDetail',festivalId:'21'}", "春节", "");
        AppTestSupport.settle();

        View festival = AppTestSupport.launch(shadowOf(app).getNextStartedActivity()).getWindow().getDecorView();
        assertEquals("春节", text(festival, R.id.one_festival_detail_top_title_view));
        assertEquals("农历正月初一", text(festival, R.id.festival_card_header_lunar));
    }

    @Test
    public void theFortuneReminderTapReachesThisAppAlone() throws Exception {
        FortuneNotifier.showNotification(app, "本周运势", "看看你的本周运势", "查看");

        PendingIntent tap = awaitPosted(1005).contentIntent;
        assertEquals(app.getPackageName(), shadowOf(tap).getSavedIntent().getPackage());
        assertTrue(shadowOf(tap).isImmutable());
    }
}
