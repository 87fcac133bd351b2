/*
 * Fills the estate-payment recipient layout for one remittance and appends it to the caller's
 * container, after inflating the layout and binding its rows. Each optional row (phone, address,
 * estate payment, account number, applicable period) is hidden when its controlling value is
 * empty. The bank name is shown as the estate payment value, and the account number row is gated
 * on the bank code rather than on the account number.
 */
package com.mideto.remittance.view.history_detail_view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_history_getlist;
import com.mideto.remittance.utils.HUtils;

public class HistoryDetailRecipientEstatePaymentView extends View {
    Res_history_getlist.Remittances remittance;

    TextView phoneNumberValue;
    RelativeLayout phoneNumberLayout;

    RelativeLayout addressLayout;
    TextView addressValue;

    TextView bankAccountNumberValue;

    RelativeLayout estatePaymentLayout;
    TextView estatePaymentValue;

    RelativeLayout accountNumberLayout;
    TextView accountNumberValue;

    RelativeLayout applicablePeriodLayout;
    TextView applicablePeriodValue;

    /**
     * Inflate, bind, fill, attach: binding must come before setRecipientEstateUx, which reads
     * every bound field, and each call appends another copy to the container.
     */
    public HistoryDetailRecipientEstatePaymentView(Activity activity, RelativeLayout layout, Res_history_getlist.Remittances remittance) {
        super(activity);
        this.remittance = remittance;

        View view = activity.getLayoutInflater().inflate(R.layout.include_history_recipient_estate, null);

        bindViews(view);

        setRecipientEstateUx();

        layout.addView(view);
    }

    private void bindViews(View view) {
        phoneNumberValue = (TextView) view.findViewById(R.id.tv_history_popup_recipient_phonenum_value);

        addressLayout = (RelativeLayout) view.findViewById(R.id.rl_history_popup_recipient_address);

        estatePaymentLayout = (RelativeLayout) view.findViewById(R.id.rl_history_popup_recipient_estate_estatepayment);
        estatePaymentValue = (TextView) view.findViewById(R.id.tv_history_popup_recipient_estate_estatepayment_value);

        accountNumberLayout = (RelativeLayout) view.findViewById(R.id.rl_history_popup_recipient_estate_accountnumber);
        accountNumberValue = (TextView) view.findViewById(R.id.tv_history_popup_recipient_estate_accountnumber_value);

        applicablePeriodLayout = (RelativeLayout) view.findViewById(R.id.rl_history_popup_recipient_estate_applicablePeriod);
        applicablePeriodValue = (TextView) view.findViewById(R.id.tv_history_popup_recipient_estate_applicablePeriod_value);

        addressValue = (TextView) view.findViewById(R.id.tv_history_popup_recipient_address_value);

        bankAccountNumberValue = (TextView) view.findViewById(R.id.tv_history_popup_recipient_bank_accountnumber);

        phoneNumberLayout = (RelativeLayout) view.findViewById(R.id.rl_history_popup_recipient_phonenum);
    }

    public void setRecipientEstateUx() {
        if (remittance != null) {
            // Only hides on an empty value; a non-empty phone keeps the row's inflated visibility.
            if (!HUtils.isEmptyString(remittance.getRecipient().getPhoneNumber())) {
                phoneNumberValue.setText(remittance.getRecipient().getPhoneNumber());
            } else {
                phoneNumberLayout.setVisibility(GONE);
            }

            // All three of city, province and details must be non-empty for the row to appear, and
            // it then shows "city, province, details", for example "A, B, C".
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

            // The estate payment row displays getBankName(), and the row is hidden when that is
            // empty.
            if (!HUtils.isEmptyString(remittance.getRecipient().getBankName())) {
                estatePaymentValue.setText(remittance.getRecipient().getBankName());
            } else {
                estatePaymentLayout.setVisibility(GONE);
            }

            // The bank code decides visibility, but the account number is displayed, so a
            // non-empty bank code with an empty account number shows an empty row.
            if (!HUtils.isEmptyString(remittance.getRecipient().getBankCode()) &&
                    remittance.getRecipient().getBankCode().length() > 0) {
                accountNumberValue.setText(remittance.getRecipient().getAccountNumber());
            } else {
                accountNumberLayout.setVisibility(GONE);
            }

            // The applicable period is shown verbatim when non-empty; otherwise its row is hidden.
            if (!HUtils.isEmptyString(remittance.getRecipient().getApplicablePeriod()) &&
                    remittance.getRecipient().getApplicablePeriod().length() > 0) {
                applicablePeriodValue.setText(remittance.getRecipient().getApplicablePeriod());
            } else {
                applicablePeriodLayout.setVisibility(GONE);
            }
        }
    }
}
