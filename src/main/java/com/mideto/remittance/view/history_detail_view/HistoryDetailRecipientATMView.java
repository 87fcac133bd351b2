/*
 * Fills the recipient and sender section of a remittance history detail. The constructor inflates
 * the layout, binds its rows and text views, fills them, and then adds the inflated layout, not
 * this View, to parent. setRecipientBankUx shows each optional row only when its value is
 * non-empty. It takes the sender from the auto record or else the manual one, and relabels the
 * routing row by receive currency.
 */
package com.mideto.remittance.view.history_detail_view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_history_getlist;
import com.mideto.remittance.utils.HUtils;

public class HistoryDetailRecipientATMView extends View {
    Res_history_getlist.Remittances remittance;
    TextView phoneNumberView, accountNumberView, addressView, senderNameView, senderPhoneView, bankNameView, branchValueView, routingNumberView, swiftView, bsbView, routingTitleView;
    /**
     * Rows that setRecipientBankUx hides as a whole when their value is empty.
     */
    RelativeLayout branchRow, addressRow, routingRow, swiftRow, bsbRow;

    public HistoryDetailRecipientATMView(Activity activity, RelativeLayout parent, Res_history_getlist.Remittances remittance) {
        super(activity);
        this.remittance = remittance;
        View v = activity.getLayoutInflater().inflate(R.layout.include_history_recipient_atm,null);
        bindViews(v);
        setRecipientBankUx();
        parent.addView(v);
    }

    private void bindViews(View v){
        branchRow = (RelativeLayout)v.findViewById(R.id.rl_history_popup_recipient_bank_branch);
        bankNameView = (TextView)v.findViewById(R.id.tv_history_popup_recipient_bank_bankname_value);
        accountNumberView = (TextView)v.findViewById(R.id.tv_history_popup_recipient_bank_accountnumber);
        branchValueView = (TextView)v.findViewById(R.id.tv_history_popup_recipient_bank_branch_value);
        addressView = (TextView)v.findViewById(R.id.tv_history_popup_recipient_address_value);
        phoneNumberView = (TextView)v.findViewById(R.id.tv_history_popup_recipient_phonenum_value);
        senderNameView = (TextView)v.findViewById(R.id.tv_recipient_sender_name_value);
        senderPhoneView = (TextView)v.findViewById(R.id.tv_recipient_sender_phonenum_value);
        addressRow = (RelativeLayout)v.findViewById(R.id.rl_history_popup_recipient_address);

        routingRow = (RelativeLayout)v.findViewById(R.id.rl_history_popup_recipient_routing_number);
        routingNumberView = (TextView)v.findViewById(R.id.tv_history_popup_recipient_routing_number_value);

        swiftRow = (RelativeLayout)v.findViewById(R.id.rl_history_popup_recipient_swiftBIC);
        swiftView = (TextView)v.findViewById(R.id.tv_history_popup_recipient_swiftBIC_value);

        bsbRow = (RelativeLayout)v.findViewById(R.id.rl_history_popup_recipient_BsbCode);
        bsbView = (TextView)v.findViewById(R.id.tv_history_popup_recipient_BsbCode_value);

        routingTitleView = (TextView)v.findViewById(R.id.tv_history_popup_recipient_routin_numbr_title);
    }


