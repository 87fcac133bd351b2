/*
 * Collects the recipient details for a remittance and then sends the user on to the estimate
 * screen. On attach it copies the cost, the field definitions, the recent-transfer detail, the
 * estimate request and both accounts from the host RemittanceRecipientActivity, and it may prompt
 * for passport registration. initViews shows the amounts and builds the input rows from the field
 * response, or from the recent detail when that response is null. The next button checks the
 * input, may validate it with the server and reconcile any values that differ, and then
 * checkWithdrawInfo either requests an estimate or first opens RemittanceWithdrawActivity, whose
 * result returns through onActivityResult into requestEstimate. recipientFields and phoneCode are
 * shared by the row builders, the validation check and the estimate request.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityRegisterPassport;
import com.mideto.remittance.activities.RemittanceEstimateActivity;
import com.mideto.remittance.activities.RemittanceRecipientActivity;
import com.mideto.remittance.activities.RemittanceWithdrawActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.contants.CurrencyCodes;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.RecipientField;
import com.mideto.remittance.network.model.RecipientSection;
import com.mideto.remittance.network.model.Req_EstimateRemittance;
import com.mideto.remittance.network.model.Req_FieldList;
import com.mideto.remittance.network.model.Req_withdraw_info;
import com.mideto.remittance.network.model.Res_EstimateRemittance;
import com.mideto.remittance.network.model.Res_RecipientField;
import com.mideto.remittance.network.model.Res_RemittanceCost;
import com.mideto.remittance.network.model.Res_mto_validate;
import com.mideto.remittance.network.model.Res_recent_detail;
import com.mideto.remittance.network.model.Res_withdraw_info;
import com.mideto.remittance.utils.FieldUtils;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.view.UnderlinedTextView;
import com.mideto.remittance.widget.SlideAnimation;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/*
    국내 - 도착국가 수취인 정보 입력
 */
public class RemittanceRecipientFragment extends BaseFragment
{
    // Layout
    private LinearLayout recipientFieldsLayout;
    /**
     * Taken from the application context in initViews and handed to FieldUtils.addSectionView,
     * which builds the rows for each section.
     */
    private LayoutInflater layoutInflater;
    private TextView receiveAmountView, feeView, depositAmountView, nextButton;

    // Data
    private ArrayList<RecipientField> recipientFields;
    /**
     * Replaced with a new object on every next-button click and filled by
     * FieldUtils.checkRecipientField, so validateRecipient always sends the values from the latest
     * attempt.
     */
    private Req_FieldList fieldListRequest;

    /**
     * Set in onAttach from the activity and read in initViews, so the amounts can be shown only
     * after the fragment is attached, which comes before onCreateView.
     */
    private Res_RemittanceCost remittanceCost;
    public BankAccount selectedAccount;
    public BankAccount mainAccount;
    /**
     * When this is null, initViews builds the rows from res_recent_detail instead.
     */
    private Res_RecipientField recipientFieldResponse;
    /**
     * A second container passed to FieldUtils with recipientFieldsLayout; populateRecentDetail
     * clears both before it rebuilds them.
     */
    private LinearLayout senderFieldsLayout;
    /**
     * The activity's own request object: requestEstimate writes the reward event code and the
     * field list into it before each send.
     */
    private Req_EstimateRemittance estimateRequest;
    public Res_recent_detail res_recent_detail;
    /**
     * Holds the last non-null value returned by FieldUtils.addSectionView over all sections, and
     * is passed back to checkRecipientField on the next click.
     */
    public String phoneCode;


