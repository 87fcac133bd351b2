/*
 * Completes input on an NFilterSerialNum activity when clicked. If the owner's security check is
 * on, a ProcessChecker first runs prepareLogin. While plainLength is zero nothing more happens.
 * Otherwise the controller is closed and the launch intent is filled with plainData, its decrypted
 * form, AES and other encrypted data, the length, dummy data, field name and subtitle. The intent
 * is returned with RESULT_OK, and the activity finishes after dropping its pending 100 and 200
 * handler messages.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class SerialNumClickListener implements View.OnClickListener {

    public final NFilterSerialNum owner;

    public SerialNumClickListener(NFilterSerialNum owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        NFilterLOG.i(NativeCrypto.decodeString(""),
                NativeCrypto.decodeString(""));
        NFilterLOG.i(NativeCrypto.decodeString(""), NativeCrypto
                .decodeString("")
                + owner.plainLength);

        // Constant false, held in a named variable only to label the argument passed to
        // prepareLogin.
        boolean isCalledReplayFromDone = false;

        // The security check runs before the length test, so it happens even when plainLength is
        // zero.
        if (NFilterSerialNum.isSecurityCheck(owner)) {
            (new ProcessChecker(owner)).prepareLogin(isCalledReplayFromDone);
        }

        // A zero length ends the click here: no result is set and the activity stays open.
        if (owner.plainLength != 0) {

            // The controller is closed before any extra is written or the result is set.
            owner.controller.close();
            NFilterSerialNum.getLaunchIntent(owner).putExtra(
                    NativeCrypto.decodeString(""),
                    owner.plainData);

            // The decrypted form is added only when the owner holds plain normal data, and the
            // decryption is applied to plainData itself.
            if (NFilterSerialNum.getPlainNormalData(owner) != null) {
                NFilterSerialNum.getLaunchIntent(owner).putExtra(
                        NativeCrypto.decodeString(""),
                        new String(NFilterUtils.getInstance().decrypt(
                                owner.plainData)));
            }

            NFilterLOG.i(NativeCrypto.decodeString(""), NativeCrypto
                    .decodeString("")
                    + NFilterSerialNum
                    .isSecureInput(owner));

            if (NFilterSerialNum.isSecureInput(owner)) {

                NFilterLOG.i(NativeCrypto.decodeString(""), NativeCrypto
                        .decodeString("")
                        + owner.plainData);

            } else {
                NFilterLOG.i(NativeCrypto.decodeString(""), NativeCrypto
                        .decodeString("")
                        + owner.plainData);
            }

            NFilterSerialNum.getLaunchIntent(owner).putExtra(
                    NativeCrypto.decodeString(""),
                    owner.plainData);

            NFilterSerialNum.getLaunchIntent(owner).putExtra(
                    NativeCrypto.decodeString(""),
                    NFilterSerialNum.getAesEncData(owner));

            NFilterSerialNum.getLaunchIntent(owner).putExtra(
                    NativeCrypto.decodeString(""),
                    owner.encData);

            NFilterLOG.i(NativeCrypto.decodeString(""), NativeCrypto
                    .decodeString("")
                    + owner.encData);

            NFilterSerialNum.getLaunchIntent(owner).putExtra(
                    NativeCrypto.decodeString(""),
                    owner.plainLength);

            NFilterSerialNum.getLaunchIntent(owner).putExtra(
                    NativeCrypto.decodeString(""),
                    owner.dummyData);

            // The field name is optional. When present it is wrapped in a new String before being
            // stored.
            if (NFilterSerialNum.getFieldName(owner) != null) {
                NFilterSerialNum.getLaunchIntent(owner).putExtra(
                        NativeCrypto.decodeString(""),
                        new String(NFilterSerialNum.getFieldName(owner)));

            }
            NFilterSerialNum.getLaunchIntent(owner).putExtra(
                    NativeCrypto.decodeString(""),
                    NFilterSerialNum.getSubtitle(owner));

            // setResult comes after every extra, so the intent handed back on finish carries them
            // all.
            owner.setResult(Activity.RESULT_OK,
                    NFilterSerialNum.getLaunchIntent(owner));

            NFilterLOG.i(NativeCrypto.decodeString(""),
                    NativeCrypto.decodeString(""));
            NFilterLOG.i(NativeCrypto.decodeString(""),
                    NativeCrypto.decodeString(""));
            NFilterLOG.i(NativeCrypto.decodeString(""),
                    NativeCrypto.decodeString(""));
            NFilterLOG.i(NativeCrypto.decodeString(""),
                    NativeCrypto.decodeString(""));

            // Reads two string extras and one int extra (default 0) back from the intent just to
            // log them.
            NFilterLOG.i(NativeCrypto.decodeString(""),
                    NativeCrypto.decodeString("")
                            + NFilterSerialNum.getLaunchIntent(owner)
                            .getStringExtra(
                                    NativeCrypto.decodeString("")
                            )
            );
            NFilterLOG.i(NativeCrypto.decodeString(""),
                    NativeCrypto.decodeString("")
                            + NFilterSerialNum.getLaunchIntent(owner)
                            .getStringExtra(
                                    NativeCrypto.decodeString("")
                            )
            );
            NFilterLOG.i(NativeCrypto.decodeString(""),
                    NativeCrypto.decodeString("")
                            + NFilterSerialNum.getLaunchIntent(owner)
                            .getIntExtra(
                                    NativeCrypto.decodeString(""),
                                    0)
            );

            NFilterLOG.i(NativeCrypto.decodeString(""),
                    NativeCrypto.decodeString(""));
            NFilterLOG.i(NativeCrypto.decodeString(""),
                    NativeCrypto.decodeString(""));
            NFilterLOG.i(NativeCrypto.decodeString(""),
                    NativeCrypto.decodeString(""));

            // Pending what-100 and what-200 messages are removed so they are not delivered after
            // finish.
            owner.uiHandler.removeMessages(100);
            owner.uiHandler.removeMessages(200);

            // finish delivers the result set above to the launching activity.
            owner.finish();

        }
    }

}
