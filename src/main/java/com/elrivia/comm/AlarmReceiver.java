/*
 * Schedules, cancels and handles "AlarmReceiver" broadcasts. setAlarm turns a year-month-day date
 * and an hour:minute time into an RTC_WAKEUP alarm keyed by id, and cancelAlarm finds that alarm
 * again by the same action and id. onReceive branches on the id extra. Ids from 270000000 up send
 * an SMS described by msg and record it in the sent box. Lower ids play a ring and, for a
 * non-empty msg, show a floating confirm window, which the click listener dismisses through the
 * shared fields.
 */
package com.elrivia.comm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.ui.R;

import java.io.IOException;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    private WindowManager manager;
    private WindowManager.LayoutParams params;
    private LinearLayout view;
    private MediaPlayer player;
    private boolean isShowwing;
    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if("AlarmReceiver".equals(action)){
            // A missing id extra yields -1, which falls into the ring branch.
            int  id  = intent.getIntExtra("id",-1);
            String msg = intent.getStringExtra("msg");
            if(id >= 270000000){
                // Limit 3 splits msg into toast text, destination number and body, and any later
                // commas stay in the body: "Done,555,hi, all" gives "Done", "555" and "hi, all".
                // With fewer than two commas this throws ArrayIndexOutOfBoundsException.
                String array [] =msg.split(",", 3);
                SmsManager smsManager = SmsManager.getDefault();
                Intent mIntent = new Intent("SENT_SMS_ACTION");
                // The SENT_SMS_ACTION broadcast is passed as the sent intent, so it fires once the
                // radio reports the send result.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), -1, mIntent, 0);
                smsManager.sendTextMessage(array[1], null, array[2], pendingIntent, null);

                // Writes the same number and body into the system sent box as an outgoing (type 2)
                // unread row stamped with the current time.
                ContentValues values = new ContentValues();
                //发送时间
                values.put("date", System.currentTimeMillis());
                //阅读状态
                values.put("read", 0);
                //1为收 2为发
                values.put("type", 2);
                //送达号码
                values.put("address", array[1]);
                //送达内容
                values.put("body", array[2]);
                //插入短信库
                context.getApplicationContext().getContentResolver().insert(Uri.parse("content://sms/sent"), values);
                Toast.makeText(context.getApplicationContext(),array[0],Toast.LENGTH_LONG).show();
            }else{
                // While a popup is showing, further ring alarms are ignored. Only the confirm
                // click clears the flag, and an alarm without msg never sets it.
                if(!isShowwing){
                    player = null;
                    player = MediaPlayer.create(context, R.raw.alarm_ring);
                    try {
                        player.prepare();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    player.start();
                    player.setLooping(false);

                    if(msg != null && !"".equals(msg)){
                        if(manager == null){
                            manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        }
                        view = null;
                        view = (LinearLayout)View.inflate(context.getApplicationContext(), R.layout.confirm_dialog, null);
                        // TYPE_PHONE draws over other apps. The two flags let touches outside the
                        // popup reach the windows beneath it and keep key focus away from it.
                        params = new WindowManager.LayoutParams();
                        //type是关键，这里的2002表示系统级窗口
                        params.type=WindowManager.LayoutParams.TYPE_PHONE;
                        params.flags=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        //以下属性在Layout_params中常见属性相同
                        params.width=WindowManager.LayoutParams.WRAP_CONTENT;
                        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
                        params.gravity= Gravity.CENTER;
                        ((TextView)(view.findViewById(R.id.noticeTxt))).setText("医师宝提醒您："+msg);
                        Button confirmBtn =((Button)(view.findViewById(R.id.confirmBtn)));
                        confirmBtn.setText("知道了");
                        confirmBtn.setOnClickListener(click);
                        manager.addView(view,params);
                        isShowwing = true;
                    }else{
                        // With no message there is no popup to dismiss, so the player frees itself
                        // when the ring finishes.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Removes the popup, stops and releases the ring, then clears isShowwing so the next alarm can
     * show again.
     */
    View.OnClickListener click = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            manager.removeView(view);
            if(player == null) return;
            player.stop();
            player.release();
            player = null;
            isShowwing = false;
        }
    };

    /**
     * Returns silently on a null or empty date or time. The month is one-based in the text and
     * zero-based in Calendar, so "03" becomes 2. Seconds and milliseconds are zeroed so the alarm
     * fires at the start of the minute, and non-numeric parts throw NumberFormatException.
     */
    public static void setAlarm(Activity context,String date,String time,int id,String msg){
        if(date == null || "".equals(date)){
            return;
        }
        if(time == null || "".equals(time)){
            return ;
        }
        Intent intent = new Intent();
        intent.setAction("AlarmReceiver");
        intent.putExtra("msg",msg);
        intent.putExtra("id",id);
        // Using id as the request code with FLAG_UPDATE_CURRENT means scheduling the same id again
        // replaces the extras and the earlier alarm instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String[] dateArray = date.split("-");
        String[] timeArray = time.split(":");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, Integer.parseInt(dateArray[0]));
        c.set(Calendar.MONTH, Integer.parseInt(dateArray[1]) - 1);
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArray[2]));
        c.set(Calendar.HOUR_OF_DAY,Integer.parseInt(timeArray[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(timeArray[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
    }

    /**
     * Extras are ignored when PendingIntents are matched, so this action plus id finds the intent
     * made by setAlarm and cancels its alarm.
     */
    public static void cancelAlarm(Activity context,int id){
        Intent intent = new Intent();
        intent.setAction("AlarmReceiver");
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    public static void stopAlarmRing(){
    }
}
