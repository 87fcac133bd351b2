package com.ellazo.android.fido.client;

import android.app.Activity;
import android.content.Intent;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.client.asmobj.ASMRequest;
import com.ellazo.android.fido.client.asmobj.AuthenticateIn;
import com.ellazo.android.fido.client.asmobj.RegisterIn;
import com.ellazo.android.fido.client.asmobj.Request;
import com.ellazo.android.fido.client.uafprocess.UAFProcessor;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.fido.uaf.protocol.Version;

/**
 * Sends the operation in progress to the ASM for one authenticator. The ASM's reply comes back to
 * the activity's onActivityResult.
 */
public class FileFlagStore {

	public static final int REQUEST_REGISTER = 4098;
	public static final int REQUEST_AUTHENTICATE = 4099;

	/**
	 * Registration. The exclusion list names keys the server already knows; the local
	 * authenticator makes a new key for every registration, so it is not consulted.
	 */
	public static void sendIndentToASM(Activity activity, String appID, AuthenticatorInfo info, String exclusion) {
		RegisterIn args = new RegisterIn();
		args.setAppID(appID);
		args.setUsername(UAFProcessor.getUsername());
		args.setFinalChallenge(UAFProcessor.getFinalChallenge());
		// 0x3E08: surrogate basic attestation, the key signs its own registration.
		args.setAttestationType((short) 0x3E08);
		send(activity, Request.Register, info, args, REQUEST_REGISTER);
	}

	/**
	 * Authentication with the keys the request's policy accepts.
	 */
	public static void sendIndentToASM(Activity activity, String appID, AuthenticatorInfo info) {
		AuthenticateIn args = new AuthenticateIn();
		args.setAppID(appID);
		args.setKeyIDs(UAFProcessor.getKeyIDs());
		args.setFinalChallenge(UAFProcessor.getFinalChallenge());
		send(activity, Request.Authenticate, info, args, REQUEST_AUTHENTICATE);
	}

	private static void send(Activity activity, Request type, AuthenticatorInfo info, Object args, int requestCode) {
		ASMRequest request = new ASMRequest(null);
		request.setRequestType(type);
		request.setAsmVersion(new Version(1, 0));
		request.setAuthenticatorIndex(info.getAuthenticatorIndex());
		request.setArgs(args);

		Intent intent = new Intent(activity, ASMActivity.class);
		intent.putExtra("message", request.toJSON());
		activity.startActivityForResult(intent, requestCode);
	}
}
