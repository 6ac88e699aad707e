package com.zendevan;

import static standin.Await.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zendevan.library1.util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session is refreshed by automatic login; logout ends it, and an expired one is told apart. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void automaticLoginRefreshesTheSessionAndLogoutEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountTestSupport.SignIn signIn = AccountTestSupport.setUp(app);
        AccountTestSupport.logIn(signIn);
        final Object[] auto = new Object[2];
        UserCenterSDK.getInstance().setAutoLoginCallback((code, cookie) -> {
            auto[0] = code;
            auto[1] = cookie;
        });

        // Auto-login with the current cookie reports code 0 and returns the same cookie.
        UserCenterSDK.getInstance().autoLogin(app, signIn.cookie);

        assertEquals(0, await(() -> auto[0]));
        assertEquals(signIn.cookie, auto[1]);

        UserCenterSDK.getInstance().signOut();
        // signOut leaves an empty string in the "Cookie" preference.
        assertEquals("", DataUtil.getSharePreData(app, "Cookie"));

        // Reset so await waits for the second auto-login's result.
        auto[0] = null;
        // A cookie the server does not know is reported as code 3.
        UserCenterSDK.getInstance().autoLogin(app, "I=expired&m=100&t=1");
        assertEquals(3, await(() -> auto[0]));
    }
}
