/*
 * Holds the state of one GetRegistrations request. It parses the request JSON and reads from the
 * ASM database the key ids that an app registered for one persona on the task's authenticator.
 * Those key ids are grouped into at most one AppRegistration.
 */
package com.ellazo.android.fido.asm.api.task;

import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.api.obj.AppRegistration;
import com.ellazo.android.fido.asm.api.obj.GetRegistrationsOut;
import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.asm.db.ASMRegisterInfo;
import com.ellazo.android.fido.asm.db.AuthenticatorRecord;
import com.ellazo.android.fido.asm.util.AsmLog;
import com.ellazo.android.fido.client.asmobj.ASMRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives one GetRegistrations request through the stages of GetRegistrationsStageTask.
 */
public class GetRegistrationsTask implements ASMTask {
    int m_currentStage = -1;
    ASMActivity m_activity;
    ASMDBHelper m_asmDBHelper;
    ASMRequest m_request;
    AuthenticatorRecord m_authenticator;
    GetRegistrationsOut m_getRegistrationsOut;
    short m_statusCode;
    private String m_strRequest;

    public GetRegistrationsTask(ASMActivity activity, String getRegistrationsRequestString, ASMDBHelper asmDbHelper) {
        this.m_activity = activity;
        this.m_strRequest = getRegistrationsRequestString;
        this.m_asmDBHelper = asmDbHelper;
    }

    @Override
    public void executeTask(int stage, Bundle bundle) {
        // Each call makes a new stage task, given the stage number and the bundle.
        new GetRegistrationsStageTask(this, (byte) 0).execute(new Object[]{Integer.valueOf(stage), bundle});
    }

    final ASMRequest createGetRegistrationsRequest() {
        try {
            ASMRequest request = new ASMRequest(null);
            // Any exception during parsing is logged and ends as null.
            request.fromJSON(this.m_strRequest);
            return request;
        } catch (Exception e) {
            AsmLog.e("KICA_ASM", "GetRegistrations request error" + e.getMessage());
            return null;
        }
    }

    /**
     * The app's key ids of the persona on this task's authenticator: one registration, or none.
     */
    final AppRegistration[] getAppRegistrations(String appId, String personaId) {
        // m_authenticator must be set and personaId must be non-null before this call.
        List<String> keyIDs = new ArrayList<>();
        for (ASMRegisterInfo info : this.m_asmDBHelper.getRegisterInfos(appId)) {
            // Example: rows (this aaid, defaultUser, K1), (another aaid, K2) and (this aaid,
            // defaultUser, K3) give one AppRegistration for appId with [K1, K3], in timestamp
            // order.
            if (info.getAaid().equals(this.m_authenticator.getAaid()) && personaId.equals(info.getPersonaId()))
                keyIDs.add(info.getKeyId());
        }
        if (keyIDs.isEmpty())
            return new AppRegistration[0];
        return new AppRegistration[]{new AppRegistration(appId, keyIDs.toArray(new String[0]))};
    }
}
