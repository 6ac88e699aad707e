package com.zendevan;

import static com.zendevan.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevan.activity.BindPhoneActivity;
import com.zendevan.activity.LoginByUserOrEmailActivity;
import com.zendevan.activity.ModifyPasswordActivity;
import com.zendevan.activity.PrivacyStatementActivity;
import com.zendevan.library1.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.PassportServer;

/** The account screens after login: bind a phone, change the password, QQ login, the privacy pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountScreensTest {

    private Application app;
    private AccountTestSupport.SignIn signIn;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        signIn = AccountTestSupport.setUp(app);
    }

    @Test
    public void aNewPhoneIsBoundWithItsCode() throws Exception {
        AccountTestSupport.logIn(signIn);
        AccountTestSupport.SignIn updated = new AccountTestSupport.SignIn();
        UserCenterSDK.getInstance().updateCallback(updated);
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent(app, BindPhoneActivity.class).putExtra("bindType", 1)).setup().get();

        ((EditText) screen.findViewById(R.id.etPhone)).setText("13700000003");
        screen.findViewById(R.id.btnPhoneSendBindCode).performClick();
        String code = await(() -> PassportServer.SMS_CODES.get("13700000003"));
        ((EditText) screen.findViewById(R.id.etVerifyCode)).setText(code);
        Thread.sleep(350);
        screen.findViewById(R.id.btnBinding).performClick();

        assertTrue(await(() -> updated.ok));
        assertEquals("13700000003", updated.user.getPhone());
    }

    @Test
    public void thePasswordIsChangedFromTheSessionsScreen() throws Exception {
        AccountTestSupport.logIn(signIn);
        Boolean[] changed = new Boolean[1];
        UserCenterSDK.getInstance().setChangePasswordCallback(flag -> changed[0] = flag);

        UserCenterSDK.getInstance().toChangePasswordActivity();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ModifyPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ModifyPasswordActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.etOldPwd)).setText("abc12345");
        ((EditText) screen.findViewById(R.id.etNewPwd)).setText("zxm73916");
        screen.findViewById(R.id.btnModifyPwd).performClick();

        assertTrue(await(() -> changed[0]));
        assertEquals("zxm73916", PassportServer.ACCOUNTS.get(AccountTestSupport.PHONE).getString("password"));
    }

    @Test
    public void qqLoginGivesASessionForTheQqAccount() throws Exception {
        Object[] qq = new Object[1];
        UserCenterSDK.getInstance().setQqLoginAppID("qq-app-1");
        UserCenterSDK.getInstance().setQQLoginCallback((ok, user, msg) -> qq[0] = ok ? user : "failed");
        LoginByUserOrEmailActivity screen = Robolectric.buildActivity(LoginByUserOrEmailActivity.class).setup().get();

        screen.findViewById(R.id.btn_login_third).performClick();

        User user = (User) await(() -> qq[0]);
        assertTrue(user.getUsername().startsWith("qq_"));
    }

    @Test
    public void thePrivacyStatementAndTheAgreementShowTheirTexts() throws Exception {
        PrivacyStatementActivity privacy = Robolectric.buildActivity(PrivacyStatementActivity.class,
                new Intent(app, PrivacyStatementActivity.class).putExtra("title", app.getString(R.string.user_privacy_statement)))
                .setup().get();
        assertTrue(((TextView) privacy.findViewById(R.id.tv_protocol)).getText().toString().startsWith("隐私声明"));

        PrivacyStatementActivity agreement = Robolectric.buildActivity(PrivacyStatementActivity.class).setup().get();
        assertTrue(((TextView) agreement.findViewById(R.id.tv_protocol)).getText().toString().startsWith("用户协议"));
    }
}
