/*
 * Builds the recipient section for a mobile-wallet remittance in the history detail. The
 * constructor inflates include_history_recipient_mobile, binds its views in initViews, fills them
 * in setRecipientBankUx and then adds the inflated layout to the caller's container. The fill step
 * covers the recipient's phone and wallet account, the sender's name and phone, the address, the
 * bank or agent, the branch and the date of birth. Several rows here are only ever switched to
 * VISIBLE, so when their value is empty they keep whatever visibility the layout XML gives them.
 */
package com.mideto.remittance.view.history_detail_view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_history_getlist;
import com.mideto.remittance.utils.HUtils;

public class HistoryDetailRecipientMobileWalletView extends View {

    RelativeLayout bankBranchLayout;
    TextView senderNameValue, senderPhoneValue;
    RelativeLayout addressLayout;
    RelativeLayout bankNameLayout;
    RelativeLayout birthLayout;

    TextView birthValue, phoneNumberValue;
    TextView addressValue;
    TextView bankNameValue, branchValue, accountNumberValue;
    RelativeLayout accountNumberLayout;
    TextView accountTitle;

    Res_history_getlist.Remittances remittances;

    public HistoryDetailRecipientMobileWalletView(final Activity paramActivity, RelativeLayout paramLayout, Res_history_getlist.Remittances remittances) {
        super(paramActivity);
        this.remittances = remittances;
        View view = paramActivity.getLayoutInflater().inflate(R.layout.include_history_recipient_mobile, null);
        initViews(view);

        setRecipientBankUx();
        paramLayout.addView(view);
    }

    /**
     * Every id looked up here must exist in include_history_recipient_mobile; a missing id leaves
     * its field null and the first setText or setVisibility on it in setRecipientBankUx throws a
     * NullPointerException.
     */
    private void initViews(View v) {
        bankBranchLayout = (RelativeLayout) v.findViewById(R.id.rl_history_popup_recipient_bank_branch);
        senderNameValue = (TextView) v.findViewById(R.id.tv_recipient_sender_name_value);
        senderPhoneValue = (TextView) v.findViewById(R.id.tv_recipient_sender_phonenum_value);
        addressLayout = (RelativeLayout) v.findViewById(R.id.rl_history_popup_recipient_address);
        bankNameLayout = (RelativeLayout) v.findViewById(R.id.rl_history_popup_recipient_bank_bankname);
        birthLayout = (RelativeLayout) v.findViewById(R.id.rl_birth);
        birthValue = (TextView) v.findViewById(R.id.tv_history_popup_recipient_mobile_birth);
        phoneNumberValue = (TextView) v.findViewById(R.id.tv_history_popup_recipient_mobile_phonenumber_value);
        addressValue = (TextView) v.findViewById(R.id.tv_history_popup_recipient_mobile_address_value);
        bankNameValue = (TextView) v.findViewById(R.id.tv_history_popup_recipient_mobile_bankname_value);
        branchValue = (TextView) v.findViewById(R.id.tv_history_popup_recipient_mobile_branch_value);
        accountNumberValue = (TextView) v.findViewById(R.id.tv_history_popup_recipient_mobile_accountnumber);
        accountNumberLayout = (RelativeLayout)v.findViewById(R.id.rl_account_number);
        accountTitle = (TextView)v.findViewById(R.id.account_title);
    }

