/*
 * Shows the details of one ATM withdrawal. onCreateView inflates the layout, binds the text views
 * through initViews, reads the WithdrawalHistory passed under the "history" argument key and then
 * calls loadDetail. loadDetail asks the server for the full record using that entry's transaction
 * sequence and the signed-in member's sequence, and its success callback fills the bound views
 * from the response. The views and withdrawalHistory are shared state, so both must be set before
 * loadDetail runs. The done button closes the host activity.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ATMHistoryDetailActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_atm_history_detail;
import com.mideto.remittance.network.model.WithdrawalHistory;
import com.mideto.remittance.utils.HUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ATMHistoryDetailFragment extends BaseFragment {

    private TextView useDateView;
    private TextView useTimeView;
    private TextView withdrawAmountView;
    private TextView feeView;
    private TextView withdrawAccountView;
    private TextView historyStatusView;
    private TextView atmBranchView;
    /**
     * Summary entry handed over from the list screen; only its ATM transaction sequence is used
     * here, as the key for the detail request.
     */
    WithdrawalHistory withdrawalHistory;

    private void loadDetail(){
        // The service and the member sequence both come from the host activity's application
        // object, so this fragment must be hosted by ATMHistoryDetailActivity for the cast in
        // getHistoryActivity to succeed.
        Call<Res_atm_history_detail> call = RestClient.getService15(getContext(),getHistoryActivity().getApp()).
                getATMHistoryDetail(withdrawalHistory.getAppTxnAtmSeq(),getHistoryActivity().getApp().mBaseUser.getMember_seq());

        Server.send(getHistoryActivity(), call, new CallbackListener<Res_atm_history_detail>(){
            @Override
            public void onFailure(Call<Res_atm_history_detail> call, Response<Res_atm_history_detail> response) {

            }

            @Override
            public void onResponse(Call<Res_atm_history_detail> call, Response<Res_atm_history_detail> response) {
                // Every field shown below is read from the server's copy of the record, not from
                // the withdrawalHistory argument.
                Res_atm_history_detail result = response.body();
                useDateView.setText(result.getWithdrawalHistory().getDate());
                useTimeView.setText(result.getWithdrawalHistory().getTime());
                // The amount is formatted by HUtils.NumberSetting, then a space and the currency
                // string are appended; the fee line below is built the same way.
                withdrawAmountView.setText(HUtils.NumberSetting(result.getWithdrawalHistory().getMoney().getAmount(),false)+" "+result.getWithdrawalHistory().getMoney().getCurrency());
                feeView.setText(HUtils.NumberSetting(result.getWithdrawalHistory().getFee().getAmount(),false)+" "+result.getWithdrawalHistory().getFee().getCurrency());
                String bankName ="";
                // A Korean language setting shows the Korean bank name; any other language code
                // falls back to the English name.
                if(HUtils.getLanguage(getContext()).equals("ko")){
                    bankName = result.getWithdrawalHistory().getWithdrawBankNameKor();
                }else{
                    bankName = result.getWithdrawalHistory().getWithdrawBankNameEng();
                }
                // Bank name and account number go on two lines of the same view.
                withdrawAccountView.setText(bankName+"\n"+result.getWithdrawalHistory().getWithdrawAccountNumber());
                // Each known status sets the label, the rounded background and the matching text
                // colour together; a status outside these four leaves the view as the layout
                // defined it.
                switch (result.getWithdrawalHistory().getStatus()){
                    case "COMPLETE" :
                        historyStatusView.setText(R.string.completed);
                        historyStatusView.setBackgroundResource(R.drawable.rectangle_round_1e15ff);
                        historyStatusView.setTextColor(Color.parseColor("#1e15ff"));
                        break;
                    case "CANCEL" :
                        historyStatusView.setText(R.string.str_popup_title_cancel);
                        historyStatusView.setBackgroundResource(R.drawable.rectangle_round_eb202a);
                        historyStatusView.setTextColor(Color.parseColor("#eb202a"));
                        break;
                    case "FAIL" :
                        historyStatusView.setText(R.string.fail);
                        historyStatusView.setBackgroundResource(R.drawable.rectangle_round_eb202a);
                        historyStatusView.setTextColor(Color.parseColor("#eb202a"));
                        break;
                    case "CHECK" :
                        historyStatusView.setText(R.string.check);
                        historyStatusView.setBackgroundResource(R.drawable.rectangle_round_7d7d7d);
                        historyStatusView.setTextColor(Color.parseColor("#7d7d7d"));
                        break;
                }
                atmBranchView.setText(result.getWithdrawalHistory().getAtmBranchName());
            }
        });
    }
    /**
     * Plain cast of the host; it throws ClassCastException if the fragment is attached to any
     * other activity.
     */
    private ATMHistoryDetailActivity getHistoryActivity() {
        return (ATMHistoryDetailActivity)getActivity();
    }

    public static ATMHistoryDetailFragment newInstance(Bundle bundle){
        ATMHistoryDetailFragment fragment = new ATMHistoryDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void initViews(View v){
        useDateView = (TextView)v.findViewById(R.id.use_date);
        useTimeView = (TextView)v.findViewById(R.id.use_time);
        withdrawAmountView = (TextView)v.findViewById(R.id.withdraw_amount);
        feeView=(TextView)v.findViewById(R.id.fee);
        withdrawAccountView=(TextView)v.findViewById(R.id.withdraw_account);
        historyStatusView=(TextView)v.findViewById(R.id.history_status);
        atmBranchView = (TextView)v.findViewById(R.id.atm_branch);

        Button btn_done = (Button) v.findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_atm_history_detail,container,false);
        // Views are bound before the request is sent so the response callback has targets to write
        // to.
        initViews(v);
        // Read before loadDetail, which dereferences it to build the request.
        withdrawalHistory = (WithdrawalHistory)getArguments().getSerializable("history");
        loadDetail();
        return v;
    }
}
