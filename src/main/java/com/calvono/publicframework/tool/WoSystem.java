/*
 * Copies text to the system clipboard as plain text labelled "text"; null is copied as an empty
 * string.
 */
package com.calvono.publicframework.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 系统功能
 */
public class WoSystem {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
    }
}
