package com.norbetro.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.AppTestSupport;
import com.norbetro.R;
import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.model.LoginConfig;
import com.taltelix.sdk.PlanetManager;
import com.zendevan.activity.CommonLoginActivity;
import com.zendevan.library1.util.DataUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.PassportServer;
import standin.PlanetServer;
import standin.StandInServer;

/** The app's account bridge: login screen and SMS dialog against the sign-in stand-in, the session handed to the Planet SDK, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest {

    /**
     * The SMS code for this phone is cleared before each test, so waiting on it reads only the
     * code this test asked for.
     */
    private static final String PHONE = "13800000001";
    private final Application app = RuntimeEnvironment.getApplication();
    private JSONObject account;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // PassportServer's fields are static and outlive a test; the captcha settings are reset so
        // one test's choice does not carry into the next.
        PassportServer.captchaRequired = false;
        PassportServer.lastCaptcha = null;
        PassportServer.SMS_CODES.remove(PHONE);
        account = PassportServer.addAccount(PHONE, "xiaoming", "abc12345");
        AppTestSupport.settle();
    }

    private CalendarMainActivity mainScreen() throws Exception {
        CalendarMainActivity main = Robolectric.buildActivity(CalendarMainActivity.class).setup().get();
        AppTestSupport.settle();
        return main;
    }

    /** The Planet backend's first call of this tag that came with this session. */
    private static PlanetServer.Call planetCall(String tag, String session) throws InterruptedException {
        // Matching on the cookie leaves out calls made with other sessions; the wait polls until a
        // matching call arrives.
        return await(() -> PlanetServer.calls(tag).stream().filter(c -> session.equals(c.cookie)).findFirst().orElse(null));
    }

    @Test
    public void theLoginScreenLogsInTheNextMainScreenHandsThePlanetSdkTheSessionAndSettingsLogsOut() throws Exception {
        CalendarMainActivity main = mainScreen();
        // An array, so the callback lambda can set it; it stays null until the callback runs,
        // which keeps the wait below polling.
        final Boolean[] loggedIn = new Boolean[1];
        UserCenterHelper.loginNative(main, ok -> loggedIn[0] = ok);
        // The login call starts the SDK's login screen from the main screen.
        CommonLoginActivity login = (CommonLoginActivity) AppTestSupport.follow(main);
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_account)).setText(PHONE);
        Thread.sleep(350); // the SDK drops a tap within 300 ms of the last one
        login.findViewById(com.zendevan.R.id.tv_get_verity_code).performClick();
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_password)).setText(await(() -> PassportServer.SMS_CODES.get(PHONE)));
        Thread.sleep(350);
        login.findViewById(com.zendevan.R.id.btn_login_confirm).performClick();

        assertTrue(await(() -> loggedIn[0]));
        String session = UserCenterHelper.getUserToken(app);
        // The session the app reports is the SDK's stored Cookie preference.
        assertEquals(DataUtil.getSharePreData(app, "Cookie"), session);
        assertTrue(session, session.startsWith("I="));
        assertEquals(String.valueOf(account.getInt("id")), UserCenterHelper.getLoginPassId(app));
        assertEquals(PHONE, UserCenterHelper.getLoginPhone(app));

        // the Planet backend knows the user by the session of the host's login
        PlanetServer.USERS.put(session, new JSONObject().put("uid", "u7").put("salt", "s7").put("token", "t7").put("phone", PHONE));
        // A new main screen is opened so the Planet SDK is handed the session now held.
        main = mainScreen();
        assertEquals(PHONE, planetCall("sdkUserInfo", session).params.getString("phone"));
        await(() -> PlanetManager.getInstance().isLogin() ? true : null);
        assertFalse(UserCenterHelper.isNewLogin(app));

        main.findViewById(R.id.title_more_view).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_menu_settings).performClick();
        Activity settings = AppTestSupport.follow(main);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_logout_layout).getVisibility());
        settings.findViewById(R.id.settings_logout).performClick();
        // Logout asks for confirmation before it takes effect.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_button_confirm).performClick();

        assertFalse(UserCenterHelper.isLoggedIn(app));
        // After logout the stored Cookie is empty, not absent.
        assertEquals("", DataUtil.getSharePreData(app, "Cookie"));
        assertFalse(PlanetManager.getInstance().isLogin());
        // Returns only once a logout call with the old session has reached the Planet backend.
        planetCall("sdkLogout", session);
    }

    @Test
    public void theLoginDialogLogsInBySmsCodeAfterTheImageCaptchaAsked() throws Exception {
        CalendarMainActivity main = mainScreen();
        // Set after the main screen has opened, so the image captcha is asked only on this
        // dialog's request for an SMS code.
        PassportServer.captchaRequired = true;
        LoginConfig look = new LoginConfig();
        look.setLoginTitle("登录领红包");
        final Boolean[] loggedIn = new Boolean[1];

        UserCenterHelper.showLoginDialog(main, look, ok -> loggedIn[0] = ok);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录领红包", ((TextView) dialog.findViewById(R.id.tv_login_dialog_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_login_dialog_phone)).setText(PHONE);
        dialog.findViewById(R.id.tv_login_dialog_get_msg_code).performClick();
        // the captcha's session is kept when its image comes, so the code is typed once it shows
        await(() -> dialog.findViewById(R.id.ll_login_dialog_img_code).getVisibility() == View.VISIBLE
                && ((ImageView) dialog.findViewById(R.id.iv_login_dialog_img_code)).getDrawable() != null
                && PassportServer.lastCaptcha != null ? true : null);
        ((EditText) dialog.findViewById(R.id.et_login_dialog_img_code)).setText(PassportServer.lastCaptcha);
        dialog.findViewById(R.id.btn_login_dialog_img_code_ok).performClick();
        ((EditText) dialog.findViewById(R.id.et_login_dialog_msg_code)).setText(await(() -> PassportServer.SMS_CODES.get(PHONE)));
        dialog.findViewById(R.id.tv_login_button).performClick();

        assertTrue(await(() -> loggedIn[0]));
        // A successful login closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(String.valueOf(account.getInt("id")), UserCenterHelper.getLoginPassId(app));
        assertEquals(PHONE, UserCenterHelper.getLoginPhone(app));
        assertTrue(UserCenterHelper.getUserToken(app).startsWith("I="));
        assertTrue(UserCenterHelper.isNewLogin(app));
    }

    @Test
    public void aSessionThePassportNoLongerKnowsIsLoggedOutWhenTheMainScreenOpens() throws Exception {
        // A session the passport has no account for.
        UserCenterHelper.saveLoginInfo(app, "1000", PHONE, "I=gone&m=100&t=1");

        mainScreen();

        // The wait yields false once the session is dropped; null keeps it polling while still
        // logged in.
        assertFalse(await(() -> UserCenterHelper.isLoggedIn(app) ? null : false));
        assertEquals("", UserCenterHelper.getLoginPhone(app));
    }
}
