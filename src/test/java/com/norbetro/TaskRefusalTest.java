package com.norbetro;

import static standin.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.norbetro.activity.DreamDetailActivity;
import com.norbetro.activity.FortuneDetailActivity;
import com.norbetro.usercenter.UserCenterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.TaskServer;

/** The task server's refusals: 208, a user forbidden for a while, and 402, the device's clock is off. */
@RunWith(RobolectricTestRunner.class)
public class TaskRefusalTest {

    @Test
    public void aForbiddenUserAsksForNoMoreAwardsWhileTheBanLasts() throws Exception {
        TaskTestSupport.setUp();
        ActivityController<? extends Activity> main = TaskTestSupport.loggedIn();
        // A ban (3600 in the server's unit) that lasts longer than the whole test.
        TaskServer.FORBIDDEN.put(UserCenterHelper.getLoginPassId(main.get()), 3600L);

        DreamDetailActivity.start(main.pause().get(), 1);
        ActivityController<? extends Activity> dream = TaskTestSupport.open(main.get());
        TaskTestSupport.idleFor(1000);
        // The first dream asks for its award and is refused, so no toast follows.
        await(() -> TaskServer.calls("/task/awards").isEmpty() ? null : true);
        TaskTestSupport.idleFor(100);
        assertNull(TaskTestSupport.coinToast(dream.get()));
        dream.pause().stop().destroy();

        // The main screen returns to the front and is paused again so it can start a second dream.
        DreamDetailActivity.start(main.resume().pause().get(), 2);
        ActivityController<? extends Activity> again = TaskTestSupport.open(main.get());
        TaskTestSupport.idleFor(1500);
        // Still a single award call: once refused, the app does not ask again while the ban lasts.
        assertEquals(1, TaskServer.calls("/task/awards").size());
        assertNull(TaskTestSupport.coinToast(again.get()));
    }

    @Test
    public void aDeviceClockOffTheServersIsToldToTheUser() throws Exception {
        TaskTestSupport.setUp();
        ActivityController<? extends Activity> main = TaskTestSupport.loggedIn();
        // The server's clock runs 3600 ahead of the device's, which makes the server refuse with
        // 402.
        TaskServer.clockAhead = 3600;

        FortuneDetailActivity.start(main.pause().get(), Calendar.getInstance(), false, false);
        TaskTestSupport.open(main.get());
        TaskTestSupport.idleFor(1000);

        String warning = "手机时间设置异常，请到手机设置中修改。";
        await(() -> warning.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // No coins while the clock is off.
        assertEquals(0, TaskServer.USERS.get(UserCenterHelper.getLoginPassId(main.get())).getInt("totalGold"));
        // The fortune award dialog does not appear.
        assertNull(ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.dialog_fortune_title));
    }
}
