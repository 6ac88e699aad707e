package com.norbetro;

import static com.norbetro.AdsTestSupport.openMainScreen;
import static com.norbetro.AdsTestSupport.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.util.AppUtils;
import com.norbetro.view.UpdateDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.ApkServer;
import standin.UpdateServer;

/** The update prompt of the main screen: the update service's newer version, downloaded and installed. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    @Test
    public void aNewerVersionIsOfferedThenDownloadedAndInstalled() throws Exception {
        // 3 × 512 × 1024 = 1,572,864 bytes, which the prompt shows as 1.5M (÷ 1,048,576).
        byte[] apk = new byte[3 * 512 * 1024];
        Arrays.fill(apk, (byte) 7);
        ApkServer.apk = apk;
        UpdateServer.latest = new JSONObject().put("versionCode", 2).put("userVersion", "2.0")
                .put("fileSize", String.valueOf(apk.length)).put("updateLog", "修复农历显示").put("downloadUrl", ApkServer.URL);

        openMainScreen();
        Dialog prompt = await(() -> shown(UpdateDialog.class));
        assertEquals("发现新版本", text(prompt, R.id.popup_title_text));
        assertEquals("最新版本：2.0    大小：1.5M", text(prompt, R.id.popup_content_title_content));
        assertEquals("修复农历显示", text(prompt, R.id.popup_content_message_content));
        prompt.findViewById(R.id.popup_button_confirm).performClick();

        Intent install = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file must match the served bytes exactly, so the download is complete.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void aDownloadedVersionIsOfferedForInstallAndCanBeSetAside() throws Exception {
        // An update_3.apk already in the update dir matches versionCode 3, so the prompt offers
        // install, not download.
        File downloaded = new File(AppUtils.getUpdateDir(), "update_3.apk");
        Files.write(downloaded.toPath(), new byte[] {1, 2, 3});
        UpdateServer.latest = new JSONObject().put("versionCode", 3).put("userVersion", "3.0")
                .put("fileSize", "3").put("updateLog", "").put("downloadUrl", ApkServer.URL);

        openMainScreen();
        Dialog prompt = await(() -> shown(UpdateDialog.class));
        assertEquals("新版本3.0已下载完成", text(prompt, R.id.popup_content_title_content));
        assertEquals("立即安装", text(prompt, R.id.popup_button_confirm));
        ((CheckBox) prompt.findViewById(R.id.popup_content_check_box)).setChecked(true);
        prompt.findViewById(R.id.popup_button_cancel).performClick();

        // A new main screen checks again; the wait ensures that check has finished before
        // asserting no prompt.
        int checks = UpdateServer.CHECKS.size();
        Robolectric.buildActivity(CalendarMainActivity.class).setup();
        await(() -> UpdateServer.CHECKS.size() > checks ? true : null);
        AppTestSupport.settle();
        assertNull(shown(UpdateDialog.class));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
