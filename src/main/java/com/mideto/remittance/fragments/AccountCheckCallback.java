/*
 * Handles the server's reply to an account check started by the fragment's checkAccount and passes
 * the request and reply on to the activity's confirm step. When the check came from the user's own
 * accounts, it goes straight to confirm. Otherwise, a reply that carries a wallet opens a
 * SelectWalletDialog, and WalletChoiceListener takes over from there; a reply without one goes
 * straight to confirm. The sender name is read from the fragment's input when the reply arrives,
 * not when the check was sent.
 */
package com.mideto.remittance.fragments;

import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.model.Req_account_check;
import com.mideto.remittance.network.model.Res_account_check;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.SelectWalletDialog;

import retrofit2.Call;
import retrofit2.Response;

class AccountCheckCallback implements CallbackListener<Res_account_check> {
    final RemittanceDomesticAccountFragment fragment;
    final Req_account_check request;
    final String bankName;
    final boolean fromMyAccount;

    AccountCheckCallback(RemittanceDomesticAccountFragment fragment, Req_account_check request, String bankName, boolean fromMyAccount) {
        this.fragment = fragment;
        this.request = request;
        this.bankName = bankName;
        this.fromMyAccount = fromMyAccount;
    }


    @Override
    public void onResponse(Call<Res_account_check> call, Response<Res_account_check> response) {
        HLog.w("hyt", "onReqAccountList isSuccessful");
        Res_account_check res = response.body();
        // The picked bank name is set before either path, so confirm always gets it.
        // WalletChoiceListener.btn1 may overwrite it with the wallet's bank name.
        request.setBankName(bankName);
        if (fromMyAccount) {
            fragment.getDomesticActivity().attachConfirm(request, res, fragment.sendNameInput.getText().toString(), false);
        } else {
            if (res.getWallet() != null) {
                SelectWalletDialog dialog = new SelectWalletDialog(fragment.getContext(), new WalletChoiceListener(AccountCheckCallback.this, res));
                dialog.show();
            } else
                fragment.getDomesticActivity().attachConfirm(request, res, fragment.sendNameInput.getText().toString(), false);
        }
    }

    @Override
    public void onFailure(Call<Res_account_check> call, Response<Res_account_check> response) {

    }
}
