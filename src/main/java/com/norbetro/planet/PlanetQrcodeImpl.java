/*
 * Renders text as a QR code bitmap for the Planet SDK, which calls getQrCodeBitmap through the
 * PlanetQrcodeCallBack interface this class implements. ZXing encodes the contents into a
 * BitMatrix sized to the requested pixels. Each cell becomes an opaque black or white ARGB pixel,
 * and the pixel array is copied into a new bitmap.
 */
package com.norbetro.planet;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.taltelix.sdk.PlanetQrcodeCallBack;

import java.util.HashMap;
import java.util.Map;

public class PlanetQrcodeImpl implements PlanetQrcodeCallBack {
    @Override
    public Bitmap getQrCodeBitmap(String contents, int widthPix, int heightPix) {
        Bitmap bitmap = null;
        try {
            // Null or empty contents return null before any encoding. A WriterException also
            // leaves the result null, so callers must handle a null bitmap.
            if (contents == null || "".equals(contents)) {
                return null;
            }
            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 设置空白边距的宽度
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE,
                    widthPix, heightPix, hints);
            // The buffer is row-major, so pixel (x, y) sits at y * widthPix + x. For a width of
            // 200, the point (3, 2) lands at index 403.
            int[] pixels = new int[widthPix * heightPix];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            // The stride equals widthPix because the buffer holds the rows back to back with no
            // padding.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
