/*
 * Runs one step of an account password reset: it shows which bank account is being checked, sends
 * a test request for that account as soon as its view is built, and then lets the user enter the
 * code that came back. The account and the signed-in user are read from the host
 * ActivityResetRemiPw (select_account and the app's mBaseUser), so the host must set them before
 * this fragment is shown. Both network calls first add language and OS headers to the user's
 * authorization map. A successful confirm hands control back to the host through
 * onShowResetRemiUpdate.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityResetRemiPw;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.model.Req_resetremipw_penny;
import com.mideto.remittance.network.model.Res_bank_add;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragResetRemiPwPenny extends BaseFragment implements View.OnClickListener{

    /**
     * Three pieces of the top message: an intro string, the bank label built in onCreateView, and
     * a closing string. They are joined as HTML there.
     */
    String[] contentTexts;
    private EditText etAccountCerti;
    private Button btnNext;
    private TextView txtTopText;

    /**
     * The Bundle is attached as fragment arguments, so Android hands it back when it recreates the
     * fragment.
     */
    public static FragResetRemiPwPenny newInstance(Bundle data) {
        FragResetRemiPwPenny f = new FragResetRemiPwPenny();
        f.setArguments(data);
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, it reports itself to the host's event tracking, passing
        // the host as the context.
        getResetActivity().fragmentEventTracking(getResetActivity(), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * This is only valid while the fragment is attached to an ActivityResetRemiPw: another host
     * makes the cast fail, and no host makes every caller below hit a null.
     */
    private ActivityResetRemiPw getResetActivity() {
        return (ActivityResetRemiPw) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_resetremipw_penny, container, false);
        String bankname;

            // A "ko" language gives the Korean bank name; any other language gives the English
            // one. Either way a space and the account number follow, giving "<bank name> <account
            // number>".
            if(HUtils.getLanguage(getResetActivity()).equals("ko")){
                bankname = getResetActivity().select_account.getBankNameKor()+" " +getResetActivity().select_account.getAccountNumber();
            }else {
                bankname = getResetActivity().select_account.getBankNameEng()+" " +getResetActivity().select_account.getAccountNumber();
            }

        contentTexts = new String[]{getResetActivity().getString(R.string.str_tv_account_content46_1),
                bankname,
                getResetActivity().getString(R.string.str_tv_account_content46_3)};
        etAccountCerti = (EditText) view.findViewById(R.id.et_account_certi);
        btnNext = (Button) view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        etAccountCerti.setFilters(HUtils.filter_number(3));

        txtTopText = (TextView) view.findViewById(R.id.txt_account_top_text);

        // The intro and closing parts are drawn in color #de000000, and the bank label between
        // them in the medium sans-serif face, so the account stands out.
        txtTopText.setText(Html.fromHtml("<font color=\"#de000000\">" + contentTexts[0] + "</font><font face='sans-serif-medium'>" + contentTexts[1]+ "</font><font color=\"#de000000\">" + contentTexts[2] + "</font>" ));

        // The test request is sent on every view creation, so if the view is built again another
        // test is requested.
        requestPennyTest();
        return view;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_next:
                // A code shorter than 3 characters is silently ignored: no request and no message.
                if (etAccountCerti.getText().toString().length() >= 3) {
                    requestPennyConfirm(etAccountCerti.getText().toString());
                }
                break;
        }
    }

    private void requestPennyTest() {
        HUtils.ShowLoadingAnimation(getActivity());
        Req_resetremipw_penny tempReq = new Req_resetremipw_penny();
        // The request body holds only the member seq and the selected account's seq.
        tempReq.setMember_seq(getResetActivity().getApp().mBaseUser.getMember_seq());
        tempReq.setAccount_seq( getResetActivity().select_account.getAccountSeq());

        try{
            // The user's shared authorization map is updated in place and stored back. If that
            // throws, the error is only printed, and the call below still reads whatever map
            // getAuthorization returns.
            Map<String, String> tempAuthoriztion = getApps().mBaseUser.getAuthorization();
            tempAuthoriztion.put("Accept-Language", HUtils.getLanguage(getActivity()));
            tempAuthoriztion.put("os","aos");
            getApps().mBaseUser.setAuthorization(tempAuthoriztion);
        }catch (Exception e){
            e.printStackTrace();
        }

        Call<Res_bank_add> resCall = getUserService().onPennyTest(getResetActivity().getApp().mBaseUser.getAuthorization(), tempReq);

        HLog.w("hyt", "onReqBankCerti req : " + resCall.request().url().toString());

        // Retrofit runs the call in the background and delivers these callbacks on the main
        // thread. The loading animation shown above is hidden on each of the three outcomes.
        resCall.enqueue(new Callback<Res_bank_add>() {
            @Override
            public void onFailure(Call<Res_bank_add> call, Throwable t) {
                HUtils.errorPopup(getResetActivity().mBaseActivity, "", -1);
                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onResponse(Call<Res_bank_add> call, Response<Res_bank_add> response) {
                // Success only logs the body; the flow waits for the user to type the code and
                // press next.
                if (response.isSuccessful()) {
                    HLog.d("hyt", "response.body() : " + response.body());
                } else {
                    // HTTP errors become a code parsed from the error body, while transport
                    // failures use -1. Both go to the same error popup.
                    int tempErrorCode = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getResetActivity().mBaseActivity, "", tempErrorCode);
                }
                HUtils.HideLoadingAnimation();
            }
        });
    }

    private void requestPennyConfirm(String pennycode) {
        HUtils.ShowLoadingAnimation(getActivity());
        try{
            Map<String, String> tempAuthoriztion = getApps().mBaseUser.getAuthorization();
            tempAuthoriztion.put("Accept-Language", HUtils.getLanguage(getActivity()));
            tempAuthoriztion.put("os","aos");
            getApps().mBaseUser.setAuthorization(tempAuthoriztion);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Unlike the test request, the confirm passes the member seq, account seq and the entered
        // code as separate call arguments, not in a request body.
        Call<Res_bank_add> resCall = getUserService().onPennyTestConfirm(getResetActivity().getApp().mBaseUser.getAuthorization(),
                getResetActivity().getApp().mBaseUser.getMember_seq(), getResetActivity().select_account.getAccountSeq(), pennycode);

        HLog.w("hyt", "onReqBankCerti req : " + resCall.request().url().toString());

        resCall.enqueue(new Callback<Res_bank_add>() {
            @Override
            public void onFailure(Call<Res_bank_add> call, Throwable t) {
                HUtils.errorPopup(getResetActivity().mBaseActivity, "", -1);
                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onResponse(Call<Res_bank_add> call, Response<Res_bank_add> response) {
                if (response.isSuccessful()) {
                    HLog.d("hyt", "response.body() : " + response.body());
                    // Only a successful confirm moves the host on to the password update step.
                    getResetActivity().onShowResetRemiUpdate();

                } else {
                    int tempErrorCode = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getResetActivity().mBaseActivity, "", tempErrorCode);
                }
                HUtils.HideLoadingAnimation();
            }
        });
    }
}
