/*
 * Fills the auto-deposit section of a remittance history detail from the remittance and its auto
 * sender. The constructor inflates the layout, binds its text views, fills them, and adds the
 * inflated layout to parent; this View itself is not added. Binding must come before filling,
 * because the fields start out null.
 */
package com.mideto.remittance.view.history_detail_view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_history_getlist;
import com.mideto.remittance.utils.HUtils;

public class HistoryDetailDepositAutoView extends View {
    Activity activity;
    Res_history_getlist.Remittances remittance;
    TextView depositAmountView, bankNameView, accountNumberView, feeView, bankNameLabelView, accountNumberLabelView;

    public HistoryDetailDepositAutoView(Activity activity, RelativeLayout parent, Res_history_getlist.Remittances remittance) {
        super(activity);
        this.remittance = remittance;
        this.activity = activity;
        View v = activity.getLayoutInflater().inflate(R.layout.include_history_deposit_auto,null);
        bindViews(v);
        setAutoDepositUx();
        parent.addView(v);
    }

    private void bindViews(View v){
        depositAmountView = (TextView) v.findViewById(R.id.tv_history_popup_deposit_amount_value);
        bankNameView = (TextView) v.findViewById(R.id.tv_history_popup_deposit_bankname_value);
        accountNumberView = (TextView) v.findViewById(R.id.tv_history_popup_deposit_accountNumber_value);
        feeView = (TextView) v.findViewById(R.id.tv_history_popup_deposit_amount_value_sub);
        bankNameLabelView = (TextView) v.findViewById(R.id.tv_history_popup_deposit_bankname);
        accountNumberLabelView = (TextView) v.findViewById(R.id.tv_history_popup_deposit_accountNumber);

        // For account type "hancash", in any letter case, the labels switch to the withdraw-type
        // and card-number strings; other types keep the layout's labels.
        if(remittance.getAccountType().toLowerCase().equals("hancash")){
            bankNameLabelView.setText(R.string.withdraw_type);
            accountNumberLabelView.setText(R.string.card_number);
        }
    }

    //auto deposite ux
    public void setAutoDepositUx(){
        // Amount and fee are formatted by HUtils.NumberSetting with false. The amount is suffixed
        // with its currency and the fee with a fixed string resource. The bank name comes from the
        // remittance itself, and the account number from its auto sender.
        depositAmountView.setText(HUtils.NumberSetting(remittance.getSenderAuto().getDepositAmount(), false)+" "+remittance.getSenderAuto().getDepositAmountCurrency());
        feeView.setText(HUtils.NumberSetting(remittance.getSenderAuto().getFee(), false) +" "+activity.getString(R.string.str_tv_history_content38));
        bankNameView.setText(remittance.getBankName());
        accountNumberView.setText(remittance.getSenderAuto().getAccountNumber());
    }

}
