/*
 * Runs one stage of an authentication flow on a background thread and moves the flow forward by
 * starting the next stage through task.executeTask. Each run reads a stage number and a Bundle,
 * records the stage in the owning AuthenticationTask, and reads and writes that task's shared
 * fields (request, authenticator, key handles, sign command and response, status code). Stages 3,
 * 5 and 10 open a screen or dialog on the activity and start no further stage. Stages 2, 4, 6 and
 * 11 are never started from another stage here; they read result keys from the bundle. Every
 * failure sets m_statusCode and goes to stage 13, which builds the JSON response, returns it to
 * the caller and closes the activity.
 */
package com.ellazo.android.fido.asm.api.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.asm.LocalVerifier;
import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.api.Extension;
import com.ellazo.android.fido.asm.api.obj.AuthenticateOut;
import com.ellazo.android.fido.asm.api.obj.AuthenticateRequest;
import com.ellazo.android.fido.asm.api.obj.AuthenticateResponse;
import com.ellazo.android.fido.asm.api.obj.Transaction;
import com.ellazo.android.fido.asm.AuthResponseParser;
import com.ellazo.android.fido.asm.util.AsmLog;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.util.ArrayList;

/**
 * Each instance handles one stage, because AsyncTask allows only one execute call per instance.
 */
final class AuthenticationStepTask extends AsyncTask {
    private AuthenticationTask task;
    private Bundle bundle;
    /**
     * Stage being handled; -1 until doInBackground reads it from params.
     */
    private int stage;

    private AuthenticationStepTask(AuthenticationTask task) {
        this.task = task;
        this.stage = -1;
        this.bundle = null;
    }

