package com.elrivia.app.ui.videoChat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import com.velsavio.logs.IMLog

/**
 * Audio routing of a video call. start() puts the device in communication mode and routes the
 * sound to a wired headset when one is plugged in, else to the speaker phone; plugging or
 * unplugging a headset during the call re-routes it. stop() restores what was set before.
 */
class AppRTCAudioManager private constructor(private val context: Context) {

    enum class AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, NONE }

    interface AudioManagerEvents {
        fun onAudioDeviceChanged(selectedAudioDevice: AudioDevice, availableAudioDevices: Set<AudioDevice>)
    }

    private val TAG = javaClass.simpleName
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var events: AudioManagerEvents? = null
    private var running = false
    private var savedAudioMode = AudioManager.MODE_NORMAL
    private var savedIsSpeakerPhoneOn = false
    private var savedIsMicrophoneMute = false
    private var selectedDevice = AudioDevice.NONE

    private val headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateAudioDeviceState(intent.getIntExtra("state", 0) == 1)
        }
    }

    fun start(audioManagerEvents: AudioManagerEvents) {
        if (running) {
            IMLog.e(TAG, "start: already started")
            return
        }
        running = true
        events = audioManagerEvents
        savedAudioMode = audioManager.mode
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn
        savedIsMicrophoneMute = audioManager.isMicrophoneMute
        @Suppress("DEPRECATION")
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isMicrophoneMute = false
        @Suppress("DEPRECATION")
        updateAudioDeviceState(audioManager.isWiredHeadsetOn)
        context.registerReceiver(headsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
    }

    fun stop() {
        if (!running) {
            return
        }
        running = false
        context.unregisterReceiver(headsetReceiver)
        audioManager.isSpeakerphoneOn = savedIsSpeakerPhoneOn
        audioManager.isMicrophoneMute = savedIsMicrophoneMute
        audioManager.mode = savedAudioMode
        @Suppress("DEPRECATION")
        audioManager.abandonAudioFocus(null)
        selectedDevice = AudioDevice.NONE
        events = null
    }

    private fun updateAudioDeviceState(hasWiredHeadset: Boolean) {
        val available = if (hasWiredHeadset) {
            setOf(AudioDevice.WIRED_HEADSET, AudioDevice.SPEAKER_PHONE)
        } else {
            setOf(AudioDevice.SPEAKER_PHONE, AudioDevice.EARPIECE)
        }
        val device = if (hasWiredHeadset) AudioDevice.WIRED_HEADSET else AudioDevice.SPEAKER_PHONE
        audioManager.isSpeakerphoneOn = device == AudioDevice.SPEAKER_PHONE
        if (device != selectedDevice) {
            selectedDevice = device
            events?.onAudioDeviceChanged(selectedDevice, available)
        }
    }

    companion object {
        fun create(context: Context): AppRTCAudioManager = AppRTCAudioManager(context)
    }
}
