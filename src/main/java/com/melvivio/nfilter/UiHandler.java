package com.melvivio.nfilter;

import android.os.Handler;
import android.os.Message;

public class UiHandler extends Handler {
    public final NFilterNum num;

    public UiHandler(NFilterNum num) {
        this.num = num;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                if (NFilterNum.keypadViewOf(num).colorLayout.getText().length() != 0) {
                    String t = NFilterNum.keypadViewOf(num).colorLayout.getText().toString();
                    t = t.substring(0, t.length() - 1) + Character.toString('•');
                    NFilterNum.keypadViewOf(num).colorLayout.setText(t);
                    NFilterNum.keypadViewOf(num).colorLayout.setSelection(t.length());
                }
                break;
            case 200:
                if (NFilterNum.keypadViewOf(num).hasBitmap.getText().length() != 0) {
                    String t = NFilterNum.keypadViewOf(num).hasBitmap.getText().toString();
                    t = t.substring(0, t.length() - 1) + Character.toString('•');
                    NFilterNum.keypadViewOf(num).hasBitmap.setText(t);
                    NFilterNum.keypadViewOf(num).hasBitmap.setSelection(t.length());
                }
                break;
        }
        super.handleMessage(msg);
    }
}
