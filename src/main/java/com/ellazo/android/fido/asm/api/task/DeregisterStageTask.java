/*
 * Runs one step of a deregistration as a background task, using the owning DeregisterTask's fields
 * as shared state. Each run takes a stage number and a Bundle, does that stage's work and names
 * the next stage through the task's executeTask. A full pass goes through stage 1 (build the
 * request, check the authenticator), 2 (build the command TLV), 3 (transmit it), 4 (parse the
 * reply, delete the stored registration) and 5 (report). Any failure sets m_statusCode and jumps
 * straight to stage 5, which turns the status into JSON and finishes the activity.
 */
package com.ellazo.android.fido.asm.api.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.DeregisterCmdTransport;
import com.ellazo.android.fido.asm.DeregisterResponseParser;
import com.ellazo.android.fido.asm.api.obj.DeregisterResponse;
import com.ellazo.android.fido.asm.util.AsmLog;
import com.ellazo.android.fido.uaf.auth.common.AuthException;

final class DeregisterStageTask extends AsyncTask {

	private int stage;
	private DeregisterTask task;
	private Bundle bundle;

	/**
	 * Stage stays -1 and bundle null until run overwrites both from the execute arguments, so an
	 * instance only remembers the last stage it ran.
	 */
	private DeregisterStageTask(final DeregisterTask task) {
		this.stage = -1;
		this.bundle = null;
		this.task = task;
	}

	// Accessor constructor used by the owning task
	DeregisterStageTask(final DeregisterTask task, final byte unused) {
		this(task);
	}

	/**
	 * array[0] must be the int stage and array[1] the Bundle, which is handed unchanged to the
	 * next stage; a stage number with no case does nothing and returns null.
	 */
	private Void run(final Object... array) {
		this.stage = (int) array[0];
		this.bundle = (Bundle) array[1];
		switch (this.stage) {
		case 1: {
			this.task.m_currentStage = 1;
			this.task.m_request = this.task.createDeregisterRequest();

			// Without a request there are no args or authenticator index to read, so stage 1
			// reports status 1 at once.
			if (this.task.m_request == null) {
				this.task.m_statusCode = 1;
				this.task.executeTask(5, this.bundle);
				return null;
			}
			this.task.m_deregisterIn = this.task.m_request.getArgs();
			final short authenticatorIndex = this.task.m_request.getAuthenticatorIndex();

			// Continues only when the ASM database has an authenticator at the requested index;
			// otherwise it reports status 1.
			if (this.task.m_asmDbHelper.getASMAuthenticator(authenticatorIndex) != null) {
				this.task.executeTask(2, this.bundle);
				break;
			}
			this.task.m_statusCode = 1;
			this.task.executeTask(5, this.bundle);
			break;
		}
		case 2: {
			this.task.m_currentStage = 2;
			final byte[] khAccessToken = this.task.createKHAccessToken();

			// A missing key-handle access token reports status 2, unlike the other failures in
			// this class, which report 1.
			if (khAccessToken == null) {
				this.task.m_statusCode = 2;
				this.task.executeTask(5, this.bundle);
				return null;
			}
			this.task.m_deregisterCmdTLV = this.task.createDeregisterCmdTLV(khAccessToken);

			if (this.task.m_deregisterCmdTLV == null) {
				this.task.m_statusCode = 1;
				this.task.executeTask(5, this.bundle);
				return null;
			}
			this.task.executeTask(3, this.bundle);
			break;
		}
		case 3: {
			this.task.m_currentStage = 3;
			// Sends the command TLV through the activity and stores the reply for stage 4; a null
			// reply is reported as status 1.
			this.task.m_deregisterRespTLV = new DeregisterCmdTransport()
					.transmit(this.task.m_activity, this.task.m_deregisterCmdTLV);

			if (this.task.m_deregisterRespTLV == null) {
				this.task.m_statusCode = 1;
				this.task.executeTask(5, this.bundle);
				return null;
			}
			// A reply of exactly the two bytes 7 and 2 is not parsed. It is reported as status 0
			// and skips stage 4, so no database row is deleted.
			if (this.task.m_deregisterRespTLV.length == 2 && this.task.m_deregisterRespTLV[0] == 7
					&& this.task.m_deregisterRespTLV[1] == 2) {
				AsmLog.debug("KICA_ASM", "\ud574\ub2f9 KeyID\uac00 \uae30\uc874\ubd80\ud130 \uc5c6\uae30 \ub54c\ubb38\uc5d0 \ub0b4\ubd80\uc801\uc73c\ub85c \uc131\uacf5 \ucc98\ub9ac");
				this.task.m_statusCode = 0;
				this.task.executeTask(5, this.bundle);
				break;
			}
			this.task.executeTask(4, this.bundle);
			break;
		}
		case 4: {
			this.task.m_currentStage = 4;
			// Both transactions open before parsing and are marked successful only after the
			// registration row is deleted, so every other exit ends them unmarked.
			this.task.m_authDbHelper.beginTransaction();
			this.task.m_asmDbHelper.beginTransaction();
			try {
				this.task.m_deregisterResp = DeregisterResponseParser.decode(this.task.m_deregisterRespTLV);
			} catch (AuthException ex) {
				ex.printStackTrace();
				this.task.m_statusCode = 1;
				this.task.m_authDbHelper.endTransaction();
				this.task.m_asmDbHelper.endTransaction();
				this.task.executeTask(5, this.bundle);
				return null;
			}
			// A non-zero authenticator status is mapped through getASMErrorCode, and nothing is
			// deleted.
			if (this.task.m_deregisterResp.getStatusCode() != 0) {
				this.task.m_statusCode = this.task.getASMErrorCode(this.task.m_deregisterResp.getStatusCode());
				this.task.m_authDbHelper.endTransaction();
				this.task.m_asmDbHelper.endTransaction();
				this.task.executeTask(5, this.bundle);
				return null;
			}
			// Deletes the row keyed by the request's app ID and key ID; a false result reports
			// status 1.
			if (!this.task.m_asmDbHelper.deleteASMRegisterInfo(this.task.m_deregisterIn.getAppID(),
					this.task.m_deregisterIn.getKeyID())) {
				this.task.m_statusCode = 1;
			} else {
				this.task.m_statusCode = 0;
				this.task.m_authDbHelper.setTransactionSuccessful();
				this.task.m_asmDbHelper.setTransactionSuccessful();
			}
			this.task.m_authDbHelper.endTransaction();
			this.task.m_asmDbHelper.endTransaction();
			this.task.executeTask(5, this.bundle);
			break;
		}
		case 5: {
			// The response carries only the status code. setResult with -1 is Activity.RESULT_OK
			// for every outcome, so the caller must read success from the "message" JSON.
			// overridePendingTransition(0, 0) closes the activity without an animation.
			this.task.m_currentStage = 5;
			final DeregisterResponse deregisterResponse = new DeregisterResponse();
			deregisterResponse.setStatusCode(this.task.m_statusCode);
			final String json = deregisterResponse.toJSON();
			AsmLog.debug("KICA_ASM", "ASM Deregister \uc751\ub2f5 \uba54\uc2dc\uc9c0: " + json);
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

	/**
	 * AsyncTask runs this on its worker thread, so every stage, including the activity calls in
	 * stage 5, runs off the main thread.
	 */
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
