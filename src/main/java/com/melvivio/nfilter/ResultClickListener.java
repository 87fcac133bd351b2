/*
 * On click, returns the numeric filter's input to the caller and closes it. It packs the plain,
 * encrypted, dummy and label data into the activity's intent, sets RESULT_OK, logs the values it
 * read back, cancels handler messages 100 and 200, then finishes. A click does nothing when the
 * plain length is 0.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class ResultClickListener implements View.OnClickListener {
	public final NFilterNum filterNum;
	
	public ResultClickListener(NFilterNum f) {
		filterNum = f;
	}
	
	@Override 
	public void onClick(View view) {
		// In debug mode this runs prepareLogin(false). That can write an intent extra but never
		// starts the service, and its result is ignored.
		if (NFilterNum.debugModeOf(filterNum)) {
			new ProcessChecker(filterNum).prepareLogin(false);
		}
		if (filterNum.plainLength != 0) {
			NFilterNum.intentOf(filterNum).putExtra(IntegrityChecker.decodeString(""), 
					filterNum.plainData);
			// Only when plain normal data is present, the decrypted bytes of plainData are added
			// as a String.
			if (NFilterNum.plainNormalDataOf(filterNum) != null) {
				NFilterNum.intentOf(filterNum).putExtra(
						KeyManager.decodeString(""), 
						new String(NFilterUtils.getInstance().decrypt(filterNum.plainData)));
			}
			NFilterLOG.i(IntegrityChecker.decodeString(""), 
					KeyManager.decodeString("")
					+ NFilterNum.secureInputOf(filterNum));
			// When secure input is off, plainData is put again, under a key that may differ from
			// the first put.
			if (NFilterNum.secureInputOf(filterNum) == false) {
				NFilterNum.intentOf(filterNum).putExtra(IntegrityChecker.decodeString(""), 
						filterNum.plainData);
			}
			NFilterNum.intentOf(filterNum).putExtra(KeyManager.decodeString(""), 
					filterNum.encData);
			NFilterNum.intentOf(filterNum).putExtra(IntegrityChecker.decodeString(""), 
					NFilterNum.secondaryTextOf(filterNum));
			NFilterLOG.i(KeyManager.decodeString(""), IntegrityChecker.decodeString("") 
											+ filterNum.encData);
			NFilterNum.intentOf(filterNum).putExtra(KeyManager.decodeString(""), 
					filterNum.plainLength);
			NFilterNum.intentOf(filterNum).putExtra(IntegrityChecker.decodeString(""), 
					filterNum.dummyData);
			if (NFilterNum.fieldNameOf(filterNum) != null) {
				NFilterNum.intentOf(filterNum).putExtra(KeyManager.decodeString(""), 
						new String(NFilterNum.fieldNameOf(filterNum)));
			}
			NFilterNum.intentOf(filterNum).putExtra(IntegrityChecker.decodeString(""), 
					NFilterNum.labelTextOf(filterNum));
			// The result has to be set before finish() so the calling activity receives it.
			filterNum.setResult(Activity.RESULT_OK, NFilterNum.intentOf(filterNum));
			NFilterLOG.i(KeyManager.decodeString(""), 
					IntegrityChecker.decodeString(""));
			NFilterLOG.i(KeyManager.decodeString(""), 
					IntegrityChecker.decodeString(""));
			NFilterLOG.i(KeyManager.decodeString(""), 
					IntegrityChecker.decodeString(""));
			NFilterLOG.i(KeyManager.decodeString(""), 
					IntegrityChecker.decodeString(""));
			// These logs read values back from the intent, so they show what was actually stored.
			NFilterLOG.i(KeyManager.decodeString(""), 
					IntegrityChecker.decodeString("") + 
					NFilterNum.intentOf(filterNum).getStringExtra(
							KeyManager.decodeString("")));
			NFilterLOG.i(IntegrityChecker.decodeString(""), 
					KeyManager.decodeString("") + 
					NFilterNum.intentOf(filterNum).getStringExtra(
							IntegrityChecker.decodeString("")));
			NFilterLOG.i(KeyManager.decodeString(""), 
					IntegrityChecker.decodeString("") + 
					NFilterNum.intentOf(filterNum).getIntExtra(
							KeyManager.decodeString(""), 0));
			NFilterLOG.i(IntegrityChecker.decodeString(""), KeyManager.decodeString(""));
			NFilterLOG.i(IntegrityChecker.decodeString(""), KeyManager.decodeString(""));
			NFilterLOG.i(IntegrityChecker.decodeString(""), KeyManager.decodeString(""));
			// Cancels pending messages 100 and 200 so they are not handled after the activity
			// finishes.
			filterNum.handler.removeMessages(100);
			filterNum.handler.removeMessages(200);
			filterNum.finish();
		}
	}
}
