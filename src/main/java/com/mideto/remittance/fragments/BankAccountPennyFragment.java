/*
 * Collects the verification number for the selected account's penny check and submits it. The
 * button handler needs at least three characters before requestAccountPenny sends the member seq,
 * the account seq from the activity's mSelectedBankAccount, and the typed number. On success the
 * status returned by the server is written onto that selected account and the activity moves to
 * password setup; errors show a popup. The activity's selected account must be set before this
 * screen submits.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.model.Req_account_penny;
import com.mideto.remittance.network.model.Res_account_penny;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankAccountPennyFragment extends BaseFragment implements View.OnClickListener {

    private Button nextButton;
    private EditText accountCertiEditText;

    private ActivityAccount getAccountActivity() {
        return (ActivityAccount) getActivity();
    }

    /**
     * Shows the loading animation, which each callback path hides again.
     */
    private void requestAccountPenny(){
        //Loading Animation
        HUtils.ShowLoadingAnimation(getActivity());

        // The request values are gathered into params and then read back as separate call
        // arguments.
        Req_account_penny params = new Req_account_penny();
        params.setMember_seq(getAccountActivity().getApp().mBaseUser.getMember_seq());
        params.setAccount_seq(getAccountActivity().mSelectedBankAccount.getAccountSeq());
        params.setNumber(accountCertiEditText.getText().toString());

        try {
            // Adds language and platform headers to the authorization map before the call reads
            // it. An exception is only printed, and the request is still sent.
            Map<String, String> ht = getApps().mBaseUser.getAuthorization();
            ht.put("Accept-Language", HUtils.getLanguage(getActivity()));
            ht.put("os", "aos");
            getApps().mBaseUser.setAuthorization(ht);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Call<Res_account_penny> request= this.getUserService().onAccountPennyConfirm(
                getAccountActivity().getApp().mBaseUser.getAuthorization()
                , params.getMember_seq()
                , params.getAccount_seq()
                , params.getNumber());

        HLog.w("hyt", "onReqBankCerti req : " + request.request().url().toString());
        // The callbacks may fire after the fragment is detached. A null activity ends them after
        // hiding the loading animation.
        request.enqueue(new Callback<Res_account_penny>() {
            @Override
            public void onFailure(Call<Res_account_penny> call, Throwable t) {
                if (getAccountActivity() == null) {
                    HUtils.HideLoadingAnimation();
                    return;
                }
                // A network failure is reported with error code -1.
                HUtils.errorPopup(getAccountActivity().mBaseActivity, "", -1);
                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onResponse(Call<Res_account_penny> call, Response<Res_account_penny> response) {
                if (getAccountActivity() == null) {
                    HUtils.HideLoadingAnimation();
                    return;
                }
                if (response.isSuccessful()) {
                    final Res_account_penny res_account_penny = response.body();
                    String status = res_account_penny.getStatus();
                    // The server's status is copied onto the activity's selected account before
                    // switching to password setup.
                    getAccountActivity().mSelectedBankAccount.setStatus(res_account_penny.getStatus());
                    getAccountActivity().onShowBankAccountSetPassword(false);
                    HLog.d("yck_penny","res_accont_penny.getStatus() : " + res_account_penny.getStatus());
                } else {
                    //Account Error Code 관련하여 필요한 경우 아래 HanErrorUtils.parseError를 사용하여 Parsing 합니다.
                    int errorCode = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getAccountActivity().mBaseActivity, "", errorCode);
                }

                // Loading Animation
                HUtils.HideLoadingAnimation();
                return;

            }
        });
    }

    public static BankAccountPennyFragment newInstance(Bundle bundle) {
        BankAccountPennyFragment fragment = new BankAccountPennyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Shorter input is ignored without a message: "12" does nothing and "123" submits.
                if(accountCertiEditText.getText().toString().length() >= 3)
                    requestAccountPenny();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_account_penny, container, false);

        accountCertiEditText = rootView.findViewById(R.id.et_account_certi);

        nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        // The input filter comes from HUtils.filter_number with 3, alongside the length check in
        // onClick.
        accountCertiEditText.setFilters(HUtils.filter_number(3));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports this screen to the activity's tracking each time the fragment starts.
        getAccountActivity().fragmentEventTracking(getAccountActivity(), this);

    }
}
