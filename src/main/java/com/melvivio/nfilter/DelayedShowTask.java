/*
 * Runnable that measures the keypad root's window position and has the keypad view show a prompt
 * with the config's offset and that view's y coordinate.
 */
package com.melvivio.nfilter;

public class DelayedShowTask implements Runnable {
    public final NFilterNum num;

    public DelayedShowTask(NFilterNum num) {
        this.num = num;
    }

    @Override
    public void run() {
        int[] loc = new int[2];
        NFilterNum.keypadRootOf(num).getLocationInWindow(loc);
        NFilterNum.keypadViewOf(num).showPrompt(
                SecureInputLayout.xorDecode(""),
                NFilterNum.keypadConfigOf(num).getOffset(),
                loc[1]);
    }
}
