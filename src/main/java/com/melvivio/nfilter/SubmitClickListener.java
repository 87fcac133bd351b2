/*
 * Each click opens a new DialogPresenter for the numeric filter's package. It is given a parameter
 * map that holds the stored index and sequence as strings, plus three fixed entries.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.util.SecurityHelper;

import java.util.HashMap;
import java.util.Map;

public class SubmitClickListener implements View.OnClickListener {
	public final NFilterNum filterNum;
	public final int index;
	public final int sequence;
	
	public SubmitClickListener(NFilterNum f, int idx, int seq) {
		filterNum = f;
		index = idx;
		sequence = seq;
	}
	
	@Override public void onClick(View v) {
		DialogPresenter dlg = new DialogPresenter(filterNum, NFilterNum.packageOf(filterNum));
        Map<String, String> params = new HashMap<String, String>();
        // Keys come from two decoders. If two keys come out equal, the later put replaces the
        // earlier value in the HashMap.
        params.put(KeyManager.decodeString(""), "" + index);
        params.put(SecurityHelper.decodeString(""), "" + sequence);
		params.put(KeyManager.decodeString(""), SecurityHelper.decodeString(""));
        params.put(KeyManager.decodeString(""), SecurityHelper.decodeString(""));
        params.put(KeyManager.decodeString(""), SecurityHelper.decodeString(""));
		dlg.showDialog(params);
	}
}