    /**
     * The arguments are stored, but this class reads its data from the host activity in onAttach.
     */
    public static RemittanceRecipientFragment newInstance(Bundle args) {
        RemittanceRecipientFragment fragment = new RemittanceRecipientFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // validate 결과의 필드 값이 입력한 값과 모두 같은지 확인
    private boolean matchesRecipientFields(Res_mto_validate validate) {
        // Compares only codes present in both lists and returns false at the first shared code
        // whose values differ. A code found in only one list is ignored, so an empty validation
        // list gives true. For example, server NAME "A B" against entered NAME "A C" gives false.
        ArrayList<RecipientField> validationFields = validate.getRecipientFieldList();
        for (RecipientField recipientField : validationFields) {
            for (RecipientField checkField : recipientFields) {
                if ((recipientField.getFieldCode().equals(checkField.getFieldCode()))) {
                    if (!recipientField.getFieldValue().equals(checkField.getFieldValue())) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    // validate 의 field 값들을 공백으로 합쳐서 팝업에 보여줄 문자열을 만듦
    private String joinFieldValues(Res_mto_validate validate) {
        String returnValue = "";
        ArrayList<RecipientField> validationFields = validate.getRecipientFieldList();
        for (RecipientField recipientField : validationFields) {
            returnValue += recipientField.getFieldValue() + " ";
        }

        // Drops the single space left after the last value. For example, values "A" and "B" build
        // "A B " and return "A B", which fills the holder_name_check message.
        return returnValue.substring(0, returnValue.length() -1);
    }

    private RemittanceRecipientActivity getRecipientActivity() {
        // The cast expects the host to be RemittanceRecipientActivity; any other host makes it
        // throw ClassCastException.
        return (RemittanceRecipientActivity)getActivity();
    }

    private void checkWithdrawInfo() {
        // Only an account that reports isSupportKwangjuManual asks the server for withdraw
        // options. Any other account goes straight to the estimate with a null withdraw type and a
        // null event code.
        if (selectedAccount.isSupportKwangjuManual()) {
            Req_withdraw_info req = new Req_withdraw_info();
            req.setMtoServiceCenterCode(estimateRequest.getMtoServiceCenterCode());
            Call<Res_withdraw_info> call = RestClient.getService15(getContext(), getRecipientActivity().getApp()).getWithdrawInfo(req);
            Server.send(getRecipientActivity(), call, new CallbackListener<Res_withdraw_info>() {
                @Override
                public void onResponse(Call<Res_withdraw_info> call, Response<Res_withdraw_info> response) {
                    Res_withdraw_info withdraw_info = response.body();
                    // The choice screen is skipped only when automatic withdrawal is possible and
                    // no fee event applies. Otherwise RemittanceWithdrawActivity gets the account
                    // and the info, and its OK result under request code 20000 is picked up in
                    // onActivityResult.
                    if (withdraw_info.isPossibleAuto() && !withdraw_info.isFeeEvent()) {
                        requestEstimate(null, null);
                    } else {
                        Intent intent = new Intent(getContext(), RemittanceWithdrawActivity.class);
                        intent.putExtra("account", selectedAccount);
                        intent.putExtra("Res_withdraw_info", withdraw_info);
                        startActivityForResult(intent, 20000);
                    }
                }

                @Override
                public void onFailure(Call<Res_withdraw_info> call, Response<Res_withdraw_info> response) {

                }
            });
        } else {
            requestEstimate(null, null);
        }
    }

    private void requestEstimate(String withdrawType, String eventCode) {
        // The event code is written only when it is non-empty. A code set by an earlier call
        // therefore stays in the shared request when a later call passes null.
        if (!HUtils.isEmptyString(eventCode)) {
            estimateRequest.setRewardEventCode(eventCode);
        }
        // Attaches the current field list just before sending, including any values that
        // copyFieldValues took from the server.
        estimateRequest.setRecipientFieldList(recipientFields);

        Call<Res_EstimateRemittance> call = RestClient.getService15(getContext(), getRecipientActivity().getApp()).onEstimateRemittance(estimateRequest);
        Server.send(getRecipientActivity(), call, new CallbackListener<Res_EstimateRemittance>() {
            @Override
            public void onResponse(Call<Res_EstimateRemittance> call, Response<Res_EstimateRemittance> response) {
                Res_EstimateRemittance model = response.body();
                Intent intent = new Intent(getActivity(), RemittanceEstimateActivity.class);
                // The withdraw type is null on the direct path. The coupon sequence becomes a
                // String through concatenation, so whatever getMemberCouponSeq returns is sent in
                // text form.
                intent.putExtra("Res_EstimateRemittance", model);
                intent.putExtra("account", selectedAccount);
                intent.putExtra("withdraw", withdrawType);
                intent.putExtra("CouponSeq", "" + estimateRequest.getMemberCouponSeq());
                intent.putExtra("mainAccount", mainAccount);
                // This fragment's onActivityResult does not handle request code 1000.
                startActivityForResult(intent, 1000);
            }

            @Override
            public void onFailure(Call<Res_EstimateRemittance> call, Response<Res_EstimateRemittance> response) {

            }
        });
    }

    private void applyRecipientFields(Res_RecipientField recipientFieldResponse) {
        if(recipientFieldResponse == null){
            return;
        }

        String resultCode = recipientFieldResponse.getResultCode();
        // Rows are built only when the result code is "0". An empty or other code, or an empty
        // section list, leaves the layouts and recipientFields as they were.
        if (!HUtils.isEmpty(resultCode)) {
            if (resultCode.equals("0")) {
                ArrayList<RecipientSection> sectionList = recipientFieldResponse.getSectionList();
                if (sectionList == null || sectionList.size() == 0) {
                    return;
                }

                // The list is replaced rather than added to, and the fields of each section are
                // added in the same order in which FieldUtils builds their views. Unlike
                // populateRecentDetail, this path does not clear the layouts first.
                recipientFields = new ArrayList<>();
                for (RecipientSection section : sectionList) {
                    String value =  FieldUtils.addSectionView(getContext(), layoutInflater, section, recipientFieldsLayout, senderFieldsLayout);

                    // A later section's non-null value overwrites an earlier one.
                    if( value != null)
                    {
                        phoneCode = value;
                    }

                    for (RecipientField recipientField : section.getFieldList()) {
                        recipientFields.add(recipientField);
                    }
                }
            }
        }
    }

    private void validateRecipient() {
        // Sends the member sequence together with the field list just checked. The response gives
        // the server's value for each field code.
        Call<Res_mto_validate> call = RestClient.getService15(getContext(), getRecipientActivity().getApp()).requestMtoValidate(getRecipientActivity().getApp().mBaseUser.getMember_seq(), fieldListRequest);
        Server.send(getRecipientActivity(), call, new CallbackListener<Res_mto_validate>() {
            @Override
            public void onResponse(Call<Res_mto_validate> call, Response<Res_mto_validate> response) {
                Res_mto_validate res = response.body();
                if (res == null) {
                    return;
                }
                // If the values match, the flow goes on at once. Otherwise a dialog shows the
                // server's values: OK copies them into recipientFields and continues, while cancel
                // leaves the entered values as they are and stops here.
                if (matchesRecipientFields(res)) {
                    checkWithdrawInfo();
                } else {
                    showDialog(null, getString(R.string.holder_name_check, joinFieldValues(res)), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            copyFieldValues(res);
                            checkWithdrawInfo();
                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<Res_mto_validate> call, Response<Res_mto_validate> response) {

            }
        });
    }

    private void populateRecentDetail(Res_recent_detail recentDetail) {
        if(recentDetail == null){
            return;
        }

        // Builds the rows the same way as applyRecipientFields, but it has no result-code check
        // and it empties both layouts before adding the rows again.
        ArrayList<RecipientSection> sectionList = recentDetail.getSectionList();
        if (sectionList == null || sectionList.size() == 0) {
            return;
        }

        // Both containers are emptied so that rows already there are not doubled when the sections
        // are added again.
        recipientFieldsLayout.removeAllViews();
        senderFieldsLayout.removeAllViews();

        recipientFields = new ArrayList<>();
        for (RecipientSection section : sectionList) {
            String value = FieldUtils.addSectionView(getContext(), layoutInflater, section, recipientFieldsLayout, senderFieldsLayout);

            if( value != null)
            {
                phoneCode = value;
            }

            for (RecipientField recipientField : section.getFieldList()) {
                recipientFields.add(recipientField);
            }
        }
    }

    private boolean copyFieldValues(Res_mto_validate validate) {
        // Overwrites every entered field whose code the server returned; fields it did not return
        // keep their values. It always returns true, and the one caller ignores the result.
        ArrayList<RecipientField> validateFieldList = validate.getRecipientFieldList();
        for (RecipientField recipientField : validateFieldList) {
            for (RecipientField checkField : recipientFields) {
                if ((recipientField.getFieldCode().equals(checkField.getFieldCode()))) {
                    checkField.setFieldValue(recipientField.getFieldValue());
                }
            }
        }

        return true;
    }

    private void checkPassportRegistration() {
        // The dialog appears only for members with no registered passport. The first button
        // finishes the host activity, and the second opens passport registration and then finishes
        // this screen.
        if(!getRecipientActivity().getApp().mBaseUser.isHavePassport()) {

            String strMessage = getResources().getString(R.string.str_register_passport_popup_message_2) + "\n\n" + getResources().getString(R.string.str_register_passport_popup_message_3);

            showDialog_register(getResources().getString(R.string.str_register_passport_popup_title), getResources().getString(R.string.str_register_passport_popup_message_1), strMessage , getResources().getString(R.string.str_register_passport_popup_button_close), getResources().getString(R.string.str_register_passport_popup_button_ok), new IDialogOnClickListener() {
                @Override
                public void btn1() {
                    getActivity().finish();
                }
                @Override
                public void btn2() {
                    Intent intent = new Intent(getActivity(), ActivityRegisterPassport.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    getActivity().finish();
                    new SlideAnimation(getActivity()).OpenSlideActivityAnim2();
                }
            });
        }
    }
    public void initViews(View view) {
        // The views are looked up here, so any method that touches them or the layouts needs
        // onCreateView to have run.
        layoutInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        recipientFieldsLayout = (LinearLayout) view.findViewById(R.id.ll_recipient_fields);

        senderFieldsLayout = (LinearLayout) view.findViewById(R.id.ll_sender_fields);

        receiveAmountView = (TextView) view.findViewById(R.id.tv_estimate_receive_amount);
        // The receive amount uses the destination currency code from the request, while the fee
        // and deposit amount are labelled KRW.
        receiveAmountView.setText(HUtils.NumberSetting(remittanceCost.getToAmount(), false) + " " + estimateRequest.getToCurrencyCode());


        feeView = (TextView) view.findViewById(R.id.tv_estimate_fee);
        feeView.setText(HUtils.NumberSetting(remittanceCost.getTransferFee(), false) + " " + CurrencyCodes.KRW.getCode());

        depositAmountView = (TextView) view.findViewById(R.id.tv_estimate_deposit_amount);
        depositAmountView.setText(HUtils.NumberSetting(remittanceCost.getDepositAmount(), false) + " " + CurrencyCodes.KRW.getCode());


        nextButton = (TextView) view.findViewById(R.id.btn_estimate_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkRecipientField fills the new request and returns false to stop the click
                // when the input does not pass its checks.
                fieldListRequest = new Req_FieldList();
                if(!FieldUtils.checkRecipientField(getContext(), recipientFields, fieldListRequest, recipientFieldsLayout , senderFieldsLayout, phoneCode)) return;

                // Server validation runs only when at least one field went into the request.
                // Otherwise the flow goes straight to the withdraw check.
                if(fieldListRequest != null && fieldListRequest.getRecipientFieldList() != null && fieldListRequest.getRecipientFieldList().size()>0) {
                    validateRecipient();
                } else {
                    // The provider code is upper-cased before the compare, so any letter case
                    // matches. The dialog has only an OK button, and OK continues to the withdraw
                    // check.
                    if("DONGA".equals(estimateRequest.getMtoProviderCode().toUpperCase())) {//동아지사
                        showDialog(null, getString(R.string.donga_info), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                checkWithdrawInfo();
                            }

                            @Override
                            public void btn2() {

                            }
                        });

                    } else {
                        checkWithdrawInfo();
                    }
                }
            }
        });

        UnderlinedTextView  receiveInfo = (UnderlinedTextView) view.findViewById(R.id.receive_info);
        receiveInfo.setText(";" + getString(R.string.str_tv_send_content37) + ";");

        // The field response takes priority, and the recent detail is used only when that response
        // is null.
        if(recipientFieldResponse == null){
            populateRecentDetail(res_recent_detail);
        }else{
            applyRecipientFields(recipientFieldResponse);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HLog.d("KNE", "Fragment");
        // Continues only on an OK result for the withdraw-choice request. The chosen withdraw type
        // and event code are read from the returned intent.
        if(20000 == requestCode) {
            if(resultCode == Activity.RESULT_OK) {
                requestEstimate(data.getStringExtra("withdraw"), data.getStringExtra("eventCode"));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Data is read only when the host is RemittanceRecipientActivity. onAttach runs before
        // onCreateView, so initViews sees these values.
        if(getActivity() != null && getActivity() instanceof RemittanceRecipientActivity) {
            // These are plain reference assignments, so the fragment and the activity share the
            // same objects.
            remittanceCost = ((RemittanceRecipientActivity) getActivity()).resRemittanceCost;
            recipientFieldResponse = ((RemittanceRecipientActivity) getActivity()).resRecipientField;
            res_recent_detail = ((RemittanceRecipientActivity) getActivity()).res_recent_detail;
            estimateRequest = ((RemittanceRecipientActivity) getActivity()).reqEstimateRemittance;
            selectedAccount = ((RemittanceRecipientActivity) getActivity()).selectedAccount;
            mainAccount = ((RemittanceRecipientActivity) getActivity()).mainAccount;

            // 여권이 등록되지 않았으면 여권 등록 팝업을 띄움
            checkPassportRegistration();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initViews runs on every view creation and rebuilds all rows from the stored responses.
        View view = inflater.inflate(R.layout.fragment_remittance_recipient, container, false);

        initViews(view);
        return view;
    }
}
