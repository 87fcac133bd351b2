/*
 * Builds the summary header of a remittance history detail: the constructor inflates
 * include_history_remittance, binds its views, fills them from the remittance and adds the
 * inflated layout to the caller's container. setRemittanceUx writes the date, received amount,
 * recipient name, deposit amount with exchange rate and remittance number. It then maps the status
 * string to one of eight preloaded colors used for both the option text and the header background,
 * and maps the remittance option code to a localized label. The close button finishes the passed
 * Activity with no transition animation.
 */
package com.mideto.remittance.view.history_detail_view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esotericsoftware.kryo.util.Util;
import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_history_getlist;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

public class HistoryDetailRemittanceView extends View {

    TextView dateText, amountText, nameText, feeText, statusText, optionText;
    ImageView closeButton;
    RelativeLayout remittanceLayout;

    Res_history_getlist.Remittances remittances;
    /**
     * Palette indexed by colorIndex in setRemittanceUx, so the order of these eight entries is
     * tied to the status groups there. It is built in a field initializer, which runs after the
     * View super constructor, so getResources already has the Activity context.
     */
    int[] colors = {getResources().getColor(R.color.color_0579ff), getResources().getColor(R.color.color_5855d7), getResources().getColor(R.color.color_8cd300)
            , getResources().getColor(R.color.color_ec1e1e), getResources().getColor(R.color.color_ff397e), getResources().getColor(R.color.color_00d3a7)
            , getResources().getColor(R.color.color_262626), getResources().getColor(R.color.color_9b9b9b)};

    /**
     * Holds the palette index chosen for the current status; it stays 0 when the status is empty,
     * because setRemittanceUx returns before assigning it.
     */
    int colorIndex = 0;

    /**
     * The Activity is passed on to setRemittanceUx so the close listener can finish it and the
     * option labels are resolved from its resources.
     */
    public HistoryDetailRemittanceView(final Activity paramActivity, RelativeLayout paramLayout, Res_history_getlist.Remittances remittances) {
        super(paramActivity);

        this.remittances = remittances;


        View view = paramActivity.getLayoutInflater().inflate(R.layout.include_history_remittance, null);

        initViews(view);
        setRemittanceUx(paramActivity);
        paramLayout.addView(view);
    }

    private void initViews(View v) {
        closeButton = (ImageView) v.findViewById(R.id.img_history_popup_x_box);
        remittanceLayout = (RelativeLayout) v.findViewById(R.id.rl_history_popup_remittance);
        dateText = (TextView) v.findViewById(R.id.tv_history_remittance_date);
        amountText = (TextView) v.findViewById(R.id.tv_history_remittance_amount);
        nameText = (TextView) v.findViewById(R.id.tv_history_remittance_name);
        feeText = (TextView) v.findViewById(R.id.tv_history_remittance_fee);
        statusText = (TextView) v.findViewById(R.id.tv_history_remittance_status);
        optionText = (TextView) v.findViewById(R.id.tv_history_remittance_option);
    }

