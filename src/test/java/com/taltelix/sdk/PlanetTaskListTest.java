package com.taltelix.sdk;

import static standin.Await.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.taltelix.sdk.task.bean.TaskWrap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.PlanetServer;

/** The high-value task list, sorted by state, and its tasks' texts. */
@RunWith(RobolectricTestRunner.class)
public class PlanetTaskListTest {

    @Test
    public void theTaskListComesSortedByState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlanetTestSupport.setUp(app);
        PlanetServer.TASKS.put(new JSONObject().put("taskName", "邀请好友").put("taskType", 2).put("taskState", 2)
                .put("taskValue", 500).put("taskSummary", "每邀请一人得<5元>"));
        PlanetServer.TASKS.put(new JSONObject().put("taskName", "安装天气").put("taskType", 1).put("taskState", 1)
                .put("taskValue", 150).put("packageName", "com.example.weather").put("taskDetail", "https://host.example/task/1"));
        PlanetTestSupport.login(app);

        final Object[] result = new Object[1];
        PlanetManager.getInstance().getTaskList(app, new PlanetCallBack<List<TaskWrap>>() {
            @Override
            public void onSuccess(List<TaskWrap> data) {
                result[0] = data;
            }

            @Override
            public void onError(int code, String msg) {
                result[0] = code;
            }
        });

        @SuppressWarnings("unchecked")
        List<TaskWrap> tasks = (List<TaskWrap>) await(() -> result[0]);
        assertEquals("安装天气", tasks.get(0).getTaskName());
        assertEquals("安装领1.5元", tasks.get(0).getDisplayContent(app).toString());
        assertEquals("5.00", tasks.get(1).getTaskValueOfCNY());
        assertEquals("每邀请一人得5元", tasks.get(1).getDisplaySummary().toString());
    }
}
