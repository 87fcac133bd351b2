/*
 * Shows a searchable bank list in which entries with an empty bank code act as section headers.
 * The constructor copies the input into a full list and a filtered list. filter rebuilds the
 * filtered list from the full one and refreshes the view. Count, item and row lookups all read the
 * filtered list. getView switches a reused row between header mode, which shows only the Korean
 * name as a title, and bank mode, which shows a logo and the name in the app language.
 */
package com.mideto.remittance.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_bank_list;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;
import java.util.Locale;

public class CustomListViewAdapter_banklist15 extends BaseAdapter {

    private Activity activity;
    /**
     * The subset currently shown. filter replaces this list with a new one rather than editing it.
     */
    ArrayList<Res_bank_list.Bank> filteredBanks;
    /**
     * The full copy that every filter pass starts from. Nothing in this class changes it after
     * construction.
     */
    ArrayList<Res_bank_list.Bank> allBanks;

    private class BankViewHolder {
        ImageView logo;
        TextView name;
        TextView title;
    }

    public CustomListViewAdapter_banklist15(Activity a, ArrayList<Res_bank_list.Bank> banks) {
        this.activity = a;
        filteredBanks = new ArrayList<Res_bank_list.Bank>();
        filteredBanks.addAll(banks);
        allBanks = new ArrayList<Res_bank_list.Bank>();
        allBanks.addAll(banks);
    }

    /**
     * Lower-cases the query with the default locale and keeps banks whose English or Korean name
     * contains it. An empty query restores every entry, headers included. A non-empty query always
     * drops headers. For example, "SAV" becomes "sav" and keeps a bank named "Savings Bank".
     */
    public void filter(String query) {
        query = query.toLowerCase(Locale.getDefault());
        filteredBanks = new ArrayList<Res_bank_list.Bank>();
        filteredBanks.clear();
        if (query.length() == 0) {
            filteredBanks.addAll(allBanks);
        } else {
            for (int i = 0; i < allBanks.size(); i++) {
                Res_bank_list.Bank bank = allBanks.get(i);
                if (HUtils.isEmptyString(bank.getKfbCode())) continue;
                if (bank.getNameEng().toLowerCase().contains(query) || bank.getNameKor().toLowerCase().contains(query)) {
                    filteredBanks.add(bank);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (filteredBanks == null) {
            return 0;
        }
        return filteredBanks.size();
    }

    @Override
    public Res_bank_list.Bank getItem(int position) {
        return filteredBanks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankViewHolder holder;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_account_banklist, parent, false);

            holder = new BankViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_account_banklist);
            holder.name = (TextView) convertView.findViewById(R.id.tv_account_banklist);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (BankViewHolder) convertView.getTag();
        }
        Res_bank_list.Bank bank = filteredBanks.get(position);
        String kfbCode = bank.getKfbCode();
        // Both branches set all three visibilities, because a recycled row may have shown a header
        // before and a bank now, or the other way round. Header mode leaves the logo and name
        // INVISIBLE, so they keep their space.
        if (HUtils.isEmptyString(kfbCode)) {
            holder.title.setText(bank.getNameKor());
            holder.title.setVisibility(View.VISIBLE);
            holder.logo.setVisibility(View.INVISIBLE);
            holder.name.setVisibility(View.INVISIBLE);
        } else {
            int resId = HUtils.getBank(activity, kfbCode);
            holder.logo.setBackgroundResource(resId);
            if (HUtils.getLanguage(activity).equals("ko")) {
                holder.name.setText(bank.getNameKor());
            } else {
                holder.name.setText(bank.getNameEng());
            }
            holder.logo.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
        }

        return convertView;
    }
}
