package com.norbetro.sync;

import static org.junit.Assert.assertEquals;
import static standin.Await.await;

import android.app.Application;

import com.norbetro.AppTestSupport;
import com.norbetro.city.CityDatabase;
import com.norbetro.city.DreamDb;
import com.norbetro.data.CalendarInfoCache;
import com.norbetro.festival.FestivalDao;
import com.norbetro.holiday.HolidayStore;
import com.norbetro.huangli.HuangliStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

/** The first run: the Application and InitService seed the calendar tables and unpack the bundled databases. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunSeedingTest {

    @Test
    public void theFirstRunSeedsTheCalendarTablesAndTheBundledDatabases() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lets the Application's startup work, including InitService, run.
        AppTestSupport.settle();
        await(() -> FestivalDao.getFestivalDetail(app, 1)); // InitService's last seeding step

        // 2024's Spring Festival: off from 2-10 (the lunar new year), 2-4 worked instead
        assertEquals(0, HolidayStore.getDayStatus(app, new GregorianCalendar(2024, 1, 10)));
        // Month 1 is February; status 1 marks Sunday the 4th as a worked day.
        assertEquals(1, HolidayStore.getDayStatus(app, new GregorianCalendar(2024, 1, 4)));
        // The same day also carries the festival name from the seeded tables.
        assertEquals("春节", CalendarInfoCache.getDayInfo(app, new GregorianCalendar(2024, 1, 10)).getName());
        assertEquals("元旦", FestivalDao.getFestivalDetail(app, 1).getName());
        assertEquals("开市.嫁娶.入学.开光.盖屋.求嗣.掘井.作灶", HuangliStore.getYiJi(app, 0, 0)[0]);
        assertEquals("北京", CityDatabase.findCityByName(app, "北京", false).getCityZh());
        // The version of the bundled city database, before any sync replaces it.
        assertEquals("1.0", CityDatabase.getDbVersion(app));
        assertEquals("梦见母亲", DreamDb.getDreamById(app, 1).getName());
    }
}
