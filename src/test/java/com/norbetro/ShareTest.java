package com.norbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.Await.await;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.norbetro.activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

/** Sharing a page: the almanac as an image with the QR strip below it, a web page as a link. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void theAlmanacIsSharedAsAnImageWithTheQrStrip() throws Exception {
        Activity almanac = AppTestSupport.launch(PagesTestSupport.deepLink("com.norbetro://huang/android?date=2024-02-10"));
        AppTestSupport.settle();
        almanac.findViewById(R.id.share_btn).performClick();
        // The share screen is followed only after 50 ms of looper time.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        Activity share = AppTestSupport.follow(almanac);
        assertTrue(share instanceof ShareActivity);
        Bitmap page = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_share)).getDrawable()).getBitmap();
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        ((GridView) share.findViewById(R.id.gv_share)).performItemClick(null, 0, 0);

        // The latest recorded share is the one this tap made.
        Platform.ShareParams shared = OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
        assertEquals(Wechat.NAME, shared.get("platform"));
        Bitmap image = BitmapFactory.decodeFile((String) shared.get("imagePath"));
        assertEquals(pageWidth, image.getWidth());
        // The QR strip adds 96 per 360 of width, multiplied before dividing to keep integer
        // precision: a 720 px page gains 96 * 720 / 360 = 192 px.
        assertEquals(pageHeight + 96 * pageWidth / 360, image.getHeight());
        // The share screen closes once the share is handed on.
        assertTrue(share.isFinishing());
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }

    @Test
    public void aWebPageIsSharedAsALinkThroughTheShareDialog() throws Exception {
        String page = "http://www.service.example/h5/festival.html";
        Activity web = AppTestSupport.launch(PagesTestSupport.deepLink("com.norbetro://web/android?url=" + page));
        web.findViewById(R.id.share_btn).performClick();

        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share)).performItemClick(null, 0, 0);

        Platform.ShareParams shared = OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
        assertEquals(Wechat.NAME, shared.get("platform"));
        assertEquals(page, shared.get("url"));
        assertEquals(4, shared.get("shareType"));
        // A link share still carries an image, and its path must name an existing file.
        assertTrue(new File((String) shared.get("imagePath")).isFile());
    }
}
