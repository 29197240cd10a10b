/*
 * Fluent wrapper around NotificationCompat.Builder. create makes an instance bound to a channel
 * id, and each setter passes its value to the builder and returns the same helper for chaining.
 * notice builds the notification from the builder's current state and posts it under an id, so
 * setters must run before it. Posting again with the same id replaces the earlier notification.
 */
package com.elrivia.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

/**
 * 发通知（链式设置内容后 notice）
 */
public class NotificationHelper {

    private final Context context;
    private final NotificationCompat.Builder builder;

    private NotificationHelper(Context context, String channelId) {
        // Only the application context is stored for the later service lookup. The builder
        // receives the context that was passed in.
        this.context = context.getApplicationContext();
        this.builder = new NotificationCompat.Builder(context, channelId);
    }

    public static NotificationHelper create(Context context, String channelId) {
        return new NotificationHelper(context, channelId);
    }

    public NotificationHelper setContentTitle(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public NotificationHelper setContentText(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public NotificationHelper setSmallIcon(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    public NotificationHelper setLargeIcon(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    public NotificationHelper setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public NotificationHelper setWhen(long when) {
        builder.setWhen(when);
        return this;
    }

    public NotificationHelper setDefaults(int defaults) {
        builder.setDefaults(defaults);
        return this;
    }

    public NotificationHelper setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public void notice(int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When the service lookup returns null, nothing is posted and no error is raised.
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }
}
