/*
 * Produces a QR bitmap by delegating rendering to the callback registered with PlanetManager, then
 * optionally paints a logo centered on top. If the input is invalid, no callback is registered,
 * the callback yields nothing, or drawing fails, the result is null.
 */
package com.taltelix.sdk.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.taltelix.sdk.PlanetManager;
import com.taltelix.sdk.PlanetQrcodeCallBack;

public class QrCodeGenerator {

    /**
     * overlay logo
     */
    private static Bitmap overlayLogo(Bitmap srcBitmap, Bitmap logoBitmap){
        Bitmap result = null;
        // Stays 1 unless the logo is wider than half the source. For example, a 400-px code with a
        // 300-px logo gives 400/5/300 ≈ 0.267, so the logo is drawn about 80 px wide; the logo's
        // height is not considered.
        float scale = 1.0f;
        if (null == srcBitmap) {
            // A null source yields null, while a null logo returns the source unchanged.
            return result;
        }

        if (null == logoBitmap) {
            return srcBitmap;
        }

        int srcBmpWidth = srcBitmap.getWidth();
        int srcBmpHeight = srcBitmap.getHeight();

        int logoBmpWidth = logoBitmap.getWidth();
        int logoBmpHeight = logoBitmap.getHeight();

        // Zero-sized sources yield null, while zero-sized logos return the source untouched.
        if (srcBmpWidth == 0 || srcBmpHeight == 0) {
            return result;
        }

        if (logoBmpWidth == 0 || logoBmpHeight == 0) {
            return srcBitmap;
        }

        //源图大小和logo图像大小，决定了logo图的缩放比例
        if (logoBmpWidth > (srcBmpWidth / 2)){
            //缩放成源图片宽度的1/5
            scale = 1.0f*srcBmpWidth/5/logoBmpWidth;
        }

        // The composite is always a new ARGB_8888 bitmap of the source's size; the source itself
        // is not drawn over.
        result = Bitmap.createBitmap(srcBmpWidth, srcBmpHeight, Bitmap.Config.ARGB_8888);

        try{
            Canvas cv = new Canvas(result);

            //先画源图像
            cv.drawBitmap(srcBitmap, 0, 0, null);

            //画缩放后的logo图
            //根据缩放比，等比重新设置缩放画布坐标和画布参照坐标
            //缩放中心从中间开始
            cv.scale(scale, scale, srcBmpWidth / 2, srcBmpHeight / 2);
            // The canvas is scaled about its center, so drawing the unscaled logo at centered
            // coordinates keeps the scaled logo centered.
            cv.drawBitmap(logoBitmap, (srcBmpWidth - logoBmpWidth) / 2, (srcBmpHeight - logoBmpHeight) / 2, null);


            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
        }catch(Exception e){
            // Any drawing failure yields null rather than the plain code.
            result = null;
            e.getStackTrace();
        }
        return result;
    }


    /**
     * 创建二维码
     *
     * @param content         需要生成二维码的内容
     * @param desiredWidth    二维码图片宽
     * @param desiredHeight   二维码图片高
     * @param logoBitmap      logo
     */
    public static Bitmap createQrCode(String content, int desiredWidth, int desiredHeight, Bitmap logoBitmap) {
        // Empty content or a non-positive size is rejected before the callback is consulted.
        if (TextUtils.isEmpty(content) || desiredWidth <= 0 || desiredHeight <= 0) {
            return null;
        }
        // The SDK does no QR encoding itself; without a registered callback no bitmap can be made.
        PlanetQrcodeCallBack planetQrcodeCallBack = PlanetManager.getInstance().getPlanetQrcodeCallBack();
        if (planetQrcodeCallBack == null) {
            return null;
        }
        Bitmap qrBitmap = planetQrcodeCallBack.getQrCodeBitmap(content, desiredWidth, desiredHeight);
        if(qrBitmap == null){
            return null;
        } else {
            if(logoBitmap != null){
                // The overlay can return null, in which case null is returned even though a code
                // was produced.
                qrBitmap = overlayLogo(qrBitmap, logoBitmap);
            }
        }
        return qrBitmap;
    }

}
