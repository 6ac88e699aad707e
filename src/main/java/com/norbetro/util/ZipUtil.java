package com.norbetro.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive (a file, or one of the app's assets) into a folder.
 */
public class ZipUtil {

    /** Unpacks the asset into destDir; files already there are replaced only when overwrite is set. */
    public static void unzipAssets(Context context, String assetName, String destDir, boolean overwrite)
            throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            unzip(in, destDir, overwrite);
        } finally {
            // Closed even when unpacking throws.
            AppUtils.closeQuietly(in);
        }
    }

    /** Unpacks the zip file into destDir, replacing files of the same names. */
    public static void unzipFile(File zipFile, String destDir) throws IOException {
        InputStream in = new FileInputStream(zipFile);
        try {
            unzip(in, destDir, true);
        } finally {
            AppUtils.closeQuietly(in);
        }
    }

    private static void unzip(InputStream source, String destDir, boolean overwrite) throws IOException {
        ZipInputStream zip = new ZipInputStream(source);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        // Comparing canonical paths rejects entry names like "../a" that resolve outside destDir.
        // The separator suffix stops a sibling folder such as destDir + "2" from passing. Entries
        // before a rejected one are already written.
        String destPath = new File(destDir).getCanonicalPath();
        while ((entry = zip.getNextEntry()) != null) {
            File target = new File(destDir, entry.getName());
            String targetPath = target.getCanonicalPath();
            if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
                throw new IOException("Zip entry outside destination folder: " + entry.getName());
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            // The skipped entry's data is left unread, and getNextEntry moves past it.
            if (target.exists() && !overwrite) {
                continue;
            }
            // An entry may come without its folder's own entry, so the parent folder is created
            // here.
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                int n;
                // read returns -1 at the end of the current entry, not of the archive.
                while ((n = zip.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                AppUtils.closeQuietly(out);
            }
        }
    }
}
