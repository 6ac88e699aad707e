package com.zendevan.takephoto;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where a photo goes and how it is cut: a square of outputX by outputY, and whether it is then
 * compressed to at most maxSize bytes.
 */
public class CropParams {

    /**
     * Static: every new CropParams repoints it, and clearCacheDir empties whichever directory was
     * set last.
     */
    static File cacheDir;

    public Uri uri;
    public boolean enable;
    public boolean compress;
    public int outputX = 300;
    public int outputY = 300;
    public int maxSize = 500 * 1024;

    public CropParams(Context context) {
        cacheDir = new File(context.getCacheDir(), "crop");
        refreshUri();
    }

    /** A new file for the next photo. */
    public void refreshUri() {
        cacheDir.mkdirs();
        // Names are millisecond timestamps, so two refreshes in the same millisecond give the same
        // file.
        uri = Uri.fromFile(new File(cacheDir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
