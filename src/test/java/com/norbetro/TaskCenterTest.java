package com.norbetro;

import static com.norbetro.TaskTestSupport.row;
import static com.norbetro.TaskTestSupport.text;
import static standin.Await.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norbetro.activity.TaskCenterActivity;
import com.norbetro.activity.WebViewActivity;
import com.norbetro.usercenter.UserCenterHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.PlanetServer;
import standin.TaskServer;

/** The gold-coin task center from the main screen's menu: header, task list, daily sign-in, a box, cash-out, high-value tasks. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {

    @Test
    public void aUserLogsInFromTheHeaderAndSignsInForTheFirstDaysCoins() throws Exception {
        TaskTestSupport.setUp();
        // Only the main screen is opened, so the user is logged out here.
        TaskCenterActivity center = TaskTestSupport.openTaskCenter(TaskTestSupport.mainScreen()).get();
        View header = row(center, 0);
        assertEquals("登录领金币", text(header, R.id.tv_login_tip));
        // rl_login is hidden while logged out.
        assertEquals(View.GONE, header.findViewById(R.id.rl_login).getVisibility());
        // The seventh day's sign-in amount: index 6 of signInGoldNum [10,20,30,40,50,60,100].
        assertEquals("+100", text(row(center, 1), R.id.start_task_center_sign_coin_6));
        assertEquals("周公解梦", text(row(center, 2), R.id.star_task_center_item_title));

        header.findViewById(R.id.tv_login).performClick();
        TaskTestSupport.loginScreen(center);
        // The header shows a total of "0" only once it is bound again for the logged-in user.
        await(() -> text(row(center, 0), R.id.tv_total_coin).equals("0") ? true : null);
        // PHONE 13800000001 is shown with its middle four digits masked.
        assertEquals("138****0001", text(row(center, 0), R.id.tv_user_phone));

        row(center, 1).findViewById(R.id.star_task_center_item_button).performClick();
        JSONObject user = TaskServer.USERS.get(UserCenterHelper.getLoginPassId(center));
        // The toast is expected only after the award call reaches the server.
        await(() -> TaskServer.calls("/task/awards").isEmpty() ? null : true);
        // The first day's sign-in amount, 10.
        assertEquals("+10金币", await(() -> TaskTestSupport.coinToast(center)));
        assertEquals(10, user.getInt("totalGold"));
        // signInDay starts at 0 in setUp and counts one per sign-in.
        assertEquals(1, user.getJSONArray("taskList").getJSONObject(0).getJSONObject("config").getInt("signInDay"));

        TaskTestSupport.idleFor(1500); // the list is asked for again after an award
        assertEquals("10", text(row(center, 0), R.id.tv_today_coin));
        assertEquals("已签到", text(row(center, 1), R.id.star_task_center_item_button));
    }

    @Test
    public void aWaitingBoxOpensWithItsCoins() throws Exception {
        TaskTestSupport.setUp();
        ActivityController<? extends Activity> main = TaskTestSupport.mainScreen();
        TaskTestSupport.logIn(main.get());
        TaskCenterActivity center = TaskTestSupport.openTaskCenter(main).get();

        row(center, 2).findViewById(R.id.treasure_box_view_check_3).performClick(); // today's: nothing to open
        row(center, 2).findViewById(R.id.treasure_box_view_check_2).performClick();

        await(() -> TaskServer.calls("/task/awards").isEmpty() ? null : true);
        Dialog dialog = TaskTestSupport.dialogWith(R.id.task_guide_dialog_gold);
        assertEquals("+50", text(dialog.getWindow().getDecorView(), R.id.task_guide_dialog_gold));
        JSONObject user = TaskServer.USERS.get(UserCenterHelper.getLoginPassId(center));
        // The third day's box (index 2) goes from status 2 to 3, like the two days before it.
        assertEquals(3, user.getJSONArray("taskList").getJSONObject(1).getJSONObject("box").getJSONArray("list").getJSONObject(2).getInt("status"));
        assertEquals(50, user.getInt("totalGold"));
        assertEquals(1, TaskServer.calls("/task/awards").size());
        assertEquals("box", TaskServer.calls("/task/awards").get(0).extra().getString("specialType"));
    }

    @Test
    public void theFooterListsHighValueTasksAndTheHeaderCashesOut() throws Exception {
        TaskTestSupport.setUp();
        // A Planet task with taskValue 150, expected in the list's footer.
        PlanetServer.TASKS.put(new JSONObject().put("taskName", "安装天气").put("taskType", 1).put("taskState", 1)
                .put("taskValue", 150).put("packageName", "com.example.weather").put("taskDetail", "https://host.example/task/1"));
        ActivityController<? extends Activity> main = TaskTestSupport.mainScreen();
        TaskTestSupport.logIn(main.get());
        // the app hands the Planet SDK the passport session as the user's cookie
        PlanetServer.USERS.put(UserCenterHelper.getUserToken(main.get()), new JSONObject().put("uid", "u100").put("salt", "s9")
                .put("token", "tk-1").put("phone", TaskTestSupport.PHONE));
        TaskCenterActivity center = TaskTestSupport.openTaskCenter(main).get();

        ListView list = center.findViewById(R.id.star_task_center_list_view);
        // The footer is the adapter's last row.
        ViewGroup footer = (ViewGroup) row(center, list.getAdapter().getCount() - 1);
        // The footer fills in later; its child 1 is the first Planet task.
        await(() -> footer.getChildCount() > 1 ? true : null);
        assertEquals("安装天气", text(footer.getChildAt(1), R.id.star_task_center_item_title));
        // No coins earned yet, so the cash value reads 0.00.
        assertEquals("0.00元", text(row(center, 0), R.id.tv_with_draw_money));

        row(center, 0).findViewById(R.id.tv_get_coin).performClick();
        Intent page = shadowOf(center).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // exchangeUrl from TaskServer.page in setUp.
        assertEquals("http://www.tasks.example/exchange", page.getStringExtra("webview_url"));
    }
}
