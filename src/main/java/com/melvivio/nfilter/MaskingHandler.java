/*
 * Masks the newest typed character in one of the serial-number keypad's two edit texts: message
 * 100 targets the first and 200 the second. The last character is replaced with a bullet and the
 * cursor is moved to the end. Other message codes change nothing here. Built with the no-argument
 * constructor, the handler runs on the looper of the thread that created it.
 */
package com.melvivio.nfilter;

import android.os.Handler;
import android.os.Message;

public class MaskingHandler extends Handler {

    public final NFilterSerialNum nFilterSerialNum;

    public MaskingHandler(final NFilterSerialNum nFilterSerialNum) {
        super();
        this.nFilterSerialNum = nFilterSerialNum;
    }

    @Override
    public void handleMessage(Message msg) {
        String inputField;
        String newField;
        switch (msg.what) {
            case 100:
                inputField = NFilterSerialNum.getKeypad(nFilterSerialNum).editText.getText().toString();
                // Empty text is left alone, since substring would otherwise be called with length
                // - 1 = -1.
                if (inputField.length() != 0) {
                    // For example, "••7" becomes "•••". Earlier characters are kept as they are,
                    // so each message masks only the last one.
                    newField = inputField.substring(0, inputField.length() - 1);
                    newField += Character.toString('•');
                    NFilterSerialNum.getKeypad(nFilterSerialNum).editText.setText(newField);
                    // Setting the text moves the cursor, so it is placed back after the last
                    // character.
                    NFilterSerialNum.getKeypad(nFilterSerialNum).editText.setSelection(newField.length());
                }
                break;
            case 200:
                inputField = NFilterSerialNum.getKeypad(nFilterSerialNum).secondEditText.getText().toString();
                if (inputField.length() != 0) {
                    newField = inputField.substring(0, inputField.length() - 1);
                    newField += Character.toString('•');
                    NFilterSerialNum.getKeypad(nFilterSerialNum).secondEditText.setText(newField);
                    NFilterSerialNum.getKeypad(nFilterSerialNum).secondEditText.setSelection(newField.length());
                }
                break;
        }
        super.handleMessage(msg);
    }
}
