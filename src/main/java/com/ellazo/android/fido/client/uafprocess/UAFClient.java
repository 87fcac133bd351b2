package com.ellazo.android.fido.client.uafprocess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ellazo.android.fido.client.asmui.ASMListActivity;
import com.ellazo.android.fido.uaf.exception.UAFException;

/**
 * The FIDO client's entry: takes a UAF operation (extra "message") and lets the user pick the
 * authenticator. Its result, set by the screens that follow, is the UAF response or an errorCode.
 */
public class UAFClient extends Activity {

	/**
	 * The client activity of the operation in progress.
	 */
	public static Activity procAct;

	/**
	 * Set to 164 when an operation has ended.
	 */
	public static int ACCESS_FIDOClient_STATE = 164;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		procAct = this;
		String uafType = null;
		try {
			uafType = UAFProcessor.prepare(this, getIntent().getStringExtra("message"));

			Intent intent = new Intent(this, ASMListActivity.class);
			intent.putExtra(ASMListActivity.uiUAFType, uafType);
			intent.putExtra(ASMListActivity.uiUAFAppID, UAFProcessor.getAppID());
			startActivity(intent);

		} catch (UAFException e) {
			UAFProcessor.clear();
			ACCESS_FIDOClient_STATE = 164;

			Intent intent = new Intent();
			intent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
			intent.putExtra("componentName", getComponentName().flattenToString());
			intent.putExtra("errorCode", (short) e.getStatusCode());
			setResult(RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(0, 0);
		}
	}
}
