package com.zendevan;

import static standin.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.zendevan.activity.LoginByPhoneActivity;
import com.zendevan.activity.LoginByUserOrEmailActivity;
import com.zendevan.activity.PwdGetByLocalActivity;
import com.zendevan.activity.PwdGetByPhone;
import com.zendevan.activity.PwdResetActivity;
import com.zendevan.library1.util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.PassportServer;

/** Log in with name and password; repeated wrong passwords bring the captcha; a forgotten one is reset. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    @Test
    public void aNameAndPasswordLogIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountTestSupport.SignIn signIn = AccountTestSupport.setUp(app);
        LoginByUserOrEmailActivity screen = Robolectric.buildActivity(LoginByUserOrEmailActivity.class).setup().get();

        ((EditText) screen.findViewById(R.id.et_login_account)).setText("xiaoming");
        ((EditText) screen.findViewById(R.id.et_login_password)).setText("abc12345");
        screen.findViewById(R.id.bt_login).performClick();

        assertTrue(await(() -> signIn.ok));
        assertEquals(AccountTestSupport.PHONE, signIn.user.getPhone());
        // A successful login saves its cookie in the "Cookie" preference.
        assertEquals(signIn.cookie, DataUtil.getSharePreData(app, "Cookie"));
        assertTrue(signIn.cookie.contains("m=100"));
    }

    @Test
    public void theThirdWrongPasswordAsksForTheCaptcha() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountTestSupport.SignIn signIn = AccountTestSupport.setUp(app);
        LoginByUserOrEmailActivity screen = Robolectric.buildActivity(LoginByUserOrEmailActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_account)).setText(AccountTestSupport.PHONE);

        for (int i = 0; i < 3; i++) {
            // Reset before each try, so await waits for this attempt's result instead of returning
            // the previous one.
            signIn.ok = null;
            ((EditText) screen.findViewById(R.id.et_login_password)).setText("wrong-pass");
            screen.findViewById(R.id.bt_login).performClick();
            // false is not null, so await returns it as soon as the refusal arrives.
            assertEquals(false, await(() -> signIn.ok));
            // Keeps the next tap outside the 300 ms window in which it would be dropped.
            Thread.sleep(350);
        }

        // After three wrong passwords, the captcha zone is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_login_verify_code_zone).getVisibility());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountTestSupport.SignIn signIn = AccountTestSupport.setUp(app);
        LoginByUserOrEmailActivity login = Robolectric.buildActivity(LoginByUserOrEmailActivity.class).setup().get();
        // Cleared so the await below returns the captcha fetched when the forgot-password screen
        // opens.
        PassportServer.lastCaptcha = null;
        Thread.sleep(350);
        login.findViewById(R.id.btn_login_forget_password).performClick();
        PwdGetByLocalActivity find = Robolectric.buildActivity(PwdGetByLocalActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        String captcha = await(() -> PassportServer.lastCaptcha);
        // About 0.5 s of looper turns, so the screen has handled the fetched captcha before the
        // fields are filled.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ((EditText) find.findViewById(R.id.et_username)).setText("xiaoming");
        ((EditText) find.findViewById(R.id.et_verify_code)).setText(captcha);
        find.findViewById(R.id.btn_next).performClick();

        // The username resolves to the account's phone, so the code is sent to PHONE.
        PwdGetByPhone byPhone = Robolectric.buildActivity(PwdGetByPhone.class,
                await(() -> shadowOf(find).getNextStartedActivity())).setup().get();
        PassportServer.SMS_CODES.remove(AccountTestSupport.PHONE);
        Thread.sleep(350);
        byPhone.findViewById(R.id.btn_get_msg_code).performClick();
        ((EditText) byPhone.findViewById(R.id.et_msg_code)).setText(await(() -> PassportServer.SMS_CODES.get(AccountTestSupport.PHONE)));
        Thread.sleep(350);
        byPhone.findViewById(R.id.btn_next).performClick();

        PwdResetActivity reset = Robolectric.buildActivity(PwdResetActivity.class,
                await(() -> shadowOf(byPhone).getNextStartedActivity())).setup().get();
        ((EditText) reset.findViewById(R.id.et_new_password)).setText("new-pass-9");
        Thread.sleep(350);
        reset.findViewById(R.id.btn_next).performClick();
        // After the reset, the flow moves on to the phone login screen, where the new password is
        // expected to work.
        LoginByPhoneActivity again = Robolectric.buildActivity(LoginByPhoneActivity.class,
                await(() -> shadowOf(reset).getNextStartedActivity())).setup().get();

        ((EditText) again.findViewById(R.id.et_login_account)).setText(AccountTestSupport.PHONE);
        ((EditText) again.findViewById(R.id.et_login_password)).setText("new-pass-9");
        Thread.sleep(350);
        again.findViewById(R.id.bt_login).performClick();
        assertTrue(await(() -> signIn.ok));
    }
}
