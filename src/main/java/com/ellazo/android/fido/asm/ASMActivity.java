package com.ellazo.android.fido.asm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.ellazo.android.fido.asm.api.task.ASMTask;
import com.ellazo.android.fido.asm.api.task.AuthenticationTask;
import com.ellazo.android.fido.asm.api.task.DeregisterTask;
import com.ellazo.android.fido.asm.api.task.GetInfoTask;
import com.ellazo.android.fido.asm.api.task.GetRegistrationsTask;
import com.ellazo.android.fido.asm.api.task.RegistrationTask;
import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.authenticator.local.NormalVerificationActivity;
import com.ellazo.android.fido.client.asmobj.ASMRequest;
import com.ellazo.android.fido.rp.api.RPCommonUtil;

/**
 * The ASM: takes one ASM request (extra "message", JSON), works it through the task of its type
 * and finishes with RESULT_OK and the reply JSON in "message". The tasks call back here for the
 * screens a request needs: local user verification, transaction confirmation, user choice.
 */
public class ASMActivity extends Activity {

	/**
	 * Set to 164 when a request has been answered.
	 */
	public static int ACCESS_AUTH_STATE = 164;

	/**
	 * Whether local user verification is shown full screen.
	 */
	public static boolean isFullScreenVerify = false;

	private static final int REQUEST_LOCAL_VERIFICATION = 4113;

	private ASMTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String message = getIntent().getStringExtra("message");
		ASMDBHelper asmDbHelper = new ASMDBHelper(this);
		AuthDBHelper authDbHelper = new AuthDBHelper(this);

		ASMRequest request = new ASMRequest(null);
		try {
			request.fromJSON(message);
		} catch (Exception e) {
			finishWithStatus((short) 1);
			return;
		}

		if (request.getRequestType() == null) {
			finishWithStatus((short) 1);
			return;
		}
		switch (request.getRequestType()) {
			case Register:
				task = new RegistrationTask(this, message, asmDbHelper, authDbHelper);
				break;
			case Authenticate:
				task = new AuthenticationTask(this, message, asmDbHelper, authDbHelper);
				break;
			case Deregister:
				task = new DeregisterTask(this, message, asmDbHelper, authDbHelper);
				break;
			case GetInfo:
				task = new GetInfoTask(this, message);
				break;
			case GetRegistrations:
				task = new GetRegistrationsTask(this, message, asmDbHelper);
				break;
			default:
				// No settings screen: OpenSettings is answered at once.
				finishWithStatus((short) 0);
				return;
		}
		task.executeTask(1, new Bundle());
	}

	/**
	 * Opens the local verification screen for opType 0 (registration) or 1 (authentication) with
	 * the authenticator command. Its result resumes the task at stage 4. Only the normal
	 * verification exists, so isKFIDO asks for the same screen.
	 */
	public void startLocalVerificationActivity(final int opType, final byte[] cmdTLV, boolean isKFIDO) {
		if (NormalVerificationActivity.getAuthDivision() == null)
			NormalVerificationActivity.setAuthDivision(RPCommonUtil.FIDO_DIVISION_BIO);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle req = new Bundle();
				req.putByteArray("cmdTLV", cmdTLV);
				Intent intent = new Intent(ASMActivity.this, NormalVerificationActivity.class);
				intent.putExtra("opType", opType);
				intent.putExtra("reqBundle", req);
				intent.putExtra("alias", RegistrationTask.fingerAlias);
				startActivityForResult(intent, REQUEST_LOCAL_VERIFICATION);
			}
		});
	}

	/**
	 * The user's answer resumes the task at stage 6 with "userconfirm".
	 */
	public void openTransactionContentConfirmDialog(final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				confirmDialog().setMessage(content).show();
			}
		});
	}

	public void openTransactionImageConfirmDialog(final byte[] png) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageView image = new ImageView(ASMActivity.this);
				image.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
				confirmDialog().setView(image).show();
			}
		});
	}

	/**
	 * The chosen index ("usernameindex") or a cancel ("usercancel") resumes the task at stage 11.
	 */
	public void openSelectUserNameDialog(final String[] userNames) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(ASMActivity.this)
						.setItems(userNames, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Bundle bundle = new Bundle();
								bundle.putInt("usernameindex", which);
								task.executeTask(11, bundle);
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								Bundle bundle = new Bundle();
								bundle.putBoolean("usercancel", true);
								task.executeTask(11, bundle);
							}
						})
						.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode != REQUEST_LOCAL_VERIFICATION)
			return;

		// Without a result the screen was left: the user cancelled.
		Bundle bundle = data == null ? null : data.getBundleExtra("bundle_uvresult");
		if (resultCode != RESULT_OK || bundle == null) {
			bundle = new Bundle();
			bundle.putBoolean("usercancel", true);
		}
		task.executeTask(4, bundle);
	}

	private AlertDialog.Builder confirmDialog() {
		return new AlertDialog.Builder(this)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirm(true);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirm(false);
					}
				});
	}

	private void confirm(boolean userConfirm) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("userconfirm", userConfirm);
		task.executeTask(6, bundle);
	}

	private void finishWithStatus(short statusCode) {
		Intent intent = new Intent();
		intent.putExtra("message", "{\"statusCode\":" + statusCode + "}");
		ACCESS_AUTH_STATE = 164;
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(0, 0);
	}
}
