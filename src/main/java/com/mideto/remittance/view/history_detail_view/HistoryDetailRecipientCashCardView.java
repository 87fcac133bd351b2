/*
 * Fills the cash-card recipient layout with the recipient phone, the sender name and phone, and
 * the card number, then appends the inflated tree to the caller's container; binding happens
 * before filling, so every field is set when it is read.
 */
package com.mideto.remittance.view.history_detail_view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_history_getlist;

public class HistoryDetailRecipientCashCardView extends View {
    Res_history_getlist.Remittances remittance;

    RelativeLayout cardNumberLayout;
    TextView cardNumberValue;

    TextView phoneNumberValue;

    TextView senderPhoneValue;
    TextView senderNameValue;


    /**
     * Inflates, binds, fills and attaches in that order, and each call adds one more copy of the
     * section to the container.
     */
    public HistoryDetailRecipientCashCardView(Activity activity, RelativeLayout layout, Res_history_getlist.Remittances remittance) {
        super(activity);
        this.remittance = remittance;

        View view = activity.getLayoutInflater().inflate(R.layout.include_history_recipient_cash_card, null);

        bindViews(view);

        setRecipientCashUx();

        layout.addView(view);
    }

    private void bindViews(View view) {
        cardNumberLayout = (RelativeLayout) view.findViewById(R.id.rl_card_number);
        cardNumberValue = (TextView) view.findViewById(R.id.tv_history_popup_recipient_cash_card_number);

        phoneNumberValue = (TextView) view.findViewById(R.id.tv_history_popup_recipient_phonenum_value);

        senderPhoneValue = (TextView) view.findViewById(R.id.tv_recipient_sender_phonenum_value);
        senderNameValue = (TextView) view.findViewById(R.id.tv_recipient_sender_name_value);
    }

    public void setRecipientCashUx() {
        if (remittance != null) {
            // Set without an emptiness check, so an empty or null recipient phone is passed
            // straight to setText and the row stays visible.
            phoneNumberValue.setText(remittance.getRecipient().getPhoneNumber());

            // Same sender rule as the other history detail views: the auto sender is used when
            // present, otherwise the manual one, and a non-null calling code drops the first phone
            // character ("0123" gives "123").
            if (remittance.getSenderAuto() != null)   {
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

            // A null card number leaves the inflated text in place; an empty string is still set.
            if(remittance.getRecipient().getCardNumber() != null)
                cardNumberValue.setText(remittance.getRecipient().getCardNumber());
        }
    }
}