    public void setRemittanceUx(final Activity paramActivity) {
        // Set first, before any early return, so the close button always finishes the hosting
        // Activity.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paramActivity.finish();
                paramActivity.overridePendingTransition(0,0);
            }
        });

        if (remittances != null) {
            dateText.setText(this.remittances.getRegDate());
            // The received amount goes through HUtils.NumberSetting5 and the deposit through
            // HUtils.NumberSetting, each followed by its currency code; the deposit line also
            // appends the public rate, e.g. currencies KRW and PHP with rate 0.04 end the text in
            // "KRW ( 1 KRW = 0.04 PHP )".
            amountText.setText(HUtils.NumberSetting5(this.remittances.getReceiveAmount()) + " " + this.remittances.getReceiveAmountCurrencyCode());
            nameText.setText(this.remittances.getRecipientName());
            feeText.setText(HUtils.NumberSetting(this.remittances.getDepositAmount(), false) + " " + this.remittances.getDepositAmountCurrencyCode() +
                    " ( 1 " + this.remittances.getDepositAmountCurrencyCode() + " = " + this.remittances.getPublicRate() + " " + this.remittances.getReceiveAmountCurrencyCode() + " )");

            // INVISIBLE, not GONE, keeps the status view's space, so views laid out relative to it
            // do not shift when there is no remittance number.
            if (!HUtils.isEmptyString(this.remittances.getNewRemittanceSeq())) {
                statusText.setText(getContext().getString(R.string.remittance_no) + ":" + this.remittances.getNewRemittanceSeq());
            } else {
                statusText.setVisibility(View.INVISIBLE);
            }

            // With no status the method stops here: the option text keeps its layout color and
            // label, the header background is not set, and the option code is never read.
            if (HUtils.isEmptyString(this.remittances.getStatus())) {
                return;
            }

            // Status to palette index: ESTIMATE 0, WAITING_INQUIRY 1, PROCESSING_INQUIRY and
            // TRY_CHECK 2, ERROR 3, REJECT 4, COMPLETE 5, CANCEL 6, REFUND and WAITING_REFUND 7;
            // any other value falls back to 6, the same as CANCEL. The comparison is
            // case-sensitive, so "complete" also lands on 6.
            if (this.remittances.getStatus().equals("ESTIMATE")) {
                colorIndex = 0;
            } else if (this.remittances.getStatus().equals("WAITING_INQUIRY")) {
                colorIndex = 1;
            } else if (this.remittances.getStatus().equals("PROCESSING_INQUIRY") || this.remittances.getStatus().equals("TRY_CHECK")) {
                colorIndex = 2;
            } else if (this.remittances.getStatus().equals("ERROR")) {
                colorIndex = 3;
            } else if (this.remittances.getStatus().equals("REJECT")) {
                colorIndex = 4;
            } else if (this.remittances.getStatus().equals("COMPLETE")) {
                colorIndex = 5;
            } else if (this.remittances.getStatus().equals("CANCEL")) {
                colorIndex = 6;
            } else if (this.remittances.getStatus().equals("REFUND") || this.remittances.getStatus().equals("WAITING_REFUND")) {
                colorIndex = 7;
            } else {
                colorIndex = 6;
            }
            HLog.d("yck", "History _ mremittances.getStatus() :  " + this.remittances.getStatus());

            // The same palette color tints the option text and fills the header background, so
            // both always match for a given status.
            optionText.setTextColor(colors[colorIndex]);
            remittanceLayout.setBackgroundColor(colors[colorIndex]);

            // Each known option code selects its own string resource; an unknown code is only
            // logged, leaving the option text at its layout default but still tinted, and an empty
            // code hides the text with GONE.
            if (!HUtils.isEmptyString(this.remittances.getRemittanceOption())) {
                if (this.remittances.getRemittanceOption().equals("BANK_TRANSFER")) {
                    optionText.setText(paramActivity.getString(R.string.str_tv_history_content7));
                } else if (this.remittances.getRemittanceOption().equals("DOOR_TO_DOOR")) {
                    optionText.setText(paramActivity.getString(R.string.str_tv_history_content8));
                } else if (this.remittances.getRemittanceOption().equals("CASH_PICK_UP")) {
                    optionText.setText(paramActivity.getString(R.string.str_tv_history_content6));
                } else if (this.remittances.getRemittanceOption().equals("CASH_CARD")) {
                    optionText.setText(paramActivity.getString(R.string.str_tv_history_content9));
                } else if (this.remittances.getRemittanceOption().equals("GOVT_SERVICES")) {
                    optionText.setText(paramActivity.getString(R.string.str_tv_history_content9_2));
                } else if (this.remittances.getRemittanceOption().equals("ESTATE_PAYMENT")) {
                    optionText.setText(paramActivity.getString(R.string.str_history_content57));
                } else if (this.remittances.getRemittanceOption().equals("MOBILE_WALLET")) {
                    optionText.setText(paramActivity.getString(R.string.str_tv_history_content9_1));
                } else if (this.remittances.getRemittanceOption().equals("ATM")) {
                    optionText.setText(paramActivity.getString(R.string.str_history_content56));
                } else if (this.remittances.getRemittanceOption().equals("BILL_SERVICE")) {
                    optionText.setText(paramActivity.getString(R.string.bill_service));
                } else {
                    Util.log("yck", "HistoryDetailRemittanView.java > getRemittance_option   :   " + this.remittances.getRemittanceOption());
                }
            } else {
                optionText.setVisibility(GONE);
            }
        }
    }
}
