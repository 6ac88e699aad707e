package com.taltelix.sdk;

import static standin.Await.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taltelix.sdk.qrcode.QrCodeGenerator;
import com.taltelix.sdk.share.helper.ShareManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.PlanetServer;

/** Sharing the invite link through the host's share callback, and the QR codes the host draws. */
@RunWith(RobolectricTestRunner.class)
public class PlanetShareTest {

    @Test
    public void theInviteLinkGoesToTheHostsShareForWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlanetTestSupport.setUp(app);
        PlanetServer.SHARES.put(1, new JSONArray().put(new JSONObject().put("shareChannel", 1).put("shareContentType", 2)
                .put("shareTitleText", "一起来赚钱").put("shareContentText", "登录就送5元")
                .put("shareLinkUrl", "https://host.example/invite?code=AB12CD").put("shareIconUrl", "https://host.example/icon.png")));
        final Object[] shared = new Object[2];
        PlanetManager.getInstance().setShareCallBack(new PlanetShareCallBack() {
            @Override
            public void share(Activity activity, PlanetShareType shareType, String title, String descr, String url,
                              String imgUrl, PlanetShareListener shareListener) {
                shared[0] = shareType;
                shared[1] = imgUrl;
            }

            @Override
            public void sharePic(Activity activity, PlanetShareType shareType, File picFile, PlanetShareListener shareListener) {
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            }
        });
        PlanetTestSupport.login(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareManager.getInstance().share(activity, 1, 1);

        assertEquals(PlanetShareType.WEIXIN, await(() -> shared[0]));
        assertEquals("https://host.example/invite?code=AB12CD", shared[1]);
        assertEquals(1, PlanetServer.calls("sdkShareInfo").get(0).params.getInt("shareType"));
    }

    @Test
    public void aQrCodeReadsBackAsItsText() throws Exception {
        PlanetTestSupport.setUp(RuntimeEnvironment.getApplication());

        Bitmap qr = QrCodeGenerator.createQrCode("https://host.example/invite?code=AB12CD", 300, 300, null);

        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("https://host.example/invite?code=AB12CD", new QRCodeReader().decode(image).getText());
    }
}
