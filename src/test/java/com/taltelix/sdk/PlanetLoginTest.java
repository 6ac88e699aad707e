package com.taltelix.sdk;

import static standin.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.taltelix.sdk.http.api.ResponseCipher;
import com.taltelix.sdk.user.UserManager;
import com.taltelix.sdk.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.PlanetServer;

/** Init, login with the host's cookie (user sync) and logout. */
@RunWith(RobolectricTestRunner.class)
public class PlanetLoginTest {

    @Test
    public void loginSyncsTheUserAndLogoutEndsTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PlanetManager.getInstance().isInit()); // the app's Application inits the SDK
        PlanetTestSupport.setUp(app);

        PlanetTestSupport.login(app);

        assertEquals("u100", UserManager.getInstance().getUid());
        PlanetServer.Call call = PlanetServer.calls("sdkUserInfo").get(0);
        assertEquals(PlanetTestSupport.COOKIE, call.cookie);
        assertEquals(1, call.params.getInt("isLogin"));
        assertEquals("13800000000", call.params.getString("phone"));
        PlanetServer.Call installed = await(() -> PlanetServer.calls("sdkTaskReport").isEmpty() ? null
                : PlanetServer.calls("sdkTaskReport").get(0));
        assertEquals(1, installed.params.getInt("free"));
        // the report counts for the user once its answer is read, before the logout
        await(() -> SharedPrefs.getString("report_installed_app_status", null));

        PlanetManager.getInstance().logout();

        assertFalse(PlanetManager.getInstance().isLogin());
        await(() -> PlanetServer.calls("sdkLogout").isEmpty() ? null : true);

        // the installed apps are reported once per user
        PlanetTestSupport.login(app);
        await(() -> PlanetServer.calls("sdkUserInfo").size() == 2 ? true : null);
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, PlanetServer.calls("sdkTaskReport").size());
    }

    @Test
    public void aKeyAskedForBeforeTheCookieIsBackDoesNotStayTheDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlanetTestSupport.setUp(app);
        // a user kept from an earlier session whose cookie is gone
        UserManager.getInstance().clearSession();
        SharedPrefs.putString("user_info", "{\"uid\":\"u100\",\"salt\":\"s9\",\"token\":\"tk-1\"}");
        SharedPrefs.putBoolean("has_login_success", true);
        UserManager.getInstance().getSignKey();

        PlanetTestSupport.login(app);

        List<PlanetServer.Call> calls = PlanetServer.calls("sdkUserInfo");
        assertEquals(2, calls.get(calls.size() - 1).params.getInt("isLogin"));
    }

    @Test
    public void theSameMessageIsSealedApartAndAChangedOneDoesNotOpen() throws Exception {
        String message = "{\"phone\":\"13800000000\",\"pad\":\"0123456789abcdef0123456789abcdef\"}";
        String once = ResponseCipher.encrypt(false, message);

        assertNotEquals(once, ResponseCipher.encrypt(false, message));
        assertEquals(message, ResponseCipher.decrypt(false, once));
        byte[] changed = Base64.decode(once, Base64.DEFAULT);
        changed[changed.length / 2] ^= 1;
        assertNull(ResponseCipher.decrypt(false, Base64.encodeToString(changed, Base64.NO_WRAP)));
    }
}
