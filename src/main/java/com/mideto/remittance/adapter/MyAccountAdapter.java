/*
 * Shows the user's bank accounts, one row per BankAccount with the holder name, the bank name in
 * Korean or English by app language, and the account number. The list is supplied through
 * setAccountList, and the adapter shows no rows until then. Rows are recycled through a holder
 * kept on each row's tag.
 */
package com.mideto.remittance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;

public class MyAccountAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BankAccount> accounts;

    public MyAccountAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list, as before setAccountList is called, gives zero rows.
        if (accounts != null) {
            return accounts.size();
        }
        return 0;
    }

    @Override
    public BankAccount getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyAccountViewHolder holder;
        // Inflate and cache the three TextViews only for a new row; reuse the holder from the tag
        // otherwise.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getApplicationContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_my_account, parent, false);
            holder = new MyAccountViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.bankView = (TextView) convertView.findViewById(R.id.tv_bank);
            holder.accountNumberView = (TextView) convertView.findViewById(R.id.tv_account);
            convertView.setTag(holder);
        } else {
            holder = (MyAccountViewHolder) convertView.getTag();
        }
        BankAccount account = accounts.get(position);

        holder.nameView.setText(account.getHolderName());

        // The Korean bank name is shown only for the ko language; every other language shows the
        // English name.
        if (HUtils.getLanguage(context).equals("ko"))
            holder.bankView.setText(account.getBankNameKor());
        else
            holder.bankView.setText(account.getBankNameEng());
        holder.accountNumberView.setText(account.getAccountNumber());

        return convertView;
    }

    /**
     * Replaces the list reference without copying it and redraws the list. Passing null clears it.
     */
    public void setAccountList(ArrayList<BankAccount> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    private class MyAccountViewHolder {
        TextView nameView;
        TextView bankView;
        TextView accountNumberView;
    }
}
