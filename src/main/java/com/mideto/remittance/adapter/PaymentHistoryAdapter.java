/*
 * Shows payment history rows with date and time, merchant name, a formatted amount, a coloured
 * status badge and an optional cancel control. setData swaps in a whole response and refreshes,
 * and setListner registers a click handler for the cancel view. getView reuses rows through a
 * holder kept in the view tag and binds the row in bindView. When a listener exists, getView then
 * attaches it to the cancel view and tags that view with the payment sequence, so the handler can
 * tell which payment was clicked.
 */
package com.mideto.remittance.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.TextViewCompat;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.PayHistory;
import com.mideto.remittance.network.model.Res_payment_history;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

public class PaymentHistoryAdapter extends BaseAdapter {
	private Context context;
	private Res_payment_history data;
	/**
	 * Click handler for the cancel view; while null, getView attaches nothing to any row.
	 */
	View.OnClickListener listener;

	public PaymentHistoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Reassigned on every getView call; bindView uses the holder passed to it.
	 */
	PaymentViewHolder holder = null;
	private class PaymentViewHolder {
		TextView date;   //전송일/시간
		TextView phoneNo;
		TextView amount; //송금금액(MNT)
		TextView status;
		TextView cancel;
	}

	private void bindView(PaymentViewHolder holder, PayHistory contents){
		Drawable drawable = holder.status.getBackground();
		holder.date.setText(contents.getDateTime());
		// The merchant name is written into the view held as phoneNo.
		holder.phoneNo.setText(contents.getMerchantName());
		holder.amount.setText(HUtils.NumberSetting(contents.getAmount(), false));

		int color;

		// Hidden on every bind so a reused row never keeps an earlier item's visibility; no case
		// below shows it again.
		holder.cancel.setVisibility(View.GONE);
		// Matching is exact and case-sensitive. The failure codes share one red, PAY_CHECK and
		// CANCEL_CHECK share the neutral colour, and any unlisted code shows the error string
		// rather than its raw value.
		switch (contents.getStatus()) {
			case "PAY_REQUEST":
				color = context.getResources().getColor(R.color.color_0579ff);
				holder.status.setText(R.string.payment_state1);
				break;
			case "PAY_REQ_FAIL":
				color = context.getResources().getColor(R.color.color_ec1e1e);
				holder.status.setText(R.string.payment_state2);
				break;
			case "WAITTING":
				color = context.getResources().getColor(R.color.color_5855d7);
				holder.status.setText(R.string.payment_state3);
				break;
			case "PAY_FAIL":
				color = context.getResources().getColor(R.color.color_ec1e1e);
				holder.status.setText(R.string.payment_state4);
				break;
			case "COMPLETE":
				color = context.getResources().getColor(R.color.color_00d3a7);
				holder.status.setText(R.string.payment_state5);
				break;
			case "PAY_CHECK":
				color = context.getResources().getColor(R.color.color_262626);
				holder.status.setText(R.string.payment_state6);
				break;
			case "CANCEL":
				color = context.getResources().getColor(R.color.color_9b9b9b);
				holder.status.setText(R.string.payment_state8);
				break;
			case "CANCEL_CHECK":
				color = context.getResources().getColor(R.color.color_262626);
				holder.status.setText(R.string.payment_state9);
				break;
			case "CANCEL_FAIL":
				color = context.getResources().getColor(R.color.color_ec1e1e);
				holder.status.setText(R.string.payment_state10);
				break;
			default:
				color = context.getResources().getColor(R.color.color_262626);
				holder.status.setText(R.string.remittance_status_error);
				break;
		}
		holder.status.setTextColor(color);
		// SRC_ATOP recolours the background while keeping its shape, so badge outline, text and
		// compound drawables share the status colour.
		drawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
        TextViewCompat.setCompoundDrawableTintList(holder.status, ColorStateList.valueOf(color));
	}

	@Override
	public int getCount() {
		// Data is null until setData is called, so the list is reported empty.
		if (data == null) {
			return 0;
		}
		return data.getPayHistories().size();
	}

	@Override
	public PayHistory getItem(int position) {
		return data.getPayHistories().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HLog.d("dev3", "==========================CustomListViewAdapter_history > in getView()==========================");

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.item_payment_history, parent, false);

			holder = new PaymentViewHolder();
			holder.date = convertView.findViewById(R.id.date);
			holder.phoneNo = convertView.findViewById(R.id.phone_no);
			holder.amount = convertView.findViewById(R.id.amount);
			holder.status = convertView.findViewById(R.id.status);
			holder.cancel = convertView.findViewById(R.id.cancel);
			convertView.setTag(holder);
		} else {
			holder = ((PaymentViewHolder) convertView.getTag());
		}
		// The list view only asks for positions below getCount, so data is set by the time this
		// runs.
		PayHistory contents = data.getPayHistories().get(position);

		bindView(holder, contents);

		// Listener and tag are set again on each bind, so a reused row's cancel view reports the
		// current item's sequence and not the one it showed before.
		if (listener != null) {
			holder.cancel.setOnClickListener(listener);
			holder.cancel.setTag(contents.getAppTxnPaySeq());
		}
		return convertView;
	}

	public void setData(Res_payment_history des) {
		this.data = des;
		notifyDataSetChanged();
	}

	/**
	 * Takes effect for rows bound after the call; rows already on screen keep their state until
	 * they are rebound.
	 */
	public void setListner(View.OnClickListener listener) {
		this.listener = listener;
	}
}
