/*
 * Counts down once per second from a given number of minutes and seconds. It writes MM:SS into an
 * optional TextView and keeps an optional action view disabled until the countdown ends or is
 * cancelled. startTimer schedules a TimerTask, and each tick posts the decrement to the main
 * looper, so the field updates and view writes run on the UI thread. cancelTimer stops the Timer,
 * resets the text to 00:00 and re-enables the action view.
 */
package com.mideto.remittance.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class SMSTimerUtil {
    int initialSeconds;
    int minutes;
    int seconds;
    TextView timeView;
    TextView actionView;
    /**
     * A java.util.Timer cannot schedule again once cancelled, so each instance runs a single
     * countdown.
     */
    Timer timer = new Timer();
    Boolean started = false;

    public SMSTimerUtil(int min, int sec, TextView timeView, TextView actionView){
        this.minutes = min;
        this.seconds = sec;
        this.timeView = timeView;
        this.actionView = actionView;
        // The starting seconds are kept in initialSeconds. When seconds underflow, they restart at
        // 59 and one minute is taken off.
        initialSeconds = seconds;
    }


    /**
     * Variant with no views: the countdown runs with no display to write and no button to toggle.
     */
    public SMSTimerUtil(int min, int sec){
        this.minutes = min;
        this.seconds = sec;
        this.initialSeconds = sec;
        this.timeView = null;
        this.actionView = null;
    }




    public void cancelTimer(){
        started = false;
        timer.cancel();

        if(timeView!=null){
            timeView.setText("00:00");
        }

        if(actionView!=null){
            actionView.setEnabled(true);
        }

    }

    public void startTimer(){

        started = true;

        if(actionView!=null){
            actionView.setEnabled(false);
        }

        // The zero delay runs the first tick at once, so the display drops by one second as soon
        // as the timer starts.
        timer.schedule(initTimeTask(),0,1000);
    }

    /**
     * Each tick decrements seconds first and borrows a minute when seconds fall below zero.
     * Example: starting from 1:00, the first tick shows 00:59. When both values reach zero,
     * cancelTimer runs, and 00:00 is then formatted and written again.
     */
    public TimerTask initTimeTask(){
        return new TimerTask() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(--seconds < 0){
                            seconds = 59;
                            minutes--;
                        }

                        if(minutes==0 && seconds == 0)
                            cancelTimer();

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
     * True from startTimer until cancelTimer runs, including the automatic cancel at zero.
     */
    public Boolean isStarting(){
        return started;
    }

}