    /**
     * Order of steps matters: the generic account number is written before the wallet-specific
     * identifiers so that any of them can overwrite both the row title and its value.
     */
    public void setRecipientBankUx() {

        if (remittances != null) {

            // There is no else branch, so an empty phone number leaves the row as the layout
            // defines it instead of hiding it.
            if (!HUtils.isEmptyString(this.remittances.getRecipient().getPhoneNumber())) {
                phoneNumberValue.setText(this.remittances.getRecipient().getPhoneNumber());
            }

            // The plain account number is shown with the row title left at its layout default; if
            // any identifier tested below is present, its branch replaces this value and title.
            if (!HUtils.isEmptyString(this.remittances.getRecipient().getAccountNumber())) {
                accountNumberLayout.setVisibility(View.VISIBLE);
                accountNumberValue.setText(this.remittances.getRecipient().getAccountNumber());
            }
            // Only the first non-empty identifier in this chain is shown, tested top to bottom
            // from getAlipayId to getVoteNumber; e.g. a recipient with both getGcashNumber and
            // getIbanNumber set shows only the former, under its own title string.
            if (!HUtils.isEmptyString(this.remittances.getRecipient().getAlipayId())) {
                accountNumberLayout.setVisibility(View.VISIBLE);
                accountTitle.setText(R.string.alipay_id);
                accountNumberValue.setText(this.remittances.getRecipient().getAlipayId());
            } else if(!HUtils.isEmptyString(this.remittances.getRecipient().getBkashNumber())){
                accountNumberLayout.setVisibility(View.VISIBLE);
                accountTitle.setText(R.string.bkash_number);
                accountNumberValue.setText(this.remittances.getRecipient().getBkashNumber());
            }else if(!HUtils.isEmptyString(this.remittances.getRecipient().getGcashNumber())){
                accountNumberLayout.setVisibility(View.VISIBLE);
                accountTitle.setText(R.string.gcash_number);
                accountNumberValue.setText(this.remittances.getRecipient().getGcashNumber());
            }else if(!HUtils.isEmptyString(this.remittances.getRecipient().getIbanNumber())){
                accountNumberLayout.setVisibility(View.VISIBLE);
                accountTitle.setText(R.string.iban_number);
                accountNumberValue.setText(this.remittances.getRecipient().getIbanNumber());
            }else if(!HUtils.isEmptyString(this.remittances.getRecipient().getPayerId())){
                accountNumberLayout.setVisibility(View.VISIBLE);
                accountTitle.setText(R.string.payer_id);
                accountNumberValue.setText(this.remittances.getRecipient().getPayerId());
            }else if(!HUtils.isEmptyString(this.remittances.getRecipient().getRocketNumber())){
                accountNumberLayout.setVisibility(View.VISIBLE);
                accountTitle.setText(R.string.rocket_number);
                accountNumberValue.setText(this.remittances.getRecipient().getRocketNumber());
            }else if(!HUtils.isEmptyString(this.remittances.getRecipient().getVoteNumber())){
                accountNumberLayout.setVisibility(View.VISIBLE);
                accountTitle.setText(R.string.vote_number);
                accountNumberValue.setText(this.remittances.getRecipient().getVoteNumber());
            }

            // The sender is taken from getSenderAuto when it is non-null, otherwise from
            // getSenderManual; in that branch the manual sender has to be present for the name and
            // phone lookups.
            if (this.remittances.getSenderAuto() != null) {
                senderNameValue.setText(this.remittances.getSenderAuto().getName());
                // When a calling code is set, the first character of the stored phone number is
                // dropped before display, e.g. "01012345678" becomes "1012345678"; with no calling
                // code the number is shown exactly as stored.
                if(this.remittances.getSenderAuto().getCallingCode() == null){
                    senderPhoneValue.setText(this.remittances.getSenderAuto().getPhoneNumber());
                }else{
                    senderPhoneValue.setText(this.remittances.getSenderAuto().getPhoneNumber().substring(1, this.remittances.getSenderAuto().getPhoneNumber().length()));
                }
            } else {
                senderNameValue.setText(this.remittances.getSenderManual().getName());
                if(this.remittances.getSenderManual().getCallingCode() == null){
                    senderPhoneValue.setText(this.remittances.getSenderManual().getPhoneNumber());
                }else{
                    // Same rule as for the auto sender: a non-null calling code strips the leading
                    // character of the manual sender's number.
                    senderPhoneValue.setText(this.remittances.getSenderManual().getPhoneNumber().substring(1, this.remittances.getSenderManual().getPhoneNumber().length()));
                }
            }

            // Same address rule as the government-services section: all three parts must be
            // non-empty, otherwise the row collapses.
            if (!HUtils.isEmptyString(this.remittances.getRecipient().getCity())
                    && !HUtils.isEmptyString(this.remittances.getRecipient().getProvince())
                    && !HUtils.isEmptyString(this.remittances.getRecipient().getAddressDetails())) {
                addressLayout.setVisibility(View.VISIBLE);
                addressValue.setText(this.remittances.getRecipient().getCity() + ", " + remittances.getRecipient().getProvince() + ", " + this.remittances.getRecipient().getAddressDetails());
            } else {
                addressLayout.setVisibility(View.GONE);
            }
            // The bank-name row is made visible in both branches; when the bank name is empty it
            // shows the recipient's agent instead, so this row is never collapsed here.
            if (!HUtils.isEmptyString(this.remittances.getRecipient().getBankName())) {
                bankNameLayout.setVisibility(View.VISIBLE);
                bankNameValue.setText(this.remittances.getRecipient().getBankName());
            } else {
                bankNameLayout.setVisibility(View.VISIBLE);
                bankNameValue.setText(this.remittances.getRecipient().getAgent());
            }
            // The branch row collapses with GONE when no branch is given, unlike the bank-name row
            // above.
            if (!HUtils.isEmptyString(this.remittances.getRecipient().getBranch())) {
                bankBranchLayout.setVisibility(View.VISIBLE);
                branchValue.setText(this.remittances.getRecipient().getBranch());
            } else {
                bankBranchLayout.setVisibility(View.GONE);
            }
            // The date of birth is shown as stored; the text is set before the row is revealed,
            // and an empty value leaves the row at its layout default.
            if (!HUtils.isEmptyString(this.remittances.getRecipient().getDateOfBirth())) {
                birthValue.setText(this.remittances.getRecipient().getDateOfBirth());

                birthLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
