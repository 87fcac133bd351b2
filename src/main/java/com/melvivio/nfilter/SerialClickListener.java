/*
 * On click, opens a dialog through a new DialogPresenter for the serial-number view, passing a map
 * with this listener's index and count as strings plus fixed decoded entries.
 */
package com.melvivio.nfilter;

import android.view.View;

import java.util.HashMap;

public class SerialClickListener implements View.OnClickListener {
    public final NFilterSerialNum serialNum;

    /**
     * Index and count are fixed at construction, so each button needs its own listener instance.
     */
    public final int index;

    public final int count;

    public SerialClickListener(NFilterSerialNum nFilterSerialNum, int index, int count) {
        this.serialNum = nFilterSerialNum;
        this.index = index;
        this.count = count;
    }

    @Override
    public void onClick(View v) {
        DialogPresenter dialogPresenter = new DialogPresenter(this.serialNum, NFilterSerialNum.getPackageName2(this.serialNum));
        HashMap hashMap = new HashMap();
        hashMap.put(KeypadConfig2.decodeString(""), "" + this.index);
        hashMap.put(LayoutController.decodeString(""), "" + this.count);
        hashMap.put(KeypadConfig2.decodeString(""), LayoutController.decodeString(""));
        hashMap.put(KeypadConfig2.decodeString(""), LayoutController.decodeString(""));
        hashMap.put(KeypadConfig2.decodeString(""), LayoutController.decodeString(""));
        dialogPresenter.showDialog(hashMap);
    }
}
