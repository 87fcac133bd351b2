/*
 * Lists bank accounts from a Res_BankAccountList response in a picker row layout. getCount returns
 * zero for a null response and otherwise reads the size of its account list, which getItem and
 * getView also index. getView reuses row views through a ViewHolder and styles each row by account
 * type. A "hancash" account shows the wallet label and a smaller grey account number, a main
 * account shows the main labels, and other accounts hide the bottom section. Each row also gets a
 * bank logo from the bank code, the bank name in Korean or English by app language, a type label
 * and an optional balance.
 */
package com.mideto.remittance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.utils.HUtils;

public class AccountAdapter extends BaseAdapter {
    private Context context;
    private Res_BankAccountList accountList;

    public AccountAdapter(Context context, Res_BankAccountList accountList) {
        this.context = context;
        this.accountList = accountList;
    }

    @Override
    public int getCount() {
        if (accountList == null) {
            return 0;
        }
        return accountList.getAccountBankList().size();
    }

    @Override
    public BankAccount getItem(int position) {
        return accountList.getAccountBankList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_info_selectbank, parent, false);

            holder = new ViewHolder();
            holder.logoView = convertView.findViewById(R.id.iv_send_account);
            holder.bankNameView = convertView.findViewById(R.id.tv_send_bank);
            holder.accountNumberView = convertView.findViewById(R.id.tv_send_account);
            holder.accountTypeView = convertView.findViewById(R.id.tv_send_account_type);
            holder.bottomLayout = convertView.findViewById(R.id.bottom);
            holder.mainLabel = convertView.findViewById(R.id.main);
            holder.mainSubLabel = convertView.findViewById(R.id.main1);
            holder.walletLabel = convertView.findViewById(R.id.wallet);
            holder.balanceView = convertView.findViewById(R.id.balance);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BankAccount item = accountList.getAccountBankList().get(position);

        // Compared in lower case, so "HanCash" or "HANCASH" also match. getAccountType must not be
        // null, since it is case-converted here and again below.
        if ("hancash".equals(item.getAccountType().toLowerCase())) {
            holder.bottomLayout.setVisibility(View.VISIBLE);

            holder.mainLabel.setVisibility(View.GONE);
            holder.mainSubLabel.setVisibility(View.GONE);
            holder.walletLabel.setVisibility(View.VISIBLE);

            holder.accountNumberView.setTextColor(Color.parseColor("#929292"));
            holder.accountNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.f);
        } else {
            if (item.isMainAccount()) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.mainLabel.setVisibility(View.VISIBLE);
                holder.mainSubLabel.setVisibility(View.VISIBLE);
                holder.walletLabel.setVisibility(View.GONE);
            } else {
                holder.bottomLayout.setVisibility(View.GONE);
            }

            holder.accountNumberView.setTextColor(Color.parseColor("#262626"));
            holder.accountNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.f);

        }

        String kfbCode = item.getKfbCode();
        // The logo is looked up through HUtils.getBank, keyed by the row's bank code, and set as
        // the view's background.
        int bankResId = HUtils.getBank(context, kfbCode);
        holder.logoView.setBackgroundResource(bankResId);

        // Only the exact language code "ko" selects the Korean bank name; any other code shows the
        // English name.
        if (HUtils.getLanguage(context).equals("ko")) {
            holder.bankNameView.setText(item.getBankNameKor());
        } else {
            holder.bankNameView.setText(item.getBankNameEng());
        }

        holder.accountNumberView.setText(item.getAccountNumber());

        // AUTO and MANUAL are matched in upper case and welcome in lower case, so all three ignore
        // case. Example: "Welcome" lowercases to "welcome" and is shown as "Manual". An unknown
        // type clears the label.
        if ("AUTO".equals(item.getAccountType().toUpperCase())) {
            holder.accountTypeView.setText("Auto");
        } else if ("MANUAL".equals(item.getAccountType().toUpperCase())) {
            holder.accountTypeView.setText("Manual");
        } else if ("welcome".equals(item.getAccountType().toLowerCase())) {
            holder.accountTypeView.setText("Manual");
        } else {
            holder.accountTypeView.setText("");
        }

        // The balance text is filled only when an amount is present, formatted and followed by a
        // space and the currency. Otherwise it is cleared.
        if (!HUtils.isEmptyString(item.getBalanceAmt()))
            holder.balanceView.setText(HUtils.NumberSetting(item.getBalanceAmt(), false) + ' ' + item.getCurrency());
        else
            holder.balanceView.setText("");

        return convertView;
    }

    private class ViewHolder {
        ImageView logoView;
        TextView bankNameView;
        TextView accountNumberView;
        TextView accountTypeView;

        LinearLayout bottomLayout;
        TextView mainLabel;
        TextView mainSubLabel;
        TextView walletLabel;
        TextView balanceView;
    }
}
