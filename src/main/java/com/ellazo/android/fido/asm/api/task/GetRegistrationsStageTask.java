/*
 * Runs the two steps of a GetRegistrations query as a background task, sharing state through the
 * owning GetRegistrationsTask's fields. Stage 1 builds the request, looks up the authenticator and
 * collects this app's registrations, then hands off to stage 2 whatever happened. Stage 2 turns
 * the status and, when the status is 0, the registration list into JSON and returns it as the
 * activity result.
 */
package com.ellazo.android.fido.asm.api.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.api.obj.AppRegistration;
import com.ellazo.android.fido.asm.api.obj.GetRegistrationsOut;
import com.ellazo.android.fido.asm.api.obj.GetRegistrationsResponse;
import com.ellazo.android.fido.asm.util.AppIdUtil;
import com.ellazo.android.fido.asm.util.AsmLog;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

final class GetRegistrationsStageTask extends AsyncTask {

	private int stage;
	private Bundle bundle;
	private GetRegistrationsTask task;

	private GetRegistrationsStageTask(final GetRegistrationsTask task) {
		this.stage = -1;
		this.bundle = null;
		this.task = task;
	}

	// Accessor constructor used by the owning task
	GetRegistrationsStageTask(final GetRegistrationsTask task, final byte unused) {
		this(task);
	}

	/**
	 * Unlike the other stage tasks, the stage logic sits directly in doInBackground. array[0] is
	 * the stage and array[1] the Bundle; other stage numbers do nothing.
	 */
	protected final Object doInBackground(final Object[] array) {
		this.stage = (int) array[0];
		this.bundle = (Bundle) array[1];
		switch (this.stage) {
		case 1: {
			this.task.m_currentStage = 1;
			this.task.m_request = this.task.createGetRegistrationsRequest();
			AsmLog.debug("KICA_ASM", "createGetRegistrationsRequest: " + this.task.m_request);

			// A missing request and an unknown authenticator index both set status 1 but still go
			// on to stage 2, which then sends the status with no data.
			if (this.task.m_request != null) {
				final short authenticatorIndex = this.task.m_request.getAuthenticatorIndex();
				this.task.m_authenticator = this.task.m_asmDBHelper.getASMAuthenticator(authenticatorIndex);

				if (this.task.m_authenticator != null) {
					// The registrations are looked up by two Base64URL strings: the calling app's
					// ID from AppIdUtil and the fixed user name "defaultUser".
					final String encodeToString = Base64URLHelper.encodeToString(AppIdUtil.getAppId(this.task.m_activity));
					final ASMActivity activity = this.task.m_activity;
					final String encodeToString2 = Base64URLHelper.encodeToString("defaultUser".getBytes());
					final AppRegistration[] appRegistrations = this.task.getAppRegistrations(encodeToString,
							encodeToString2);
					this.task.m_getRegistrationsOut = new GetRegistrationsOut();
					this.task.m_getRegistrationsOut.setAppRegs(appRegistrations);
				} else {
					this.task.m_statusCode = 1;
				}
			} else {
				this.task.m_statusCode = 1;
			}
			this.task.executeTask(2, this.bundle);
			break;
		}
		case 2: {
			this.task.m_currentStage = 2;
			final GetRegistrationsResponse getRegistrationsResponse = new GetRegistrationsResponse();
			getRegistrationsResponse.setStatusCode(this.task.m_statusCode);
			// Data is attached only at status 0, the case in which stage 1 built
			// m_getRegistrationsOut.
			if (this.task.m_statusCode == 0) {
				getRegistrationsResponse.setResponseData(this.task.m_getRegistrationsOut);
			}
			final String json = getRegistrationsResponse.toJSON();
			AsmLog.debug("KICA_ASM", "ASM GetRegistrations Response: " + json);
			ASMActivity.ACCESS_AUTH_STATE = 164;
			final Intent intent = new Intent();
			intent.putExtra("message", json);
			this.task.m_activity.setResult(-1, intent);
			this.task.m_activity.finish();
			this.task.m_activity.overridePendingTransition(0, 0);
			// setResult with -1 is Activity.RESULT_OK for failures too, so the caller must check
			// the status in the "message" JSON.
			break;
		}
		}
		return null;
	}

	protected final void onPostExecute(final Object o) {
		super.onPostExecute((Void) o);
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
