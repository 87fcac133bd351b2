/*
 * Runs one step of a registration as a background task, using the owning RegistrationTask's fields
 * as shared state. A pass goes through stage 1 (build the request, find the authenticator), then
 * 2, then 5 (token, challenge hash and register command TLV), then 3 (start local user
 * verification). Stage 4 then checks the verification result taken from its Bundle, and stages 7
 * and 8 decode the reply and build RegisterOut. Failures jump to stage 9, which stores the
 * registration on success, registers a fingerprint alias and returns the JSON response.
 */
package com.ellazo.android.fido.asm.api.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.RegisterCmdDecoder;
import com.ellazo.android.fido.asm.api.Extension;
import com.ellazo.android.fido.asm.api.obj.RegisterOut;
import com.ellazo.android.fido.asm.api.obj.RegisterResponse;
import com.ellazo.android.fido.asm.db.ASMRegisterInfo;
import com.ellazo.android.fido.asm.util.AsmLog;
import com.ellazo.android.fido.authenticator.fingerprint.api.FingerprintAliasRegistrar;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.util.ArrayList;

final class RegisterStageTask extends AsyncTask {

	private int stage;
	private Bundle bundle;
	private RegistrationTask task;

	private RegisterStageTask(final RegistrationTask task) {
		this.stage = -1;
		this.bundle = null;
		this.task = task;
	}

	// Accessor constructor used by the owning task
	RegisterStageTask(final RegistrationTask task, final byte unused) {
		this(task);
	}

