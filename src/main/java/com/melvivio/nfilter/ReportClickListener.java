/*
 * Opens a dialog for a key when it is clicked. The key's index and value are passed as strings in
 * a parameter map, together with three fixed entries, and every key of the map is a decoded
 * string.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.command.view.NFilterTO;

import java.util.HashMap;
import java.util.Map;

public class ReportClickListener implements View.OnClickListener {

    public final NFilterChar nFilterChar;
    public final int         keyIndex;
    public final int         keyValue;

    public ReportClickListener(final NFilterChar nFilterChar, final int keyIndex, final int keyValue) {
        this.nFilterChar = nFilterChar;
        this.keyIndex = keyIndex;
        this.keyValue = keyValue;
    }

    @Override
    public void onClick(View v) {
        // A new presenter is built on each click from the char view and its package.
        final DialogPresenter presenter = new DialogPresenter(nFilterChar, NFilterChar.getPkg(nFilterChar));
        final Map<String, String> params = new HashMap<String, String>();
        // If two decoded keys produce the same text, the later put replaces the earlier value in
        // the HashMap.
        params.put(LayoutController.decodeString(""), keyIndex + "");
        params.put(NFilterTO.decode(""), keyValue + "");
        params.put(LayoutController.decodeString(""), NFilterTO.decode(""));
        params.put(LayoutController.decodeString(""), NFilterTO.decode(""));
        params.put(LayoutController.decodeString(""), NFilterTO.decode(""));
        presenter.showDialog(params);
    }
}
