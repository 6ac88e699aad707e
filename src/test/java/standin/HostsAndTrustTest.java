package standin;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/** The code's fixed hosts reach the stand-in over HTTP and HTTPS through the app's HTTP stacks. */
@RunWith(RobolectricTestRunner.class)
public class HostsAndTrustTest {

    @Test
    public void okhttpOverHttpsAndVolleyOverHttpReachTheStandIn() throws Exception {
        StandInServer.start();

        try (Response response = new OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://host.example/tool/v1/app").build()).execute()) {
            assertEquals(200, response.code());
            assertEquals("BADREQUEST", response.body().string());
        }

        Application app = RuntimeEnvironment.getApplication();
        RequestQueue queue = Volley.newRequestQueue(app);
        AtomicReference<VolleyError> error = new AtomicReference<>();
        queue.add(new StringRequest(Request.Method.GET, "http://www.service.example/unrouted", reply -> { }, error::set));
        for (int i = 0; i < 200 && error.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(404, error.get().networkResponse.statusCode);
    }
}
