/*
 * Shows check card payment history rows with date and time, merchant name, formatted amount and a
 * coloured status badge. setData stores the response and notifies the view. getCount reads the
 * history list inside it and returns zero while no response is set. bindView maps the status
 * string to a number using one of two tables, chosen by the input code. It then sets the badge
 * text and one colour, applied to the text, the tinted background and the compound drawables. The
 * cancel view is always hidden.
 */
package com.mideto.remittance.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.TextViewCompat;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_check_card_history;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

public class CheckCardHistoryAdapter extends BaseAdapter {
    private Context context;

    /**
     * Reassigned in every getView call, so it only refers to the row being bound at that moment.
     */
    ViewHolder holder = null;
    private Res_check_card_history histories;

    public CheckCardHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (histories == null) return 0;
        return histories.getCheckCardHistory().size();
    }

    @Override
    public Res_check_card_history.CheckCardHistory getItem(int position) {
        return histories.getCheckCardHistory().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HLog.d("yck3", "==========================CustomListViewAdapter_history > in getView()==========================");
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_payment_history, parent, false);
            holder = new ViewHolder();
            holder.dateView = convertView.findViewById(R.id.date);
            holder.phoneView = convertView.findViewById(R.id.phone_no);
            holder.amountView = convertView.findViewById(R.id.amount);
            holder.statusView = convertView.findViewById(R.id.status);
            holder.cancelView = convertView.findViewById(R.id.cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Res_check_card_history.CheckCardHistory data = histories.getCheckCardHistory().get(position);
        bindView(holder, data);
        return convertView;
    }

    private void bindView(ViewHolder holder, Res_check_card_history.CheckCardHistory data) {
        // The status view must have a background in the layout, since this drawable gets the
        // colour filter at the end of bindView.
        Drawable drawable = holder.statusView.getBackground();

        holder.dateView.setText(data.getDate() + " " + data.getTime());
        holder.phoneView.setText(data.getMerchantName());
        holder.amountView.setText(HUtils.NumberSetting(data.getPaymentAmount(), false));
        holder.cancelView.setVisibility(View.GONE);

        int color = 0;
        int status = -1;
        // The numbers differ between the two tables. With input code 1, COMPLETE is 1 and FAILED
        // is 2; for any other input code, COMPLETE is 2 and FAILED is 1. REQUEST is 0 and
        // PAY_CHECK is 3 in both. Any other string leaves -1, which falls through to the error
        // text, and a null status throws NullPointerException in the switch.
        if (data.getInputCode() == 1) {
            switch (data.getStatus()) {
                case "REQUEST":
                    status = 0;
                    break;
                case "PAY_CHECK":
                    status = 3;
                    break;
                case "COMPLETE":
                    status = 1;
                    break;
                case "FAILED":
                    status = 2;
                    break;
            }
            if (status == 0) {
                color = context.getResources().getColor(R.color.color_262626);
                holder.statusView.setText(R.string.payment_state11);
            } else if (status == 1) {
                holder.statusView.setText(R.string.payment_state8);
                color = context.getResources().getColor(R.color.color_9b9b9b);
            } else if (status == 2) {
                holder.statusView.setText(R.string.payment_state10);
                color = context.getResources().getColor(R.color.color_ec1e1e);
            } else {
                if (status == 3)
                    holder.statusView.setText(R.string.payment_state9);
                else holder.statusView.setText(R.string.remittance_status_error);
                color = context.getResources().getColor(R.color.color_262626);
            }
        } else {
            switch (data.getStatus()) {
                case "REQUEST":
                    status = 0;
                    break;
                case "PAY_CHECK":
                    status = 3;
                    break;
                case "COMPLETE":
                    status = 2;
                    break;
                case "FAILED":
                    status = 1;
                    break;
            }
            // Example: input code 2 with "COMPLETE" maps to 2, which shows payment_state5 in
            // color_00d3a7.
            if (status == 0) {
                color = context.getResources().getColor(R.color.color_0579ff);
                holder.statusView.setText(R.string.payment_state1);
            } else if (status == 1) {
                holder.statusView.setText(R.string.payment_state4);
                color = context.getResources().getColor(R.color.color_ec1e1e);
            } else if (status == 2) {
                holder.statusView.setText(R.string.payment_state5);
                color = context.getResources().getColor(R.color.color_00d3a7);
            } else {
                if (status == 3)
                    holder.statusView.setText(R.string.payment_state6);
                else holder.statusView.setText(R.string.remittance_status_error);
                color = context.getResources().getColor(R.color.color_262626);
            }
        }

        holder.statusView.setTextColor(color);
        // SRC_ATOP keeps the drawable's shape but paints its visible pixels in the status colour,
        // so the badge background matches the text and the tinted icons.
        drawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
        TextViewCompat.setCompoundDrawableTintList(holder.statusView, ColorStateList.valueOf(color));
    }

    private class ViewHolder {
        TextView dateView;
        TextView phoneView;
        TextView amountView;
        TextView statusView;
        TextView cancelView;
    }

    public void setData(Res_check_card_history data) {
        histories = data;
        notifyDataSetChanged();
    }
}
