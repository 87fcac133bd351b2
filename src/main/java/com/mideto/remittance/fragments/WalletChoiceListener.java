/*
 * Handles the two buttons of the SelectWalletDialog that AccountCheckCallback opens when the reply
 * carries a wallet. Both buttons pass the same request and reply to the activity's confirm step.
 * btn1 first swaps the request's bank name for the wallet's bank name and passes true. btn2 keeps
 * the name AccountCheckCallback set and passes false.
 */
package com.mideto.remittance.fragments;

import com.mideto.remittance.network.model.Res_account_check;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

class WalletChoiceListener implements IDialogOnClickListener {
    final AccountCheckCallback callback;
    final Res_account_check result;

    WalletChoiceListener(AccountCheckCallback callback, Res_account_check result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void btn1() {
        // Uses the Korean name when the app language is "ko", overwriting the bank name set in
        // onResponse.
        if (HUtils.getLanguage(callback.fragment.getContext()).equals("ko")) {
            callback.request.setBankName(result.getWallet().getBankNameKor());
        } else {
            callback.request.setBankName(result.getWallet().getBankNameEng());
        }
        callback.fragment.getDomesticActivity().attachConfirm(callback.request, result, callback.fragment.sendNameInput.getText().toString(), true);
    }

    @Override
    public void btn2() {
        callback.fragment.getDomesticActivity().attachConfirm(callback.request, result, callback.fragment.sendNameInput.getText().toString(), false);
    }
}
