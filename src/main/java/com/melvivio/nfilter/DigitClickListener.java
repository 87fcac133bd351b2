/*
 * Handles a digit key tap by recording the digit into the helper's current slot twice: once as an
 * encrypted byte, and once as a string of random digits with the key's position written at a
 * random place. The helper's index then advances by one. All recorded slot strings are joined and
 * their bytes handed to the keypad, and the state is reset to 0.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;
import com.melvivio.nfilter.util.SecurityHelper;

public class DigitClickListener implements View.OnClickListener {
    public final KeyLayoutHelper helper;
    public final int[] digits;
    public final int[] indices;

    public DigitClickListener(KeyLayoutHelper helper, int[] digits, int[] indices) {
        this.helper = helper;
        this.digits = digits;
        this.indices = indices;
    }

    /**
     * Linear search returning the first position of value in keys, or -1 when it is absent; the
     * Integer is unboxed for each comparison.
     */
    private int findIndex(Integer value, int[] keys) {
        NFilterLOG.i(SecurityHelper.decodeString(""),
                KeypadConfig2.decodeString("") + value);
        for (int i = 0; i < keys.length; i++) {
            if (value == keys[i]) return i;
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        // The tap is ignored while the state equals the current slot index.
        if (KeyLayoutHelper.getState(helper) == KeyLayoutHelper.getIndex(helper)) return;
        KeyLayoutHelper.setBusy(helper, false);

        // Both random bytes are read as unsigned values from 0 to 255: r is passed to getDigits,
        // and c indexes the returned array, so that array must have more than c elements.
        byte[] rnd = helper.random.randomBytes(1, 10);
        int r = rnd[0] & 0xFF;
        int c = rnd[1] & 0xFF;
        int[] seq = helper.random.getDigits(r);
        // The view's tag indexes digits, and the digit found there is then looked up in indices,
        // giving -1 when it is missing.
        seq[c] = findIndex(digits[(Integer) v.getTag()], indices);

        String s1 = "";
        for (int k : seq) s1 = s1 + k + "";

        KeyLayoutHelper.getEncryptedKeys(helper)[KeyLayoutHelper.getIndex(helper)] = NFilterUtils.getInstance()
                .encrypt(("" + digits[(Integer) v.getTag()]).getBytes())[0];
        KeyLayoutHelper.getKeyStrings(helper)[KeyLayoutHelper.getIndex(helper)] = s1;
        // Advancing only after both arrays are written makes the loop below include the new slot.
        KeyLayoutHelper.advance(helper);

        String out = "";
        for (int k = 0; k < KeyLayoutHelper.getIndex(helper); k++) {
            if (!KeyLayoutHelper.getKeyStrings(helper)[k].equals(null)) {
                out += KeyLayoutHelper.getKeyStrings(helper)[k];
            } else {
                NFilterLOG.i(SecurityHelper.decodeString(""),
                        KeypadConfig2.decodeString(""));
            }
        }
        // The keypad receives the concatenation of every recorded slot string, not only the new
        // one.
        helper.keypad.setInput(out.getBytes());
        KeyLayoutHelper.setState(helper, 0L);
    }
}
