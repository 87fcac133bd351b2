/*
 * Holds the state of one UAF authentication request and the steps its stages call: parsing the
 * request JSON, hashing the final challenge, deriving the key handle access token, gathering key
 * handles from the ASM registrations, choosing the transaction to show and building the sign
 * command TLV. createSignCmdTLV reads m_request, m_authenticateIn, m_keyHandles, m_UVToken and
 * m_transaction, so these must be set before it runs. reCombinationSignCMD reuses the builder that
 * createSignCmdTLV leaves in m_signCmd. Each step logs a failure and returns null, so every result
 * needs a null check.
 */
package com.ellazo.android.fido.asm.api.task;

import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.AuthResponseParser;
import com.ellazo.android.fido.asm.SignCmdTlvBuilder;
import com.ellazo.android.fido.asm.api.obj.AuthenticateIn;
import com.ellazo.android.fido.asm.api.obj.AuthenticateOut;
import com.ellazo.android.fido.asm.api.obj.AuthenticateRequest;
import com.ellazo.android.fido.asm.api.obj.Transaction;
import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.asm.db.ASMRegisterInfo;
import com.ellazo.android.fido.asm.db.AuthenticatorRecord;
import com.ellazo.android.fido.asm.util.AppIdUtil;
import com.ellazo.android.fido.asm.util.AsmLog;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives one UAF authentication through the stages of AuthenticationStepTask.
 */
public class AuthenticationTask implements ASMTask {
    int m_currentStage = -1;
    boolean isKFIDO = false;
    ASMActivity m_activity;
    ASMDBHelper m_asmDbHelper;
    AuthDBHelper m_authDbHelper;
    AuthenticatorRecord m_authenticator;
    AuthenticateIn m_authenticateIn;
    AuthenticateOut m_authenticateOut;
    AuthenticateRequest m_request;
    byte[][] m_keyHandles;
    SignCmdTlvBuilder m_signCmd;
    byte[] m_signCmdTLV;
    AuthResponseParser m_signResp;
    byte[] m_signRespTLV;
    short m_statusCode;
    /**
     * Optional; when null the sign command carries no transaction content.
     */
    Transaction m_transaction;
    /**
     * Put into the first sign command; reCombinationSignCMD clears it from the builder.
     */
    byte[] m_UVToken;
    private String m_strRequest;

    public AuthenticationTask(ASMActivity activity, String authenticateRequestString, ASMDBHelper asmDbHelper, AuthDBHelper authDbHelper) {
        this.m_activity = activity;
        this.m_strRequest = authenticateRequestString;
        this.m_asmDbHelper = asmDbHelper;
        this.m_authDbHelper = authDbHelper;
    }

    @Override
    public void executeTask(int stage, Bundle bundle) {
        // Each call makes a new step task; the stage number, boxed as an Integer, and the bundle
        // travel as its two parameters.
        new AuthenticationStepTask(this, (byte) 0).execute(new Object[]{Integer.valueOf(stage), bundle});
    }

    final AuthenticateRequest createAuthenticateRequest() {
        try {
            // Any exception during parsing, not only malformed JSON, is logged and ends as null.
            return AuthenticateRequest.fromJSON(this.m_strRequest);
        } catch (Exception e) {
            AsmLog.e("KICA_ASM", "AuthenticateRequest.fromJSON error" + e.getMessage());
            return null;
        }
    }

    /**
     * Same token as at registration: the persona is always "defaultUser".
     */
    final byte[] createKHAccessToken() {
        // Uses the same four inputs in the same order as at registration. A call from another
        // package gives another callerId and so a different SHA-256 value.
        byte[] appID = this.m_authenticateIn.getAppID().getBytes();
        byte[] asmToken = this.m_asmDbHelper.getASMToken();
        byte[] personaId = "defaultUser".getBytes();
        byte[] callerId = AppIdUtil.getCallerId(this.m_activity);
        return AppIdUtil.buildKHAccessToken(appID, asmToken, personaId, callerId);
    }

