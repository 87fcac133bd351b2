/*
 * Renders the recipient and sender details of one bank-transfer remittance into an inflated row
 * layout and appends it to a container the caller supplies. The constructor inflates the layout,
 * binds every row and value view to a field, fills them from the remittance and only then adds the
 * inflated tree to the parent. Most optional rows follow one rule: a non-empty value makes the row
 * visible and sets its text, and an empty one sets it to GONE. The account row can be relabelled
 * by the first non-empty alternative ID, and a few values fall back to other fields.
 */
package com.mideto.remittance.view.history_detail_view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_history_getlist;
import com.mideto.remittance.utils.HUtils;

/**
 * Extends View only to take a Context in super; this object is never attached itself, and what
 * appears on screen is the inflated layout added to the parent.
 */
public class HistoryDetailRecipientBankTransferView extends View {
    /**
     * Record being displayed; when null, setRecipientBankUx changes nothing and every row keeps
     * its inflated defaults.
     */
    Res_history_getlist.Remittances remittance;

    RelativeLayout phoneNumberLayout;
    TextView phoneNumberValue;

    RelativeLayout accountNumberLayout;
    TextView accountNumberValue;

    RelativeLayout mtoAccountTypeLayout;
    TextView mtoAccountTypeValue;

    TextView senderNameValue;
    TextView senderPhoneValue;

    RelativeLayout addressLayout;
    TextView addressValue;

    TextView bankNameValue;

    RelativeLayout branchLayout;
    TextView branchValue;

    RelativeLayout routingNumberLayout;
    TextView routingNumberValue;

    RelativeLayout swiftBicLayout;
    TextView swiftBicValue;

    RelativeLayout bsbCodeLayout;
    TextView bsbCodeValue;

    RelativeLayout sortCodeLayout;
    TextView sortCodeValue;

    RelativeLayout mtcnLayout;
    TextView mtcnValue;

    TextView accountTitle;

    TextView routingNumberTitle;

    /**
     * Steps run in a fixed order: bindViews must fill the fields before setRecipientBankUx
     * dereferences them, and the populated tree is attached last.
     */
    public HistoryDetailRecipientBankTransferView(Activity activity, RelativeLayout layout, Res_history_getlist.Remittances remittance) {
        super(activity);
        this.remittance = remittance;

        // With a null root the inflater has no parent to build layout params from, so the tree
        // gets the parent's default params when addView attaches it.
        View view = activity.getLayoutInflater().inflate(R.layout.include_history_recipient_bank, null);

        bindViews(view);

        setRecipientBankUx();

        // Each construction appends a new copy to the container, so building this view twice for
        // the same container shows the section twice.
        layout.addView(view);
    }

    /**
     * Every ID must exist in include_history_recipient_bank; findViewById returns null for a
     * missing one, and the first setText or setVisibility on that field would then throw.
     */
    private void bindViews(View view) {
        branchLayout = view.findViewById(R.id.rl_history_popup_recipient_bank_branch);
        bankNameValue = view.findViewById(R.id.tv_history_popup_recipient_bank_bankname_value);

        mtoAccountTypeLayout = view.findViewById(R.id.rl_history_popup_recipient_mto_account_type);
        mtoAccountTypeValue = view.findViewById(R.id.tv_history_popup_recipient_mto_account_type_value);

        accountNumberLayout = view.findViewById(R.id.rl_account_number);
        accountNumberValue = view.findViewById(R.id.tv_history_popup_recipient_bank_accountnumber_value);

        branchValue = view.findViewById(R.id.tv_history_popup_recipient_bank_branch_value);
        addressValue = view.findViewById(R.id.tv_history_popup_recipient_address_value);

        phoneNumberLayout = view.findViewById(R.id.rl_history_popup_recipient_phonenum);
        phoneNumberValue = view.findViewById(R.id.tv_history_popup_recipient_phonenum_value);

        senderNameValue = view.findViewById(R.id.tv_recipient_sender_name_value);
        senderPhoneValue = view.findViewById(R.id.tv_recipient_sender_phonenum_value);

        addressLayout = view.findViewById(R.id.rl_history_popup_recipient_address);

        routingNumberLayout = view.findViewById(R.id.rl_history_popup_recipient_routing_number);
        routingNumberValue = view.findViewById(R.id.tv_history_popup_recipient_routing_number_value);

        swiftBicLayout = view.findViewById(R.id.rl_history_popup_recipient_swiftBIC);
        swiftBicValue = view.findViewById(R.id.tv_history_popup_recipient_swiftBIC_value);

        bsbCodeLayout = view.findViewById(R.id.rl_history_popup_recipient_BsbCode);
        bsbCodeValue = view.findViewById(R.id.tv_history_popup_recipient_BsbCode_value);

        sortCodeLayout = view.findViewById(R.id.rl_history_popup_recipient_sortCode);
        sortCodeValue = view.findViewById(R.id.tv_history_popup_recipient_sortCode_value);

        routingNumberTitle=view.findViewById(R.id.tv_history_popup_recipient_routin_numbr_title);

        mtcnLayout = view.findViewById(R.id.rl_mtcn);
        mtcnValue = view.findViewById(R.id.tv_history_popup_recipient_mtcn_value);

        accountTitle = view.findViewById(R.id.account_title);
    }

