/*
 * Toggles the keypad between two states when the mode button is clicked, swapping the button's
 * image and content description to match. The description is chosen by comparing the system
 * language with a decoded string. Popups are dismissed first on every click. When the keypad's
 * seed is not 4634733121445232331L, the click only forces the state to -7938207085153043026L and
 * leaves the button as it is.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.ImageButton;

import com.melvivio.nfilter.util.NFilterUtils;

public class KeypadModeClickListener implements View.OnClickListener {

    public final SecureKeypad keypad;

    public KeypadModeClickListener(final SecureKeypad keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View view) {
        SecureKeypad.dismissPopups(keypad);
        // The button is updated only for this seed. The view is cast to ImageButton, so the
        // listener must be attached to one.
        if (SecureKeypad.getSeed(keypad) == 4634733121445232331L) {
            // From this state the click moves to -8357371130264045198L.
            if (SecureKeypad.getState(keypad) == -7938207085153043026L) {
                ((ImageButton) view).setImageResource(keypad.getIdentifier(KeyManager.decodeString(""), ResourceIds.DRAWABLE));
                SecureKeypad.setState(keypad, -8357371130264045198L);

                // The language check picks which of two descriptions accessibility services read
                // out.
                if (!NFilterUtils.getInstance().getSystemLanguage(keypad.context).equals(LayoutController.decodeString(""))) {
                    ((ImageButton) view).setContentDescription(LayoutController.decodeString(""));
                } else {
                    ((ImageButton) view).setContentDescription(KeyManager.decodeString(""));
                }
            } else if (SecureKeypad.getState(keypad) == -4249568308525616876L || SecureKeypad.getState(keypad) == -6247240307665525874L) {
                ((ImageButton) view).setImageResource(keypad.getIdentifier(KeyManager.decodeString(""), ResourceIds.DRAWABLE));
                // Both -4249568308525616876L and -6247240307665525874L lead here; in any other
                // state the button and state stay unchanged.
                SecureKeypad.setState(keypad, -7938207085153043026L);

                if (!NFilterUtils.getInstance().getSystemLanguage(keypad.context).equals(LayoutController.decodeString(""))) {
                    ((ImageButton) view).setContentDescription(LayoutController.decodeString(""));
                } else {
                    ((ImageButton) view).setContentDescription(KeyManager.decodeString(""));
                }
            }
        } else {
            // The write is skipped when the state already matches.
            if (SecureKeypad.getState(keypad) != -7938207085153043026L) {
                SecureKeypad.setState(keypad, -7938207085153043026L);
            }
        }
    }
}
