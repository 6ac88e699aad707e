package com.norbetro.data;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache directory (files the system may drop at any time) on a background
 * thread.
 */
public class CacheHelper {

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        // The cache folder is looked up on the caller's thread. The new thread only deletes.
        final File cacheDir = context.getCacheDir();
        // Returns at once. Nothing waits for the deletion to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // listFiles gives null when the folder is missing or cannot be read. The cache
                // folder itself is kept.
                File[] files = cacheDir != null ? cacheDir.listFiles() : null;
                if (files != null) {
                    for (File file : files) {
                        delete(file);
                    }
                }
            }
        }).start();
    }

    private static void delete(File file) {
        // Children go first, because File.delete fails on a folder that is not empty. For a plain
        // file listFiles is null, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A failed delete is ignored and the rest goes on.
        file.delete();
    }
}
