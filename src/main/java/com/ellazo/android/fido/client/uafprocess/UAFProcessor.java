/*
 * Keeps one UAF Reg or Auth operation in static fields that the client's activities share. prepare
 * parses and checks the incoming request and fills these fields, and FileFlagStore reads them
 * through the getters to build the ASM request. handleResult then wraps the ASM's assertion with
 * the saved header and final challenge into the UAF response, returns it through UAFClient.procAct
 * and clears the fields. Failures surface as a UAFException carrying a UAF error code.
 */
package com.ellazo.android.fido.client.uafprocess;

import android.app.Activity;
import android.content.Intent;

import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.asm.db.AuthenticatorRecord;
import com.ellazo.android.fido.client.SwipeGestureListener;
import com.ellazo.android.fido.client.asmobj.ASMResponse;
import com.ellazo.android.fido.client.asmobj.RegisterOut;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The UAF operation in progress in the client: the request's header, final challenge and the
 * authenticators that may answer it, then the UAF response built from the ASM's reply.
 */
public class UAFProcessor {

	/**
	 * These fields are static, so a second prepare before clear overwrites the operation in
	 * progress.
	 */
	private static JSONObject header;
	private static String appID;
	private static String username;
	private static String[] keyIDs;
	private static String finalChallenge;
	private static AuthenticatorInfo[][] selected;

	/**
	 * Takes the UAF message {"uafProtocolMessage": "[request]"} of a Reg or Auth operation and
	 * returns its op. Throws the UAF error code: 6 protocol error, 7 untrusted facet.
	 */
	public static String prepare(Activity activity, String message) throws UAFException {
		try {
			// uafProtocolMessage holds the request array as a string, and only its first element
			// is read.
			JSONObject request = new JSONArray(new JSONObject(message).getString("uafProtocolMessage")).getJSONObject(0);
			header = request.getJSONObject("header");
			String op = header.getString("op");
			if (!"Reg".equals(op) && !"Auth".equals(op))
				throw new UAFException(6);

			String facetID = CryptoHelper.getFacetID(activity);
			// An empty or missing appID takes the facet id; any other value must equal it exactly,
			// or the request fails with 7.
			appID = header.optString("appID", "");
			if (appID.length() == 0)
				appID = facetID;
			else if (!appID.equals(facetID))
				throw new UAFException(7);
			username = request.optString("username", null);
			// Reset first so the key ids of an earlier request never carry over when this one has
			// no policy.
			keyIDs = null;
			JSONObject policy = request.optJSONObject("policy");
			if (policy != null) {
				// Only accepted[0][0].keyIDs is read; a policy without accepted throws
				// JSONException, which becomes 6.
				JSONArray ids = policy.getJSONArray("accepted").getJSONArray(0).getJSONObject(0).optJSONArray("keyIDs");
				if (ids != null) {
					keyIDs = new String[ids.length()];
					for (int i = 0; i < keyIDs.length; i++)
						keyIDs[i] = ids.getString(i);
				}
			}

			JSONObject fcParams = new JSONObject();
			fcParams.put("appID", appID);
			fcParams.put("challenge", request.getString("challenge"));
			fcParams.put("facetID", facetID);
			// The final challenge is the Base64URL of the UTF-8 JSON {appID, challenge, facetID};
			// a request without a challenge fails with 6.
			finalChallenge = Base64URLHelper.encodeToString(fcParams.toString().getBytes("UTF-8"));

			// The local fingerprint authenticator is the only one.
			AuthenticatorRecord record = new ASMDBHelper(activity).getASMAuthenticator((short) 0);
			selected = new AuthenticatorInfo[][]{{new AuthenticatorInfo(record.getIndex(), record.getAaid(), record.getUserVerification())}};
			return op;

		} catch (JSONException e) {
			throw new UAFException(6);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new UAFException(255);
		} catch (AuthException e) {
			throw new UAFException(7);
		}
	}

	public static AuthenticatorInfo[][] getSelected() {
		return selected;
	}

	public static String getAppID() {
		return appID;
	}

	public static String getUsername() {
		return username;
	}

	public static String[] getKeyIDs() {
		return keyIDs;
	}

	public static String getFinalChallenge() {
		return finalChallenge;
	}

	public static void clear() {
		header = null;
		appID = null;
		username = null;
		keyIDs = null;
		finalChallenge = null;
		selected = null;
	}

	/**
	 * Turns the ASM's reply into the UAF response and returns it on UAFClient.procAct with
	 * errorCode 0. An ASM status other than 0 throws: 3 user cancelled stays 3, the rest 255.
	 */
	public static void handleResult(Activity activity, int requestCode, Intent data) throws UAFException {
		ASMResponse response = new ASMResponse(null);
		response.fromJSON(data.getStringExtra("message"));
		Short status = response.getStatusCode();
		// A null or nonzero status throws: for example, status 3 gives 3 and status 1 gives 255.
		if (status == null || status != 0)
			throw new UAFException(status != null && status == 3 ? 3 : 255);

		RegisterOut out = new RegisterOut();
		// Gson writes the response data back to JSON, and RegisterOut reads it to get the
		// assertion scheme and the assertion.
		out.fromJSON(new Gson().toJson(response.getResponseData()));

		String message;
		try {
			JSONObject assertion = new JSONObject();
			assertion.put("assertionScheme", out.getAssertionScheme());
			assertion.put("assertion", out.getAssertion());
			JSONObject uafResponse = new JSONObject();
			uafResponse.put("header", header);
			uafResponse.put("fcParams", finalChallenge);
			uafResponse.put("assertions", new JSONArray().put(assertion));
			// The response array goes in as a string, the same shape that prepare parses.
			message = new JSONObject().put("uafProtocolMessage", new JSONArray().put(uafResponse).toString()).toString();
		} catch (JSONException e) {
			throw new UAFException(255);
		}

		Intent intent = new Intent();
		intent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
		intent.putExtra("componentName", activity.getComponentName().flattenToString());
		intent.putExtra("errorCode", (short) 0);
		intent.putExtra("message", message);

		// This runs after the message is built, because clear nulls the header and final challenge
		// that the message uses.
		SwipeGestureListener.reset();
		clear();
		UAFClient.ACCESS_FIDOClient_STATE = 164;

		// procAct is the UAFClient that received the request, so its caller gets the response; the
		// activity that received the ASM reply is finished too.
		UAFClient.procAct.setResult(Activity.RESULT_OK, intent);
		UAFClient.procAct.finish();
		UAFClient.procAct.overridePendingTransition(0, 0);

		activity.finish();
		activity.overridePendingTransition(0, 0);
	}
}
