/*
 * Fills the manual-deposit section of a remittance history detail. The constructor inflates the
 * layout and keeps the remittance. It then binds the ten text views and fills them from the
 * remittance's manual sender. Finally it adds the inflated layout, not this View, to parent.
 * bindViews must run before setManualDepositUx, which reads every bound field.
 */
package com.mideto.remittance.view.history_detail_view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_history_getlist;
import com.mideto.remittance.utils.HUtils;

public class HistoryDetailDepositManualView extends View {


    TextView depositFromView, accountNumberView, depositToKorView, depositToEnView,
            midetoAccountView, holderNameView, depositAmountView, feeView, validUntilView ,holderNameEnView;
    Res_history_getlist.Remittances remittance;
    Activity activity;
    public HistoryDetailDepositManualView(Activity activity, RelativeLayout parent, Res_history_getlist.Remittances remittance) {
        super(activity);
        this.activity = activity;
        View v = activity.getLayoutInflater().inflate(R.layout.include_history_deposit_manual,null);
        this.remittance = remittance;
        bindViews(v);
        setManualDepositUx();
        parent.addView(v);
    }

    private void bindViews(View v){
        depositFromView = (TextView) v.findViewById(R.id.tv_history_popup_menual_deposit_depositFrom_value);
        accountNumberView = (TextView) v.findViewById(R.id.tv_history_popup_menual_deposit_accountNumber_value);
        depositToKorView = (TextView) v.findViewById(R.id.tv_history_popup_menual_deposit_depositTo_value_kor);
        depositToEnView = (TextView) v.findViewById(R.id.tv_history_popup_menual_deposit_depositTo_value_en);
        midetoAccountView = (TextView) v.findViewById(R.id.tv_history_popup_menual_deposit_midetoAccount_value);
        holderNameView = (TextView) v.findViewById(R.id.tv_history_popup_menual_deposit_holder_name_value);
        depositAmountView = (TextView) v.findViewById(R.id.tv_history_popup_menual_deposit_depositAmount_value);
        feeView = (TextView) v.findViewById(R.id.tv_tv_history_popup_menual_deposit_fee_value);
        validUntilView = (TextView) v.findViewById(R.id.tv_history_popup_menual_deposit_valid_until_value);
        holderNameEnView = (TextView) v.findViewById(R.id.tv_history_popup_menual_deposit_holder_name_value_en);
    }
    //manual deposite uxt
    public void setManualDepositUx(){
        depositFromView.setText(remittance.getSenderManual().getBankNameKor());
        accountNumberView.setText(remittance.getSenderManual().getAccountNumber());
        depositToKorView.setText(remittance.getSenderManual().getDepositBankNameKor());
        depositToEnView.setText(remittance.getSenderManual().getDepositBankNameEng());
        midetoAccountView.setText(remittance.getSenderManual().getDepositAccountNumber());
        holderNameView.setText(remittance.getSenderManual().getDepositerName());
        depositAmountView.setText(HUtils.NumberSetting(remittance.getSenderManual().getDepositAmount(), false)+" "+remittance.getSenderManual().getDepositAmountCurrency());
        feeView.setText(HUtils.NumberSetting(remittance.getSenderManual().getFee(), false)+" "+activity.getString(R.string.str_tv_history_content38));
        validUntilView.setText(remittance.getSenderManual().getDepositUntil());
        // The English holder-name line is a fixed string resource, not a value from the
        // remittance, so it reads the same for every record.
        holderNameEnView.setText(getResources().getString(R.string.str_hint_send_content77));
    }

}
