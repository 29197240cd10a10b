/*
 * Posts and cancels the app's notifications and plays its ring and message sounds through one
 * lazily created shared instance. On creation it injects its dependencies, then registers three
 * channels: messages, a silent quiet channel and a silent calls channel. Message notifications go
 * through builder, which picks the channel and priority from the caller's sound flag and the
 * out-of-office check. Call ringing uses the single MediaPlayer in ringtonePlayer, which
 * playRingtone replaces and stopRingtone releases along with any vibration.
 */
package com.elrivia.app.alarmNotification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.Vibrator
import androidx.core.app.NotificationCompat
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.ooo.OutOfOfficeManager
import com.elrivia.app.ui.frontDoor.FrontDoorActivity
import com.elrivia.app.utils.RawUtils
import com.elrivia.app.utils.SharedPreferenceUtils
import com.velsavio.data.DataHolder
import com.velsavio.logs.IMLog
import com.velsavio.xmppclient.ConnectionStatus
import javax.inject.Inject

internal val NOTIFICATION_VIBRATION_DURATION = 1000L
/**
 * Milliseconds, used as both the on and off length of the ringing pattern, so one cycle lasts 1000
 * ms.
 */
internal val RINGING_VIBRATION_DURATION = 500L

/**
 * Posts the app's status bar notifications and plays its ring and message sounds. While out of
 * office is on without sound, notifications are posted on the quiet channel.
 */
class NotificationHelper private constructor() {

    private val TAG = NotificationHelper::class.java.simpleName

    /**
     * The ringing tone of a call: in call audio (COMMUNICATION) or as a ringtone (RINGTONE).
     */
    enum class RingingChannel(val usage: Int) {
        /**
         * Each usage is passed to AudioAttributes.Builder.setUsage when playRingtone builds its
         * player.
         */
        COMMUNICATION(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING),
        RINGTONE(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
    }

    @Inject
    lateinit var imydApp: ImydApp

    @Inject
    lateinit var connectionStatusHolder: DataHolder<ConnectionStatus>

    @Inject
    lateinit var outOfOfficeManager: OutOfOfficeManager

    /**
     * Declared above init, since initializers run in source order and createChannels reads config.
     */
    private val config = Config()
    private var ringtonePlayer: MediaPlayer? = null

    /**
     * Injection must come first, because notificationManager and the channels read imydApp, which
     * only inject sets.
     */
    init {
        DiComponentManager.getInstance().appComponent.inject(this)
        createChannels()
    }

    private val notificationManager: NotificationManager
        get() = imydApp.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun createChannels() {
        // Channels exist only on Android 8.0 (O) and later; below that, the priority set in
        // builder decides how a notification alerts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val messages = NotificationChannel(CHANNEL_MESSAGES, "Messages", config.default_importance).apply {
            enableVibration(true)
            vibrationPattern = config.vibratePattern
            enableLights(true)
            lightColor = config.lightColor
            lockscreenVisibility = config.visibility
        }
        // The quiet channel has no sound and enables neither the vibration nor the lights of the
        // messages channel.
        val quiet = NotificationChannel(CHANNEL_QUIET, "Messages while out of office", config.low_importance).apply {
            setSound(null, null)
        }
        val calls = NotificationChannel(CHANNEL_CALLS, "Calls", NotificationManager.IMPORTANCE_HIGH).apply {
            setSound(null, null)
        }
        // Once a channel exists, its importance and sound stay as first created, so later edits
        // here do not reach existing installs; renaming an id makes a new channel.
        notificationManager.createNotificationChannels(listOf(messages, quiet, calls))
    }

