/*
 * Lists only the bank accounts whose type is AUTO, each row showing the bank logo, bank name,
 * account number and holder name. The constructor copies the incoming accounts into its own list,
 * drops every entry that is not AUTO, and wraps the result in a new Res_BankAccountList that the
 * other methods read. deleteItem removes entries from that same list by account sequence number
 * and redraws.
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
import com.mideto.remittance.fragments.AutoAccountUpdateFragment;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;

public class CustomListViewAdapterAutoAccountUpdate extends BaseAdapter {

	// Declare Variables
	private Activity activity;
	private Res_BankAccountList accountList;
	private ArrayList<BankAccount> mAccountBank;

	/**
	 * The incoming accounts are copied into mAccountBank before filtering, so the removals here do
	 * not touch the caller's list.
	 */
	public CustomListViewAdapterAutoAccountUpdate(Activity activity,
			Res_BankAccountList accountList, boolean isColection,
			AutoAccountUpdateFragment dialog) {
		this.activity = activity;
		this.accountList = new Res_BankAccountList();
		mAccountBank = new ArrayList<BankAccount>();
		
		//전체계좌 중 AUTO Type만 표기
		mAccountBank.addAll(accountList.getAccountBankList());
		// The type check upper-cases the value first, so "auto" also passes. After a removal, i is
		// stepped back so the element that slid into slot i is checked too. Example: [AUTO, FIXED,
		// auto] keeps index 0, removes FIXED at index 1, steps back to 0, then checks "auto" at
		// index 1 and keeps it, ending as [AUTO, auto].
		for (int i = 0; i < mAccountBank.size(); i++) {
			BankAccount bankAccount = mAccountBank.get(i);
			if (!"AUTO".equals(bankAccount.getAccountType().toUpperCase())) {
				mAccountBank.remove(bankAccount);
				i--;
			}
		}
		this.accountList.setAccountList(mAccountBank);

	}

	/**
	 * Compares accountSeq values with equals and removes the entry at a matching index, redrawing
	 * after each removal.
	 */
	public void deleteItem(BankAccount bankAccount){
		for(int i=0; i<accountList.getAccountBankList().size(); i++){
			if(((BankAccount) accountList.getAccountBankList().get(i)).getAccountSeq().equals(bankAccount.getAccountSeq())){
				accountList.getAccountBankList().remove(i);
				notifyDataSetChanged();
			}
		}
		
	}
	
	@Override
	public int getCount() {
		// accountList is set in the constructor, so this returns the size of the filtered AUTO
		// list.
		if (accountList == null)
			return 0;
		else
			return accountList.getAccountBankList().size();
	}

	@Override
	public BankAccount getItem(int position) {
		return (BankAccount) accountList.getAccountBankList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		BankAccount account;
		String language = "";
		int resDrawableId = 0;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_auto_account_update,
					parent, false);

			holder = new ViewHolder();
			holder.bankLogo	= (ImageView) convertView.findViewById(R.id.ivAutoAccountUpdateBankLogo);
			holder.bankName = (TextView) convertView
					.findViewById(R.id.bank_name);
			holder.accountNumber = (TextView) convertView
					.findViewById(R.id.tvAutoAccountUpdateAccountNumber);
			holder.holderName = (TextView) convertView
					.findViewById(R.id.tvAutoAccountUpdateNameOnAccount);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		account = (BankAccount) accountList.getAccountBankList().get(position);

		// The logo drawable id is resolved from the account's kfbCode.
		resDrawableId = HUtils.getBank(activity, account.getKfbCode());
		holder.bankLogo.setBackgroundResource(resDrawableId);

		// A Korean UI shows the Korean bank name, and any other language code falls back to the
		// English name.
		language = HUtils.getLanguage(activity);
		if (language.equals("ko")) {
			holder.bankName.setText(account.getBankNameKor());
		} else {
			holder.bankName.setText(account.getBankNameEng());
		}

		holder.accountNumber.setText(account.getAccountNumber());
		holder.holderName.setText(account.getHolderName());

		return convertView;
	}

	private class ViewHolder {
		ImageView bankLogo;
		TextView bankName;
		TextView accountNumber;
		TextView holderName;
	}
}