    /**
     * The byte argument is ignored; it only gives this package-visible constructor a different
     * signature from the private one.
     */
    AuthenticationStepTask(AuthenticationTask task, byte unused) {
        this(task);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // params must hold an Integer stage at index 0 and a Bundle at index 1; a missing or
        // wrongly typed entry throws here, before any stage runs.
        this.stage = ((Integer) params[0]).intValue();
        this.bundle = (Bundle) params[1];
        AuthenticateRequest m_request;
        byte[] m_signCmdTLV;
        byte[] finalChallengeHash;
        int usernameIndex;
        LocalVerifier localVerifier;
        switch (this.stage) {
            // Parses the request, loads the authenticator by the request's index and reads the
            // stored UV token, then goes straight to stage 5. A null request and an unknown
            // authenticator both end at stage 13 with status 1.
            case 1:
                this.task.m_currentStage = 1;
                this.task.m_request = this.task.createAuthenticateRequest();
                m_request = this.task.m_request;
                if (m_request == null) {
                    this.task.m_statusCode = (short) 1;
                    this.task.executeTask(13, this.bundle);
                    break;
                } else {
                    this.task.m_authenticateIn = this.task.m_request.getArgs();
                    this.task.m_authenticator = this.task.m_asmDbHelper.getASMAuthenticator(this.task.m_request.getAuthenticatorIndex());
                    if (this.task.m_authenticator == null) {
                        this.task.m_statusCode = (short) 1;
                        this.task.executeTask(13, this.bundle);
                        break;
                    } else {
                        this.task.m_UVToken = this.task.m_asmDbHelper.getUVToken();
                        this.task.executeTask(5, this.bundle);
                        break;
                    }
                }
            case 2:
                // Re-enters at transaction handling without reading the request again, so
                // m_authenticateIn must already be set by stage 1.
                this.task.m_currentStage = 2;
                this.task.executeTask(5, this.bundle);
                break;
            case 3:
                this.task.m_currentStage = 3;
                // Rebuilds the sign command and hands it to the local verification screen; no
                // further stage is started here.
                m_signCmdTLV = this.task.reCombinationSignCMD();
                this.task.m_activity.startLocalVerificationActivity(1, m_signCmdTLV, this.task.isKFIDO);
                break;
            case 4:
                this.task.m_currentStage = 4;
                // Zero means the user was verified. The response TLV that came back in
                // 'bundle_respTLV' then goes straight to parsing in stage 9, without calling the
                // verifier again. Any other code becomes the reported status.
                short userVerification = this.task.checkUserVerification(this.bundle);
                if (userVerification == (short) 0) {
                    this.task.m_signRespTLV = this.bundle.getByteArray("bundle_respTLV");
                    this.task.executeTask(9, this.bundle);
                    break;
                }
                this.task.m_statusCode = userVerification;
                this.task.executeTask(13, this.bundle);
                break;
            case 5:
                this.task.m_currentStage = 5;
                Transaction[] transactions = this.task.m_authenticateIn.getTransaction();
                // With no transactions the confirmation step is skipped and signing starts at
                // stage 7.
                if (transactions == null) {
                    this.task.executeTask(7, this.bundle);
                    break;
                }
                // Only plain text and PNG can be shown, with the content type compared
                // case-insensitively. Text is Base64URL-decoded and turned into a String using the
                // platform default charset. A PNG is passed as the decoded bytes. Any other type
                // ends with status 1.
                this.task.m_transaction = this.task.selectTransaction(transactions);
                if (this.task.m_transaction.getContentType().equalsIgnoreCase("text/plain")) {
                    this.task.m_activity.openTransactionContentConfirmDialog(new String(Base64URLHelper.decode(this.task.m_transaction.getContent())));
                    break;
                } else if (this.task.m_transaction.getContentType().equalsIgnoreCase("image/png")) {
                    this.task.m_activity.openTransactionImageConfirmDialog(Base64URLHelper.decode(this.task.m_transaction.getContent()));
                    break;
                } else {
                    this.task.m_statusCode = (short) 1;
                    this.task.executeTask(13, this.bundle);
                    break;
                }
            case 6:
                this.task.m_currentStage = 6;
                // A false or absent 'userconfirm' ends with status 3, the same status stage 11
                // uses for a cancel.
                if (this.bundle.getBoolean("userconfirm")) {
                    this.task.executeTask(7, this.bundle);
                    break;
                }
                this.task.m_statusCode = (short) 3;
                this.task.executeTask(13, this.bundle);
                break;
            case 7:
                this.task.m_currentStage = 7;
                // The sign command's inputs are built in order, and the first null stops the flow.
                // Missing key handles for the authenticator's AAID give status 2; every other null
                // gives status 1.
                byte[] khAccessToken = this.task.createKHAccessToken();
                if (khAccessToken == null) {
                    this.task.m_statusCode = (short) 1;
                    this.task.executeTask(13, this.bundle);
                    break;
                } else {
                    finalChallengeHash = this.task.hashFinalChallenge(this.task.m_authenticateIn.getFinalChallenge());
                    if (finalChallengeHash == null) {
                        this.task.m_statusCode = (short) 1;
                        this.task.executeTask(13, this.bundle);
                        break;
                    } else {
                        AsmLog.d("KICA_ASM", "aaid: " + this.task.m_authenticator.getAaid());
                        this.task.m_keyHandles = this.task.getKeyHandles(this.task.m_authenticator.getAaid());
                        AsmLog.d("KICA_ASM", "m_keyHandles: " + this.task.m_keyHandles);
                        if (this.task.m_keyHandles == null) {
                            this.task.m_statusCode = (short) 2;
                            this.task.executeTask(13, this.bundle);
                            break;
                        } else {
                            this.task.m_signCmdTLV = this.task.createSignCmdTLV(finalChallengeHash, khAccessToken);
                            if (this.task.m_signCmdTLV == null) {
                                this.task.m_statusCode = (short) 1;
                                this.task.executeTask(13, this.bundle);
                                break;
                            } else {
                                this.task.executeTask(8, this.bundle);
                                break;
                            }
                        }
                    }
                }
            case 8:
                this.task.m_currentStage = 8;
                // Signs through the local verifier. The exception message decides the status: 9001
                // for 'ErrorKeyStore', 1 for anything else.
                localVerifier = new LocalVerifier();
                try {
                    this.task.m_signRespTLV = localVerifier.verify(this.task.m_activity, this.task.m_signCmdTLV, true);
                } catch (Exception e) {
                    if (e.getMessage() == "ErrorKeyStore") {
                        this.task.m_statusCode = (short) 9001;
                        this.task.executeTask(13, this.bundle);
                        break;
                    }
                    this.task.m_statusCode = (short) 1;
                    this.task.executeTask(13, this.bundle);
                    break;
                }
                // There are three outcomes: null fails with status 1, the two-byte marker goes to
                // stage 3, and any other bytes are parsed in stage 9.
                if (this.task.m_signRespTLV == null) {
                    this.task.m_statusCode = (short) 1;
                    this.task.executeTask(13, this.bundle);
                    break;
                } else if (this.task.m_signRespTLV.length == 2 && this.task.m_signRespTLV[0] == (byte) 16 && this.task.m_signRespTLV[1] == (byte) 4) {
                    // This two-byte response sends the user to local verification first
                    this.task.executeTask(3, this.bundle);
                    break;
                } else {
                    this.task.executeTask(9, this.bundle);
                    break;
                }
            case 9:
                this.task.m_currentStage = 9;
                try {
                    // A parse failure gives status 1, and a non-zero authenticator status is
                    // translated by getASMErrorCode. If the response lists user names, stage 10
                    // offers them; otherwise stage 12 builds the assertion output.
                    this.task.m_signResp = AuthResponseParser.parse(this.task.m_signRespTLV);
                } catch (AuthException e2) {
                    this.task.m_statusCode = (short) 1;
                    this.task.executeTask(13, this.bundle);
                    break;
                }
                if (this.task.m_signResp.getStatusCode() != (short) 0) {
                    this.task.m_statusCode = this.task.getASMErrorCode(this.task.m_signResp.getStatusCode());
                    this.task.executeTask(13, this.bundle);
                    break;
                } else if (this.task.m_signResp.getUserNames() != null) {
                    this.task.executeTask(10, this.bundle);
                    break;
                } else {
                    this.task.executeTask(12, this.bundle);
                    break;
                }
            case 10:
                this.task.m_currentStage = 10;
                // Opens the user name dialog and starts no further stage.
                this.task.m_activity.openSelectUserNameDialog(this.task.m_signResp.getUserNames());
                break;
            case 11:
                this.task.m_currentStage = 11;
                if (this.bundle.getBoolean("usercancel")) {
                    this.task.m_statusCode = (short) 3;
                    this.task.executeTask(13, this.bundle);
                    break;
                } else {
                    // usernameindex indexes the key handles found in stage 7, so it must lie
                    // inside that array. Example: with three handles and index 1, m_keyHandles
                    // becomes a one-element array holding the old element 1. The stored sign
                    // command is then rebuilt with it and signed again in stage 8.
                    usernameIndex = this.bundle.getInt("usernameindex");
                    byte[][] selectedKeyHandles = new byte[1][];
                    selectedKeyHandles[0] = this.task.m_keyHandles[usernameIndex];
                    this.task.m_keyHandles = selectedKeyHandles;
                    this.task.m_signCmd.setKeyHandles(this.task.m_keyHandles);
                    try {
                        this.task.m_signCmdTLV = this.task.m_signCmd.build();
                        this.task.executeTask(8, this.bundle);
                        break;
                    } catch (AuthException e3) {
                        e3.printStackTrace();
                        this.task.m_statusCode = (short) 1;
                        this.task.executeTask(13, this.bundle);
                        break;
                    }
                }
            case 12:
                this.task.m_currentStage = 12;
                // The success payload is the authenticator's assertion scheme plus the
                // Base64URL-encoded assertion from the parsed response.
                this.task.m_authenticateOut = new AuthenticateOut();
                this.task.m_authenticateOut.setAssertionScheme(this.task.m_authenticator.getAssertionScheme());
                byte[] assertion = this.task.m_signResp.getAssertion();
                this.task.m_authenticateOut.setAssertion(Base64URLHelper.encodeToString(assertion));
                this.task.m_statusCode = (short) 0;
                this.task.executeTask(13, this.bundle);
                break;
            case 13:
                this.task.m_currentStage = 13;
                // Both database transactions are opened here and marked successful only when the
                // status is 0; they are ended in both cases.
                this.task.m_authDbHelper.beginTransaction();
                this.task.m_asmDbHelper.beginTransaction();
                AuthenticateResponse authenticateResponse = new AuthenticateResponse();
                authenticateResponse.setStatusCode(this.task.m_statusCode);
                if (this.task.m_statusCode == (short) 0) {
                    authenticateResponse.setResponseData(this.task.m_authenticateOut);
                    Extension[] exts = this.task.m_signResp.getExtensions();
                    if (exts != null) {
                        // Only extensions whose ID is one of the two signed-data IDs, compared
                        // case-insensitively, are copied. Example: three extensions of which one
                        // is ID_KFIDO_RP_SIGNED_DATA yield an array of one. When none match, no
                        // exts are set.
                        ArrayList<Extension> arrayList = new ArrayList<>();
                        for (int i = 0; i < exts.length; i++) {
                            if (exts[i].getId().equalsIgnoreCase("ID_KFIDO_SIGNED_DATA")) {
                                arrayList.add(exts[i]);
                            }
                            if (exts[i].getId().equalsIgnoreCase("ID_KFIDO_RP_SIGNED_DATA")) {
                                arrayList.add(exts[i]);
                            }
                        }
                        if (arrayList.size() > 0) {
                            Extension[] authenticateExts = new Extension[arrayList.size()];
                            arrayList.toArray(authenticateExts);
                            authenticateResponse.setExts(authenticateExts);
                        }
                    }
                    this.task.m_authDbHelper.setTransactionSuccessful();
                    this.task.m_asmDbHelper.setTransactionSuccessful();
                }
                this.task.m_authDbHelper.endTransaction();
                this.task.m_asmDbHelper.endTransaction();
                // The JSON is returned as the 'message' extra with result code -1
                // (Activity.RESULT_OK) whatever the status; success or failure is carried only by
                // the status inside the JSON. The zero transition animations close the screen
                // without animation.
                String str = authenticateResponse.toJSON();
                AsmLog.d("KICA_ASM", "ASM Authenticate 응답 메시지: " + str);
                ASMActivity.ACCESS_AUTH_STATE = 164;
                Intent intent = new Intent();
                intent.putExtra("message", str);
                this.task.m_activity.setResult(-1, intent);
                this.task.m_activity.finish();
                this.task.m_activity.overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
        // Always null; results travel only through the task's fields, the activity and the next
        // stage.
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The cast to Void works because doInBackground returns null.
        super.onPostExecute((Void) result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
