/*
 * Reads lists of text aloud through Android's TextToSpeech, but only with one required engine
 * package that must be installed and set as the system default. speak passes its work to
 * checkTtsPrepared, which creates the engine lazily and waits for it to initialise. It then checks
 * the default engine and the Chinese locale before running the pending speak action. If the
 * package is missing, the user is offered a download and install. Engine events and stop/close
 * notices reach the optional Callback through Poster.post, and close releases the engine so the
 * next speak initialises it again.
 */
package com.elrivia.utils.byme;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.elrivia.base.better.Poster;
import com.elrivia.base.better.http.core.OkDownloadCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.extension.DownloadExtension;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.utils.sys.InstallUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

public class SpeakText {
    private Callback mCallback;
    OkFaker mDownload;
    private final Context mContext;
    private TextToSpeech mTextToSpeech;
    /**
     * True only after initialisation succeeded and the locale was accepted; while it is true,
     * checkTtsPrepared runs actions at once instead of parking them.
     */
    private boolean isInitiated = false;
    /**
     * Holds at most one action waiting for initialisation. A newer call replaces an older one, so
     * only the latest speak runs when the engine is ready.
     */
    private OnPreparedListener mPendingListener;

    /**
     * Every method is a no-op, so callers override only the events they need. The String passed to
     * onStart, onDone and onError is the utterance id set in speak, not the spoken text.
     */
    public static class Callback {
        public void onStart(String speakingText) {
        }

        public void onStop() {
        }

        public void onDone(String completedText) {
        }

        public void onError(String errorText) {
        }

        public void onClose() {
        }
    }

    private interface OnPreparedListener {
        void onPrepared();
    }

    public SpeakText(@NonNull Context context) {
        this.mContext = context;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * A null or empty list does nothing. Each text is queued with QUEUE_ADD in list order and
     * tagged with its index, so for ["a", "b"] the callbacks receive ids "0" and "1".
     */
    public void speak(final List<String> texts) {
        if (texts != null && !texts.isEmpty()) {
            checkTtsPrepared(() -> {
                // Cuts off speech left over from an earlier call, so the new list does not queue
                // behind it.
                if (this.mTextToSpeech.isSpeaking()) {
                    this.mTextToSpeech.stop();
                }
                int index = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    for (String string : texts) {
                        this.mTextToSpeech.speak(string, TextToSpeech.QUEUE_ADD, null, String.valueOf(index));
                        index++;
                    }
                } else {
                    // Before API 21 the id goes through the params map. Each put overwrites the
                    // previous index before the next speak call.
                    HashMap<String, String> map = new HashMap<>();
                    for (String string : texts) {
                        map.put("utteranceId", String.valueOf(index));
                        this.mTextToSpeech.speak(string, TextToSpeech.QUEUE_ADD, map);
                        index++;
                    }
                }
            });
        }
    }

    public boolean checkEngineInstalled() {
        if (!InstallUtil.isAppInstalled(this.mContext, "com.iflytek.vflynote")) {
            showDialogTtsEngineDialog();
            return false;
        }
        return true;
    }

    public boolean isSpeaking() {
        TextToSpeech textToSpeech = this.mTextToSpeech;
        return textToSpeech != null && textToSpeech.isSpeaking();
    }

    /**
     * Stops speech but keeps the engine initialised, unlike close. onStop is posted even when no
     * engine exists.
     */
    public void stop() {
        TextToSpeech textToSpeech = this.mTextToSpeech;
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        Poster.post(() -> {
            Callback callback = this.mCallback;
            if (callback != null) {
                callback.onStop();
            }
        });
    }

    public void close() {
        TextToSpeech textToSpeech = this.mTextToSpeech;
        if (textToSpeech != null) {
            textToSpeech.stop();
            this.mTextToSpeech.shutdown();
            this.mTextToSpeech = null;
        }
        this.isInitiated = false;
        Poster.post(() -> {
            Callback callback = this.mCallback;
            if (callback != null) {
                callback.onClose();
            }
        });
    }

