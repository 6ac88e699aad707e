package com.zendevan;

import static standin.Await.await;

import android.app.Application;

import com.zendevan.library1.model.User;

import standin.PassportServer;
import standin.StandInServer;

/** Starts the sign-in stand-in and sets the account SDK up as the host does. */
final class AccountTestSupport {

    /**
     * The phone of the account every setUp adds; tests use it as the key into the server's
     * ACCOUNTS and SMS_CODES.
     */
    static final String PHONE = "13800000001";

    /** What the SDK told the host of a login. */
    static final class SignIn implements SigninCallback {
        volatile Boolean ok;
        volatile User user;
        volatile String cookie;

        @Override
        public void signInResult(boolean isSuccess, User user, String cookie) {
            this.user = user;
            this.cookie = cookie;
            this.ok = isSuccess;
        }
    }

    private AccountTestSupport() {
    }

    /**
     * Called at the start of each test; the account's password is abc12345, which logIn types.
     */
    static SignIn setUp(Application app) throws Exception {
        StandInServer.start();
        PassportServer.addAccount(PHONE, "xiaoming", "abc12345");
        UserCenterSDK.getInstance().init(app, "calendar-mid");
        SignIn signIn = new SignIn();
        UserCenterSDK.getInstance().signIn(signIn);
        return signIn;
    }

    /** Logs in with the phone and password through the login screen; the session. */
    static String logIn(SignIn signIn) throws Exception {
        com.zendevan.activity.LoginByUserOrEmailActivity screen = org.robolectric.Robolectric
                .buildActivity(com.zendevan.activity.LoginByUserOrEmailActivity.class).setup().get();
        ((android.widget.EditText) screen.findViewById(R.id.et_login_account)).setText(PHONE);
        ((android.widget.EditText) screen.findViewById(R.id.et_login_password)).setText("abc12345");
        Thread.sleep(350); // a tap within 300 ms of the last one is dropped
        screen.findViewById(R.id.bt_login).performClick();
        // await only returns a non-null ok, so false here means the server refused the login.
        if (!await(() -> signIn.ok)) {
            throw new AssertionError("login failed");
        }
        return signIn.cookie;
    }

}
