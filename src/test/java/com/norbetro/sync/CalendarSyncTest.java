package com.norbetro.sync;

import static com.norbetro.sync.CalendarSyncTestSupport.database;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static standin.Await.await;

import android.app.Application;

import com.norbetro.AppTestSupport;
import com.norbetro.activity.CalendarActivity;
import com.norbetro.city.CityDatabase;
import com.norbetro.city.DreamDb;
import com.norbetro.data.CalendarInfoCache;
import com.norbetro.data.CalendarUpdater;
import com.norbetro.data.ConfigPrefs;
import com.norbetro.data.MainToolsStore;
import com.norbetro.festival.FestivalDao2;
import com.norbetro.holiday.HolidayStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import standin.CalendarDataServer;
import standin.StandInServer;

/** The calendar data sync that the main screen starts, against the calendar-data server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {

    @Test
    public void theMainScreenSyncsHolidaysFestivalsToolsConfigAndTheDatabaseFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        // Seconds, as the tools entry's start and end are; the one-hour window on each side keeps
        // the tool current while it is loaded.
        long now = System.currentTimeMillis() / 1000L;
        // Each DAY entry carries its own ver; the held versions of adjustment, festival, tools and
        // config are checked in the next request at the end.
        CalendarDataServer.DAY.put("adjustment", new JSONObject("{ver:'2.0',data:[{year:2031,data:["
                + "{month:10,date:1,status:0,fromWhere:'cn',extra:'国庆节'},{month:10,date:12,status:1,fromWhere:'cn',extra:'国庆节'}]}]}"));
        CalendarDataServer.DAY.put("festival", new JSONObject("{ver:'3.0',data:[{festivalId:901,month:6,date:6,lunar:0,name:'全国爱眼日',"
                + "shortName:'爱眼日',startYear:0,endYear:0,levelSince9:50,fromWhere:'cn',description:'',type:0}]}"));
        CalendarDataServer.DAY.put("festivalCommon", new JSONObject("{ver:'4.0',data:[{festivalId:2,name:'西方情人节',levelSince9:50}]}"));
        CalendarDataServer.DAY.put("tools", new JSONObject("{ver:'5.0',data:[{id:'t1',type:'web',name:'查快递',url:'http://tools.example/',"
                + "category:'free',start:" + (now - 3600) + ",end:" + (now + 3600) + "}]}"));
        CalendarDataServer.DAY.put("config", new JSONObject("{'':'6.0',data:{xqlmMenuText:'赚金币'}}"));
        // The served files carry versions 2.0 and 3.0, which the wait after the main screen opens
        // watches for.
        CalendarDataServer.FILES.put("city", new CalendarDataServer.DbFile("2.0", "city.db", database(
                "CREATE TABLE domestic (_id INTEGER PRIMARY KEY, cityId TEXT, cityZh TEXT, cityPy TEXT, countryZh TEXT, countryEn TEXT,"
                        + " simplePy TEXT, leaderZh TEXT, provinceZh TEXT, type TEXT)",
                "INSERT INTO domestic VALUES (1, '310000', '上海', 'shanghai', '中国', 'China', 'sh', '上海', '上海', 'city')")));
        CalendarDataServer.FILES.put("dream", new CalendarDataServer.DbFile("3.0", "dream.db", database(
                "CREATE TABLE dreams (id INTEGER PRIMARY KEY, category1 INTEGER, category2 INTEGER, name TEXT, content TEXT,"
                        + " recommend INTEGER, sequence INTEGER, is_long INTEGER, dream_like_id TEXT)",
                "INSERT INTO dreams VALUES (1, 5, 6, '梦见大海', '梦见大海，象征心胸开阔。', 1, 90, 0, '')")));

        AppTestSupport.settle();
        await(() -> CityDatabase.isDatabaseReady(app) ? true : null); // the first run's bundled city database
        AppTestSupport.follow(Robolectric.buildActivity(CalendarActivity.class).setup().get());
        // The wait ends only once the config and both database files are applied, so the checks
        // below read synced data.
        await(() -> "6.0".equals(ConfigPrefs.getMainConfig(app)) && "2.0".equals(CityDatabase.getDbVersion(app))
                && "3.0".equals(DreamDb.getDbVersion(app)) ? true : null);

        // GregorianCalendar months count from 0: (2031, 9, 1) is 1 October, month:10 in the
        // payload, and status 0 is a rest day.
        assertEquals(0, HolidayStore.getDayStatus(app, new GregorianCalendar(2031, 9, 1)));
        assertEquals(1, HolidayStore.getDayStatus(app, new GregorianCalendar(2031, 9, 12)));
        // Month 5 is June; the day shows the festival's shortName, not its full name.
        assertEquals("爱眼日", CalendarInfoCache.getDayInfo(app, new GregorianCalendar(2031, 5, 6)).getName());
        assertEquals("西方情人节", FestivalDao2.queryById(app, 2).getName());
        assertEquals("查快递", MainToolsStore.loadTools(app).get(0).getName());
        assertEquals("赚金币", ConfigPrefs.getXqlmMenuText(app));
        assertNotNull(CityDatabase.findCityByName(app, "上海", false));
        // The served city file holds only 上海, so 北京 from the bundled file being gone shows the
        // file was replaced, not merged.
        assertNull(CityDatabase.findCityByName(app, "北京", false));
        assertEquals("梦见大海", DreamDb.getDreamById(app, 1).getName());

        // the next sync (the main screen's, when the date changes) asks from the versions now held
        CalendarUpdater.requestUpdates(app);
        // Index 0 is the main screen's first sync; the request at index 1 is the one sent after
        // requestUpdates.
        Map<String, String> next = await(() -> {
            List<Map<String, String>> days = CalendarDataServer.received("/frame/api/GetCalendarDay");
            return days.size() > 1 ? days.get(1) : null;
        });
        // The four version parameters hold the versions served above; festivalCommon's 4.0 is not
        // among them.
        assertEquals("2.0 3.0 5.0 6.0", next.get("verAdjust") + " " + next.get("verFestival") + " " + next.get("verTools") + " " + next.get("verConfig"));
    }
}
