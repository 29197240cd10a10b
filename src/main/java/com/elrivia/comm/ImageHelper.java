/*
 * Builds either a gallery-pick Intent or a camera Intent from the type, then starts it from an
 * Activity or a Fragment. The type doubles as the request code, so onActivityResult receives 1 or
 * 2. For a photo, the target file is chosen before the camera starts.
 */
package com.elrivia.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.byme.UriCompat;

import java.io.File;

/**
 * 选图片：1 从相册（请求码 1），2 拍照（请求码 2，照片文件的 Uri 通过回调交给调用方）
 */
public class ImageHelper {

    public interface TakePictureCallback {
        void onGetImageName(Uri imageUri);
    }

    public static void selectPicture(Activity activity, int type, TakePictureCallback callback) {
        Intent intent = createIntent(activity, type, callback);
        if (intent != null) {
            activity.startActivityForResult(intent, type);
        }
    }

    public static void selectPicture(Fragment fragment, int type, TakePictureCallback callback) {
        Intent intent = createIntent(fragment.requireContext(), type, callback);
        if (intent != null) {
            fragment.startActivityForResult(intent, type);
        }
    }

    /**
     * Only types 1 and 2 build an Intent. The Activity and Fragment overloads differ only in where
     * startActivityForResult is called.
     */
    private static Intent createIntent(Context context, int type, TakePictureCallback callback) {
        if (type == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            return intent;
        }
        if (type == 2) {
            // Photos go to the app's external pictures folder, or to internal storage when that
            // folder is unavailable. The file name comes from TimeUtils with a jpg extension.
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            dir.mkdirs();
            File file = new File(dir, TimeUtils.getTimeImageName("jpg"));
            // The callback receives a plain file Uri, while the camera receives the Uri made by
            // UriCompat.fromFile. The caller should keep the Uri it was given so it can read the
            // photo once the result arrives.
            if (callback != null) {
                callback.onGetImageName(Uri.fromFile(file));
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, UriCompat.fromFile(context, file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return intent;
        }
        // Any other type yields null, and selectPicture then starts nothing.
        return null;
    }
}
