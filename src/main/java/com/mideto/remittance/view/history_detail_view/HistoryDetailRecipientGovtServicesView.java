/*
 * Builds the recipient section of a remittance history detail for a government-services transfer.
 * The constructor inflates include_history_recipient_govt, binds its rows in initViews, fills them
 * in setRecipientGovtUx and only then adds the inflated layout (not this object) to the caller's
 * container. Fields are bound first, so initViews must run before setRecipientGovtUx. Each row
 * either shows its value or is collapsed with GONE when the backing recipient field is empty.
 */
package com.mideto.remittance.view.history_detail_view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_history_getlist;
import com.mideto.remittance.utils.HUtils;

public class HistoryDetailRecipientGovtServicesView extends View {

    TextView phoneNumberValue;
    RelativeLayout addressLayout;
    RelativeLayout govtServicesLayout;
    TextView govtServicesValue;
    RelativeLayout idNumberLayout;
    TextView idNumberValue;
    RelativeLayout applicablePeriodLayout;
    TextView applicablePeriodValue;
    TextView addressValue;
    TextView bankAccountNumber;
    RelativeLayout phoneNumberLayout;

    Res_history_getlist.Remittances remittances;

    /**
     * The rows are filled before paramLayout.addView, so the section is already populated when it
     * is attached; the View superclass only receives the Activity as its context.
     */
    public HistoryDetailRecipientGovtServicesView(final Activity paramActivity, RelativeLayout paramLayout, Res_history_getlist.Remittances mRemittance) {
        super(paramActivity);
        this.remittances = mRemittance;
        View view = paramActivity.getLayoutInflater().inflate(R.layout.include_history_recipient_govt, null);
        initViews(view);

        setRecipientGovtUx();
        paramLayout.addView(view);
    }

    private void initViews(View v) {
        phoneNumberValue = (TextView) v.findViewById(R.id.tv_history_popup_recipient_phonenum_value);
        addressLayout = (RelativeLayout) v.findViewById(R.id.rl_history_popup_recipient_address);
        govtServicesLayout = (RelativeLayout) v.findViewById(R.id.rl_history_popup_recipient_govt_govtservices);
        govtServicesValue = (TextView) v.findViewById(R.id.tv_history_popup_recipient_govt_govtservices_value);
        idNumberLayout = (RelativeLayout) v.findViewById(R.id.rl_history_popup_recipient_govt_idnumber);
        idNumberValue = (TextView) v.findViewById(R.id.tv_history_popup_recipient_govt_idnumber_value);
        applicablePeriodLayout = (RelativeLayout) v.findViewById(R.id.rl_history_popup_recipient_govt_applicablePeriod);
        applicablePeriodValue = (TextView) v.findViewById(R.id.tv_history_popup_recipient_govt_applicablePeriod_value);
        addressValue = (TextView) v.findViewById(R.id.tv_history_popup_recipient_address_value);
        bankAccountNumber = (TextView) v.findViewById(R.id.tv_history_popup_recipient_bank_accountnumber);
        phoneNumberLayout = (RelativeLayout) v.findViewById(R.id.rl_history_popup_recipient_phonenum);
    }

    public void setRecipientGovtUx(){
        // With a null remittance nothing is written or hidden, so every row keeps the text and
        // visibility given in the layout XML.
        if(remittances != null){

            // Missing values collapse their row with GONE rather than INVISIBLE so it takes no
            // space; rows with a value keep the visibility from the layout XML.
            if (!HUtils.isEmptyString(this.remittances.getRecipient().getPhoneNumber())) {
                phoneNumberValue.setText(this.remittances.getRecipient().getPhoneNumber());
            } else {
                phoneNumberLayout.setVisibility(View.GONE);
            }

            // The address is shown only when city, province and details are all non-empty, joined
            // in that order with ", ", e.g. "A", "B", "C" gives "A, B, C"; if any one is empty the
            // whole row is hidden.
            if (!HUtils.isEmptyString(this.remittances.getRecipient().getCity())
                    && !HUtils.isEmptyString(this.remittances.getRecipient().getProvince())
                    &&!HUtils.isEmptyString(this.remittances.getRecipient().getAddressDetails())) {
                addressLayout.setVisibility(View.VISIBLE);
                addressValue.setText(this.remittances.getRecipient().getCity()+ ", " + remittances.getRecipient().getProvince()+  ", " +  this.remittances.getRecipient().getAddressDetails());
            } else {
                addressLayout.setVisibility(View.GONE);
            }

            // The government service name is read from the recipient's bank-name field.
            if (!HUtils.isEmptyString(this.remittances.getRecipient().getBankName())) {
                govtServicesValue.setText(this.remittances.getRecipient().getBankName());
            } else {
                govtServicesLayout.setVisibility(View.GONE);
            }

            // This row is gated on the recipient's bank code, but the text it shows as the ID
            // number is the recipient's account number.
            if (!HUtils.isEmptyString(this.remittances.getRecipient().getBankCode()) && this.remittances.getRecipient().getBankCode().length() > 0){
                idNumberValue.setText(this.remittances.getRecipient().getAccountNumber());
            } else {
                idNumberLayout.setVisibility(View.GONE);
            }

            // The applicable period is shown as stored, with no formatting; an empty value hides
            // its row.
            if (!HUtils.isEmptyString(this.remittances.getRecipient().getApplicablePeriod()) && this.remittances.getRecipient().getApplicablePeriod().length() > 0){
                applicablePeriodValue.setText(this.remittances.getRecipient().getApplicablePeriod());
            } else {
                applicablePeriodLayout.setVisibility(View.GONE);
            }

        }
    }

}
