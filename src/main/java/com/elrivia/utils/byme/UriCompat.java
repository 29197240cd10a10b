/*
 * Converts files to Uris that other apps can open, and Uris back to paths through FileHelper.
 */
package com.elrivia.utils.byme;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.elrivia.comm.FileHelper;

import java.io.File;

/**
 * 文件和 Uri 互转，7.0 以上走 FileProvider
 */
public class UriCompat {

    public static Uri fromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        return Uri.fromFile(file);
    }

    public static String parseUri(Context context, Uri uri) {
        return FileHelper.uri2Path(context, uri);
    }
}
