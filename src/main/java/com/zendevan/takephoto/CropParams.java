package com.zendevan.takephoto;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Where a photo goes and how it is cut: a square of outputX by outputY, and whether it is then
 * compressed to at most maxSize bytes.
 */
public class CropParams {

    static File cacheDir;

    public Uri uri;
    /** The same file as uri, as a content address that the camera app is allowed to write. */
    public Uri cameraUri;
    private final Context context;
    public boolean enable;
    public boolean compress;
    public int outputX = 300;
    public int outputY = 300;
    public int maxSize = 500 * 1024;

    public CropParams(Context context) {
        this.context = context.getApplicationContext();
        cacheDir = new File(context.getCacheDir(), "crop");
        refreshUri();
    }

    /** A new file for the next photo. */
    public void refreshUri() {
        cacheDir.mkdirs();
        File file = new File(cacheDir, "crop_" + System.currentTimeMillis() + ".jpg");
        uri = Uri.fromFile(file);
        cameraUri = FileProvider.getUriForFile(context, context.getPackageName() + ".crop", file);
    }
}