	/**
	 * array[0] selects the stage and array[1] is the Bundle passed on; stage numbers without a
	 * case, such as 6, do nothing.
	 */
	private Void run(final Object... array) {
		this.stage = (int) array[0];
		this.bundle = (Bundle) array[1];
		switch (this.stage) {
		case 1: {
			this.task.m_currentStage = 1;
			this.task.m_request = this.task.createRegisterRequest();

			if (this.task.m_request == null) {
				AsmLog.error("KICA_ASM", "ASM Register Request is null");
				this.task.m_statusCode = 1;
				this.task.executeTask(9, this.bundle);
				return null;
			}
			this.task.m_registerIn = this.task.m_request.getArgs();
			final short authenticatorIndex = this.task.m_request.getAuthenticatorIndex();
			this.task.m_authenticator = this.task.m_asmDbHelper.getASMAuthenticator(authenticatorIndex);

			// The authenticator found here is kept on the task because stage 8 reads its assertion
			// scheme; an unknown index reports status 1.
			if (this.task.m_authenticator == null) {
				this.task.m_statusCode = 1;
				this.task.executeTask(9, this.bundle);
				return null;
			}
			this.task.executeTask(2, this.bundle);
			AsmLog.info("KICA_ASM", "ASM Task Stage 1 [end]");
			break;
		}
		case 2: {
			this.task.m_currentStage = 2;
			// Stage 2 does no work of its own and goes straight to stage 5.
			this.task.executeTask(5, this.bundle);
			break;
		}
		case 3: {
			this.task.m_currentStage = 3;
			// Opens local verification with the register command TLV. This stage names no next
			// stage, so the flow only continues when stage 4 is run with the Bundle that
			// verification produces.
			this.task.m_activity.startLocalVerificationActivity(0, this.task.m_registerCmdTLV,
					this.task.isKFIDO);
			AsmLog.info("KICA_ASM", "Verify user [End]");
			break;
		}
		case 4: {
			this.task.m_currentStage = 4;
			// A non-zero result from checkUserVerification is reported unchanged as the status.
			final short checkUserVerification = this.task.checkUserVerification(this.bundle);

			if (checkUserVerification != 0) {
				this.task.m_statusCode = checkUserVerification;
				this.task.executeTask(9, this.bundle);
				return null;
			}
			// The authenticator's register reply arrives in the Bundle under "bundle_respTLV",
			// together with "RegAuthName".
			this.task.m_RegAuthName = this.bundle.getString("RegAuthName");
			this.task.m_registerRespTLV = this.bundle.getByteArray("bundle_respTLV");
			this.task.executeTask(7, this.bundle);
			AsmLog.info("KICA_ASM", "Check user verification [end]");
			break;
		}
		case 5: {
			this.task.m_currentStage = 5;
			final byte[] khAccessToken = this.task.createKHAccessToken();

			if (khAccessToken == null) {
				AsmLog.error("KICA_ASM", "KHAccessToken is null");
				this.task.m_statusCode = 1;
				this.task.executeTask(9, this.bundle);
				return null;
			}
			// The request's final challenge is hashed before it goes into the command TLV. A null
			// token, hash or TLV each report status 1.
			final byte[] finalChallengeHash = this.task.hashFinalChallenge(this.task.m_registerIn.getFinalChallenge());

			if (finalChallengeHash == null) {
				this.task.m_statusCode = 1;
				this.task.executeTask(9, this.bundle);
				return null;
			}
			this.task.m_registerCmdTLV = this.task.createRegisterCmdTLV(finalChallengeHash, khAccessToken);

			if (this.task.m_registerCmdTLV == null) {
				this.task.m_statusCode = 1;
				this.task.executeTask(9, this.bundle);
				return null;
			}
			this.task.executeTask(3, this.bundle);
			AsmLog.info("KICA_ASM", "Generate register_cmd [end]");
			break;
		}
		case 7: {
			this.task.m_currentStage = 7;
			try {
				// A decode AuthException reports status 1, and a non-zero authenticator status is
				// mapped through getASMErrorCode; both end at stage 9.
				this.task.m_registerResp = RegisterCmdDecoder.decode(this.task.m_registerRespTLV);
				if (this.task.m_registerResp.getStatusCode() != 0) {
					this.task.m_statusCode = this.task.getASMErrorCode(this.task.m_registerResp.getStatusCode());
					this.task.executeTask(9, this.bundle);
					return null;
				}
				this.task.executeTask(8, this.bundle);
				AsmLog.info("KICA_ASM", "Check RegisterCMD_Response [end]");
			} catch (AuthException ex) {
				AsmLog.error("KICA_ASM", "RegisterCmdResponse.decode error: " + ex.getMessage());
				this.task.m_statusCode = 1;
				this.task.executeTask(9, this.bundle);
				return null;
			}
			break;
		}
		case 8: {
			this.task.m_currentStage = 8;
			this.task.m_registerOut = new RegisterOut();
			// The assertion is returned Base64URL-encoded, labelled with the assertion scheme of
			// the authenticator found in stage 1.
			this.task.m_registerOut.setAssertionScheme(this.task.m_authenticator.getAssertionScheme());
			final byte[] assertion = this.task.m_registerResp.getAssertion();
			this.task.m_registerOut.setAssertion(Base64URLHelper.encodeToString(assertion));
			this.task.m_statusCode = 0;
			this.task.executeTask(9, this.bundle);
			AsmLog.info("KICA_ASM", "Generate RegisterOut [end]");
			break;
		}
		case 9: {
			this.task.m_currentStage = 9;
			// Both transactions open on every pass through stage 9 but are marked successful only
			// after the registration row is inserted.
			this.task.m_authDbHelper.beginTransaction();
			this.task.m_asmDbHelper.beginTransaction();
			final RegisterResponse registerResponse = new RegisterResponse();
			registerResponse.setStatusCode(this.task.m_statusCode);
			if (this.task.m_statusCode == 0) {
				registerResponse.setResponseData(this.task.m_registerOut);
				final Extension[] extensions;
				String signCert = null;
				String kmCert = null;
				// Extensions are matched by id without regard to case. Signed-data and
				// RP-signed-data extensions are forwarded in the response. The sign and KM
				// certificate values are not forwarded: they only go into the stored register
				// info, with a later duplicate overwriting an earlier one. Other ids are dropped,
				// and setExts is skipped when nothing is forwarded.
				if ((extensions = this.task.m_registerResp.getExtensions()) != null) {
					final ArrayList<Extension> list = new ArrayList<Extension>();
					for (int i = 0; i < extensions.length; ++i) {
						if (extensions[i].getId().equalsIgnoreCase("ID_KFIDO_SIGNED_DATA")) {
							list.add(extensions[i]);
						} else if (extensions[i].getId().equalsIgnoreCase("ID_KFIDO_SIGNCERT")) {
							signCert = extensions[i].getData();
						} else if (extensions[i].getId().equalsIgnoreCase("ID_KFIDO_KMCERT")) {
							kmCert = extensions[i].getData();
						} else if (extensions[i].getId().equalsIgnoreCase("ID_KFIDO_RP_SIGNED_DATA")) {
							list.add(extensions[i]);
						}
					}
					if (list.size() > 0) {
						final Extension[] exts2 = new Extension[list.size()];
						list.toArray(exts2);
						registerResponse.setExts(exts2);
					}
				}
				final ASMRegisterInfo asmRegisterInfo = this.task.createASMRegisterInfo(signCert, kmCert);
				// If the insert fails, both transactions end unmarked and stage 9 runs again with
				// status 1; that second pass skips this block and only reports the failure.
				if (!this.task.m_asmDbHelper.insertRegisterInfo(asmRegisterInfo)) {
					this.task.m_authDbHelper.endTransaction();
					this.task.m_asmDbHelper.endTransaction();
					this.task.m_statusCode = 1;
					this.task.executeTask(9, this.bundle);
					return null;
				}
				this.task.m_authDbHelper.setTransactionSuccessful();
				this.task.m_asmDbHelper.setTransactionSuccessful();

				// Uses the static RegistrationTask.fingerAlias when it is set and falls back to
				// the app's package name otherwise.
				String fingerprintAlias = RegistrationTask.fingerAlias;
				if (fingerprintAlias == null) {
					fingerprintAlias = this.task.m_activity.getApplicationContext().getPackageName();
				}
				new FingerprintAliasRegistrar(this.task.m_activity.getApplicationContext())
						.register(fingerprintAlias);
			}
			// This also ends the transactions opened on failure passes, which were never marked
			// successful.
			this.task.m_authDbHelper.endTransaction();
			this.task.m_asmDbHelper.endTransaction();
			final String json = registerResponse.toJSON();
			AsmLog.info("KICA_ASM", "Return Register Response: " + json);
			ASMActivity.ACCESS_AUTH_STATE = 164;
			final Intent intent = new Intent();
			intent.putExtra("message", json);
			// -1 is Activity.RESULT_OK for all outcomes, so the status inside the "message" JSON
			// is the only sign of success.
			this.task.m_activity.setResult(-1, intent);
			this.task.m_activity.finish();
			this.task.m_activity.overridePendingTransition(0, 0);
			break;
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
