/*
 * Drives an mm:ss countdown display from its own minutes and seconds fields, one tick per second.
 * On finish it clears and locks an input field and hides the keyboard. Each tick also recolors the
 * timer text, relabels the button and re-enables the field.
 */
package com.mideto.remittance.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mideto.remittance.R;

public class CountDown extends CountDownTimer {
    TextView timerText;
    Button button;
    int minutes;
    int seconds;
    EditText editText;
    private String prefix;

    Activity activity;
    Boolean firstTick;

    public CountDown(Activity activity, String prefix, Boolean first, int min, int sec, TextView timerText, Button button, EditText EditText) {
        // The total is 180,000,000 ms with 1,000 ms ticks; the digits shown come from the minutes
        // and seconds fields, not from the remaining milliseconds.
        super(180000000, 1000);
        this.button = button;
        this.firstTick = first;
        this.activity = activity;
        minutes = min;
        seconds = sec;
        this.timerText = timerText;
        this.prefix = prefix;
        this.editText = EditText;
    }

    @Override
    public void onFinish() {
        HLog.d("hyt", "카운터 onFinish 호출");
        // onFinish can also be called from onTick, so it stops the timer itself.
        cancel();

        editText.setText("");
        editText.setFocusable(false);
        editText.setClickable(false);

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onTick(long l) {

        timerText.setTextColor(activity.getResources().getColor(R.color.color_e90000));
        button.setText(activity.getString(R.string.str_tst_account_content61));
        editText.setFocusableInTouchMode(true);
        editText.setClickable(true);
        editText.setFocusable(true);

        // Example with min 3 and sec 60: the first tick shows prefix + ":00" and leaves 2 and 59.
        // Later ticks show "02:59" down to "02:00", after which seconds resets to 60 and minutes
        // drops to 1, and so on until "00:00" calls onFinish.
        if (firstTick) {
            timerText.setText(prefix + ":" + "00");
            minutes = minutes - 1;
            seconds = seconds - 1;
            firstTick = false;
        } else if (seconds >= 0) {
            // The leading "0" is fixed text, so the minutes part has two digits only while minutes
            // is between 0 and 9.
            if (seconds < 10) {
                if (seconds == 0) {
                    timerText.setText("0" + minutes + ":" + "00");
                    if (minutes == 0 && seconds == 0) {
                        onFinish();
                    }
                    seconds = 60;
                    minutes = minutes - 1;
                } else {
                    timerText.setText("0" + minutes + ":" + "0" + seconds);
                }
            } else {
                timerText.setText("0" + minutes + ":" + seconds);
            }
            seconds = seconds - 1;
        }
    }
}
