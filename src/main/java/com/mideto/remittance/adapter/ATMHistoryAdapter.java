/*
 * Feeds a list view with ATM withdrawal history rows. setData swaps in the list and notifies the
 * view, and getCount reports zero while no list is set, so getView is only reached once data
 * exists. Each row view is inflated once, with a ViewHolder kept in its tag. bindView fills in
 * date and time, branch, the formatted amount, the currency and a status badge. For the badge it
 * maps the status string to a number first, then picks the text, background drawable and text
 * colour for that number.
 */
package com.mideto.remittance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.WithdrawalHistory;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;

public class ATMHistoryAdapter extends BaseAdapter {
    private Context context;

    /**
     * Holds the row most recently handled by getView. It is reassigned on every call, so it only
     * means something during that call.
     */
    ViewHolder holder = null;
    ArrayList<WithdrawalHistory> histories;

    public ATMHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (histories == null) return 0;
        return histories.size();
    }

    @Override
    public WithdrawalHistory getItem(int position) {
        return histories.get(position);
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
            convertView = mInflater.inflate(R.layout.item_atm_history, parent, false);
            holder = new ViewHolder();
            holder.dateView = convertView.findViewById(R.id.date);
            holder.branchView = convertView.findViewById(R.id.atm_branch);
            holder.amountView = convertView.findViewById(R.id.amount);
            holder.currencyView = convertView.findViewById(R.id.currency);
            holder.statusView = convertView.findViewById(R.id.status);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Indexes the list given to setData directly, so positions must stay below its size.
        WithdrawalHistory data = histories.get(position);
        bindView(holder, data);
        return convertView;
    }

    private void bindView(ViewHolder holder, WithdrawalHistory data) {

        holder.dateView.setText(data.getDate() + " " + data.getTime());
        holder.branchView.setText(data.getAtmBranchName());
        holder.amountView.setText(HUtils.NumberSetting(data.getMoney().getAmount(), false));
        holder.currencyView.setText(data.getMoney().getCurrency());

        // Works in two steps: the status string selects a number, and the number selects the
        // badge. A null status would throw NullPointerException in the string switch. Example:
        // "CHECK" gives 3, so the badge shows the check text on the grey background with the
        // matching grey text colour.
        int status = -1;
        switch (data.getStatus()) {
            case "COMPLETE":
                status = 0;
                break;
            case "FAIL":
                status = 1;
                break;
            case "CANCEL":
                status = 2;
                break;
            case "CHECK":
                status = 3;
                break;
        }
        // Default text colour, kept for FAIL, CANCEL and any unrecognised status. Only COMPLETE
        // and CHECK overwrite it.
        String colorCode = "#eb202a";
        switch (status) {
            case 0:
                holder.statusView.setText(R.string.completed);
                holder.statusView.setBackgroundResource(R.drawable.rectangle_round_1e15ff);
                colorCode = "#1e15ff";
                break;
            case 1:
                holder.statusView.setText(R.string.fail);
                holder.statusView.setBackgroundResource(R.drawable.rectangle_round_eb202a);
                break;
            case 2:
                holder.statusView.setText(R.string.str_popup_title_cancel);
                holder.statusView.setBackgroundResource(R.drawable.rectangle_round_eb202a);
                break;
            case 3:
                holder.statusView.setText(R.string.check);
                holder.statusView.setBackgroundResource(R.drawable.rectangle_round_7d7d7d);
                colorCode = "#7d7d7d";
                break;
            default:
                // For an unrecognised status, the status view's text and background are cleared.
                holder.statusView.setText("");
                holder.statusView.setBackgroundResource(0);
                break;
        }
        // Applied after the switch, so every branch, including the default one, sets the text
        // colour on a reused row.
        holder.statusView.setTextColor(Color.parseColor(colorCode));
    }

    private class ViewHolder {
        TextView dateView;
        TextView branchView;
        TextView amountView;
        TextView currencyView;
        TextView statusView;
    }

    /**
     * The list is stored by reference. Passing null makes getCount return zero, which empties the
     * view.
     */
    public void setData(ArrayList<WithdrawalHistory> data) {
        histories = data;
        notifyDataSetChanged();
    }
}