    final byte[] hashFinalChallenge(String finalChallenge) {
        try {
            // Hashes the UTF-8 bytes of the final challenge string into a 32-byte SHA-256 value;
            // either failure is logged and yields null.
            return CryptoHelper.hashWithSHA256(finalChallenge.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            AsmLog.e("KICA_ASM", "challenge.getBytes(UTF-8) error: " + e.getMessage());
            return null;
        } catch (AuthException e) {
            AsmLog.e("KICA_ASM", "CryptoHelper.hashWithSHA256 error: " + e.getMessage());
            return null;
        }
    }

    /**
     * The key handles of this app's registrations on the authenticator, limited to the request's
     * keyIDs when it names any; null when there are none.
     */
    final byte[][] getKeyHandles(String aaid) {
        String[] keyIDs = this.m_authenticateIn.getKeyIDs();
        List<byte[]> handles = new ArrayList<>();
        // Rows come ordered by timestamp, so the handles keep registration order. Example: rows A
        // and B for this aaid with keyIDs [B] give only B; keyIDs null gives A and B; an empty
        // keyIDs array matches nothing and returns null.
        for (ASMRegisterInfo info : this.m_asmDbHelper.getRegisterInfos(this.m_authenticateIn.getAppID())) {
            if (!aaid.equals(info.getAaid()))
                continue;
            if (keyIDs != null && !Arrays.asList(keyIDs).contains(info.getKeyId()))
                continue;
            // The handle is the bytes of the stored Base64URL key id text, not its decoded value.
            handles.add(info.getKeyId().getBytes());
        }
        return handles.isEmpty() ? null : handles.toArray(new byte[0][]);
    }

    /**
     * Text content is preferred; otherwise the first transaction.
     */
    final Transaction selectTransaction(Transaction[] transactions) {
        // The array must hold at least one entry, and each content type must be non-null for this
        // comparison.
        for (Transaction transaction : transactions) {
            if (transaction.getContentType().equalsIgnoreCase("text/plain"))
                return transaction;
        }
        return transactions[0];
    }

    /**
     * Carries the stored user verification token, so the authenticator may sign without asking
     * the user again. Null when the command cannot be built.
     */
    final byte[] createSignCmdTLV(byte[] finalChallengeHash, byte[] khAccessToken) {
        this.m_signCmd = new SignCmdTlvBuilder();
        // The Short index is narrowed to one byte, so values above 127 wrap; for example 300
        // becomes 44.
        this.m_signCmd.setAuthenticatorIndex(Byte.valueOf((byte) this.m_request.getAuthenticatorIndex().shortValue()));
        this.m_signCmd.setAppId(this.m_authenticateIn.getAppID().getBytes());
        this.m_signCmd.setChallengeHash(finalChallengeHash);
        this.m_signCmd.setKHAccessToken(khAccessToken);
        this.m_signCmd.setUVToken(this.m_UVToken);
        if (this.m_transaction != null)
            this.m_signCmd.setTransactionContent(Base64URLHelper.decode(this.m_transaction.getContent()));
        this.m_signCmd.setKeyHandles(this.m_keyHandles);
        try {
            return this.m_signCmd.build();
        } catch (AuthException e) {
            AsmLog.e("KICA_ASM", "Create sign cmd : " + e.getMessage());
            return null;
        }
    }

    /**
     * The sign command without the token, for the local verification screen.
     */
    final byte[] reCombinationSignCMD() {
        // This changes the shared builder, so every later build also lacks the token.
        // createSignCmdTLV must have run first, or m_signCmd is null.
        this.m_signCmd.setUVToken(null);
        try {
            return this.m_signCmd.build();
        } catch (AuthException e) {
            AsmLog.e("KICA_ASM", "Recombine sign cmd : " + e.getMessage());
            return null;
        }
    }

    // Maps the result flags of the local verification screen to an ASM status code, as at
    // registration.
    final short checkUserVerification(Bundle bundle) {
        return RegistrationTask.checkUserVerification(bundle, this.m_asmDbHelper);
    }

    /**
     * 2 stays 2, 5 becomes 3, anything else 1.
     */
    final short getASMErrorCode(short errorCode) {
        // A success code of 0 gets no special case and also maps to 1.
        if (errorCode == (short) 2) {
            return (short) 2;
        }
        if (errorCode == (short) 5) {
            return (short) 3;
        }
        return (short) 1;
    }
}
