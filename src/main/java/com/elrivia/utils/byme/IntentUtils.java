/*
 * Builds and starts intents for the dialer, the settings screen, the camera, the image picker and
 * the crop screen. The camera and crop intents turn file paths into Uris through UriCompat and
 * grant read and write access on them, so the other app can use those files. Camera, album and
 * crop each come in an Activity form and a Fragment form, so the result arrives in whichever one
 * made the call, under the given request code.
 */
package com.elrivia.utils.byme;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * 常用的系统界面：拨号、相机、相册、裁剪、设置
 */
public class IntentUtils {

    public static void openDial(Context context, String phone) {
        // A null number becomes an empty one rather than the text "null". The new-task flag is
        // needed when the context is not an activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone.trim())));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Intent cameraIntent(Context context, String outputPath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With this extra, the camera app writes the full picture to the file instead of returning
        // a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriCompat.fromFile(context, new File(outputPath)));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void openCamera(Activity activity, int requestCode, String outputPath) {
        activity.startActivityForResult(cameraIntent(activity, outputPath), requestCode);
    }

    public static void openCamera(Fragment fragment, int requestCode, String outputPath) {
        // requireContext throws if the fragment is not attached, so this must be called while it
        // is attached.
        fragment.startActivityForResult(cameraIntent(fragment.requireContext(), outputPath), requestCode);
    }

    private static Intent albumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    public static void openAlbum(Activity activity, int requestCode) {
        activity.startActivityForResult(albumIntent(), requestCode);
    }

    public static void openAlbum(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(albumIntent(), requestCode);
    }

    private static Intent cropIntent(Context context, String srcPath, String outputPath, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(UriCompat.fromFile(context, new File(srcPath)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        // Aspect and output size are both width by height, so 300 and 400 ask for a 3:4 area
        // scaled to 300x400 pixels.
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        // With return-data false, the crop is written to the output Uri below rather than carried
        // back in the result intent.
        intent.putExtra("return-data", false);
        Uri outputUri = UriCompat.fromFile(context, new File(outputPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // Grant flags also cover Uris in the intent's ClipData, so setting the output Uri here
        // gives the crop app write access to it.
        intent.setClipData(ClipData.newRawUri("", outputUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public static void cropImage(Activity activity, String srcPath, String outputPath, int width, int height, int requestCode) {
        activity.startActivityForResult(cropIntent(activity, srcPath, outputPath, width, height), requestCode);
    }

    public static void cropImage(Fragment fragment, String srcPath, String outputPath, int width, int height, int requestCode) {
        fragment.startActivityForResult(cropIntent(fragment.requireContext(), srcPath, outputPath, width, height), requestCode);
    }
}
