/*
 * Counts down once per second from a given number of minutes and seconds, showing MM:SS in an
 * optional TextView. It tells an optional TimerListener about start, cancel and end. Ticks come
 * from a java.util.Timer, but each one posts its work to the main looper, so the decrement, the
 * end check and the view update run on the UI thread. endTimer and cancelTimer both stop the Timer
 * and reset the text to 00:00, and they differ only in which listener callback they fire.
 */
package com.mideto.remittance.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {
    int minutes;
    int seconds;
    TextView timeView;
    /**
     * A cancelled Timer cannot schedule again, so each instance runs a single countdown.
     */
    Timer timer = new Timer();
    Boolean started = false;
    TimerListener listener;

    public TimerUtil(int min, int sec, TextView timeView, TimerListener listener) {
        this.minutes = min;
        this.seconds = sec;
        this.timeView = timeView;
        this.listener = listener;
    }

    public void cancelTimer(){
        started = false;
        timer.cancel();

        if(timeView!=null)
            timeView.setText("00:00");

        if(listener!=null)
            listener.cancel();
    }

    public void endTimer(){
        started = false;
        timer.cancel();
        if(timeView!=null)
            timeView.setText("00:00");

        if(listener!=null)
            listener.end();
    }

    public void startTimer(){
        started = true;
        if(listener!=null)
            listener.start();
        // listener.start fires before the first tick. The zero delay runs that tick at once, so
        // the display drops by one second immediately.
        timer.schedule(initTimeTask(),0,1000);
    }

    public TimerTask initTimeTask(){
        return new TimerTask() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example starting from 0:03: ticks show 00:02 and then 00:01. On the
                        // third tick both values are zero, so endTimer fires listener.end, and
                        // 00:00 is then written again.
                        if(--seconds < 0){
                            seconds = 59;
                            minutes--;
                        }

                        if(minutes==0 && seconds == 0)
                            endTimer();

                        String sec = Integer.toString(seconds);
                        String min = Integer.toString(minutes);

                        if(timeView!=null)
                            timeView.setText(HUtils.NumberDoubleDigit(min) + ":" + HUtils.NumberDoubleDigit(sec));

                    }
                },0);

            }
        };
    }

    /**
     * True from startTimer until either cancelTimer or endTimer runs.
     */
    public Boolean isStarting(){
        return started;
    }
}
