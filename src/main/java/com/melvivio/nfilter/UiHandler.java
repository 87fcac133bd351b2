/*
 * Handler that masks the last character of one of two input fields: what 100 targets the first
 * field and what 200 the second. Messages with other what values only reach the base handler.
 */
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
                // An empty field is skipped, because substring would fail on length 0.
                if (NFilterNum.keypadViewOf(num).inputField.getText().length() != 0) {
                    String t = NFilterNum.keypadViewOf(num).inputField.getText().toString();
                    // Only the final character is replaced, so "••7" becomes "•••" and the earlier
                    // characters are kept.
                    t = t.substring(0, t.length() - 1) + Character.toString('•');
                    NFilterNum.keypadViewOf(num).inputField.setText(t);
                    // After setText the cursor is not at the end, so it is moved there explicitly.
                    NFilterNum.keypadViewOf(num).inputField.setSelection(t.length());
                }
                break;
            case 200:
                if (NFilterNum.keypadViewOf(num).secondInputField.getText().length() != 0) {
                    String t = NFilterNum.keypadViewOf(num).secondInputField.getText().toString();
                    t = t.substring(0, t.length() - 1) + Character.toString('•');
                    NFilterNum.keypadViewOf(num).secondInputField.setText(t);
                    NFilterNum.keypadViewOf(num).secondInputField.setSelection(t.length());
                }
                break;
        }
        super.handleMessage(msg);
    }
}
