package com.zendevan.takephoto;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo from the camera (request 128) or the gallery (request 129), cuts the middle square
 * to the size the params give, and compresses it when asked.
 */
public class CropHelper {

    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_GALLERY = 129;

    public static Intent buildCameraIntent(CropParams params) {
        // The camera app cannot write to this app's private cache, so it is granted the file's
        // content address (through the clip data as well, for systems before API 21).
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, params.cameraUri);
        intent.setClipData(ClipData.newRawUri("", params.cameraUri));
        return intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public static Intent buildGalleryIntent(CropParams params) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (handler == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onCancel();
            return;
        }
        CropParams params = handler.getCropParams();
        Uri source = requestCode == REQUEST_GALLERY && data != null ? data.getData() : params.uri;
        Context context = handler instanceof Context ? (Context) handler : null;
        try {
            Bitmap photo = decode(context, source);
            if (photo == null) {
                handler.onFailed("no photo");
                return;
            }
            if (params.enable) {
                int side = Math.min(photo.getWidth(), photo.getHeight());
                photo = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
                photo = Bitmap.createScaledBitmap(photo, params.outputX, params.outputY, true);
            }
            File out = new File(params.uri.getPath());
            if (params.compress) {
                save(compress(photo, params.maxSize), out);
                handler.onCompressed(Uri.fromFile(out));
            } else {
                save(toJpeg(photo, 100), out);
                handler.onPhotoCropped(Uri.fromFile(out));
            }
        } catch (Exception e) {
            handler.onFailed(e.getMessage());
        }
    }

    public static void clearCacheDir() {
        File[] files = CropParams.cacheDir == null ? null : CropParams.cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static Bitmap decode(Context context, Uri uri) throws Exception {
        if ("file".equals(uri.getScheme()) || context == null) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static byte[] toJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static byte[] compress(Bitmap bitmap, int maxSize) {
        byte[] jpeg = toJpeg(bitmap, 90);
        for (int quality = 80; jpeg.length > maxSize && quality > 10; quality -= 10) {
            jpeg = toJpeg(bitmap, quality);
        }
        return jpeg;
    }

    private static void save(byte[] jpeg, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        }
    }
}
