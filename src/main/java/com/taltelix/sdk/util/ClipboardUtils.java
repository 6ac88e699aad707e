package com.taltelix.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts a text on the clipboard.
 */
public class ClipboardUtils {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // Replaces whatever is on the clipboard. Nothing happens when there is no clipboard
            // service.
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
