/*
 * Runs one step of an authenticator GetInfo query as a background task, using the owning
 * GetInfoTask's fields as shared state. A pass goes through stage 1 (build the request, encode the
 * command TLV), 2 (transmit it), 3 (decode the reply, check its status), 4 (build GetInfoOut from
 * the known authenticators) and 9 (report). Each stage names the next through executeTask.
 * Failures set m_statusCode and jump to stage 9, which attaches the authenticator list only when
 * the status is 0.
 */
package com.ellazo.android.fido.asm.api.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.GetInfoCmdDecoder;
import com.ellazo.android.fido.asm.GetInfoCmdEncoder;
import com.ellazo.android.fido.asm.GetInfoCmdTransport;
import com.ellazo.android.fido.asm.api.obj.AuthenticatorInfo;
import com.ellazo.android.fido.asm.api.obj.GetInfoOut;
import com.ellazo.android.fido.asm.api.obj.GetInfoResponse;
import com.ellazo.android.fido.asm.util.AsmLog;
import com.ellazo.android.fido.uaf.auth.common.AuthException;

final class GetInfoStageTask extends AsyncTask {

	private int stage;
	private GetInfoTask task;
	private Bundle bundle;

	private GetInfoStageTask(final GetInfoTask task) {
		this.stage = -1;
		this.bundle = null;
		this.task = task;
	}

	// Accessor constructor used by the owning task
	GetInfoStageTask(final GetInfoTask task, final byte unused) {
		this(task);
	}

	/**
	 * array[0] is the stage and array[1] the Bundle passed on to the next stage; stage numbers
	 * other than 1 to 4 and 9 do nothing.
	 */
	private Void run(final Object... array) {
		this.stage = (int) array[0];
		this.bundle = (Bundle) array[1];
		switch (this.stage) {
		case 1: {
			this.task.m_currentStage = 1;
			this.task.m_request = this.task.createGetInfoRequest();

			if (this.task.m_request == null) {
				AsmLog.error("KICA_ASM", "Generate GetInfo is null");
				this.task.m_statusCode = 1;
				this.task.executeTask(9, this.bundle);
				return null;
			}
			// GetInfoCmdEncoder.encode takes no input, so the request only has to be non-null
			// here; an encoding AuthException reports status 1.
			try {
				this.task.m_getInfoCmdTLV = GetInfoCmdEncoder.encode();
				this.task.executeTask(2, this.bundle);
				AsmLog.info("KICA_ASM", "Stage1_ASM GetInfo handler [end]");
			} catch (AuthException ex) {
				AsmLog.error("KICA_ASM", " GetInfoCmd.encode error: " + ex.getMessage());
				this.task.m_statusCode = 1;
				this.task.executeTask(9, this.bundle);
				return null;
			}
			break;
		}
		case 2: {
			this.task.m_currentStage = 2;
			// The reply is stored without a check and always goes on to stage 3, where it is
			// decoded.
			this.task.m_getInfoRespTLV = new GetInfoCmdTransport().transmit(this.task.m_activity, this.task.m_getInfoCmdTLV);
			this.task.executeTask(3, this.bundle);
			AsmLog.info("KICA_ASM", "Stage2_GetInfoCmd [end]");
			break;
		}
		case 3: {
			this.task.m_currentStage = 3;
			try {
				this.task.m_getInfoResp = GetInfoCmdDecoder.decode(this.task.m_getInfoRespTLV);
				// A non-zero authenticator status is translated by getASMErrorCode and reported
				// without data, while a decode AuthException reports status 1.
				if (this.task.m_getInfoResp.getStatusCode() != 0) {
					this.task.m_statusCode = this.task.getASMErrorCode(this.task.m_getInfoResp.getStatusCode());
					this.task.executeTask(9, this.bundle);
					return null;
				}
				this.task.executeTask(4, this.bundle);
				AsmLog.info("KICA_ASM", "Stage3_CheckGetInfoCmdResp [end]");
				break;
			} catch (AuthException ex2) {
				AsmLog.error("KICA_ASM", "GetInfoCmdResp.decode error: " + ex2.getMessage());
				this.task.m_statusCode = 1;
				this.task.executeTask(9, this.bundle);
				return null;
			}
		}
		case 4: {
			this.task.m_currentStage = 4;
			this.task.m_getInfoOut = new GetInfoOut();
			final AuthenticatorInfo[] authenticatorInfos = this.task.getAuthenticatorInfos();
			AuthenticatorInfo[] array2;
			// A null result from getAuthenticatorInfos becomes an empty array, so a successful
			// response carries an empty list rather than null.
			if (authenticatorInfos == null) {
				array2 = new AuthenticatorInfo[0];
			} else {
				array2 = authenticatorInfos;
			}
			this.task.m_getInfoOut.setAuthenticators(array2);
			this.task.m_statusCode = 0;
			final int getInfoType = this.task.mGetInfoType;
			AsmLog.debug("KICA_ASM", "General GetInfo");
			this.task.executeTask(9, this.bundle);
			AsmLog.info("KICA_ASM", "Stage4_GenerateGetInfoOut [end]");
			break;
		}
		case 9: {
			// Only status 0 gets the GetInfoOut built in stage 4. setResult with -1 is
			// Activity.RESULT_OK for every outcome, so the real result is the status inside the
			// "message" JSON.
			this.task.m_currentStage = 9;
			final GetInfoResponse getInfoResponse = new GetInfoResponse();
			getInfoResponse.setStatusCode(this.task.m_statusCode);
			if (this.task.m_statusCode == 0) {
				getInfoResponse.setResponseData(this.task.m_getInfoOut);
			}
			final String json = getInfoResponse.toJSON();
			AsmLog.info("KICA_ASM", "Stage9_ASM GetInfo Response: " + json);
			ASMActivity.ACCESS_AUTH_STATE = 164;
			final Intent intent = new Intent();
			intent.putExtra("message", json);
			this.task.m_activity.setResult(-1, intent);
			this.task.m_activity.finish();
			this.task.m_activity.overridePendingTransition(0, 0);
			return null;
		}
		}
		return null;
	}

	protected final Object doInBackground(final Object[] array) {
		return this.run(array);
	}

	protected final void onPostExecute(final Object o) {
		super.onPostExecute((Void) o);
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
