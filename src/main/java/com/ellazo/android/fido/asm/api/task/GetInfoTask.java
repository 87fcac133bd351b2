/*
 * Holds the state of one GetInfo request. It parses the request JSON into an ASMRequest; once
 * m_getInfoResp has been filled, it reads the authenticator infos from it and maps authenticator
 * errors to ASM status codes.
 */
package com.ellazo.android.fido.asm.api.task;

import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.GetInfoCmdDecoder;
import com.ellazo.android.fido.asm.api.obj.AuthenticatorInfo;
import com.ellazo.android.fido.asm.api.obj.GetInfoOut;
import com.ellazo.android.fido.asm.util.AsmLog;
import com.ellazo.android.fido.client.asmobj.ASMRequest;

/**
 * Drives one GetInfo request through the stages of GetInfoStageTask.
 */
public class GetInfoTask implements ASMTask {
    int m_currentStage = -1;
    int mGetInfoType = 0;
    ASMActivity m_activity;
    ASMRequest m_request;
    byte[] m_getInfoCmdTLV;
    byte[] m_getInfoRespTLV;
    GetInfoCmdDecoder m_getInfoResp;
    GetInfoOut m_getInfoOut;
    short m_statusCode;
    private String m_strRequest;

    public GetInfoTask(ASMActivity activity, String getInfoRequestString) {
        this.m_activity = activity;
        this.m_strRequest = getInfoRequestString;
    }

    @Override
    public void executeTask(int stage, Bundle bundle) {
        // Each call makes a new stage task, given the stage number and the bundle.
        new GetInfoStageTask(this, (byte) 0).execute(new Object[]{Integer.valueOf(stage), bundle});
    }

    final ASMRequest createGetInfoRequest() {
        try {
            // No token is passed; fromJSON fills the object in place, and any exception ends as
            // null after logging.
            ASMRequest request = new ASMRequest(null);
            request.fromJSON(this.m_strRequest);
            return request;
        } catch (Exception e) {
            AsmLog.e("KICA_ASM", "GetInfo request error" + e.getMessage());
            return null;
        }
    }

    final AuthenticatorInfo[] getAuthenticatorInfos() {
        // m_getInfoResp must be set before this call.
        return this.m_getInfoResp.getAuthenticatorInfos();
    }

    /**
     * 2 stays 2, 5 becomes 3, anything else 1.
     */
    final short getASMErrorCode(short errorCode) {
        // A success code of 0 also maps to 1.
        if (errorCode == (short) 2) {
            return (short) 2;
        }
        if (errorCode == (short) 5) {
            return (short) 3;
        }
        return (short) 1;
    }
}
