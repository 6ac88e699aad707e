package com.norbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norbetro.activity.AboutUsActivity;
import com.norbetro.activity.FeedbackActivity;
import com.norbetro.activity.SettingsActivity;
import com.norbetro.activity.UserInformationActivity;
import com.norbetro.data.NotificationSettings;
import com.norbetro.usercenter.UserCenterHelper;
import com.norbetro.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.PassportServer;

/** Settings from the main screen's menu: its toggles saved and read back, its entries, About and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void togglesAreSavedAndReadBackWhenSettingsOpensAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity settings = PagesTestSupport.fromMainMenu(R.id.popup_menu_settings);
        assertTrue(settings instanceof SettingsActivity);
        // Festival reminders start out on.
        assertEquals("已开启", text(settings, R.id.settings_festival_detail_view));

        // One click each turns a toggle from on to off; a second click would turn it back.
        for (int id : new int[]{R.id.settings_notification_switch_button, R.id.settings_festival_switch_button, R.id.settings_fortune_switch_button}) {
            settings.findViewById(id).performClick();
        }
        // Stored at once on click, before the screen is left.
        assertFalse(NotificationSettings.isResidentNotification(app));
        assertFalse(NotificationSettings.isFestivalEnabled(app));
        assertFalse(NotificationSettings.isFortuneEnabled(app));

        // A new instance from the same intent shows only what was stored, not the first instance's
        // state.
        Activity again = AppTestSupport.launch(settings.getIntent());
        assertFalse(((CompoundButton) again.findViewById(R.id.settings_festival_switch_button)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.settings_fortune_switch_button)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.settings_notification_switch_button)).isChecked());
        assertEquals("已关闭，不再提醒节日", text(again, R.id.settings_festival_detail_view));
        assertEquals("已关闭，不再提醒每周运势", text(again, R.id.settings_fortune_detail_view));
        assertEquals("已关闭，通知栏不再显示日历", text(again, R.id.settings_notification_detail_view));
    }

    @Test
    public void itsEntriesOpenFeedbackAboutAndTheCardAndLogoutLogsOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Logged in before settings opens, so settings shows the logout row.
        String id = PassportServer.addAccount("13800000000", "xiaoming", "abc12345").getString("id");
        UserCenterHelper.saveLoginInfo(app, id, "13800000000", PassportServer.login("13800000000"));
        Activity settings = PagesTestSupport.fromMainMenu(R.id.popup_menu_settings);

        settings.findViewById(R.id.settings_feedback_layout).performClick();
        // follow takes each started screen from the queue, so the next follow sees only the next
        // one.
        assertTrue(AppTestSupport.follow(settings) instanceof FeedbackActivity);
        settings.findViewById(R.id.settings_business_card_ayout).performClick();
        assertTrue(AppTestSupport.follow(settings) instanceof UserInformationActivity);
        settings.findViewById(R.id.settings_about_us_layout).performClick();
        Activity about = AppTestSupport.follow(settings);
        assertTrue(about instanceof AboutUsActivity);
        // The version line is "版本 " and the app's version name.
        assertEquals("版本 " + AppUtils.getVersionName(app), text(about, R.id.about_version_info));

        // Shown here because an account is logged in.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_logout_layout).getVisibility());
        settings.findViewById(R.id.settings_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The logout takes effect after the dialog's confirm button.
        confirm.findViewById(R.id.popup_button_confirm).performClick();
        assertFalse(UserCenterHelper.isLoggedIn(app));
        // Settings closes itself after logout.
        assertTrue(settings.isFinishing());
    }
}
