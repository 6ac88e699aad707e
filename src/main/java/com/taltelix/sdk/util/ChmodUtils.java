package com.taltelix.sdk.util;

import java.io.File;

/**
 * Makes a downloaded file, and the folders above it in the app's storage, readable by the installer.
 */
public class ChmodUtils {

    public static void chmodPath(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // Walks up from the file. It stops at a parent that does not exist or that this app cannot
        // write.
        while (file != null && file.exists()) {
            file.setReadable(true, false);
            if (file.isDirectory()) {
                // A folder needs the execute bit before others can reach the files inside it.
                file.setExecutable(true, false);
            }
            file = file.getParentFile();
            if (file != null && !file.canWrite()) {
                break;
            }
        }
    }
}
