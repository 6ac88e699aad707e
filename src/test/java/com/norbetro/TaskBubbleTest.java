package com.norbetro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.norbetro.activity.TaskCenterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AdvertServer;

/** The task tip bubble under the main screen's title icon, which leads to the task center. */
@RunWith(RobolectricTestRunner.class)
public class TaskBubbleTest {

    @Test
    public void backOnTheMainScreenTheBubblePointsToThePendingTasks() throws Exception {
        TaskTestSupport.setUp();
        // The ad's start and end are in seconds, so the icon is live from a minute ago until an
        // hour from now.
        long now = System.currentTimeMillis() / 1000;
        // the title bar's icon (an icon ad at position 2) from the ad feed
        AdvertServer.feed = new JSONObject().put("icon", new JSONObject().put("data",
                new JSONArray().put(new JSONObject().put("type", "web").put("icon", AdvertServer.PICTURE_URL + "tools")
                        .put("url", "http://www.tasks.example/tools").put("pos", "2").put("start", now - 60).put("end", now + 3600))));
        ActivityController<? extends Activity> main = TaskTestSupport.loggedIn();

        // The bubble is shown only after a delay, so the looper runs for 2 s first.
        TaskTestSupport.idleFor(2000);
        // The most recently shown popup, which has to be the bubble and not the menu.
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(true, bubble.isShowing());
        View content = bubble.getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.task_bubble_gif_view).getVisibility());

        // A tap anywhere on the bubble's content opens the task center.
        content.performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TaskCenterActivity.class.getName(), next.getComponent().getClassName());
    }
}
