package com.taltelix.sdk;

import static standin.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.taltelix.sdk.task.bean.TaskWrap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PlanetServer;

/** Replies that end the session (401, COOKIE_EXPIRED as 801, BADREQUEST as 800) log out and tell the host. */
@RunWith(RobolectricTestRunner.class)
public class PlanetSessionEndTest {

    private final List<Integer> hostTold = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void loggedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PlanetTestSupport.setUp(app);
        PlanetManager.getInstance().setCookieListener(new PlanetCookieListener() {
            @Override
            public void onError(int code, String msg) {
                hostTold.add(code);
            }
        });
        PlanetTestSupport.login(app);
    }

    private void loadTasks() {
        PlanetManager.getInstance().getTaskList(app, new PlanetCallBack<List<TaskWrap>>() {
            @Override
            public void onSuccess(List<TaskWrap> data) {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    @Test
    public void anExpiredSessionLogsOut() throws Exception {
        PlanetServer.USERS.remove(PlanetTestSupport.COOKIE);

        loadTasks();

        await(() -> hostTold.contains(801) ? true : null);
        assertFalse(PlanetManager.getInstance().isLogin());
    }

    @Test
    public void aLoginTheServerDoesNotKnowIsRefusedWith401() throws Exception {
        PlanetManager.getInstance().logout();
        final Integer[] loginError = new Integer[1];

        PlanetManager.getInstance().login(app, "unknown-cookie", "13900000000", new PlanetCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(int code, String msg) {
                loginError[0] = code;
            }
        });

        await(() -> hostTold.contains(401) ? true : null);
        assertEquals(204, (int) await(() -> loginError[0]));
        assertFalse(PlanetManager.getInstance().isLogin());
    }

    @Test
    public void aRequestTheServerCannotReadLogsOutAsBadRequest() throws Exception {
        PlanetServer.USERS.get(PlanetTestSupport.COOKIE).put("salt", "changed");

        loadTasks();

        await(() -> hostTold.contains(800) ? true : null);
        assertFalse(PlanetManager.getInstance().isLogin());
    }
}
