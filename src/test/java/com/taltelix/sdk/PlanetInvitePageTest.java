package com.taltelix.sdk;

import static standin.Await.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltelix.sdk.invite.InviteActivity;
import com.taltelix.sdk.invite.InviteLauncher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlanetServer;

/** The invite page: its invite tab from Invite,index, and the income and tribute tabs' lists. */
@RunWith(RobolectricTestRunner.class)
public class PlanetInvitePageTest {

    @Test
    public void theInvitePageShowsTheBonusAndEachTabsFriends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlanetTestSupport.setUp(app);
        PlanetServer.inviteInfo = new JSONObject()
                .put("inviteBonus", new JSONObject().put("bonusTitle", "邀请一位好友得5元").put("bonusDesc", "好友登录即到账")
                        .put("bonusCount", "5").put("dayIconList", new JSONArray().put("https://host.example/1.png")))
                .put("inviteSkill", new JSONObject().put("skillTitle", "邀请技巧").put("skillDesc", "三步邀请")
                        .put("skillSteps", new JSONArray().put("分享给微信好友").put("提醒好友登录")))
                .put("publicNoticeInfo", new JSONObject().put("noticeList", new JSONArray()
                        .put(new JSONObject().put("noticeContent", "小红邀请好友得10元").put("noticeUrl", ""))))
                .put("inviteFriendNum", 2);
        PlanetServer.INCOME.put(new JSONObject().put("name", "小红").put("inviteDate", 1700000000)
                .put("totalEarnings", "250").put("alreadyOfAccount", "200").put("outOfAccount", "50"));
        PlanetServer.TRIBUTE.put(new JSONObject().put("name", "小刚").put("apprenticeDate", 1700000000)
                .put("totalTributeValue", "300").put("lastDayTributeValue", "20"));
        PlanetTestSupport.login(app);

        InviteLauncher.openInviteActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        final Activity page = Robolectric.buildActivity(InviteActivity.class, started).setup().get();

        TextView bonus = (TextView) page.findViewById(R.id.tv_bonus_title);
        await(() -> bonus.getText().length() > 0 ? true : null);
        assertEquals("邀请一位好友得5元", bonus.getText().toString());
        assertEquals(2, ((android.view.ViewGroup) page.findViewById(R.id.list_step)).getChildCount());

        page.findViewById(R.id.tab_invite).performClick();
        View income = page.findViewById(R.id.layout_invite_profile);
        RecyclerView incomeList = (RecyclerView) income.findViewById(R.id.rv_recycler_view);
        await(() -> incomeList.getAdapter().getItemCount() > 0 ? true : null);
        assertEquals(View.VISIBLE, income.getVisibility());
        assertEquals(0, PlanetServer.calls("sdkInviteIncome").get(0).params.getInt("page"));

        page.findViewById(R.id.tab_supply).performClick();
        View tribute = page.findViewById(R.id.layout_tribute_profile);
        RecyclerView tributeList = (RecyclerView) tribute.findViewById(R.id.rv_recycler_view);
        await(() -> tributeList.getAdapter().getItemCount() > 0 ? true : null);
        assertEquals(View.GONE, income.getVisibility());
    }
}
