package com.zendevan.takephoto;

import android.content.Intent;
import android.net.Uri;

/**
 * The screen that takes a photo: it gives the crop settings, starts intents, and hears the result.
 */
public interface CropHandler {

    CropParams getCropParams();

    /**
     * handleResult answers only request codes 128 and 129, so intents go out with one of those.
     */
    void handleIntent(Intent intent, int requestCode);

    void onPhotoCropped(Uri uri);

    void onCompressed(Uri uri);

    void onCancel();

    void onFailed(String message);
}
