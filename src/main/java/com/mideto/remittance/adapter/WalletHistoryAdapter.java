/*
 * Shows wallet transaction history rows with the date, the amount and the balance in the row's
 * currency, plus a status label chosen from the transaction's reference type. setData replaces the
 * whole Res_wallet_history and asks the list to redraw; before it is called, getCount reports
 * zero. getView recycles row views through a tag-stored ViewHolder and passes each row to bindRow,
 * which sets every text and the amount colour.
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
import com.mideto.remittance.network.model.Res_wallet_history;
import com.mideto.remittance.utils.HUtils;

public class WalletHistoryAdapter extends BaseAdapter {

	private Context context;

	private class ViewHolder {
		 TextView dateText;
		 TextView amountText;
		 TextView statusText;
		 TextView balanceText;
	}
	
	/**
	 * Holds only the holder of the row bound last. getView overwrites it on each call, so it
	 * carries nothing from one row to the next.
	 */
	ViewHolder viewHolder = null;
	private Res_wallet_history walletHistory;
	
	
	public WalletHistoryAdapter(Context context) {
		this.context = context;
		
	}

	private void bindRow(ViewHolder holder, Res_wallet_history.Wallet wallet) {
		// Keeps the part before the first space, so a date-and-time text shows only its date part;
		// text with no space is shown whole.
		holder.dateText.setText(wallet.getRegDate().split(" ")[0]);
		holder.amountText.setText(HUtils.NumberSetting(wallet.getAmount(), false) + " " + wallet.getCurrency());
		holder.balanceText.setText(HUtils.NumberSetting(wallet.getBalance(), false) + " "  + wallet.getCurrency());

		// Starts empty, so a reference type outside the cases below leaves the label blank unless
		// the row is waiting.
		String status = "";
		// A switch on a String throws NullPointerException if the reference type is null.
		switch (wallet.getServiceReferenceType()) {
		case "REM":
			status = context.getString(R.string.wallet_history_status5);
			break;
		case "CASH_BACK":
			status = context.getString(R.string.check_card1);
			break;
		case "DOM":
			status = context.getString(R.string.wallet_history_status4);
			break;
		case "TOP":
			status = context.getString(R.string.wallet_history_status6);
			break;
		// For TOS, PAY and CHECK_CARD the amount's sign picks the label: above zero gives the
		// first string, zero or below gives the second.
		case "TOS":
			if (wallet.getAmount() > 0) {
				status = context.getString(R.string.wallet_history_status2);
			} else
				status = context.getString(R.string.wallet_history_status3);
			break;
		case "ATM":
			status = context.getString(R.string.wallet_history_status7);
			break;
		case "PAY":
			if (wallet.getAmount() > 0) {
				status = context.getString(R.string.payment_state8);
			} else
				status = context.getString(R.string.wallet_history_status9);
			break;
		case "CHG":
			status = context.getString(R.string.wallet_history_status1);
			break;
		case "CARD_ATM":
			status = context.getString(R.string.check_card3);
			break;
		case "CHECK_CARD":
			if (wallet.getAmount() > 0) {
				status = context.getString(R.string.check_card2);
			} else
				status = context.getString(R.string.check_card0);
			break;
		case "TRAFFIC":
			status = context.getString(R.string.traffic_card_recharge);
			break;
		case "FR_RE":
			status = context.getString(R.string.non_member_history0);
			break;
		default:
			break;
		}
		
		// Above zero uses one colour and zero or below uses another, so a zero amount is coloured
		// like a negative one.
		if (wallet.getAmount() > 0) {
			holder.amountText.setTextColor(Color.parseColor("#262626"));
		} else
			holder.amountText.setTextColor(Color.parseColor("#f66d6d"));

		// A WAITTING status overrides both the colour and the label set above, so this check must
		// stay after them. Calling equals on the literal treats a null status as not waiting.
		if("WAITTING".equals(wallet.getStatus())) {
			holder.amountText.setTextColor(Color.parseColor("#aaaaaa"));
			status = context.getString(R.string.wallet_history_status8);
		}
		holder.statusText.setText(status);
	}

	@Override
	public int getCount() {
		if(walletHistory == null) {
			return 0;
		}
		return walletHistory.getWalletList().size();
	}

	@Override
	public Res_wallet_history.Wallet getItem(int position) {
		
		return walletHistory.getWalletList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_wallet_history, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.date);
			viewHolder.amountText = (TextView) convertView.findViewById(R.id.amount);
			viewHolder.statusText = (TextView) convertView.findViewById(R.id.status);
			viewHolder.balanceText = (TextView) convertView.findViewById(R.id.balance);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reads walletHistory directly; getCount returns zero while it is null, so no row is
		// requested before setData supplies data.
		Res_wallet_history.Wallet wallet = walletHistory.getWalletList().get(position);
		bindRow(viewHolder, wallet);
		return convertView;
	}

	public void setData(Res_wallet_history walletHistory) {
		// Keeps the given object by reference and notifies the list, which then asks getCount and
		// getView again for the new rows.
		this.walletHistory = walletHistory;
		notifyDataSetChanged();
		
	}

}
