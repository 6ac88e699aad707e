package com.norbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.Await.await;

import com.norbetro.activity.CalendarActivity;
import com.norbetro.planet.PlanetQrcodeImpl;
import com.taltelix.sdk.PlanetManager;
import com.zendevan.library1.UserCenterConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;
import standin.StatisticsServer;

/** The start's modules beside the calendar data: statistics, and the account and Planet SDKs. */
@RunWith(RobolectricTestRunner.class)
public class StartModulesTest {

    @Test
    public void theStartReportsItsLaunchAndSetsUpTheAccountAndPlanetSdks() throws Exception {
        StandInServer.start();
        // the app names no statistics project or key: the stand-in takes the blank ones
        StatisticsServer.addApp("", "");
        AppTestSupport.follow(Robolectric.buildActivity(CalendarActivity.class).setup().get());
        AppTestSupport.settle();

        JSONObject report = await(() -> {
            List<StatisticsServer.Report> logs = StatisticsServer.reports("/log");
            return logs.isEmpty() ? null : logs.get(0).json;
        });
        // The first report holds exactly one launch event.
        assertEquals(1, report.getJSONObject("body").getJSONArray("launch").length());
        // The account SDK's MID is the app's package name.
        assertEquals("com.norbetro", UserCenterConfig.MID);
        assertTrue(PlanetManager.getInstance().isInit());
        assertTrue(PlanetManager.getInstance().getPlanetQrcodeCallBack() instanceof PlanetQrcodeImpl);
    }
}