    /**
     * Reads only the remittance field and the bound views, so calling it again re-applies the same
     * values; it assumes getRecipient() is non-null whenever the remittance is.
     */
    public void setRecipientBankUx() {
        if (remittance != null) {
            if (!HUtils.isEmptyString(remittance.getRecipient().getPhoneNumber())) {
                phoneNumberLayout.setVisibility(VISIBLE);
                phoneNumberValue.setText(remittance.getRecipient().getPhoneNumber());
            } else {
                phoneNumberLayout.setVisibility(GONE);
            }

            if (!HUtils.isEmptyString(remittance.getRecipient().getAccountNumber())) {
                accountNumberLayout.setVisibility(VISIBLE);
                accountNumberValue.setText(remittance.getRecipient().getAccountNumber());
            } else {
                accountNumberLayout.setVisibility(GONE);
            }

            // Checks seven alternative IDs in the order written, and the first non-empty one wins:
            // it shows the account row, replaces accountTitle's text and overwrites the plain
            // account number set above. If all seven are empty, the row keeps what the account
            // number check gave it, and accountTitle keeps its inflated text.
            if (!HUtils.isEmptyString(remittance.getRecipient().getAlipayId())) {
                accountNumberLayout.setVisibility(VISIBLE);
                accountTitle.setText(R.string.alipay_id);
                accountNumberValue.setText(remittance.getRecipient().getAlipayId());
            } else if (!HUtils.isEmptyString(remittance.getRecipient().getBkashNumber())) {
                accountNumberLayout.setVisibility(VISIBLE);
                accountTitle.setText(R.string.bkash_number);
                accountNumberValue.setText(remittance.getRecipient().getBkashNumber());
            } else if (!HUtils.isEmptyString(remittance.getRecipient().getGcashNumber())) {
                accountNumberLayout.setVisibility(VISIBLE);
                accountTitle.setText(R.string.gcash_number);
                accountNumberValue.setText(remittance.getRecipient().getGcashNumber());
            } else if (!HUtils.isEmptyString(remittance.getRecipient().getIbanNumber())) {
                accountNumberLayout.setVisibility(VISIBLE);
                accountTitle.setText(R.string.iban_number);
                accountNumberValue.setText(remittance.getRecipient().getIbanNumber());
            } else if (!HUtils.isEmptyString(remittance.getRecipient().getPayerId())) {
                accountNumberLayout.setVisibility(VISIBLE);
                accountTitle.setText(R.string.payer_id);
                accountNumberValue.setText(remittance.getRecipient().getPayerId());
            } else if (!HUtils.isEmptyString(remittance.getRecipient().getRocketNumber())) {
                accountNumberLayout.setVisibility(VISIBLE);
                accountTitle.setText(R.string.rocket_number);
                accountNumberValue.setText(remittance.getRecipient().getRocketNumber());
            } else if (!HUtils.isEmptyString(remittance.getRecipient().getVoteNumber())) {
                accountNumberLayout.setVisibility(VISIBLE);
                accountTitle.setText(R.string.vote_number);
                accountNumberValue.setText(remittance.getRecipient().getVoteNumber());
            }

            // Unlike the account row, this row depends only on its own value.
            if (!HUtils.isEmptyString(remittance.getRecipient().getMtoAccountType())) {
                mtoAccountTypeLayout.setVisibility(VISIBLE);
                mtoAccountTypeValue.setText(remittance.getRecipient().getMtoAccountType());
            } else {
                mtoAccountTypeLayout.setVisibility(GONE);
            }

            // Uses the auto sender when present, otherwise the manual sender, which is then
            // assumed non-null.
            if (remittance.getSenderAuto() != null)   {
                senderNameValue.setText(remittance.getSenderAuto().getName());
                if (remittance.getSenderAuto().getCallingCode() == null) {
                    senderPhoneValue.setText(remittance.getSenderAuto().getPhoneNumber());
                } else {
                    // A non-null calling code drops the first character of the stored number, so
                    // "0123" shows as "123"; this branch expects a non-empty phone number, since
                    // substring(1, 0) would throw.
                    senderPhoneValue.setText(remittance.getSenderAuto().getPhoneNumber().substring(1, remittance.getSenderAuto().getPhoneNumber().length()));
                }
            } else {
                senderNameValue.setText(remittance.getSenderManual().getName());
                if (remittance.getSenderManual().getCallingCode() == null) {
                    senderPhoneValue.setText(remittance.getSenderManual().getPhoneNumber());
                } else {
                    senderPhoneValue.setText(remittance.getSenderManual().getPhoneNumber().substring(1, remittance.getSenderManual().getPhoneNumber().length()));
                }

            }

            // The address row appears only when city, province and details are all non-empty; if
            // any one is empty, the whole row is hidden.
            if (!HUtils.isEmptyString(remittance.getRecipient().getCity()) &&
                    !HUtils.isEmptyString(remittance.getRecipient().getProvince()) &&
                    !HUtils.isEmptyString(remittance.getRecipient().getAddressDetails())) {
                addressLayout.setVisibility(VISIBLE);

                // The literal "any" in either city or province means only the details are shown;
                // city "A", province "B" and details "C" give "A, B, C", while city "any" gives
                // "C".
                if (!remittance.getRecipient().getCity().equals("any") &&
                        !remittance.getRecipient().getProvince().equals("any")) {
                    addressValue.setText(remittance.getRecipient().getCity() + ", " +
                            remittance.getRecipient().getProvince() + ", " +
                            remittance.getRecipient().getAddressDetails());

                } else
                {
                    addressValue.setText(remittance.getRecipient().getAddressDetails());
                }
            } else {
                addressLayout.setVisibility(GONE);
            }

            // The bank name row has no hide branch, so when the bank name is empty it shows the
            // agent value, even if that is empty too.
            if (!HUtils.isEmptyString(remittance.getRecipient().getBankName())) {
                bankNameValue.setText(remittance.getRecipient().getBankName());
            } else {
                bankNameValue.setText(remittance.getRecipient().getAgent());
            }

            if (!HUtils.isEmptyString(remittance.getRecipient().getBranch())) {
                branchLayout.setVisibility(VISIBLE);
                branchValue.setText(remittance.getRecipient().getBranch());
            } else {
                branchLayout.setVisibility(GONE);
            }

            if (!HUtils.isEmptyString(remittance.getRecipient().getRoutingNo())) {
                routingNumberLayout.setVisibility(VISIBLE);
                routingNumberValue.setText(remittance.getRecipient().getRoutingNo());

                // The title changes only for an INR receive currency; otherwise it keeps its
                // inflated text, and the currency code must be non-null for equals to be called.
                if(remittance.getReceiveAmountCurrencyCode().equals("INR")){
                    routingNumberTitle.setText("Ifsc Code_");
                }
            } else {
                routingNumberLayout.setVisibility(GONE);

            }

            // SWIFT/BIC, BSB and sort code each follow the same show-or-hide rule on their own, so
            // any mix of them can appear together.
            if (!HUtils.isEmptyString(remittance.getRecipient().getSwiftBic())) {
                swiftBicLayout.setVisibility(VISIBLE);
                swiftBicValue.setText(remittance.getRecipient().getSwiftBic());
            } else {
                swiftBicLayout.setVisibility(GONE);
            }

            if (!HUtils.isEmptyString(remittance.getRecipient().getBsbCode())) {
                bsbCodeLayout.setVisibility(VISIBLE);
                bsbCodeValue.setText(remittance.getRecipient().getBsbCode());
            } else {
                bsbCodeLayout.setVisibility(GONE);
            }

            if (!HUtils.isEmptyString(remittance.getRecipient().getSortCode())) {
                sortCodeLayout.setVisibility(VISIBLE);
                sortCodeValue.setText(remittance.getRecipient().getSortCode());
            } else {
                sortCodeLayout.setVisibility(GONE);
            }

            // This check only hides the row; when the value is present, the row keeps the
            // visibility it was inflated with.
            if (!HUtils.isEmptyString(remittance.getRecipient().getMtcn())) {
                mtcnValue.setText(remittance.getRecipient().getMtcn());
            } else {
                mtcnLayout.setVisibility(GONE);
            }
        }
    }

}
