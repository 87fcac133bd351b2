package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.util.NFilterUtils;

/**
 * Listens for key button click
 */
public class DigitBufferClickListener implements View.OnClickListener {
    /**
     * reference to the keypad
     */
    public final SecureKeypadView2 keypad;

    /***
     * Constructor for the DigitBufferClickListener.
     *
     * @param keypad keypad to assign listener to
     */
    public DigitBufferClickListener(SecureKeypadView2 keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        
		if (!SecureKeypadView2.hasRoomStatic(keypad)) {
			return;
		}

		SecureKeypadView2.getAndIncrementCount(keypad);

		// store the encrypted key of the button tag in the buffer
		SecureKeypadView2.getKeyBuffer(keypad)[SecureKeypadView2.getCount(keypad)] = NFilterUtils.getInstance().encrypt((((String) v.getTag()).getBytes()))[0];

		// activity has to know how many entries were input
		SecureKeypadView2.sendKeys(keypad, 0L);
    }    
}
