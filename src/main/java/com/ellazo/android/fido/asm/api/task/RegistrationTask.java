/*
 * Holds the state and helper steps of a registration flow, whose stages run one at a time as
 * RegisterStageTask instances started by executeTask. The stage tasks read and write the
 * package-visible fields (request, authenticator, command and response TLVs, status code). They
 * call the helpers here to build the key-handle access token, the register command TLV and the
 * hashed final challenge. The same helpers map local verification results and authenticator errors
 * to ASM status codes, and gather the stored registration record once a response has been parsed.
 * checkUserVerification has a static form that other tasks can call with their own ASM database
 * helper.
 */
package com.ellazo.android.fido.asm.api.task;

import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.api.Extension;
import com.ellazo.android.fido.asm.api.obj.RegisterIn;
import com.ellazo.android.fido.asm.api.obj.RegisterOut;
import com.ellazo.android.fido.asm.api.obj.RegisterRequest;
import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.asm.db.ASMRegisterInfo;
import com.ellazo.android.fido.asm.db.AuthenticatorRecord;
import com.ellazo.android.fido.asm.RegisterCmdTlvBuilder;
import com.ellazo.android.fido.asm.RegisterCmdDecoder;
import com.ellazo.android.fido.asm.util.AppIdUtil;
import com.ellazo.android.fido.asm.util.AsmLog;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.io.UnsupportedEncodingException;

public class RegistrationTask implements ASMTask {
    public static final String CLASS_TAG = "RegistrationTask";
    public static final int Stage1_Start = 1;
    public static final int Stage2_createTempUVToken = 2;
    public static final int Stage3_VerifyUser = 3;
    public static final int Stage4_CheckUserVerification = 4;
    public static final int Stage5_GenerateRegisterCmd = 5;
    public static final int Stage7_CheckRegisterCmdResp = 7;
    public static final int Stage8_GenerateRegisterOut = 8;
    public static final int Stage9_ReturnRegisterResponse = 9;
    /**
     * Static, so it keeps the last decoded local option across registrations until another request
     * carries that extension.
     */
    public static byte[] REG_REQ_LOCAL_OPTION;
    public static String fingerAlias;
    String m_RegAuthName;
    /**
     * -1 until a stage runs.
     */
    int m_currentStage = -1;
    boolean isKFIDO = false;
    ASMActivity m_activity;
    ASMDBHelper m_asmDbHelper;
    AuthDBHelper m_authDbHelper;
    AuthenticatorRecord m_authenticator;
    byte[] m_callerId;
    byte[] m_personaId;
    byte[] m_registerCmdTLV;
    RegisterIn m_registerIn;
    RegisterOut m_registerOut;
    byte[] m_registerRespTLV;
    RegisterCmdDecoder m_registerResp;
    RegisterRequest m_request;
    short m_statusCode;
    private String m_strRequest;

    /**
     * Keeps the raw JSON for createRegisterRequest to parse later; the other constructor takes an
     * already parsed RegisterIn and leaves the JSON unset.
     */
    public RegistrationTask(ASMActivity activity, String registerRequestString, ASMDBHelper asmDbHelper, AuthDBHelper authDbHelper) {
        this.m_activity = activity;
        this.m_strRequest = registerRequestString;
        this.m_asmDbHelper = asmDbHelper;
        this.m_authDbHelper = authDbHelper;
    }

    public RegistrationTask(ASMActivity activity, RegisterIn registerIn, ASMDBHelper asmDbHelper, AuthDBHelper authDbHelper) {
        this.m_activity = activity;
        this.m_registerIn = registerIn;
        this.m_asmDbHelper = asmDbHelper;
        this.m_authDbHelper = authDbHelper;
    }

    public byte[] createKHAccessToken() {
        // The persona is always the fixed "defaultUser". personaId and callerId are kept in fields
        // because createASMRegisterInfo encodes them later, so this must run first.
        byte[] appID = this.m_registerIn.getAppID().getBytes();
        byte[] asmToken = this.m_asmDbHelper.getASMToken();
        String dummyPersonaId = "defaultUser";
        this.m_personaId = dummyPersonaId.getBytes();
        this.m_callerId = AppIdUtil.getCallerId(this.m_activity);
        return AppIdUtil.buildKHAccessToken(appID, asmToken, this.m_personaId, this.m_callerId);
    }

    @Override
    public void executeTask(int stage, Bundle bundle) {
        // Each stage runs in a new AsyncTask, which receives the stage number and the bundle as
        // its two params.
        new RegisterStageTask(this, (byte) 0).execute(new Object[]{Integer.valueOf(stage), bundle});
    }

    // Maps the result flags of the local verification screen to an ASM status code
    final short checkUserVerification(Bundle bundle) {
        return checkUserVerification(bundle, this.m_asmDbHelper);
    }

