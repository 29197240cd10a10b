/*
 * Receives JPush broadcasts, logs each with all its extras, and turns both pushed custom messages
 * and pushed notifications into a system notification. For those two actions receivingNotification
 * parses the pushed text as JSON, picks the activity to open from its "type" field and takes the
 * notification's text and title from its "data" object. The remaining actions are only logged. The
 * vibrator and ringtone helpers read mContext, which only processCustomMessage sets, so it must
 * run before any of them.
 */
package com.elrivia.ui.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.elrivia.bean.Receiver1;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.ConsultationDetail;
import com.elrivia.ui.consulting.ConsultationExpertDetail;
import com.elrivia.ui.consulting.ExpertListActivity;
import com.elrivia.ui.consulting.im.view.HxChatActivity;
import com.elrivia.ui.consulting.im.view.NewFriendsMsgActivity;
import com.elrivia.ui.consulting.recipe.RecipeDetailActivity;
import com.elrivia.ui.homedoctor.diagnosiscase.DiagnosisCaseDetailActivityV2;
import com.elrivia.ui.homedoctor.healthexam.HealthExamDetailTabActivity;
import com.elrivia.ui.homedoctor.medicalhistory.MedicalHistoryDetailActivity;
import com.elrivia.ui.informationandservice.ServiceDetailsActivity;
import com.elrivia.ui.informationandservice.ServiceSingleActivity;
import com.elrivia.ui.referrer.activity.ReferrerReceiveActivity;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.NotificationHelper;
import com.google.gson.JsonObject;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = "MyReceiver";
    /**
     * Set only in processCustomMessage; the vibrator and player helpers dereference it without a
     * null check.
     */
    private Context mContext;
    /**
     * Non-null from startPlaying until stopPlaying releases it.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, including a missing extras bundle reaching printBundle, is caught and
        // logged so a bad broadcast cannot crash the receiver.
        try {
            Bundle bundle = intent.getExtras();
            Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // Custom messages also end in a visible notification; here the MESSAGE body is
                // parsed, while for notifications below the ALERT text is.
                receivingNotification(context, bundle, "cn.jpush.android.MESSAGE");
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                receivingNotification(context, bundle, "cn.jpush.android.ALERT");
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.e(TAG, "onReceive: " + e.getLocalizedMessage(), e);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // The notification id and connection flag are stored as int and boolean, so they are read
        // with the matching getter; getString would return null for them.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent extra adds nothing to the output and only logs.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.e(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON key becomes its own line; for example an extra of
                    // {"a":1,"b":"x"} adds "[a - 1]" and "[b - x]" entries. Invalid JSON only logs
                    // an error and the other keys are still printed.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Every other key is read as a string, which prints null if its value has another
                // type.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Stores the context for the vibrator and player helpers, then logs the message body.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");

        mContext = context;

        getMessage(message);
    }

    /**
     * 通知栏
     */
    private void receivingNotification(Context context, Bundle bundle, String key) {

        // Holds the raw pushed text; if parsing fails this text is shown as-is under the app name.
        String vlaue = bundle.getString(key);

        String title = null;
        Intent intent = null;
        try {
            JsonObject o = JsonUtils.toJsonObject(vlaue);
            // Expects an object with an int "type" and an object "data"; a missing field or
            // non-JSON text throws into the catch below.
            int type = o.get("type").getAsInt();

            Receiver1 receiver1 = JsonUtils.fromJson(o.getAsJsonObject("data"), Receiver1.class);
            // Each type maps to one screen and copies ids from data into its extras: 1, 4, 7 and 8
            // open the expert consultation detail with cid and rid, 6 the consultation detail, 9
            // the recipe with cid as ARG_ID. Types with no case, such as 2 or 5, leave intent
            // null.
            switch (type) {
                case 1:
                    intent = new Intent(context, ConsultationExpertDetail.class);
                    intent.putExtra("cid", receiver1.getCid());
                    intent.putExtra("rid", receiver1.getRid());
                    vlaue = receiver1.getMsg();
                    break;
                case 3:
                    intent = new Intent(context, ExpertListActivity.class);
                    intent.putExtra("cid", receiver1.getCid());
                    break;
                case 4:
                case 7:
                case 8:
                    intent = new Intent(context, ConsultationExpertDetail.class);
                    intent.putExtra("cid", receiver1.getCid());
                    intent.putExtra("rid", receiver1.getRid());
                    break;

                case 6:
                    intent = new Intent(context, ConsultationDetail.class);
                    intent.putExtra("cid", receiver1.getCid());
                    intent.putExtra("rid", receiver1.getRid());
                    break;
                case 9://查看处方
                    intent = new Intent(context, RecipeDetailActivity.class);
                    intent.putExtra("ARG_ID", receiver1.getCid());
                    vlaue = receiver1.getMsg();
                    break;
                case 10:
                    intent = new Intent(context, NewFriendsMsgActivity.class);

                    // The cid, rid and title fields are reused here as group id, group type and
                    // group name.
                    intent.putExtra("group_id", receiver1.getCid());
                    intent.putExtra("group_type", receiver1.getRid());
                    intent.putExtra("group_name", receiver1.getTitle());
                    break;
                case 11:
                    intent = new Intent(context, HxChatActivity.class);
                    intent.putExtra("hx_account", receiver1.getCid());
                    intent.putExtra("name", receiver1.getTitle());
                    intent.putExtra("chatType", 2);
                    break;

                case 12:
                    // Both case-record screens build their own intent from cid, id and rid.
                    intent = DiagnosisCaseDetailActivityV2.createIntent(context, receiver1.getCid(), receiver1.getId(), receiver1.getRid());
                    break;
                case 13://既往史
                    intent = MedicalHistoryDetailActivity.createIntent(context, receiver1.getCid(), receiver1.getId(), receiver1.getRid());
                    break;
                case 14:
                    // Category "2" opens the single-service screen with no extras; any other
                    // category opens the service details for cid.
                    if ("2".equals(receiver1.getCategory())) {
                        intent = new Intent(context, ServiceSingleActivity.class);
                    } else {
                        intent = new Intent(context, ServiceDetailsActivity.class);
                        intent.putExtra("cid", receiver1.getCid());
                    }
                    break;
                case 15:
                    intent = new Intent(context, HealthExamDetailTabActivity.class);
                    // pid goes out as "id" and cid as "targetId".
                    intent.putExtra("id", receiver1.getPid());
                    intent.putExtra("targetId", receiver1.getCid());
                    break;

                case 20://转诊
                    intent = new Intent(context, ReferrerReceiveActivity.class);
                    break;

                default:
                    break;
            }

            // The data's msg and title replace the pushed text for every parsed type, including
            // those whose case already set it. A null receiver1 reaches this check only for types
            // whose case never reads it, such as 20 or an unknown type.
            if (receiver1 != null) {
                vlaue = receiver1.getMsg();
                title = receiver1.getTitle();
            }
        } catch (Exception e) {
            // A notification is still posted after this; if the exception came from a case after
            // its new Intent, that intent is kept with whatever extras were already added.
            Log.e(TAG, "receivingNotification: " + e.getLocalizedMessage());
        }

        // An empty or null title falls back to the app name.
        NotificationHelper helper = NotificationHelper.create(context, "99999")
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                .setContentText(vlaue)
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND);

        // A request code taken from the current time gives each notification its own
        // PendingIntent, so tapping one uses the extras it was posted with.
        if (intent != null) {
            helper.setContentIntent(PendingIntent
                    .getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            // With no target screen the notification carries an empty broadcast, so a tap only
            // clears it through auto-cancel.
            helper.setContentIntent(PendingIntent
                    .getBroadcast(context, 0, new Intent(), 0));
        }
        // The current time in milliseconds, cast to its low 32 bits, is passed to notice, so posts
        // made in different milliseconds get different numbers.
        helper.notice((int) System.currentTimeMillis());
    }


    private void getMessage(String message) {
        Log.e("极光推送的消息内容", message);
    }


    /**
     * 是否有振动器
     *
     * @return
     */
    private boolean hasVibrator() {
        // Like the other vibrator helpers, this needs mContext already set by
        // processCustomMessage.
        Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        return vib.hasVibrator();
    }

    //参数默认单位为毫秒。
    private void vibrator(long time) {
        Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(time);
    }


    //数组:表示振动的时间间隔，以毫秒为单位
    //int表示从这个index开始循环
    private void vibrator(long[] pattern, int repeat) {
        Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat of -1 plays the pattern once; an index into pattern repeats from there until
        // vibratorCancle.
        vib.vibrate(pattern, repeat);
    }

    private void vibratorCancle() {
        Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Stops any running vibration, including a repeating pattern.
        vib.cancel();
    }


    private void startPlaying() {
        // Skips when a player is already sounding, so repeated calls do not stack players.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) return;
        try {
            // 使用系统默认通知铃声循环播放
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(mContext, uri);
            // Plays on the ring stream, so the ringer volume controls it, and loops until
            // stopPlaying.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mMediaPlayer.setLooping(true);
            // prepare runs synchronously; any failure in this block is only printed and leaves
            // mMediaPlayer unstarted, so a later call builds a new player.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPlaying() {
        // Only a playing player is stopped, released and cleared, so the next startPlaying creates
        // a fresh one.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
