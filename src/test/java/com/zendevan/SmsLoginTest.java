package com.zendevan;

import static standin.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.zendevan.activity.LoginOrRegByMsgStep1Activity;
import com.zendevan.activity.LoginOrRegByMsgStep2Activity;
import com.zendevan.activity.SetPassWordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.PassportServer;

/** Log in with phone and SMS code; a number not yet registered is registered on the way, with or without a password. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    /**
     * The type extra (login, reg or commonReg) decides which flow the code screen follows after
     * the code is entered.
     */
    private LoginOrRegByMsgStep2Activity codeScreen(Application app, String phone, String type) throws Exception {
        Intent start = new Intent(app, LoginOrRegByMsgStep1Activity.class).putExtra("type", type);
        LoginOrRegByMsgStep1Activity phoneScreen = Robolectric.buildActivity(LoginOrRegByMsgStep1Activity.class, start).setup().get();
        ((EditText) phoneScreen.findViewById(R.id.et_phone)).setText(phone);
        Thread.sleep(350); // a tap within 300 ms of the last test's is dropped
        phoneScreen.findViewById(R.id.btn_next).performClick();
        Intent next = await(() -> shadowOf(phoneScreen).getNextStartedActivity());
        return Robolectric.buildActivity(LoginOrRegByMsgStep2Activity.class, next).setup().get();
    }

    private void typeTheCode(LoginOrRegByMsgStep2Activity screen, String phone) throws Exception {
        // the registering screen sends a code by itself: let it land, then ask for a fresh one
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Removing the code sent automatically makes the await below wait for the code from this
        // tap.
        PassportServer.SMS_CODES.remove(phone);
        screen.findViewById(R.id.btn_get_msg_code).performClick();
        String code = await(() -> PassportServer.SMS_CODES.get(phone));
        ((EditText) screen.findViewById(R.id.et_msg_code)).setText(code);
        // Keeps the done tap outside the 300 ms window after the send-code tap.
        Thread.sleep(350);
        screen.findViewById(R.id.btn_done).performClick();
    }

    @Test
    public void aRegisteredPhoneLogsInWithItsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountTestSupport.SignIn signIn = AccountTestSupport.setUp(app);

        typeTheCode(codeScreen(app, AccountTestSupport.PHONE, "login"), AccountTestSupport.PHONE);

        assertTrue(await(() -> signIn.ok));
        assertEquals("xiaoming", signIn.user.getUsername());
    }

    @Test
    public void aNewPhoneIsRegisteredWithoutAPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountTestSupport.SignIn signIn = AccountTestSupport.setUp(app);

        typeTheCode(codeScreen(app, "13900000002", "reg"), "13900000002");

        assertTrue(await(() -> signIn.ok));
        // A registration without a password is stored with m 300; password sessions carry m=100.
        assertEquals(300, PassportServer.ACCOUNTS.get("13900000002").getInt("m"));
    }

    @Test
    public void aNewPhoneRegistersWithThePasswordItSets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The setUp login callback is not used here; the result comes through the register
        // callback.
        AccountTestSupport.setUp(app);
        final Boolean[] registered = new Boolean[1];
        UserCenterSDK.getInstance().setRegisterCallback((ok, user, cookie) -> registered[0] = ok);

        LoginOrRegByMsgStep2Activity codeScreen = codeScreen(app, "13900000003", "commonReg");
        typeTheCode(codeScreen, "13900000003");
        // In the commonReg flow, entering the code leads on to the set-password screen instead of
        // finishing.
        Intent next = await(() -> shadowOf(codeScreen).getNextStartedActivity());
        SetPassWordActivity passwordScreen = Robolectric.buildActivity(SetPassWordActivity.class, next).setup().get();
        ((EditText) passwordScreen.findViewById(R.id.et_new_password)).setText("pass1234");
        Thread.sleep(350);
        passwordScreen.findViewById(R.id.btn_next).performClick();

        assertTrue(await(() -> registered[0]));
        assertEquals("pass1234", PassportServer.ACCOUNTS.get("13900000003").getString("password"));
    }
}
