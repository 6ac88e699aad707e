package com.norbetro;

import static com.norbetro.AppTestSupport.settle;
import static com.norbetro.WeatherAreaTestSupport.openLink;
import static com.norbetro.WeatherAreaTestSupport.tapAndFollow;
import static com.norbetro.WeatherAreaTestSupport.tapItem;
import static com.norbetro.WeatherAreaTestSupport.tapItemAndFollow;
import static com.norbetro.WeatherAreaTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.Await.await;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.norbetro.activity.DreamMainActivity;
import com.norbetro.cache.StringCache;
import com.norbetro.fragment.BaseFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import standin.DreamServer;
import standin.StandInServer;

/**
 * The dream dictionary from its deep link: home (recommended dreams, categories), a
 * category, search with history, and the detail with similar dreams, from dream.db or, for a dream
 * the local db lacks, from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DreamDictionaryTest {

    @Test
    public void homeCategorySearchHistoryAndDetailFromTheDbOrTheServer() throws Exception {
        DreamServer.DREAMS.put(14, new JSONObject().put("id", 14).put("category1", 1).put("category2", 3)
                .put("name", "梦见考试").put("content", "梦见考试，多是近来压力较大的反映。").put("recommend", 0)
                .put("sequence", 30).put("is_long", 0).put("dream_like_id", "4"));
        // Searched before, on a dream.db that held it; this one does not.
        StringCache.putString(RuntimeEnvironment.getApplication(), "lru_search_dream_history_data_key",
                "[{\"id\":14,\"category1\":1,\"category2\":3,\"name\":\"梦见考试\"}]");

        Activity dreams = openLink("com.norbetro://dream/android");
        GridView hot = dreams.findViewById(R.id.dream_hot_gridview);
        assertEquals(Arrays.asList("梦见母亲", "梦见牙齿掉了", "梦见孩子", "梦见狗", "梦见鸟", "梦见大海", "梦见下雨"), texts(hot));
        GridView categories = dreams.findViewById(R.id.dream_category_gridview);
        assertEquals(Arrays.asList("人物", "动物", "自然"), texts(categories));

        Activity detail = tapItemAndFollow(dreams, hot, "梦见母亲");
        assertTrue(texts(detail.findViewById(R.id.dream_detail_content)).get(0).startsWith("梦见母亲，多是思念家人的反映"));
        assertEquals(Arrays.asList("梦见孩子", "梦见老人"), texts(detail.findViewById(R.id.dream_similar_gridView)));

        tapItem(categories, "动物");
        ListView category = dreams.findViewById(R.id.dream_category_drop_down_list_view);
        assertEquals(Arrays.asList("动物", "飞禽", "走兽", "飞禽", "梦见鸟", "梦见鸡"), texts(category));
        dreams.onBackPressed();
        settle();

        dreams.findViewById(R.id.dream_main_search_layout).performClick();
        settle();
        ViewGroup history = dreams.findViewById(R.id.dream_home_search_history_tagview);
        assertEquals(Arrays.asList("梦见考试"), texts(history));
        ((EditText) dreams.findViewById(R.id.dream_search_edit_view)).setText("狗");
        Thread.sleep(300);
        settle();
        detail = tapItemAndFollow(dreams, (ListView) dreams.findViewById(R.id.dream_home_search_result_list), "梦见狗");
        assertEquals("梦见狗", texts(detail.findViewById(R.id.dream_detail_key)).get(0));
        assertEquals(Arrays.asList("梦见狗", "梦见考试"), texts(history));

        detail = tapAndFollow(dreams, tagNamed(history, "梦见考试"));
        assertEquals("梦见考试，多是近来压力较大的反映。", texts(detail.findViewById(R.id.dream_detail_content)).get(0));
        assertEquals(Arrays.asList("梦见牙齿掉了"), texts(detail.findViewById(R.id.dream_similar_gridView)));
        List<String> asked = Arrays.asList(DreamServer.QUERIES.get(0).split("&"));
        assertTrue(asked.toString(), asked.contains("14") && asked.contains("platform=android"));
    }

    private static View tagNamed(ViewGroup tags, String name) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (texts(tags.getChildAt(i)).contains(name)) {
                return tags.getChildAt(i);
            }
        }
        throw new AssertionError("no tag " + name);
    }

    @Test
    public void aClosedPageAndItsFragmentEndTheirBackgroundThreads() throws Exception {
        StandInServer.start();
        settle();
        ActivityController<DreamMainActivity> page = Robolectric.buildActivity(DreamMainActivity.class).setup();
        settle();
        final Thread[] workers = new Thread[2];
        page.get().postToBackground(() -> workers[0] = Thread.currentThread());
        ((BaseFragment) page.get().getSupportFragmentManager().getFragments().get(0))
                .runInBackground(() -> workers[1] = Thread.currentThread());
        await(() -> workers[0] != null && workers[1] != null ? true : null);

        page.pause().stop().destroy();
        for (Thread worker : workers) {
            worker.join(5000);
            assertFalse(worker.isAlive());
        }
    }
}
