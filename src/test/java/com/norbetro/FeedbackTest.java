package com.norbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.Await.await;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.activity.FeedbackActivity;
import com.norbetro.activity.FeedbackMineActivity;
import com.pelvivia.log.Statistics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.FeedbackServer;

/** Feedback: sent from the main screen's menu, refused when empty or too short, and listed with its reply. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackIsSentAndListedMineWithItsReply() throws Exception {
        FeedbackActivity feedback = (FeedbackActivity) PagesTestSupport.fromMainMenu(R.id.popup_menu_feedback);
        EditText edit = feedback.findViewById(R.id.feedback_content_edit_text);
        View commit = feedback.findViewById(R.id.commit_button);

        // Empty content gives a toast and nothing is sent.
        commit.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // Two characters is under the five-character minimum.
        edit.setText("日历");
        commit.performClick();
        assertEquals("反馈内容不能少于5个字", ShadowToast.getTextOfLatestToast());

        edit.setText("农历日期显示得很清楚");
        commit.performClick();
        JSONObject sent = await(() -> FeedbackServer.FEEDBACK.isEmpty() ? null : FeedbackServer.FEEDBACK.get(0));
        assertEquals("农历日期显示得很清楚", sent.getString("feedback"));
        // mobileid is the device id that Statistics reports.
        assertEquals(Statistics.getDeviceId(RuntimeEnvironment.getApplication()), sent.getString("mobileid"));
        await(() -> "提交成功，感谢你的反馈".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        sent.put("reply", "谢谢支持").put("replier", "客服小王").put("reply_time", "2024-02-10 09:00");
        feedback.findViewById(R.id.feedback_top_title_mine).performClick();
        Activity mine = AppTestSupport.follow(feedback);
        assertTrue(mine instanceof FeedbackMineActivity);
        ListView list = mine.findViewById(R.id.feedback_content_drop_down_list_view);
        View row = await(() -> PagesTestSupport.row(list, 0));
        assertEquals("农历日期显示得很清楚", ((TextView) row.findViewById(R.id.feedback_item_feedback_content_text_view)).getText().toString());
        assertEquals("谢谢支持", ((TextView) row.findViewById(R.id.feedback_item_reply_content_text_view)).getText().toString());
        // The replier's name is shown with a trailing colon.
        assertEquals("客服小王:", ((TextView) row.findViewById(R.id.feedback_item_reply_name_text_view)).getText().toString());
    }
}
