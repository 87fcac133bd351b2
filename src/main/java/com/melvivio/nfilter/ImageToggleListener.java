/*
 * Click listener for an image button that changes the keypad view's state and, in one particular
 * mode, also swaps the button's image. In that mode the first state moves to a second state, and
 * either of two other states moves back to the first. Each move loads a drawable looked up by name
 * in the view's package before the state is applied. In any other mode the first state is applied
 * if it is not already current, and the image stays as it is.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.ImageButton;

import com.melvivio.nfilter.command.view.NFilterTO;

public class ImageToggleListener implements View.OnClickListener {
    public final SecureKeypadView2 keypadView;

    public ImageToggleListener(SecureKeypadView2 keypadView) {
        this.keypadView = keypadView;
    }

    @Override
    public void onClick(View v) {
        // In this mode, a state that matches none of the three listed values, such as the one set
        // at the first branch, is left unchanged.
        if (SecureKeypadView2.getMode(keypadView) == 4634733121445232331L) {
            if (SecureKeypadView2.getState(keypadView) == -7938207085153043026L) {
                ((ImageButton) v).setImageResource(
                        ((NFilterView) keypadView).resources.getIdentifier(
                                AsyncTaskHelper.decodeString(""),
                                NFilterTO.decode(""),
                                ((NFilterView) keypadView).packageName));
                SecureKeypadView2.applyState(keypadView, -8357371130264045198L);
            } else if (SecureKeypadView2.getState(keypadView) == -4249568308525616876L
                    || SecureKeypadView2.getState(keypadView) == -6247240307665525874L) {
                ((ImageButton) v).setImageResource(
                        ((NFilterView) keypadView).resources.getIdentifier(
                                AsyncTaskHelper.decodeString(""),
                                NFilterTO.decode(""),
                                ((NFilterView) keypadView).packageName));
                SecureKeypadView2.applyState(keypadView, -7938207085153043026L);
            }
        } else if (SecureKeypadView2.getState(keypadView) != -7938207085153043026L) {
            SecureKeypadView2.applyState(keypadView, -7938207085153043026L);
        }
    }
}
