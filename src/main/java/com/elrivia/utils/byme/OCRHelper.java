/*
 * Drives text recognition with the Baidu OCR SDK. init() obtains an access token, startForResult
 * opens the SDK's CameraActivity, which writes a photo to a fixed file, and onActivityResult sends
 * that file to RecognizeService and delivers the joined text to the registered callback. The
 * callback, the last request code and the token flag are static and shared by all callers. Calls
 * must run init, then startForResult, then onActivityResult forwarded from the host, with a
 * callback registered before the result arrives. parseBitmap is a separate path that saves a given
 * bitmap to a cache file and forwards RecognizeService results to its own listener.
 */
package com.elrivia.utils.byme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.elrivia.utils.BitmapUtils;
import com.elrivia.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OCRHelper {

    private static OCRCallback sCallback;
    private static int sRequestCode;
    /**
     * Set only by the token callback and false at start, so startForResult refuses to run until
     * the asynchronous init has succeeded.
     */
    private static boolean hasGotToken;

    public static void init(Context context) {
        // After one success, later calls skip the request; after a failure the flag stays false,
        // so calling init again retries.
        if (hasGotToken) {
            return;
        }
        OCR.getInstance(context).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                hasGotToken = false;
            }
        }, context.getApplicationContext());
    }

    /**
     * The callback is stored even when the token is already held.
     */
    public static void init(Context context, OCRCallback callback) {
        OCRHelper.sCallback = callback;
        init(context);
    }

    /**
     * Shows a toast when the token is missing, so callers only need the boolean.
     */
    private static boolean checkTokenStatus(Context context) {
        if (!hasGotToken) {
            Toast.makeText(context, "文字识别初始化失败", Toast.LENGTH_SHORT).show();
        }
        return hasGotToken;
    }

    public static void startForResult(Activity activity, int requestCode) {
        if (!checkTokenStatus(activity)) {
            return;
        }
        Intent intent = new Intent(activity, CameraActivity.class);
        // The camera writes its photo to the same files-dir path that onActivityResult later
        // reads, so both must get it from getSaveFile.
        intent.putExtra("outputFilePath", getSaveFile(activity).getAbsolutePath());
        intent.putExtra("contentType", "general");
        // Only one pending request code is kept: a second start replaces it, and before any start
        // it is 0.
        sRequestCode = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        // A null fragment, or one without a Context, returns quietly.
        Context context = fragment == null ? null : fragment.getContext();
        if (context == null || !checkTokenStatus(context)) {
            return;
        }
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("outputFilePath", getSaveFile(context).getAbsolutePath());
        intent.putExtra("contentType", "general");
        sRequestCode = requestCode;
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void onActivityResult(final Context context, final int requestCode, int resultCode) {

        // Results with another request code, or with a result that is not OK, are ignored.
        if (requestCode != sRequestCode || resultCode != Activity.RESULT_OK) {
            return;
        }

        RecognizeService.recAccurateBasic(context, getSaveFile(context).getAbsolutePath(), new RecognizeService.ServiceListener() {
            @Override
            public void onRawResult(String rawResult) {
                if (sCallback != null) {
                    sCallback.onOcrResult(requestCode, parseResult(rawResult));
                }
            }
        });

    }

    public static void registerCallback(OCRCallback callback) {
        OCRHelper.sCallback = callback;
    }

    public static void unregisterCallback() {
        OCRHelper.sCallback = null;
    }

    public static void parseBitmap(Context context, Bitmap bitmap, final RecognizeService.ServiceListListener listener) {
        // Each call uses a new cache-dir file named by the current time in milliseconds, so calls
        // made in different milliseconds do not overwrite each other's image.
        final File file = new File(context.getCacheDir(), String.valueOf(System.currentTimeMillis()));
        BitmapUtils.save(bitmap, file.getAbsolutePath());
        RecognizeService.recAccurateBasic(context, file.getAbsolutePath(), new RecognizeService.ServiceListListener() {
            @Override
            public void onError(Throwable throwable) {
                if (listener != null) {
                    listener.onError(throwable);
                }
            }

            @Override
            public void onResult(List<String> data) {
                if (listener != null) {
                    listener.onResult(data);
                }
            }

            @Override
            public void onRawResult(String rawResult) {
                // The temporary file is deleted when the raw result arrives, before the listener
                // is told.
                file.delete();
                if (listener != null) {
                    listener.onRawResult(rawResult);
                }
            }
        });
    }

    /**
     * Expects an object whose words_result array holds objects with a words string; e.g. entries
     * "ab" and "cd" are handed to StringUtils.join with an empty first argument. On any exception,
     * including a missing array, the raw string is returned unchanged.
     */
    private static String parseResult(String result) {
        try {
            JsonObject jsonObject = JsonUtils.fromJson(result, JsonObject.class);

            JsonArray asJsonArray = jsonObject.getAsJsonArray("words_result");
            List<String> words = new ArrayList<>();
            for (int i = 0, len = asJsonArray.size(); i < len; i++) {
                words.add(asJsonArray.get(i).getAsJsonObject().get("words").getAsString());
            }
            return StringUtils.join("", words);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The name is fixed, so each capture overwrites the previous photo.
     */
    private static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    public interface OCRCallback {
        void onOcrResult(int requestCode, String result);
    }
}
