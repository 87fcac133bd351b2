/*
 * Handles the OK button of the error dialog that NormalVerificationActivity shows. It closes the
 * dialog, copies the activity's result flags into a bundle under bundle_uvresult, returns
 * RESULT_OK and finishes the activity without a transition animation. The flags are read at click
 * time, so whatever the activity set before showing the dialog reaches the caller.
 */
package com.ellazo.android.fido.authenticator.local;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * 에러 Dialog 의 확인 버튼을 처리하는 리스너
 */
final class DialogCloseListener implements DialogInterface.OnClickListener{

    private NormalVerificationActivity activity;

    DialogCloseListener(NormalVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

        Intent resultIntent = new Intent();
        Bundle resultBundle = new Bundle();
        // Uses the same keys as finishWithResult except KeyStoreError and ChangeFinger, which are
        // not written here; notMatchPW, notMatchPatternPW and patternUnknownError are always
        // false.
        resultBundle.putBoolean("notMatchPW", false);
        resultBundle.putBoolean("notRegiFinger", activity.notRegiFinger);
        resultBundle.putBoolean("notMatchFinger", activity.notMatchFinger);
        resultBundle.putBoolean("usercancel", activity.userCancel);
        resultBundle.putBoolean("internalerror", activity.internalError);
        resultBundle.putBoolean("notMatchPinPW", activity.notMatchPinPw);
        resultBundle.putBoolean("decryptFailPin", activity.decryptFailPin);
        resultBundle.putBoolean("pinUnknownError", activity.pinUnknownError);
        resultBundle.putBoolean("notMatchPatternPW", false);
        resultBundle.putBoolean("decryptFailPattern", activity.decryptFailPattern);
        resultBundle.putBoolean("patternUnknownError", false);
        resultIntent.putExtra("bundle_uvresult", resultBundle);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
