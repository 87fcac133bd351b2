/*
 * Holds the state of one UAF deregistration and the steps its stages call: parsing the request
 * JSON, deriving the key handle access token and encoding the deregister command as nested TLVs.
 * m_request and m_deregisterIn must be set before createKHAccessToken or createDeregisterCmdTLV
 * runs, because both read them. Each step logs a failure and returns null.
 */
package com.ellazo.android.fido.asm.api.task;

import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.DeregisterResponseParser;
import com.ellazo.android.fido.asm.TlvParser;
import com.ellazo.android.fido.asm.api.obj.DeregisterIn;
import com.ellazo.android.fido.asm.api.obj.DeregisterRequest;
import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.asm.util.AppIdUtil;
import com.ellazo.android.fido.asm.util.AsmLog;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

/**
 * Drives one UAF deregistration through the stages of DeregisterStageTask.
 */
public class DeregisterTask implements ASMTask {
    int m_currentStage = -1;
    ASMActivity m_activity;
    ASMDBHelper m_asmDbHelper;
    AuthDBHelper m_authDbHelper;
    DeregisterRequest m_request;
    DeregisterIn m_deregisterIn;
    byte[] m_deregisterCmdTLV;
    byte[] m_deregisterRespTLV;
    DeregisterResponseParser m_deregisterResp;
    short m_statusCode;
    private String m_strRequest;

    public DeregisterTask(ASMActivity activity, String deregisterRequestString, ASMDBHelper asmDbHelper, AuthDBHelper authDbHelper) {
        this.m_activity = activity;
        this.m_strRequest = deregisterRequestString;
        this.m_asmDbHelper = asmDbHelper;
        this.m_authDbHelper = authDbHelper;
    }

    @Override
    public void executeTask(int stage, Bundle bundle) {
        // Each call makes a new stage task; the stage number and the bundle travel as its two
        // parameters.
        new DeregisterStageTask(this, (byte) 0).execute(new Object[]{Integer.valueOf(stage), bundle});
    }

    final DeregisterRequest createDeregisterRequest() {
        try {
            return DeregisterRequest.fromJSON(this.m_strRequest);
        } catch (Exception e) {
            // Any exception during parsing is logged and ends as null.
            AsmLog.e("KICA_ASM", "DeregisterRequest.fromJSON error" + e.getMessage());
            return null;
        }
    }

    final byte[] createKHAccessToken() {
        // Uses the same inputs and order as authentication, so the same app and caller give the
        // same token here.
        byte[] appID = this.m_deregisterIn.getAppID().getBytes();
        byte[] asmToken = this.m_asmDbHelper.getASMToken();
        byte[] personaId = "defaultUser".getBytes();
        byte[] callerId = AppIdUtil.getCallerId(this.m_activity);
        return AppIdUtil.buildKHAccessToken(appID, asmToken, personaId, callerId);
    }

    /**
     * Null when the key id is not Base64URL.
     */
    final byte[] createDeregisterCmdTLV(byte[] khAccessToken) {
        try {
            // The outer deregister tag wraps four TLVs in this order: the authenticator index as
            // one byte (narrowed from Short, so 300 becomes 44), the appID bytes, the key id
            // decoded from Base64URL, and the access token.
            return TlvParser.encode(TlvParser.TAG_UAFV1_DEREGISTER_CMD,
                    TlvParser.encode(TlvParser.TAG_AUTHENTICATOR_INDEX, new byte[]{(byte) this.m_request.getAuthenticatorIndex().shortValue()}),
                    TlvParser.encode(TlvParser.TAG_APPID, this.m_deregisterIn.getAppID().getBytes()),
                    TlvParser.encode(TlvParser.TAG_KEYID, Base64URLHelper.decode(this.m_deregisterIn.getKeyID())),
                    TlvParser.encode(TlvParser.TAG_KEYHANDLE_ACCESS_TOKEN, khAccessToken));
        } catch (IllegalArgumentException e) {
            AsmLog.e("KICA_ASM", "Create deregister cmd : " + e.getMessage());
            return null;
        }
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
