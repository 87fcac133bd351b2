/*
 * Shows recent domestic recipient accounts. Each row has the holder name, the bank name in Korean
 * or English depending on the app language, the account number and a favourite icon. The list
 * arrives through setAccountList and is empty until then. Every favourite icon calls the single
 * clickListener and carries the account's history sequence number in its tag, so the listener can
 * tell which account was tapped.
 */
package com.mideto.remittance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_remi_list;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;

public class LatestAccountAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Res_remi_list.DomesticRecipient> accounts;
    /**
     * Shared by the favourite icon of every row and attached when a row is inflated.
     */
    View.OnClickListener clickListener;

    public LatestAccountAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        if (accounts != null) {
            return accounts.size();
        }
        return 0;
    }

    @Override
    public Res_remi_list.DomesticRecipient getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LatestAccountViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getApplicationContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_latest_account, parent, false);
            holder = new LatestAccountViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.bankView = (TextView) convertView.findViewById(R.id.tv_bank);
            holder.accountNumberView = (TextView) convertView.findViewById(R.id.tv_account);
            holder.favoriteView = (ImageView) convertView.findViewById(R.id.img_favorite);
            // The listener is attached only when the row is inflated. Recycled rows keep it, and
            // which account they stand for comes from the tag reset on each bind.
            holder.favoriteView.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (LatestAccountViewHolder) convertView.getTag();
        }
        Res_remi_list.DomesticRecipient account = accounts.get(position);

        holder.nameView.setText(account.getReceiveAccountHolderName());

        // The Korean bank name is used only when the language is ko; any other language gets the
        // English name.
        if (HUtils.getLanguage(context).equals("ko"))
            holder.bankView.setText(account.getReceiveBankNameKor());
        else
            holder.bankView.setText(account.getReceiveBankNameEng());
        holder.accountNumberView.setText(account.getReceiveAccountNumber());

        /** 즐겨찾기 추가 된 계좌 **/
        if(account.getRecipientType().equals("HISTORY"))
            holder.favoriteView.setSelected(false);
        else
            holder.favoriteView.setSelected(true);
        // The icon is selected, meaning starred, unless the recipient type is HISTORY, so
        // getRecipientType must not be null. The tag is set again on every bind, so a recycled
        // icon reports the account it now shows.
        holder.favoriteView.setTag(Integer.valueOf(account.getDomesticRecipientHistorySeq()));

        return convertView;
    }

    /**
     * Swaps in the list reference without copying it and redraws. Passing null empties the list.
     */
    public void setAccountList(ArrayList<Res_remi_list.DomesticRecipient> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    private class LatestAccountViewHolder {
        TextView nameView;
        TextView bankView;
        TextView accountNumberView;
        ImageView favoriteView;
    }
}
