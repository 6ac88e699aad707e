package com.zendevan;

import static standin.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.zendevan.library1.model.User;
import com.zendevan.presenter.smslogin.LoginWithSMSPresenter;
import com.zendevan.ui.smslogin.ILoginWithSMSView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PassportServer;

/** The SMS login the app's phone dialog drives: signed, encrypted sends, and the captcha on 305. */
@RunWith(RobolectricTestRunner.class)
public class SmsPresenterLoginTest {

    /** Records what the presenter tells its screen. */
    static class Screen implements ILoginWithSMSView {
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile User user;

        @Override public void onGetUserInfoStart() { }
        @Override public void onGetUserInfoSuccess(User user, String cookie) { this.user = user; }
        @Override public void onGetUserInfoFailed(int code, String msg) { events.add("userFailed " + code); }
        @Override public void onPhoneStatusStart() { }
        @Override public void onPhoneStatusSuccess(String phone, boolean registered) { events.add("registered " + registered); }
        @Override public void onPhoneStatusFailed(int code, String msg) { events.add("statusFailed " + code); }
        @Override public void onGetCaptchaStart() { }
        @Override public void onGetCaptchaSuccess(Bitmap captcha) { events.add("captcha"); }
        @Override public void onGetCaptchaFailed(int code, String msg) { events.add("captchaFailed " + code); }
        @Override public void onShowCaptcha() { events.add("showCaptcha"); }
        @Override public void onSendSMSStart(boolean hasCaptcha) { }
        @Override public void onSendSMSSuccess(boolean hasCaptcha) { events.add("sent " + hasCaptcha); }
        @Override public void onSendSMSFailed(boolean hasCaptcha, int code, String msg) { events.add("sendFailed " + code); }
    }

    @Test
    public void aCaptchaIsAskedAndThenTheCodeLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountTestSupport.setUp(app);
        UserCenterSDK.getInstance().setUCKey("uc-key-1");
        PassportServer.ucKey = "uc-key-1";
        PassportServer.captchaRequired = true;
        Screen screen = new Screen();
        LoginWithSMSPresenter presenter = new LoginWithSMSPresenter(screen);

        presenter.sendSMS(AccountTestSupport.PHONE);
        // on 305 the presenter shows the captcha and fetches its image itself
        await(() -> screen.events.contains("showCaptcha") && screen.events.contains("captcha") ? true : null);
        presenter.sendSMSWithCaptcha(AccountTestSupport.PHONE, PassportServer.lastCaptcha);
        await(() -> screen.events.contains("sent true") ? true : null);
        presenter.login(AccountTestSupport.PHONE, PassportServer.SMS_CODES.get(AccountTestSupport.PHONE));

        assertEquals("xiaoming", await(() -> screen.user).getUsername());
        assertTrue(screen.events.contains("registered true"));
    }
}
