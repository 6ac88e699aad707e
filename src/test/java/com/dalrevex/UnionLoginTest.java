package com.dalrevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.dalrevex.callback.LoginCallback;
import com.dalrevex.manager.AccountManager2;
import com.dalrevex.ui.UnionAuthorizationActivity;
import com.dalrevex.ui.UnionClientReciveActivity;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.model.User;
import com.zendevan.library1.util.MD5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import standin.PassportServer;
import standin.StandInServer;

/** Union login: this app authorizes another app of the family, which then logs in with the session. */
@RunWith(RobolectricTestRunner.class)
public class UnionLoginTest {

    private static final String OTHER_APP = "com.example.weather";
    private Application app;
    private String cookie;

    @Before
    public void loggedInWithAnotherAppInstalled() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        // Must equal the uc key that authorize passes to AccountManager2.init.
        PassportServer.ucKey = "uc-key-1";
        PassportServer.addAccount("13800000001", "xiaoming", "abc12345");
        UserCenterSDK.getInstance().init(app, "calendar-mid");
        // A cookie unique to each run; the second test replaces it with a real session before
        // authorizing.
        cookie = "I=" + "union" + System.nanoTime() + "&m=100&t=1";
        PackageInfo other = new PackageInfo();
        other.packageName = OTHER_APP;
        // authorize puts the MD5 of this same string in the family map to match, or of another
        // string to be refused.
        other.signatures = new Signature[]{new Signature("0a1b2c3d")};
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = OTHER_APP;
        other.applicationInfo.nonLocalizedLabel = "天气";
        // Installed so the authorization screen can find the package, its label and its signature.
        shadowOf(app.getPackageManager()).installPackage(other);
    }

    private Intent authorize(String signature) {
        HashMap<String, String> family = new HashMap<>();
        family.put(OTHER_APP, signature);
        // The family map names the only app allowed, with the signature hash the test chooses.
        AccountManager2.getInstance().init(app, "calendar-mid", "uc-key-1", family, "13800000001", "1000", cookie);
        UnionAuthorizationActivity screen = Robolectric.buildActivity(UnionAuthorizationActivity.class,
                new Intent(app, UnionAuthorizationActivity.class).putExtra("package_from", OTHER_APP)).setup().get();
        screen.findViewById(R.id.authorization_btn).performClick();
        // Null when the click started no activity, which is how a refusal shows.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void anAppWhoseSignatureDoesNotMatchIsRefused() {
        assertNull(authorize(MD5Utils.strMD5("ffff")));
    }

    @Test
    public void theAuthorizedAppLogsInWithTheSession() throws Exception {
        String session = PassportServer.login("13800000001");
        // The handover carries whatever cookie AccountManager2 was given, so it must be the real
        // session.
        cookie = session;
        Intent handOver = authorize(MD5Utils.strMD5("0a1b2c3d"));
        assertEquals(OTHER_APP, handOver.getComponent().getPackageName());
        assertEquals(session, handOver.getStringExtra("key_cookie"));

        // the other app is this same code: let its receiving screen log in
        final User[] loggedIn = new User[1];
        LoginCallback listener = new LoginCallback() {
            @Override
            public void onSuccess(String mid, User user) {
                loggedIn[0] = user;
            }

            @Override
            public void onError() {
            }
        };
        AccountManager2.getInstance().addCallback(listener);
        Robolectric.buildActivity(UnionClientReciveActivity.class,
                new Intent(app, UnionClientReciveActivity.class).putExtras(handOver)).setup();
        // Waits up to 300 rounds of 50 ms, about 15 s; if login never arrives, loggedIn[0] stays
        // null and the next line throws.
        for (int i = 0; i < 300 && loggedIn[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("xiaoming", loggedIn[0].getUsername());
    }
}
