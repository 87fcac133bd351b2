/*
 * Shows the chosen bank account and the fees for automatic and manual withdrawal, and passes the
 * user's choice to the host RemittanceWithdrawActivity through gotoEstimate. The account and the
 * withdraw info come from the fragment arguments in onCreateView, before initViews reads them. The
 * auto choice goes on at once with no event code. The manual choice first asks the server whether
 * a transfer for this account is in progress, and continues with the manual withdraw type and the
 * reward event code only when none is.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityContactUs;
import com.mideto.remittance.activities.RemittanceWithdrawActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Res_processing_inquiry;
import com.mideto.remittance.network.model.Res_withdraw_info;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment is itself the click listener for the manual, auto and contact buttons.
 */
public class RemittanceWithdrawFragment extends BaseFragment implements View.OnClickListener {
    // Layout
    RelativeLayout autoLayout;
    TextView accountView, bankNameView, autoInfoView, manualButton, autoButton, manualFeeView, autoFeeView, contactButton;
    ImageView bankImageView;

    /**
     * Both fields are set in onCreateView from the "SelectedAccount" and "Res_withdraw_info"
     * arguments.
     */
    public BankAccount selectedAccount;
    public Res_withdraw_info res_withdraw_info;

    private RemittanceWithdrawActivity getWithdrawActivity() {
        return (RemittanceWithdrawActivity) getActivity();
    }

    public static RemittanceWithdrawFragment newInstance(Bundle args) {
        RemittanceWithdrawFragment fragment = new RemittanceWithdrawFragment();
        fragment.setArguments(args);
        return fragment;
    }

    void checkProcessingAndProceed() {
        // The query is keyed by the member sequence and the selected account's sequence.
        final Call<Res_processing_inquiry> call = RestClient.getService15(getContext(), getWithdrawActivity().getApp()).getProcessingInquiry(getWithdrawActivity().getApp().mBaseUser.getMember_seq(), selectedAccount.getAccountSeq());
        Server.send(getWithdrawActivity(), call, new CallbackListener<Res_processing_inquiry>() {
            @Override
            public void onResponse(Call<Res_processing_inquiry> call, Response<Res_processing_inquiry> response) {
                Res_processing_inquiry model = response.body();
                // While a transfer is in progress, only a notice with a done button is shown, both
                // buttons do nothing, and the user stays on this screen.
                if (model.isProcessing()) {
                    showDialog("", getString(R.string.fee_event_popup), getString(R.string.str_popup_title_done), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }

                        @Override
                        public void btn2() {

                        }
                    });
                } else {
                    // The manual path passes the reward event code on, whereas the auto path in
                    // onClick passes null.
                    getWithdrawActivity().gotoEstimate(res_withdraw_info.getManual().getWithdrawType(), res_withdraw_info.getRewardEventCode());
                }

            }

            @Override
            public void onFailure(Call<Res_processing_inquiry> call, Response<Res_processing_inquiry> response) {

            }
        });
    }
    public void initViews(View view) {
        accountView = (TextView) view.findViewById(R.id.account);
        bankImageView = (ImageView) view.findViewById(R.id.bank_img);
        bankNameView = (TextView) view.findViewById(R.id.bank_name);
        manualButton = (TextView) view.findViewById(R.id.manual);
        autoButton = (TextView) view.findViewById(R.id.auto);
        autoLayout = (RelativeLayout) view.findViewById(R.id.rl_auto);
        autoInfoView = (TextView) view.findViewById(R.id.auto_info);
        contactButton = (TextView) view.findViewById(R.id.contact);

        autoFeeView = (TextView) view.findViewById(R.id.auto_fee);
        manualFeeView = (TextView) view.findViewById(R.id.manual_fee);
        String kfbCdoe = selectedAccount.getKfbCode();
        // The bank code is mapped to a drawable resource id, which is used as the icon background.
        int bank = HUtils.getBank(getContext(), kfbCdoe);
        bankImageView.setBackgroundResource(bank);

        // Only the "ko" language shows the Korean bank name; every other language gets the English
        // name.
        if (HUtils.getLanguage(getContext()).equals("ko")) {
            bankNameView.setText(selectedAccount.getBankNameKor());
        } else {
            bankNameView.setText(selectedAccount.getBankNameEng());
        }

        accountView.setText(selectedAccount.getAccountNumber());

        // Both fees are formatted with the same fee_event2 string, which differs only in the
        // number put into it.
        autoFeeView.setText(getString(R.string.fee_event2, HUtils.NumberSetting(res_withdraw_info.getAuto().getFee(), false)));
        manualFeeView.setText(getString(R.string.fee_event2, HUtils.NumberSetting(res_withdraw_info.getManual().getFee(), false)));

        contactButton.setOnClickListener(this);
        manualButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);

        // 자동 인증이 되지 않을 때
        if(!res_withdraw_info.isPossibleAuto()) {
            // The listeners are already set, but disabled views deliver no clicks, so the auto
            // path cannot be chosen and the info text explains why.
            autoFeeView.setEnabled(false);
            autoButton.setEnabled(false);
            autoInfoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked id falls through the switch with no effect.
        switch (v.getId()) {
            case R.id.manual:
                checkProcessingAndProceed();
                break;
            case R.id.contact:
                Intent intent = new Intent(getContext(), ActivityContactUs.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.auto:
                getWithdrawActivity().gotoEstimate(res_withdraw_info.getAuto().getWithdrawType(), null);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw_event, container, false);
        // Both values must be read before initViews, which uses them to fill the views and the fee
        // texts.
        selectedAccount = (BankAccount) getArguments().getSerializable("SelectedAccount");
        res_withdraw_info = (Res_withdraw_info) getArguments().getSerializable("Res_withdraw_info");
        initViews(view);
        return view;
    }
}
