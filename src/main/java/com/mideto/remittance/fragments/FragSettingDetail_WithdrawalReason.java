/*
 * Collects why a member is leaving and posts it before the withdrawal step. The radio group offers
 * ten reasons: picking the last one shows and focuses a free-text field, and picking any other
 * hides the field and the keyboard. On the next button, applyWithdrawalReason checks the choice
 * and copies it as a fixed code into the reasonRequest built in onCreateView. If the choice is
 * valid, reason() posts the request and, on reply, asks the activity for the withdrawal screen; if
 * not, a long toast asks for a choice.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivitySetting;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_reason;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.view.ClearEditText;

import retrofit2.Call;
import retrofit2.Response;

public class FragSettingDetail_WithdrawalReason extends BaseFragment {
    private Button nextButton;
    RadioGroup reasonGroup;
    ClearEditText etcInput;

    /**
     * Uses etcInput's window token, so it only works after onCreateView has bound etcInput.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etcInput.getWindowToken(), 0);
    }
    private ActivitySetting getSettingActivity() {
        return (ActivitySetting) getActivity();
    }

    public static FragSettingDetail_WithdrawalReason newInstance(Bundle args, ImageView setting_Back_IV) {
        FragSettingDetail_WithdrawalReason f = new FragSettingDetail_WithdrawalReason();
        f.setArguments(args);
        setting_Back_IV.setVisibility(View.GONE);

        return f;
    }
    /**
     * Built once per view in onCreateView with the member sequence already set;
     * applyWithdrawalReason changes only its two reason fields.
     */
    Req_reason reasonRequest;
    /**
     * Returns false when nothing is picked or the free-text reason is empty; on true the request
     * holds a reason code, plus the text only for the free-text reason.
     */
    boolean applyWithdrawalReason(){
        // RadioGroup reports -1 when no button is checked.
        if(reasonGroup.getCheckedRadioButtonId() == -1){
            return false;
        }
        // For example, typing text under the free-text reason and then choosing withdrawal_reason2
        // sends SERVICE_DISSATISFACTION with null text.
        reasonRequest.setTextForOtherReasons(null);
        switch (reasonGroup.getCheckedRadioButtonId()){
            // Each radio id maps to one fixed code string, and that string is what the server
            // receives as the reason.
            case R.id.withdrawal_reason0:
                reasonRequest.setReasonForWithdrawalMembership("ID_CHANGE");
                break;
            case R.id.withdrawal_reason1:
                reasonRequest.setReasonForWithdrawalMembership("USE_THIRD_PARTY");
                break;
            case R.id.withdrawal_reason2:
                reasonRequest.setReasonForWithdrawalMembership("SERVICE_DISSATISFACTION");
                break;
            case R.id.withdrawal_reason3:
                reasonRequest.setReasonForWithdrawalMembership("BENEFIT_DISSATISFACTION");
                break;
            case R.id.withdrawal_reason4:
                reasonRequest.setReasonForWithdrawalMembership("CS_DISSATISFACTION");
                break;
            case R.id.withdrawal_reason5:
                reasonRequest.setReasonForWithdrawalMembership("SYSTEM_INSTABILITY");
                break;
            case R.id.withdrawal_reason6:
                reasonRequest.setReasonForWithdrawalMembership("UNAVAILABLE_LIMIT_EXCEEDED");
                break;
            case R.id.withdrawal_reason7:
                reasonRequest.setReasonForWithdrawalMembership("UNAVAILABLE_ETC");
                break;
            case R.id.withdrawal_reason8:
                reasonRequest.setReasonForWithdrawalMembership("FOR_SECURITY_REASON");
                break;
            case R.id.withdrawal_reason9:
                // An empty free-text reason fails the check, so the caller shows the prompt toast
                // instead of posting.
                if(HUtils.isEmptyString(etcInput.getText().toString())) {
                    return false;
                }
                // reasonRequest lives as long as the view; the free text is reset on each tap
                // and only set here.
                reasonRequest.setReasonForWithdrawalMembership("OTHER_REASON");
                reasonRequest.setTextForOtherReasons(etcInput.getText().toString());
                break;
            default:
                return true;
        }
        return true;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdrawal_reason, container, false);
        // A new request comes with each view, so a recreated view starts with no reason set.
        reasonRequest = new Req_reason();
        reasonRequest.setMemberSeq(getApps().mBaseUser.getMember_seq());


        nextButton = (Button) view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checking and copying happen in one call, so reason() only runs once the request
                // is filled in.
                if(applyWithdrawalReason()) {
                    reason();
                } else {
                    Toast.makeText(getContext(), R.string.withdrawal_reason10, Toast.LENGTH_LONG).show();
                }
            }
        });

        reasonGroup = (RadioGroup) view.findViewById(R.id.reason);
        etcInput = (ClearEditText)view.findViewById(R.id.etc);


        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // withdrawal_reason9 is the free-text choice; every other reason hides the field
                // and closes the keyboard.
                switch (checkedId) {
                    case R.id.withdrawal_reason0:
                    case R.id.withdrawal_reason1:
                    case R.id.withdrawal_reason2:
                    case R.id.withdrawal_reason3:
                    case R.id.withdrawal_reason4:
                    case R.id.withdrawal_reason5:
                    case R.id.withdrawal_reason6:
                    case R.id.withdrawal_reason7:
                    case R.id.withdrawal_reason8:
                        hideKeyboard();
                        etcInput.setVisibility(View.GONE);
                        break;
                    case R.id.withdrawal_reason9:
                        etcInput.setVisibility(View.VISIBLE);
                        // Focus places the cursor in the field at once so the member can type.
                        etcInput.requestFocus();
                        break;
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        getSettingActivity().fragmentEventTracking(getActivity(), this);
    }
    public void reason(){
        Call<Res> call = RestClient.getService15(getContext(), getApps()).reason(reasonRequest);
        Server.send(getActivity(), call, new CallbackListener<Res>() {

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // Moves on only after a reply, so a failed post leaves the user on this screen;
                // the activity decides what the next screen is.
                getSettingActivity().onShowSettingDetail_Withdrawal();
            }
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
            }
        });
    }
}
