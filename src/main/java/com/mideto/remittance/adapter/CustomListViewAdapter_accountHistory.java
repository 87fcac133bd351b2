/*
 * Shows account transactions, one row per entry: date and time, description, direction, signed
 * amount, balance after the transaction and transaction type. The list starts empty and only
 * grows, because setData appends each batch and redraws, while getView reads the entry at the
 * row's position on each bind. Rows reuse their views through a ViewHolder tag.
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
import com.mideto.remittance.network.model.Res_transaction_list.History;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;

public class CustomListViewAdapter_accountHistory extends BaseAdapter {

	private Context context;

	/**
	 * Created in the constructor and never replaced, so getCount needs no null check.
	 */
	private ArrayList<History> histories;

	public CustomListViewAdapter_accountHistory(Context context) {
		this.context = context;
		this.histories = new ArrayList<History>();
	}

	@Override
	public int getCount() {

		return histories.size();
	}

	@Override
	public History getItem(int position) {
		return histories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// The row layout is inflated and its views looked up only when no recycled view is given.
		// Otherwise the holder comes from the view's tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_account_history,
					parent, false);

			holder = new ViewHolder();
			holder.dateTime = (TextView) convertView.findViewById(R.id.datetime);
			holder.printContent = (TextView) convertView.findViewById(R.id.print);
			holder.inoutType = (TextView) convertView
					.findViewById(R.id.inout_type);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.afterBalance = (TextView) convertView
					.findViewById(R.id.after_balance_amt);
			holder.tranType = (TextView) convertView.findViewById(R.id.tran_type);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Date and time are joined into one 14-character string, an 8-character date followed by a
		// 6-character time, to match the yyyyMMddHHmmss pattern.
		holder.dateTime.setText(HUtils.convertStringDateFormat(
				"yyyyMMddHHmmss",
				"yyyy.MM.dd HH:mm:ss",
				histories.get(position).getTranDate()
						+ histories.get(position).getTranTime()));
		holder.printContent.setText(histories.get(position).getPrintContent());

		// Matched exactly against fixed Korean values. Only the 출금 case shows the amount negated.
		// A value matching no case clears the type label and the amount.
		switch (histories.get(position).getInoutType()) {
		case "입금":
			holder.inoutType.setText(R.string.inout_type1);
			holder.amount.setTextColor(Color.parseColor("#1785ef"));
			holder.amount.setText(HUtils.NumberSetting(histories.get(position)
					.getTranAmt(), false));
			break;
		case "출금":
			holder.inoutType.setText(R.string.inout_type2);
			holder.amount.setTextColor(Color.parseColor("#ff3939"));
			// Example: a tranAmt of 5000 is passed as -5000.
			holder.amount.setText(HUtils.NumberSetting(
					(histories.get(position).getTranAmt() * -1), false));
			break;
		case "지급":
			holder.inoutType.setText(R.string.inout_type3);
			holder.amount.setTextColor(Color.parseColor("#262626"));
			holder.amount.setText(HUtils.NumberSetting(histories.get(position)
					.getTranAmt(), false));
			break;
		case "기타":
			holder.inoutType.setText(R.string.inout_type4);
			holder.amount.setTextColor(Color.parseColor("#262626"));
			holder.amount.setText(HUtils.NumberSetting(histories.get(position)
					.getTranAmt(), false));
			break;
		default:
			holder.inoutType.setText("");
			holder.amount.setText("");
			break;
		}

		// The balance is formatted the same way as the amounts, followed by a space and the won
		// string.
		holder.afterBalance.setText(HUtils.NumberSetting(histories.get(position)
				.getAfterBalanceAmt(), false)
				+ " " + context.getString(R.string.won));

		// Shown as received, with no mapping.
		holder.tranType.setText(histories.get(position).getTranType());

		return convertView;
	}

	/**
	 * Appends rather than replaces, so calling it twice with the same batch shows each entry
	 * twice. Nothing here empties the list.
	 */
	public void setData(ArrayList<History> historyArrayList) {
		this.histories.addAll(historyArrayList);

		notifyDataSetChanged();

	}
	
	
	private class ViewHolder {
		TextView dateTime;
		TextView printContent;
		TextView inoutType;
		TextView amount;
		TextView afterBalance;
		TextView tranType;
	}
}
