/*
 * Counts down in a way that can be paused and resumed, driven by a Handler bound to the Looper of
 * the thread that creates it. start or resume sets an absolute end time on the elapsedRealtime
 * clock and posts a message. Each handled message calls onTick with the time left and posts the
 * next one, until the end time passes and onFinish is called. pause stores the time left, and
 * resume rebuilds the end time from it. The public methods and the message handler lock the same
 * instance, so they never run at the same time.
 */
package com.elrivia.ui.skillsandexperience.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.os.SystemClock

abstract class SuspendableCountDownTimer(millisInFuture: Long, countdownInterval: Long) {
    private val millisInFuture: Long

    private val countdownInterval //回调间隔时间
            : Long

    private var pauseTimeInFuture //暂停时剩余时间
            : Long = 0

    private var stopTimeInFuture //将来结束时间
            : Long = 0
    /**
     * Set by cancel and pause and checked first in each handled message, so a message that is
     * already being handled after them does nothing.
     */
    private var cancelled = false

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            synchronized(this@SuspendableCountDownTimer) {
                if (cancelled) {
                    return
                }
                var delayMillis = stopTimeInFuture - SystemClock.elapsedRealtime()
                if (delayMillis <= 0) {
                    onFinish()
                } else {
                    val lastTickStart = SystemClock.elapsedRealtime()
                    onTick(delayMillis)

                    // 获取到每次循环时的花费的时间
                    val lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart
                    // With a 1000 ms interval, 3500 ms left and a 200 ms onTick, the next tick
                    // comes in 800 ms. If onTick took 2300 ms, the delay is raised to 700 ms. With
                    // 600 ms left and a 100 ms onTick, it waits 500 ms.
                    delayMillis = if (delayMillis < countdownInterval) {
                        delayMillis -= lastTickDuration
                        if (delayMillis < 0) 0 else delayMillis
                    } else {
                        var delay = countdownInterval - lastTickDuration
                        // 回调耗时超过间隔时，顺延到下一个间隔
                        while (delay < 0) delay += countdownInterval
                        delay
                    }
                    sendMessageDelayed(obtainMessage(MSG), delayMillis)
                }
            }
        }
    }

    init {
        this@SuspendableCountDownTimer.millisInFuture = millisInFuture
        this.countdownInterval = countdownInterval
    }

    @Synchronized
    fun cancel() {
        cancelled = true
        handler.removeMessages(MSG)
    }

    @Synchronized
    fun pause() {
        cancelled = true
        //记录暂停时剩余时间
        pauseTimeInFuture = stopTimeInFuture - SystemClock.elapsedRealtime()
        handler.removeMessages(MSG)
    }

    /**
     * resume uses pauseTimeInFuture, which is 0 unless pause has run, so resuming without a pause
     * calls onFinish on the first message. The millisInFuture check looks at the full duration,
     * not at the paused remainder.
     */
    @Synchronized
    fun resume() {
        cancelled = false
        if (millisInFuture <= 0) {
            onFinish()
        } else {
            //将暂停时剩余时间设置为将来结束时间
            stopTimeInFuture = SystemClock.elapsedRealtime() + pauseTimeInFuture
            handler.sendMessage(handler.obtainMessage(MSG))
        }
    }

    /**
     * Start the countdown.
     */
    @Synchronized
    fun start(): SuspendableCountDownTimer {
        cancelled = false
        if (millisInFuture <= 0) {
            onFinish()
            return this
        }
        // start always counts the full duration again and drops any paused remainder.
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture
        handler.sendMessage(handler.obtainMessage(MSG))
        return this

    }

    /**
     * 回调操作 Callback fired on regular interval.
     *
     * @param millisUntilFinished 剩余时间 The amount of time until finished.
     */
    abstract fun onTick(millisUntilFinished: Long)

    /**
     * 回调完成 Callback fired when the time is up.
     */
    abstract fun onFinish()

    companion object {
        private const val MSG = 1
    }
}
