package com.norbetro.cache;

import android.content.Context;
import android.util.LruCache;

import com.norbetro.util.AppUtils;
import com.norbetro.util.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Strings kept across starts (weather, fortune, holidays, search histories, ...): each in a file of
 * the app's files folder named after its key, the recently used ones also in memory.
 */
public class StringCache {

    /**
     * Up to 32 entries, counted by number, not by size.
     */
    private static final LruCache<String, String> memory = new LruCache<>(32);

    private static File fileOf(Context context, String key) {
        File dir = new File(context.getFilesDir(), "string_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is named by the key's MD5, so any key text makes a valid file name.
        return new File(dir, Md5Util.stringMd5(key));
    }

    /** The string stored under key, or null when there is none. */
    public static synchronized String getString(Context context, String key) {
        // Memory first. A miss reads the file and puts its text in memory.
        String value = memory.get(key);
        if (value != null) {
            return value;
        }
        File file = fileOf(context, key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // UTF-8, the same encoding putString writes.
            value = out.toString("UTF-8");
            memory.put(key, value);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read answers null, the same as a missing key.
            return null;
        } finally {
            AppUtils.closeQuietly(in);
        }
    }

    /** Stores value under key; a null value removes the key. */
    public static synchronized void putString(Context context, String key, String value) {
        File file = fileOf(context, key);
        // A null value removes the key from both memory and disk.
        if (value == null) {
            memory.remove(key);
            file.delete();
            return;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file. Memory is updated only after the write
            // returns, so a failed write leaves memory as it was.
            out = new FileOutputStream(file);
            out.write(value.getBytes("UTF-8"));
            memory.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(out);
        }
    }
}
