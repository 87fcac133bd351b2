/*
 * Turns a bank-account list response into list rows, one row per account, and sends row taps back
 * to the owning fragment. getView inflates a row or reuses one, keeps its child views in a holder
 * stored as the view's tag, and then fills in the logo, the bank name in the app language, the
 * account number, the holder, a main-account label and a status badge. The account status and
 * account type decide which action areas appear. The delete flag and a missing fragment can then
 * hide more of them. deleteItem edits the shared response list in place and refreshes the list, so
 * getCount and getView see the change on the next layout pass.
 */
package com.mideto.remittance.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.fragments.BankAccountListFragment;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.utils.HUtils;

public class CustomListViewAdapter_accountlistNew extends BaseAdapter {

    private Activity activity;

    /**
     * The constructor stores the caller's response object, not a copy. Every count, item and row
     * call reads its account list, and deleteItem removes entries from that same list.
     */
    private Res_BankAccountList accountList;
    /**
     * Receives the delete, auto-change and history taps. When it is null, rows hide those controls
     * and the click listeners do nothing.
     */
    private BankAccountListFragment fragment;
    /**
     * When false, each row makes the delete icon INVISIBLE, so the icon keeps its space in the
     * layout.
     */
    private boolean showDeleteButton					= true;

    /**
     * Cache of one row's child views. It is stored as the row's tag, so a reused row skips the
     * findViewById lookups.
     */
    private class AccountViewHolder {
        ImageView bankLogo;
        TextView bankName;
        ImageView deleteButton;
        ImageView openPlatformButton;
        TextView bankNumber;
        TextView ownerName;
        TextView  accountStatus;

        RelativeLayout autoChangeLayout;
        LinearLayout expiryImageLayout;
        TextView mainAccountLabel;
        RelativeLayout accountHistoryLayout;
        TextView accountHistoryText;
        TextView content96Text;
        TextView content95Text;
    }

    public CustomListViewAdapter_accountlistNew(Activity a, Res_BankAccountList list, boolean showDeleteButton, BankAccountListFragment fragment) {
        this.activity = a;
        this.accountList = list;
        this.showDeleteButton = showDeleteButton;
        this.fragment = fragment;
    }

    /**
     * Finds entries by comparing account sequences with equals, so the argument does not have to
     * be the same object as the list entry. After a removal it calls notifyDataSetChanged so the
     * ListView redraws from the shorter list.
     */
    public void deleteItem(BankAccount victim) {
        for (int i = 0; i < accountList.getAccountBankList().size(); i++) {
            if (accountList.getAccountBankList().get(i).getAccountSeq().equals(victim.getAccountSeq())) {
                accountList.getAccountBankList().remove(i);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // A null response counts as an empty list.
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
        // The position is used as the id, so ids shift when an earlier item is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;

        // A new row is inflated with attachToRoot false, because the ListView adds the returned
        // view to itself.
        if (convertView == null) {
            final LayoutInflater mInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_accountlist_new, parent, false);

            holder = new AccountViewHolder();
            holder.bankLogo 		= convertView.findViewById(R.id.iv_banklogo);
            holder.bankName 		= convertView.findViewById(R.id.tv_bank_name);
            holder.deleteButton 	= convertView.findViewById(R.id.iv_delete);
            holder.openPlatformButton = convertView.findViewById(R.id.iv_openplatform);
            holder.bankNumber 		= convertView.findViewById(R.id.tv_banknum);
            holder.ownerName 		= convertView.findViewById(R.id.tv_owner);
            holder.accountStatus 	= convertView.findViewById(R.id.tv_account_status);
            holder.autoChangeLayout = convertView.findViewById(R.id.rl_change_auto);
            holder.expiryImageLayout = convertView.findViewById(R.id.ll_expir_img);
            holder.accountHistoryLayout = convertView.findViewById(R.id.account_history);
            holder.accountHistoryText = convertView.findViewById(R.id.account_history_txt);
            holder.content96Text = convertView.findViewById(R.id.str_tv_account_content96);
            holder.content95Text = convertView.findViewById(R.id.str_tv_account_content95);
            holder.mainAccountLabel		= convertView.findViewById(R.id.main);

            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }

        holder.accountHistoryText.setText(activity.getString(R.string.account_history));
        holder.content96Text.setText(activity.getString(R.string.str_tv_account_content96));
        holder.content95Text.setText(activity.getString(R.string.str_tv_account_content95));

        final BankAccount account = accountList.getAccountBankList().get(position);
        // A reused row may still carry the previous account's visibility, so both branches set the
        // label visibility explicitly.
        if (account.isMainAccount()) {
            holder.mainAccountLabel.setVisibility(View.VISIBLE);
        } else {
            holder.mainAccountLabel.setVisibility(View.GONE);
        }

        String kfbCode = account.getKfbCode();
        int resID = HUtils.getBank(activity, kfbCode);
        holder.bankLogo.setBackgroundResource(resID);
        // The Korean bank name appears only when the language is exactly "ko". Any other value,
        // including null, falls through to the English name, because the call is made on the
        // literal.
        if ("ko".equals(HUtils.getLanguage(activity))) {
            holder.bankName.setText(account.getBankNameKor());
        } else {
            holder.bankName.setText(account.getBankNameEng());
        }

        holder.bankNumber.setText(account.getAccountNumber());
        holder.ownerName.setText(account.getHolderName());
        // Only the exact, case-sensitive status "ACTIVE" offers actions. An AUTO account (type
        // matched in any case) shows the history link. Any other active account shows the
        // open-platform button and the auto-change area. An inactive account hides all three.
        if ("ACTIVE".equals(account.getStatus())) {
            if (account.getAccountType().toUpperCase().equals("AUTO")) { // 자동계좌
                holder.accountStatus.setText(activity.getString(R.string.str_tv_account_content2));
                holder.accountStatus.setBackground(activity.getResources().getDrawable(R.drawable.rectangle_round_1785ef_back_1785ef));
                holder.accountStatus.setTextColor(activity.getResources().getColor(R.color.color_ffffff));
                holder.openPlatformButton.setVisibility(View.GONE);
                holder.autoChangeLayout.setVisibility(View.GONE);
                holder.accountHistoryLayout.setVisibility(View.VISIBLE);
            } else {
                holder.accountStatus.setText(activity.getString(R.string.str_tv_account_content3));
                holder.openPlatformButton.setVisibility(View.VISIBLE);
                holder.autoChangeLayout.setVisibility(View.VISIBLE);
                holder.accountHistoryLayout.setVisibility(View.GONE);
            }
        } else {
            holder.accountStatus.setText(activity.getString(R.string.str_tv_account_content4));
            holder.openPlatformButton.setVisibility(View.GONE);
            holder.autoChangeLayout.setVisibility(View.GONE);
            holder.accountHistoryLayout.setVisibility(View.GONE);
        }

        if (!this.showDeleteButton) {
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }
        // This runs after the status block, so without a fragment it overrides that block and
        // removes the delete, auto-change and history controls.
        if (fragment == null) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.autoChangeLayout.setVisibility(View.GONE);
            holder.accountHistoryLayout.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so each one captures the account now at this
        // position, not the one the row was first inflated for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null) {
                    fragment.onDeleteAccountPopup(account);
                }
            }
        });

        holder.autoChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null) {
                    fragment.onOpenPlatformIntroStart(account);
                }
            }
        });

        holder.accountHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null) {
                    fragment.onAccountHistory(account);
                }
            }
        });

        return convertView;
    }
}
