/*
 * Builds the cash-pickup recipient section of a remittance's history detail: it inflates the
 * layout, binds the views, fills recipient and sender details and appends the tree to the caller's
 * container. Pickup-specific rows (transfer code, PIN, pickup center, contact, partner company)
 * are filled only for a completed remittance, and each is hidden on its own when its value is
 * empty. For any other status, the whole pickup block is hidden at once.
 */
package com.mideto.remittance.view.history_detail_view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esotericsoftware.kryo.util.Util;
import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_history_getlist;
import com.mideto.remittance.utils.HUtils;

/**
 * Extends View only to obtain a Context; the inflated layout, not this object, is what the
 * container shows.
 */
public class HistoryDetailRecipientCashPickupView extends View {
    Res_history_getlist.Remittances remittance;

    TextView senderNameValue;
    TextView senderPhoneValue;

    TextView phoneNumberValue;

    RelativeLayout addressLayout;
    TextView addressValue;

    RelativeLayout cashPickupLayout;
    TextView pickupCodeValue;
    TextView contactValue;
    TextView partnerCompanyValue;
    TextView pickupCenterValue;

    RelativeLayout mtcnLayout;
    TextView mtcnValue;

    RelativeLayout pinNumberLayout;
    RelativeLayout csContactLayout;
    RelativeLayout cashPickupAgentLayout;

    /**
     * bindViews must run before setRecipientCashUx, which dereferences every bound field;
     * attaching comes last, so the tree is already populated when it joins the container.
     */
    public HistoryDetailRecipientCashPickupView(Activity activity, RelativeLayout layout, Res_history_getlist.Remittances remittance) {
        super(activity);
        this.remittance = remittance;

        View view = activity.getLayoutInflater().inflate(R.layout.include_history_recipient_cash, null);

        bindViews(view);

        setRecipientCashUx();

        layout.addView(view);
    }

    /**
     * The IDs must exist in include_history_recipient_cash; a missing one leaves a null field that
     * fails at its first use.
     */
    private void bindViews(View view) {
        addressLayout = (RelativeLayout) view.findViewById(R.id.rl_history_popup_recipient_address);
        phoneNumberValue = (TextView) view.findViewById(R.id.tv_history_popup_recipient_phonenum_value);
        addressValue = (TextView) view.findViewById(R.id.tv_history_popup_recipient_address_value);
        senderPhoneValue = (TextView) view.findViewById(R.id.tv_recipient_sender_phonenum_value);

        senderNameValue = (TextView) view.findViewById(R.id.tv_recipient_sender_name_value);

        cashPickupLayout = (RelativeLayout) view.findViewById(R.id.rl_cash_pick_up_lay);
        pickupCodeValue = (TextView) view.findViewById(R.id.tv_history_popup_recipient_cash_pickupcode_value);
        contactValue = (TextView) view.findViewById(R.id.tv_history_popup_recipient_cash_contact_value);
        partnerCompanyValue = (TextView) view.findViewById(R.id.tv_history_popup_recipient_cash_partnercompany_value);
        pickupCenterValue = (TextView) view.findViewById(R.id.tv_history_popup_recipient_cash_pickupcenter_value);

        pinNumberLayout = view.findViewById(R.id.rl_pin_number);
        csContactLayout = (RelativeLayout) view.findViewById(R.id.rl_cs_contact);
        cashPickupAgentLayout = (RelativeLayout) view.findViewById(R.id.rl_cash_pickup_agent);

        mtcnLayout = view.findViewById(R.id.rl_mtcn);
        mtcnValue = view.findViewById(R.id.tv_history_popup_recipient_mtcn_value);
    }

    public void setRecipientCashUx() {
        if (remittance != null) {
            // The recipient phone is shown unconditionally, so an empty value leaves a visible
            // empty row.
            phoneNumberValue.setText(remittance.getRecipient().getPhoneNumber());
            // The address row first receives the account number; the address check below replaces
            // it with the composed address when city, province and details are all present, and
            // hides the row otherwise.
            addressValue.setText(remittance.getRecipient().getAccountNumber());

            // When the auto sender is null, the manual sender must be non-null; with a calling
            // code, the first phone character is dropped, so "0123" becomes "123".
            if (remittance.getSenderAuto() !=null) {
                senderNameValue.setText(remittance.getSenderAuto().getName());
                if (remittance.getSenderAuto().getCallingCode() == null) {
                    senderPhoneValue.setText(remittance.getSenderAuto().getPhoneNumber());
                } else {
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

            // There is no "any" special case here, unlike the bank-transfer view: city "A",
            // province "B" and details "C" always give "A, B, C".
            if (!HUtils.isEmptyString(remittance.getRecipient().getCity()) &&
                    !HUtils.isEmptyString(remittance.getRecipient().getProvince()) &&
                    !HUtils.isEmptyString(remittance.getRecipient().getAddressDetails())) {
                addressLayout.setVisibility(VISIBLE);
                addressValue.setText(remittance.getRecipient().getCity() + ", " +
                        remittance.getRecipient().getProvince() + ", " +
                        remittance.getRecipient().getAddressDetails());
            } else {
                addressLayout.setVisibility(GONE);
            }

            // Pickup details are shown only for completed remittances;
            // otherwise the whole pickup section is hidden.
            if (remittance.getStatus().equals("COMPLETE")) {

                // These rows are only ever hidden; when a value exists, they keep their inflated
                // visibility and just receive text.
                if (!HUtils.isEmptyString(remittance.getRecipient().getMtcn())) {
                    mtcnValue.setText(remittance.getRecipient().getMtcn());
                } else {
                    mtcnLayout.setVisibility(GONE);
                }

                // The PIN is written into pickupCodeValue, while the row hidden on an empty value
                // is pinNumberLayout.
                if (!HUtils.isEmptyString(remittance.getRecipient().getCashPickupPinNumber())) {
                    Util.log("yck", "mremittances.getRecipient().getCash_pickup_pin_number() : present");
                    pickupCodeValue.setText(remittance.getRecipient().getCashPickupPinNumber());
                } else {
                    pinNumberLayout.setVisibility(GONE);
                }

                // The pickup center has no hide branch: an empty bank name falls back to the agent
                // value, whatever it holds.
                if (!HUtils.isEmptyString(remittance.getRecipient().getBankName())) {
                    pickupCenterValue.setText(remittance.getRecipient().getBankName());
                } else {
                    pickupCenterValue.setText(remittance.getRecipient().getAgent());
                }

                // The contact and partner company come from the remittance itself, not from the
                // recipient, and each hides its own row when empty.
                if (!HUtils.isEmptyString(remittance.getCsContact())) {
                    contactValue.setText(remittance.getCsContact());
                } else {
                    csContactLayout.setVisibility(GONE);
                }

                if (!HUtils.isEmptyString(remittance.getPartnerCompany())) {
                    partnerCompanyValue.setText(remittance.getPartnerCompany());
                } else {
                    cashPickupAgentLayout.setVisibility(GONE);
                }
            } else {
                // Hiding the parent block covers every pickup row, so the inner rows are left
                // untouched for a status other than "COMPLETE"; the status must be non-null for
                // equals to be called.
                cashPickupLayout.setVisibility(GONE);
            }
        }
    }

}