    //ATM UX
    public void setRecipientBankUx(){
        // A null remittance leaves every view as the layout defines it.
        if(remittance!=null){
            phoneNumberView.setText(remittance.getRecipient().getPhoneNumber());
            // Only the account number view is hidden when empty, unlike the optional fields below,
            // where a whole RelativeLayout row is hidden.
            if(!HUtils.isEmptyString(remittance.getRecipient().getAccountNumber())){
                accountNumberView.setVisibility(View.VISIBLE);
                accountNumberView.setText(remittance.getRecipient().getAccountNumber());
            }else{
                accountNumberView.setVisibility(View.GONE);
            }

            // The auto sender is used when present; otherwise the manual sender is read.
            if(remittance.getSenderAuto()!=null){
                senderNameView.setText(remittance.getSenderAuto().getName());
                // With no calling code, the number is shown as stored. With one, its first
                // character is dropped, so "0123" shows as "123".
                if(remittance.getSenderAuto().getCallingCode() == null){
                    senderPhoneView.setText(remittance.getSenderAuto().getPhoneNumber());
                }else{
                    senderPhoneView.setText(remittance.getSenderAuto().getPhoneNumber().substring(1, remittance.getSenderAuto().getPhoneNumber().length()));
                }

            }else{
                senderNameView.setText(remittance.getSenderManual().getName());
                if(remittance.getSenderManual().getCallingCode() == null){
                    senderPhoneView.setText(remittance.getSenderManual().getPhoneNumber());
                }else{
                    senderPhoneView.setText(remittance.getSenderManual().getPhoneNumber().substring(1, remittance.getSenderManual().getPhoneNumber().length()));
                }

            }
            // The address row needs city, province and details all non-empty. If neither city nor
            // province is the literal "any", they are joined as "city, province, details"; if
            // either is "any", only the details are shown.
            if(!HUtils.isEmptyString(remittance.getRecipient().getCity())&&!HUtils.isEmptyString(remittance.getRecipient().getProvince())&&!HUtils.isEmptyString(remittance.getRecipient().getAddressDetails())) {
                addressRow.setVisibility(View.VISIBLE);
                if (!remittance.getRecipient().getCity().equals("any") && !remittance.getRecipient().getProvince().equals("any"))
                    addressView.setText(remittance.getRecipient().getCity() + ", " + remittance.getRecipient().getProvince() + ", " + remittance.getRecipient().getAddressDetails());
                else
                    addressView.setText(remittance.getRecipient().getAddressDetails());
            }else {
                addressRow.setVisibility(View.GONE);
            }

            // Falls back to the agent name when no bank name is set.
            if(!HUtils.isEmptyString(remittance.getRecipient().getBankName())){
                bankNameView.setText(remittance.getRecipient().getBankName());
            }else{
                bankNameView.setText(remittance.getRecipient().getAgent());
            }

            if(!HUtils.isEmptyString(remittance.getRecipient().getBranch())){
                branchRow.setVisibility(View.VISIBLE);
                branchValueView.setText(remittance.getRecipient().getBranch());
            }else {
                branchRow.setVisibility(View.GONE);
            }

            if(!HUtils.isEmptyString(remittance.getRecipient().getRoutingNo())){
                routingRow.setVisibility(View.VISIBLE);
                routingNumberView.setText(remittance.getRecipient().getRoutingNo());
                // The routing title becomes an IFSC label for INR and a sort-code label for GBP;
                // any other currency keeps the title from the layout.
                if(remittance.getReceiveAmountCurrencyCode().equals("INR"))
                    routingTitleView.setText("Ifsc Code_");
                else if(remittance.getReceiveAmountCurrencyCode().equals("GBP"))
                    routingTitleView.setText("Sort Code");
            }else {
                routingRow.setVisibility(View.GONE);
            }

            // The SWIFT/BIC and BSB rows follow the same show-if-non-empty rule as the branch and
            // routing rows.
            if(!HUtils.isEmptyString(remittance.getRecipient().getSwiftBic())){
                swiftRow.setVisibility(View.VISIBLE);
                swiftView.setText(remittance.getRecipient().getSwiftBic());
            }else{
                swiftRow.setVisibility(View.GONE);
            }

            if(!HUtils.isEmptyString(remittance.getRecipient().getBsbCode())){
                bsbRow.setVisibility(View.VISIBLE);
                bsbView.setText(remittance.getRecipient().getBsbCode());
            }else {
                bsbRow.setVisibility(View.GONE);
            }

        }
    }

}