    private fun builder(context: Context, title: String?, message: String?, pendingIntent: PendingIntent?,
                        autoCancel: Boolean, withSound: Boolean, soundName: String?): NotificationCompat.Builder {
        // Sound is used only if the caller asks for it and out of office allows it; for example,
        // withSound true while out of office forbids sound gives the quiet channel, low_priority
        // and no sound, vibration or lights.
        val soundAllowed = withSound && outOfOfficeManager.isSoundAllowed()
        val builder = NotificationCompat.Builder(context, if (soundAllowed) CHANNEL_MESSAGES else CHANNEL_QUIET)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setCategory(config.category)
            .setVisibility(config.visibility)
            .setAutoCancel(autoCancel)
            .setPriority(if (soundAllowed) config.default_priority else config.low_priority)
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent)
        }
        if (soundAllowed) {
            // A null soundName falls back to the saved message sound, read from preferences at
            // this call.
            builder.setSound(RawUtils.getUrl(context, soundName ?: messageSoundName))
                .setVibrate(config.vibratePattern)
                .setLights(config.lightColor, config.lightOnMs, config.lightOffMs)
        }
        return builder
    }

    fun sendNotification(context: Context, title: String?, message: String?, pendingIntent: PendingIntent?,
                         notificationId: Int, autoCancel: Boolean, soundName: String?) {
        sendNotification(context, title, message, pendingIntent, notificationId, autoCancel, true, soundName)
    }

    fun sendNotification(context: Context, title: String?, message: String?, pendingIntent: PendingIntent?,
                         notificationId: Int, autoCancel: Boolean, withSound: Boolean, soundName: String?) {
        IMLog.i(TAG, "sendNotification: id=$notificationId, title=$title")
        notificationManager.notify(notificationId, builder(context, title, message, pendingIntent, autoCancel, withSound, soundName).build())
    }

    /**
     * Builds a message notification for the caller to post.
     */
    internal fun prepareMessageNotification(context: Context, title: String?, message: String?, pendingIntent: PendingIntent?,
                                            withSound: Boolean, number: Int?): Notification {
        // Always auto-cancels and uses the saved message sound; the caller posts the result later
        // with notify.
        val builder = builder(context, title, message, pendingIntent, true, withSound, null)
        if (number != null) {
            // Shown as the count on the notification; a null number leaves it unset.
            builder.setNumber(number)
        }
        return builder.build()
    }

    internal fun notify(id: Int, notification: Notification) {
        notificationManager.notify(id, notification)
    }

    internal fun cancel(id: Int) {
        notificationManager.cancel(id)
    }

    fun showForceLogout(context: Context, message: String) {
        val intent = Intent(context, FrontDoorActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FORCE_LOGOUT_ID is both request code and notification id; FLAG_UPDATE_CURRENT lets a
        // repeated call reuse the existing PendingIntent with the new Intent's extras.
        val pendingIntent = PendingIntent.getActivity(context, FORCE_LOGOUT_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // Titled with the app's label and sounded with the saved message sound, subject to out of
        // office.
        sendNotification(context, context.applicationInfo.loadLabel(context.packageManager).toString(), message,
            pendingIntent, FORCE_LOGOUT_ID, true, null)
    }

    fun hideForceLogout() {
        notificationManager.cancel(FORCE_LOGOUT_ID)
    }

    /**
     * The calls channel was created silent, so this notification plays no sound itself. Being
     * ongoing, it cannot be swiped away, and the full-screen intent lets the system launch
     * pendingIntent directly.
     */
    fun prepareIncomingCallForegroundNotification(title: String, text: String, pendingIntent: PendingIntent): Notification {
        return NotificationCompat.Builder(imydApp, CHANNEL_CALLS)
            .setSmallIcon(imydApp.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(text)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setFullScreenIntent(pendingIntent, true)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .build()
    }

    fun showOnVideoCallNotification(context: Context, title: String, pendingIntent: PendingIntent) {
        val notification = NotificationCompat.Builder(context, CHANNEL_CALLS)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText("Video call in progress")
            .setPriority(config.on_video_call_priority)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .build()
        // Uses a fixed id, so only one of these notifications shows at a time, and
        // cancelOnVideoCallNotification removes it.
        notificationManager.notify(ON_VIDEO_CALL_ID, notification)
    }

    fun cancelOnVideoCallNotification() {
        notificationManager.cancel(ON_VIDEO_CALL_ID)
    }

    /** Names of the raw sounds a message can ring with. */
    val messageSoundList: List<String> = listOf(DEFAULT_MESSAGE_SOUND, "chime", "bell", "pop")

    /**
     * Falls back to DEFAULT_MESSAGE_SOUND when nothing has been saved; a saved name is returned as
     * it is, even one outside messageSoundList.
     */
    val messageSoundName: String
        get() = SharedPreferenceUtils.getDefault(imydApp).getString(MESSAGE_SOUND_KEY, DEFAULT_MESSAGE_SOUND)!!

    fun saveMessageSoundName(name: String) {
        // apply() writes to disk in the background, but the next read of messageSoundName in this
        // process already sees the new name.
        SharedPreferenceUtils.getDefault(imydApp).edit().putString(MESSAGE_SOUND_KEY, name).apply()
    }

    /**
     * The message sound for a message that arrives on the open chat, unless out of office silences
     * it.
     */
    fun playNotificationSound(context: Context) {
        if (outOfOfficeManager.isSoundAllowed()) {
            // Plays once through a Ringtone kept apart from ringtonePlayer, so stopRingtone does
            // not stop it; a null Ringtone is skipped.
            RingtoneManager.getRingtone(context, RawUtils.getUrl(context, messageSoundName))?.play()
        }
    }

    val isRingtonePlaying: Boolean
        get() = ringtonePlayer?.isPlaying == true

    fun playRingtone(name: String) {
        playRingtone(name, true, true, RingingChannel.RINGTONE)
    }

    /**
     * Plays the raw sound, looping if asked, and vibrates with it if asked; a tone already playing
     * is stopped first.
     */
    fun playRingtone(name: String, vibrate: Boolean, looping: Boolean, channel: RingingChannel) {
        // Keeps at most one player: the old one is released and its vibration cancelled before the
        // new one is built.
        stopRingtone()
        IMLog.i(TAG, "playRingtone: name=$name, channel=$channel")
        ringtonePlayer = MediaPlayer().apply {
            try {
                setAudioAttributes(AudioAttributes.Builder().setUsage(channel.usage).build())
                setDataSource(imydApp, RawUtils.getUrl(imydApp, name))
                isLooping = looping
                // Prepares synchronously, so start runs only after the source has loaded.
                prepare()
                start()
            } catch (e: Exception) {
                // A failure is only logged; the player still becomes ringtonePlayer, so
                // stopRingtone releases it later.
                IMLog.e(TAG, "playRingtone: can't play $name", e)
            }
        }
        if (vibrate) {
            val vibrator = imydApp.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // The pattern is a 0 ms delay, then 500 ms on and 500 ms off; repeat index 0 loops it
            // until cancelled, and -1 plays it once.
            vibrator.vibrate(longArrayOf(0, RINGING_VIBRATION_DURATION, RINGING_VIBRATION_DURATION), if (looping) 0 else -1)
        }
    }

    fun stopRingtone() {
        // Releasing the player ends playback; the vibrator is cancelled only when a player was
        // held.
        ringtonePlayer?.let {
            IMLog.i(TAG, "stopRingtone")
            it.release()
            ringtonePlayer = null
            (imydApp.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).cancel()
        }
    }

    companion object {
        const val CHANNEL_MESSAGES = "messages"
        const val CHANNEL_QUIET = "messages_quiet"
        const val CHANNEL_CALLS = "calls"
        private const val FORCE_LOGOUT_ID = 3001
        private const val ON_VIDEO_CALL_ID = 3014
        private const val MESSAGE_SOUND_KEY = "message_sound_name"
        private const val DEFAULT_MESSAGE_SOUND = "message"

        private var instance: NotificationHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): NotificationHelper {
            // Creates the single instance lazily under the companion's lock; the first call runs
            // the injection and channel setup in init.
            return instance ?: NotificationHelper().also { instance = it }
        }
    }
}
