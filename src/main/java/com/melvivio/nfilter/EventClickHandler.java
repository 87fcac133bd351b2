/*
 * Turns a click on its view into a notification to the owning keypad view's listeners, carrying
 * one fixed event code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class EventClickHandler implements View.OnClickListener {
    public final NFilterKeypadView owner;

    public EventClickHandler(NFilterKeypadView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        NFilterKeypadView.notifyListenersOf(owner, 7265331176354107495L);
    }
}
