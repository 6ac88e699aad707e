package com.norbetro;

import static standin.Await.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetix.goldcoin.CoinToastView;
import com.norbetro.activity.CalendarActivity;
import com.norbetro.activity.TaskCenterActivity;
import com.norbetro.usercenter.UserCenterHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.PassportServer;
import standin.StandInServer;
import standin.TaskServer;

/**
 * The task server's tasks (sign-in, a dream task with a 7-day box row, the weekly fortune, a quiz,
 * sharing the almanac),
 * a user logged in the app's way (the account SDK's login screen with an SMS code), and the screens
 * the tests walk through, with their life cycles.
 */
final class TaskTestSupport {

    /**
     * The test account's phone; the task center shows it masked as 138****0001.
     */
    static final String PHONE = "13800000001";

    private TaskTestSupport() {
    }

    static void setUp() throws Exception {
        StandInServer.start();
        PassportServer.addAccount(PHONE, "xiaoming", "abc12345");
        TaskServer.reset();
        JSONArray days = new JSONArray(); // three days done, the third day's box waits
        for (int day = 1; day <= 7; day++) {
            // Days 1 and 2 have status 3; day 3 has status 2 and type 1; days 4 to 7 have status
            // 1. Each is worth 50.
            days.put(new JSONObject().put("type", day == 3 ? 1 : 0).put("status", day < 3 ? 3 : day == 3 ? 2 : 1).put("gold", 50));
        }
        // The task center lists these after its header row in this order: rows 1 to 5.
        TaskServer.tasks = new JSONArray()
                .put(task("1", "每日签到", "signin", 0, "签到").put("config", new JSONObject().put("signInDay", 0)
                        .put("signInGoldNum", new JSONArray("[10,20,30,40,50,60,100]"))))
                .put(task("2", "周公解梦", "dream", 15, "去解梦").put("priority", 3).put("desc", "看一个梦的解析")
                        .put("box", new JSONObject().put("sequence", 3).put("list", days)))
                .put(task("3", "测周运", "fortune", 20, "去测算").put("priority", 2)
                        .put("alert", new JSONObject().put("msgTitle", "恭喜获得20金币").put("alertText", "看详细运势")))
                .put(task("4", "答题赚金币", "question", 30, "去答题").put("priority", 1)
                        .put("actionUrl", "http://www.tasks.example/quiz"))
                .put(task("5", "看黄历", "huang", 25, "去分享").put("priority", 0));
        TaskServer.page = new JSONObject().put("exchangeText", "1万金币约1元").put("loginTips", "登录领金币")
                .put("exchangeUrl", "http://www.tasks.example/exchange");
    }

    private static JSONObject task(String id, String name, String tag, int gold, String action) throws Exception {
        // Every task is capped at once a day and needs a stay of 1 on its page, which the tests
        // cover by idling 1000 ms.
        return new JSONObject().put("taskId", id).put("name", name).put("tag", tag).put("type", "3").put("status", "1")
                .put("gold", gold).put("actionText", action).put("dailyLimit", 1)
                .put("config", new JSONObject().put("stayInPageTime", 1));
    }

    /** The main screen, from the launcher. */
    static ActivityController<? extends Activity> mainScreen() throws Exception {
        // The launcher starts the main screen and finishes itself; open() builds main from that
        // intent.
        ActivityController<CalendarActivity> launcher = Robolectric.buildActivity(CalendarActivity.class).setup();
        ActivityController<? extends Activity> main = open(launcher.get());
        launcher.pause().stop().destroy(); // it finished itself
        AppTestSupport.settle();
        return main;
    }

    /** The screen the given one opened last, created and shown, with its life cycle. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> open(Activity from) throws Exception {
        // This takes the intent off the started queue, so a screen is built only once. When
        // nothing was started, next is null and this throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** The task center, from the main screen's menu, with the task list the server sent. */
    @SuppressWarnings("unchecked")
    static ActivityController<TaskCenterActivity> openTaskCenter(ActivityController<? extends Activity> main) throws Exception {
        // List calls made so far, so the wait below needs a new one from this task center.
        int lists = TaskServer.calls("/task/list").size();
        main.get().findViewById(R.id.title_more_view).performClick();
        // Tapping the title's more icon shows a popup menu; its money item opens the task center.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_menu_money).performClick();
        // Main is paused before the task center is built over it.
        main.pause();
        ActivityController<TaskCenterActivity> center = (ActivityController<TaskCenterActivity>) open(main.get());
        await(() -> TaskServer.calls("/task/list").size() > lists ? true : null);
        AppTestSupport.settle();
        return center;
    }

    /** Logged in, the task list loaded in the task center (the app loads it there), back on the main screen. */
    static ActivityController<? extends Activity> loggedIn() throws Exception {
        ActivityController<? extends Activity> main = mainScreen();
        logIn(main.get());
        ActivityController<TaskCenterActivity> center = openTaskCenter(main);
        center.get().findViewById(R.id.title_back).performClick();
        // The task center is torn down and main resumed by hand, because finish() does not run the
        // controller's life cycle.
        center.pause().stop().destroy();
        main.resume();
        return main;
    }

    /** Row i of the task center's list (0 is its header, the last its footer), as the list binds it. */
    static View row(TaskCenterActivity center, int i) {
        ListView list = center.findViewById(R.id.star_task_center_list_view);
        // No view is given to reuse, so each call binds the row from the adapter's current data; a
        // row read after a change shows the new values.
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The coin toast's text on the screen, or null. */
    static String coinToast(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof CoinToastView) {
                // The coin toast is a CoinToastView added straight to the content view; its coin
                // TextView holds the "+N金币" text.
                return text(content.getChildAt(i), com.galdetix.goldcoin.R.id.coin);
            }
        }
        return null;
    }

    /** The dialog showing the given view, once one does. */
    static Dialog dialogWith(int id) throws Exception {
        return await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.findViewById(id) != null ? dialog : null;
        });
    }

    /** Lets the main looper's clock run on. */
    static void idleFor(long millis) throws Exception {
        // The clock runs in 50 ms steps so timers posted during the wait fire in order. A length
        // that is not a multiple of 50 rounds up: 1020 runs 21 steps, 1050 ms.
        for (long step = 0; step < millis; step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        AppTestSupport.settle();
    }

    /** Logs in from the given screen through the account SDK's login screen, phone and SMS code. */
    static void logIn(Activity host) throws Exception {
        UserCenterHelper.loginNative(host, null);
        loginScreen(host);
    }

    /** Fills in the login screen that the host opened. */
    static void loginScreen(Activity host) throws Exception {
        Activity screen = AppTestSupport.follow(host);
        ((EditText) screen.findViewById(com.zendevan.R.id.et_login_account)).setText(PHONE);
        Thread.sleep(350); // a tap within 300 ms of the last one is dropped
        screen.findViewById(com.zendevan.R.id.tv_get_verity_code).performClick();
        ((EditText) screen.findViewById(com.zendevan.R.id.et_login_password)).setText(await(() -> PassportServer.SMS_CODES.get(PHONE)));
        Thread.sleep(350);
        screen.findViewById(com.zendevan.R.id.btn_login_confirm).performClick();
        // Login ends only when the app reports the user as logged in.
        await(() -> UserCenterHelper.isLoggedIn(host) ? true : null);
    }
}
