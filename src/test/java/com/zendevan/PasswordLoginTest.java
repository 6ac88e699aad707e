package com.zendevan;

import static com.zendevan.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.zendevan.activity.LoginByUserOrEmailActivity;
import com.zendevan.library1.util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Log in with name and password; repeated wrong passwords bring the captcha. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
            signIn.ok = null;
            ((EditText) screen.findViewById(R.id.et_login_password)).setText("wrong-pass");
            screen.findViewById(R.id.bt_login).performClick();
            assertEquals(false, await(() -> signIn.ok));
            Thread.sleep(350);
        }

        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_login_verify_code_zone).getVisibility());
    }
}
