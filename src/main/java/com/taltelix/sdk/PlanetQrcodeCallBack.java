package com.taltelix.sdk;

import android.graphics.Bitmap;

import com.taltelix.sdk.annotation.INoProguard;

/**
 * The host app supplies the QR rendering; the SDK only requests a bitmap.
 */
public interface PlanetQrcodeCallBack extends INoProguard {

    /**
     * get the bitmap of the qr code png with the target content text
     * size: width / height / pixels
     */
    Bitmap getQrCodeBitmap(String content, int size, int pixels);
}
