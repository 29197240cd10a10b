/*
 * Counts a day/hour/minute/second span down one second at a time and shows it as
 * hours:minutes:seconds. setTimes loads the span and shows it at once. beginRun posts the view
 * itself as a Runnable after one second; each run removes a second, redraws and reposts until
 * countDown reports nothing left, then clears run and calls the listener. stopRun, and detaching
 * from the window, drop the pending callback.
 */
package com.calvono.publicframework.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时文本：setTimes 给出 {天, 时, 分, 秒}，beginRun 后每秒减一并显示，到 0 时停止并通知 StopListener。
 * flag 选择显示样式：3 为"剩余hh:mm:ss"，4 为"hh:mm:ss后结束"。
 */
public class TimerTextView extends TextView implements Runnable {

    private long day, hour, minute, second;
    /**
     * Only 4 selects the "后结束" suffix; any other value, including the default 0, gets the "剩余"
     * prefix.
     */
    private int flag;
    private boolean run;
    private StopListener stopListener;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface StopListener {
        void stop();
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * times needs at least four entries. Calling this while running does not stop the countdown;
     * it goes on from the new values.
     */
    public void setTimes(long[] times, StopListener stopListener) {
        day = times[0];
        hour = times[1];
        minute = times[2];
        second = times[3];
        this.stopListener = stopListener;
        show();
    }

    public boolean isRun() {
        return run;
    }

    public void beginRun() {
        run = true;
        // Dropping a pending callback first keeps a single one-second chain, so calling beginRun
        // twice does not double the speed.
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    public void stopRun() {
        run = false;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!run) return;
        if (countDown()) {
            show();
            postDelayed(this, 1000);
        } else {
            show();
            run = false;
            if (stopListener != null) stopListener.stop();
        }
    }

    /**
     * One second less; false once nothing is left.
     */
    private boolean countDown() {
        // Example: {0, 1, 0, 0} gives 3600 - 1 = 3599, which splits back to 0 days, 0 h, 59 min,
        // 59 s and returns true. From {0, 0, 0, 1} the total is 0, so the timer stops at 00:00:00.
        long total = ((day * 24 + hour) * 60 + minute) * 60 + second - 1;
        if (total < 0) total = 0;
        day = total / 86400;
        hour = total / 3600 % 24;
        minute = total / 60 % 60;
        second = total % 60;
        return total > 0;
    }

    private void show() {
        // Days are folded into the hours, so 1 day 2 hours shows as "26:00:00".
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", day * 24 + hour, minute, second);
        setText(flag == 4 ? time + "后结束" : "剩余" + time);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRun();
    }
}