    // The same mapping for any task; the UV token is stored in the given ASM database.
    static short checkUserVerification(Bundle bundle, ASMDBHelper asmDbHelper) {
        // The flags are checked in order and the first true one wins. Example: with both
        // "usercancel" and "notMatchPW" true the result is 5001.
        if (bundle.getBoolean("notMatchFinger")) {
            return 5000;
        }
        if (bundle.getBoolean("notMatchPW")) {
            return 5001;
        }
        if (bundle.getBoolean("notRegiFinger")) {
            return 3006;
        }
        if (bundle.getBoolean("notMatchPinPW")) {
            return 5100;
        }
        if (bundle.getBoolean("decryptFailPin")) {
            return 5101;
        }
        if (bundle.getBoolean("pinUnknownError")) {
            return 5199;
        }
        if (bundle.getBoolean("notMatchPatternPW")) {
            return 5200;
        }
        if (bundle.getBoolean("decryptFailPattern")) {
            return 5201;
        }
        if (bundle.getBoolean("patternUnknownError")) {
            return 5299;
        }
        if (bundle.getBoolean("usercancel")) {
            return 3;
        }
        if (bundle.getBoolean("internalerror")) {
            return 1;
        }
        if (bundle.getBoolean("KeyStoreError")) {
            return 9001;
        }
        if (!bundle.getBoolean("userverification")) {
            return 2;
        }
        // Reached only when no error flag is set and "userverification" is true. The returned UV
        // token is stored, and 0 is returned only if that update succeeds; otherwise 1.
        if (asmDbHelper.updateUVToken(bundle.getByteArray("uvtoken"))) {
            return 0;
        }
        return 1;
    }

    final ASMRegisterInfo createASMRegisterInfo(String alias, String description) {
        // Needs m_authenticator, m_registerIn, m_callerId, m_personaId and m_registerResp to be
        // set already. Byte values are stored Base64URL-encoded, and the timestamp is in epoch
        // milliseconds.
        ASMRegisterInfo info = new ASMRegisterInfo();
        info.setAaid(this.m_authenticator.getAaid());
        info.setAppId(this.m_registerIn.getAppID());
        info.setCallerId(Base64URLHelper.encodeToString(this.m_callerId));
        info.setTimestamp(System.currentTimeMillis());
        info.setPublicKey(Base64URLHelper.encodeToString(this.m_registerResp.getPublicKey()));
        info.setKeyId(Base64URLHelper.encodeToString(this.m_registerResp.getKeyInfo().getKeyId()));
        info.setPersonaId(Base64URLHelper.encodeToString(this.m_personaId));
        // A description is stored only together with an alias; without an alias it is dropped.
        if (alias != null) {
            info.setAlias(alias);
            if (description != null) {
                info.setDescription(description);
            }
        }
        return info;
    }

    final byte[] createRegisterCmdTLV(byte[] appIdHash, byte[] finalChallengeHash) {
        RegisterCmdTlvBuilder builder = new RegisterCmdTlvBuilder();
        // The authenticator index is narrowed to a byte. Example: 300 becomes 44 (300 - 256).
        builder.setAuthenticatorIndex(Byte.valueOf((byte) this.m_request.getAuthenticatorIndex().shortValue()));
        builder.setAppId(this.m_registerIn.getAppID().getBytes());
        builder.setAttestationType(Short.valueOf(this.m_registerIn.getAttestationType()));
        builder.setAppIdHash(appIdHash);
        builder.setChallengeHash(finalChallengeHash);
        builder.setUsername(this.m_registerIn.getUsername().getBytes());
        try {
            Extension[] extensions = this.m_request.getExts();
            if (extensions != null) {
                // Scans the extensions for the local option, but the whole array is still passed
                // to the builder unchanged.
                for (Extension ext : extensions) {
                    if (ext.getId().equalsIgnoreCase("ID_KFIDO_REQ_LOCAL_OPTION")) {
                        REG_REQ_LOCAL_OPTION = Base64URLHelper.decode(ext.getData());
                    } else if (ext.getId().equalsIgnoreCase("ID_KFIDO_CERTIFICATE")) {
                    }
                }
            }
            builder.setExtensions(extensions);
            return builder.build();
        } catch (AuthException e) {
            AsmLog.e("KICA_ASM", "Create register cmd : " + builder.toString());
            return null;
        }
    }

    final RegisterRequest createRegisterRequest() {
        try {
            // Any parse exception is logged and turned into null.
            return RegisterRequest.fromJSON(this.m_strRequest);
        } catch (Exception e) {
            AsmLog.e("KICA_ASM", "RegisterRequest.fromJSON error" + e.getMessage());
            return null;
        }
    }

    final short getASMErrorCode(Short errorCode) {
        // Only authenticator codes 2 and 5 have their own mapping (2 stays 2, 5 becomes 3); every
        // other code, including 0, gives 1.
        if (errorCode.shortValue() == (short) 2) {
            return (short) 2;
        }
        if (errorCode.shortValue() == (short) 5) {
            return (short) 3;
        }
        return (short) 1;
    }

    final byte[] hashFinalChallenge(String subarg) {
        byte[] byte_challenge;
        try {
            // The challenge string is encoded as UTF-8 and hashed with SHA-256 into a 32-byte
            // digest; either failure returns null.
            byte_challenge = subarg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            AsmLog.e("KICA_ASM", "challenge.getBytes(UTF-8) error: " + e.getMessage());
            return null;
        }
        try {
            return CryptoHelper.hashWithSHA256(byte_challenge);
        } catch (AuthException e2) {
            AsmLog.e("KICA_ASM", "CryptoHelper.hashWithSHA256 error: " + e2.getMessage());
            return null;
        }
    }
}
