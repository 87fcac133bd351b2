/*
 * Lists domestic remittance history, one row per remittance, from a Res_domestic_history response
 * passed in through setData. Until a response is set, getCount returns 0, so no rows are
 * requested. getView inflates or recycles a row. bindRemittance then fills in the receiver name,
 * formatted amount, bank and account, and a status label with its date.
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
import com.mideto.remittance.network.model.Res_domestic_history;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

public class DomesticHistoryAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Holds the holder of the row most recently bound. getView overwrites it on each call, so it
     * refers to only one row at a time.
     */
    HistoryViewHolder viewHolder = null;
    /**
     * Null until setData is called, and replaced as a whole rather than merged.
     */
    private Res_domestic_history history;

    public DomesticHistoryAdapter(Context context) {
        this.context = context;
    }

    private class HistoryViewHolder {
        public TextView receiverNameView;   //Receiver name
        public TextView receiveAmountView;      // Receive Amount
        public TextView receiverAccountView;    //Receiver Account
        public TextView statusView;     //Status
        public TextView dateView;  // Completion or registration date
    }

    /**
     * Uses the Korean bank name when HUtils.getLanguage returns "ko" and the English name for any
     * other value. The language and the status must be non-null, since equals is called on them.
     */
    private void bindRemittance(HistoryViewHolder holder, Res_domestic_history.Remittance remittance) {
        holder.receiverNameView.setText(remittance.getReceiveAccountHolderName());
        holder.receiveAmountView.setText(HUtils.NumberSetting(remittance.getReceiveAmount(), false));
        String bankName = "";
        String language = HUtils.getLanguage(context);
        if (language.equals("ko"))
            bankName = remittance.getReceiveBankNameKor();
        else
            bankName = remittance.getReceiveBankNameEng();
        holder.receiverAccountView.setText(bankName + " " + remittance.getReceiveAccountNumber());
        // Status "COMPLETE" gets the completed label in blue with the completion time. Any other
        // status is shown as failed in red with the registration date. Both branches set the text,
        // background, colour and date, so a recycled row never keeps the other status's look.
        if (remittance.getStatus().equals("COMPLETE")) {
            holder.statusView.setText(R.string.completed);
            holder.statusView.setBackgroundResource(R.drawable.rectangle_round_1e15ff);
            holder.statusView.setTextColor(Color.parseColor("#1e15ff"));
            holder.dateView.setText(remittance.getCompleteDatetime());
        } else {
            holder.statusView.setText(R.string.fail);
            holder.statusView.setBackgroundResource(R.drawable.rectangle_round_e60d5d);
            holder.statusView.setTextColor(Color.parseColor("#e60d5d"));
            holder.dateView.setText(remittance.getRegDate());
        }
    }

    @Override
    public int getCount() {
        // A null history gives zero rows. A non-null history must carry a non-null remittance
        // list, since its size is read directly.
        if (this.history == null) {
            return 0;
        } else {
            return this.history.getRemittances().size();
        }

    }

    @Override
    public Res_domestic_history.Remittance getItem(int position) {
        return this.history.getRemittances().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HLog.d("yck3", "==========================CustomListViewAdapter_history > in getView()==========================");

        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_domestic_history, parent, false);

            viewHolder = new HistoryViewHolder();
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_history_list_date);
            viewHolder.receiverNameView = (TextView) convertView.findViewById(R.id.tv_history_list_receiverName);
            viewHolder.receiveAmountView = (TextView) convertView.findViewById(R.id.tv_history_list_receiveAmount);
            viewHolder.receiverAccountView = (TextView) convertView.findViewById(R.id.tv_history_list_receiverAccount);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_history_list_status);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }
        // This is reached only for positions below getCount, so history is non-null here.
        Res_domestic_history.Remittance temp = this.history.getRemittances().get(position);
        bindRemittance(viewHolder, temp);
        return convertView;

    }

    /**
     * Replaces the whole response and redraws. Passing null empties the list.
     */
    public void setData(Res_domestic_history history) {
        this.history = history;
        notifyDataSetChanged();
    }

}