    /**
     * There are three paths. With no engine, it creates one and parks the listener until
     * initialisation reports back. With an initialised engine, it runs the listener immediately.
     * With an engine still initialising, it replaces the parked listener.
     */
    private void checkTtsPrepared(final OnPreparedListener onPreparedListener) {
        if (!InstallUtil.isAppInstalled(this.mContext, "com.iflytek.vflynote")) {
            showDialogTtsEngineDialog();
            return;
        }
        if (this.mTextToSpeech == null) {
            this.mPendingListener = onPreparedListener;
            // On success the default engine must be the required package; otherwise the settings
            // screen opens and the engine is discarded. Any other status does the same with a
            // different message.
            this.mTextToSpeech = new TextToSpeech(this.mContext, status -> {
                if (status == TextToSpeech.SUCCESS) {
                    if (!StringUtils.equals("com.iflytek.vflynote", this.mTextToSpeech.getDefaultEngine())) {
                        Toast.makeText(this.mContext, "请将讯飞语记设为默认语音引擎", Toast.LENGTH_SHORT).show();
                        toTtsSetting();
                        this.mTextToSpeech.shutdown();
                        this.mTextToSpeech = null;
                        return;
                    }
                    // Both LANG_AVAILABLE and LANG_COUNTRY_AVAILABLE count as usable. Any other
                    // result discards the engine, so isInitiated stays false and the parked action
                    // never runs.
                    int result = this.mTextToSpeech.setLanguage(Locale.CHINA);
                    if (result != TextToSpeech.LANG_AVAILABLE && result != TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                        Toast.makeText(this.mContext, "不支持当前语言", Toast.LENGTH_SHORT).show();
                        this.mTextToSpeech.shutdown();
                        this.mTextToSpeech = null;
                    } else if (this.mPendingListener != null) {
                        this.isInitiated = true;
                        // The parked listener is cleared before it runs, so it fires only once.
                        OnPreparedListener listener = this.mPendingListener;
                        this.mPendingListener = null;
                        listener.onPrepared();
                    }
                    return;
                }
                Toast.makeText(this.mContext, "无法朗读，请前往设置语音引擎", Toast.LENGTH_SHORT).show();
                toTtsSetting();
                if (this.mTextToSpeech != null) {
                    this.mTextToSpeech.shutdown();
                }
                this.mTextToSpeech = null;
            });
            this.mTextToSpeech.setSpeechRate(0.9f);
            // Events are relayed through Poster.post. mCallback is read when the event is
            // delivered, so a callback set later still receives it.
            this.mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(final String utteranceId) {
                    Poster.post(() -> {
                        if (SpeakText.this.mCallback != null) {
                            SpeakText.this.mCallback.onStart(utteranceId);
                        }
                    });
                }

                @Override
                public void onDone(final String utteranceId) {
                    Poster.post(() -> {
                        if (SpeakText.this.mCallback != null) {
                            SpeakText.this.mCallback.onDone(utteranceId);
                        }
                    });
                }

                @Override
                public void onError(final String utteranceId) {
                    Poster.post(() -> {
                        if (SpeakText.this.mCallback != null) {
                            SpeakText.this.mCallback.onError(utteranceId);
                        }
                    });
                }
            });
        } else if (this.isInitiated && onPreparedListener != null) {
            onPreparedListener.onPrepared();
        } else if (!this.isInitiated) {
            this.mPendingListener = onPreparedListener;
        }
    }

    /**
     * NEW_TASK is set because mContext may not be an Activity. A failure to open the settings
     * screen is ignored.
     */
    private void toTtsSetting() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.android.settings.TTS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void showDialogTtsEngineDialog() {
        Poster.post(() -> new AlertDialog.Builder(this.mContext).setTitle("提示").setMessage("朗读需要下载语音引擎，是否前往下载？")
                .setNegativeButton("取消", null)
                .setPositiveButton("去下载", (dialogInterface, which) -> downloadTtsEngine()).show());
    }

    /**
     * If the APK already exists in SystemUpdate.savePath, it is installed without downloading
     * again. Otherwise the download writes to that same file and installs it on success.
     */
    private void downloadTtsEngine() {
        File tts = new File(SystemUpdate.savePath, "TTS.apk");
        if (tts.exists()) {
            InstallUtil.installApk(tts.getAbsolutePath());
            return;
        }
        // The dialog is built before mDownload is assigned. Its dismiss listener reads the field
        // only at dismissal, which comes after the assignment below.
        final ProgressDialog dialog = showProgressDialog();
        this.mDownload = OkFaker.newGet("https://downloads.example/download/apk/xunfeiyuji_6.0.1333_401.apk")
                .client(new OkHttpClient()).downloadExtension(DownloadExtension.create(tts.getAbsolutePath(), true));
        this.mDownload.enqueue(new OkDownloadCallback() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onProgress(long progress, long max) {
                // Percent of bytes received: 512 of 2048 gives a ratio of 0.25, which is 25 on the
                // 0–100 scale set in showProgressDialog.
                dialog.setProgress((int) (((progress * 1.0f) / ((float) max)) * 100.0f));
            }

            @Override
            public void onCancel() {
                dialog.cancel();
            }

            @Override
            public void onComplete() {
                dialog.cancel();
            }

            @Override
            public void onSuccess(@NonNull File file) {
                InstallUtil.installApk(file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable e) {
                Toaster.toast(SpeakText.this.mContext, "下载失败");
            }
        });
    }

    /**
     * The back key cannot dismiss this dialog, so the Cancel button is the user's way out. Any
     * dismissal, including cancel() from the download callbacks, calls mDownload.cancel().
     */
    private ProgressDialog showProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this.mContext);
        dialog.setCancelable(false);
        dialog.setTitle("下载提示");
        dialog.setMax(100);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialogInterface, which) -> dialogInterface.dismiss());
        dialog.setOnDismissListener(dialogInterface -> this.mDownload.cancel());
        return dialog;
    }
}
