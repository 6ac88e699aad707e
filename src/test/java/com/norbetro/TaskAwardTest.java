package com.norbetro;

import static com.norbetro.TaskTestSupport.row;
import static com.norbetro.TaskTestSupport.text;
import static standin.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.norbetro.activity.DreamDetailActivity;
import com.norbetro.activity.FortuneDetailActivity;
import com.norbetro.activity.HuangLiDetailActivity;
import com.norbetro.activity.TaskCenterActivity;
import com.norbetro.planet.download.QuizJsBridge;
import com.norbetro.usercenter.UserCenterHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import standin.TaskServer;

/** Actions in the app report to the task server, which awards them: the coin toast, or the award's dialog. */
@RunWith(RobolectricTestRunner.class)
public class TaskAwardTest {

    /**
     * The task server's record of the user logged in on this screen, which holds totalGold and
     * taskList.
     */
    static JSONObject user(Activity screen) {
        return TaskServer.USERS.get(UserCenterHelper.getLoginPassId(screen));
    }

    @Test
    public void readingADreamForItsStayTimeEarnsTheCoinToast() throws Exception {
        TaskTestSupport.setUp();
        ActivityController<? extends Activity> main = TaskTestSupport.loggedIn();
        // The main screen is paused before it starts the dream screen, and open() builds that
        // screen from the intent main started.
        DreamDetailActivity.start(main.pause().get(), 1);
        Activity dream = TaskTestSupport.open(main.get()).get();

        TaskTestSupport.idleFor(1000); // the task's stay time
        // 15 is the dream task's gold in TaskTestSupport.setUp.
        assertEquals("+15金币", await(() -> TaskTestSupport.coinToast(dream)));
        TaskServer.Call call = TaskServer.calls("/task/awards").get(0);
        assertEquals("dream", call.extra().getString("tag"));
        assertEquals("duration", call.analyse().getString("task_cat"));
        assertEquals(15, user(dream).getInt("totalGold"));

        TaskTestSupport.idleFor(3000); // it stays about 2.8 s
        // After 3 more seconds the toast has left the screen.
        assertNull(TaskTestSupport.coinToast(dream));
    }

    @Test
    public void theWeeklyFortuneShowsTheAwardsDialog() throws Exception {
        TaskTestSupport.setUp();
        ActivityController<? extends Activity> main = TaskTestSupport.loggedIn();
        FortuneDetailActivity.start(main.pause().get(), Calendar.getInstance(), false, false);
        Activity fortune = TaskTestSupport.open(main.get()).get();

        TaskTestSupport.idleFor(1000);
        // Title and button text come from the fortune task's alert (msgTitle, alertText) in setUp.
        Dialog dialog = TaskTestSupport.dialogWith(R.id.dialog_fortune_title);
        assertEquals("恭喜获得20金币", text(dialog.getWindow().getDecorView(), R.id.dialog_fortune_title));
        assertEquals("看详细运势", text(dialog.getWindow().getDecorView(), R.id.dialog_fortune_button));
        assertEquals("fortune", TaskServer.calls("/task/awards").get(0).extra().getString("popupType"));
        assertEquals(20, user(fortune).getInt("totalGold"));
    }

    @Test
    public void sharingTheAlmanacEarnsTheCoinToast() throws Exception {
        TaskTestSupport.setUp();
        ActivityController<? extends Activity> main = TaskTestSupport.loggedIn();
        HuangLiDetailActivity.startForDate(main.pause().get(), Calendar.getInstance(), false);
        ActivityController<? extends Activity> almanac = TaskTestSupport.open(main.get());
        TaskTestSupport.idleFor(500);
        almanac.get().findViewById(R.id.share_btn).performClick();
        TaskTestSupport.idleFor(100);
        ActivityController<? extends Activity> share = TaskTestSupport.open(almanac.pause().get());
        TaskTestSupport.idleFor(500);

        android.widget.GridView platforms = share.get().findViewById(R.id.gv_share);
        // The first platform of the share grid, which the award call reports as "Wechat".
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);
        // The toast is looked for on the almanac screen, so the share screen closes and the
        // almanac comes back to the front first.
        share.pause().stop().destroy();
        almanac.resume();

        assertEquals("+25金币", await(() -> TaskTestSupport.coinToast(almanac.get())));
        JSONObject analyse = TaskServer.calls("/task/awards").get(0).analyse();
        assertEquals("Wechat", analyse.getString("share_platform"));
        assertEquals("1", analyse.getString("share_state"));
        TaskTestSupport.idleFor(3000); // one coin toast at a time: let it go before the next test
    }

    @Test
    public void aFinishedQuizIsAwardedAndTheQuizPageIsTold() throws Exception {
        TaskTestSupport.setUp();
        ActivityController<? extends Activity> main = TaskTestSupport.loggedIn();
        TaskCenterActivity center = TaskTestSupport.openTaskCenter(main).get();
        // Row 0 is the header and the tasks follow in setUp's order, so row 4 is the quiz.
        row(center, 4).findViewById(R.id.star_task_center_item_content).performClick();
        Activity page = TaskTestSupport.open(center).get();
        WebView web = findWebView(page.getWindow().getDecorView());

        ((QuizJsBridge) shadowOf(web).getJavascriptInterface("quiz")).onQuizComplete();

        // The quiz page learns of the award through a javascript: URL, so this waits until that is
        // the last URL the WebView loaded.
        await(() -> "javascript:notifyQuizResult(1,'')".equals(shadowOf(web).getLastLoadedUrl()) ? true : null);
        assertEquals("question", TaskServer.calls("/task/awards").get(0).extra().getString("tag"));
        assertEquals(30, user(page).getInt("totalGold"));
        // A quiz award shows no coin toast; only the page is told.
        assertNull(TaskTestSupport.coinToast(page));
    }

    /**
     * Depth-first; the first WebView found wins, and null means the tree has none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
