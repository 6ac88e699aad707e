package com.just.agentweb;

import android.os.Environment;

/** Stand-in for AgentWeb's utilities. */
public class AgentWebUtils {

    /** Whether the path lies on shared external storage rather than in the app's own files. */
    public static boolean isExternalFile(String path) {
        return path != null && path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}
