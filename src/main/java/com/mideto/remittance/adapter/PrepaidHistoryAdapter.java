/*
 * Shows prepaid recharge rows with registration date, recharged phone number, a formatted amount
 * and a status badge, in one of two styles fixed at construction. In detailed mode the status code
 * selects a background drawable and a text colour, and the server's status text is shown; only an
 * ESTIMATE row shows its cancel view. In plain mode the code "2" counts as completed and every
 * other code as failed. getView reuses rows through a holder in the view tag and binds them. When
 * a listener is set, getView attaches it to the cancel view, tagged with the recharge sequence.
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
import com.mideto.remittance.network.model.Res_recharge_list;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

public class PrepaidHistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Set only by the constructor; the one-argument form leaves it false, which gives the plain
	 * two-state badge.
	 */
	boolean detailed = false;
	private Res_recharge_list data;
	View.OnClickListener listener;

	public PrepaidHistoryAdapter(Context context) {
		this.context = context;
	}

	public PrepaidHistoryAdapter(Context context, boolean detailed) {
		this.context = context;
		this.detailed = detailed;
	}

	/**
	 * Reassigned on every getView call; bindView uses the holder passed to it.
	 */
	PrepaidViewHolder holder = null;
	private class PrepaidViewHolder {
		TextView date;   //전송일/시간
		TextView phoneNo;
		TextView amount; //송금금액(MNT)
		TextView status;
		TextView cancel;
	}

	private void bindView(PrepaidViewHolder holder, Res_recharge_list.Recharge contents){
		holder.date.setText(contents.getRegDate());
		holder.phoneNo.setText(contents.getRcgPhoneNumber());
		holder.amount.setText(HUtils.NumberSetting(contents.getRcgAmount(), false));

		// Reset before the branches so recycled rows start hidden; only the ESTIMATE branch in
		// detailed mode turns it back on.
		holder.cancel.setVisibility(View.GONE);

		// Every branch calls equals on the status code, so it must be non-null here.
		if (detailed) {
			if (contents.getRcgStatusCode().equals("ESTIMATE")) {
				holder.status.setBackgroundResource(R.drawable.rectangle_round_0579ff);
				holder.status.setTextColor(context.getResources().getColor(R.color.color_0579ff));
				holder.cancel.setVisibility(View.VISIBLE);
			} else if (contents.getRcgStatusCode().equals("WAITING_INQUIRY")) {
				holder.status.setBackgroundResource(R.drawable.rectangle_round_5855d7);
				holder.status.setTextColor(context.getResources().getColor(R.color.color_5855d7));
			} else if (contents.getRcgStatusCode().equals("PROCESSING_INQUIRY") || contents.getRcgStatusCode().equals("TRY_CHECK")) {
				holder.status.setBackgroundResource(R.drawable.rectangle_round_8cd300);
				holder.status.setTextColor(context.getResources().getColor(R.color.color_8cd300));
			} else if (contents.getRcgStatusCode().equals("ERROR")) {
				holder.status.setBackgroundResource(R.drawable.rectangle_round_ec1e1e);
				holder.status.setTextColor(context.getResources().getColor(R.color.color_ec1e1e));
			} else if (contents.getRcgStatusCode().equals("REJECT") || contents.getRcgStatusCode().equals("REJECT_REFUND")) {
				holder.status.setBackgroundResource(R.drawable.rectangle_round_ff397e);
				holder.status.setTextColor(context.getResources().getColor(R.color.color_ff397e));
			} else if (contents.getRcgStatusCode().equals("COMPLETE")) {
				holder.status.setBackgroundResource(R.drawable.rectangle_round_00d3a7);
				holder.status.setTextColor(context.getResources().getColor(R.color.color_00d3a7));
			} else if (!contents.getRcgStatusCode().equals("CANCEL") && (contents.getRcgStatusCode().equals("REFUND") || contents.getRcgStatusCode().equals("WAITING_REFUND"))) {
				holder.status.setBackgroundResource(R.drawable.rectangle_round_9b9b9b);
				holder.status.setTextColor(context.getResources().getColor(R.color.color_9b9b9b));
			} else {
				holder.status.setBackgroundResource(R.drawable.rectangle_round_262626);
				holder.status.setTextColor(context.getResources().getColor(R.color.color_262626));
			}
			// The label text comes from the server's status field rather than from string
			// resources, so only the colours depend on the code.
			holder.status.setText(contents.getRcgStatus());
		} else {
			// Anything other than exactly "2", including an empty code, shows the fail label.
			if (contents.getRcgStatusCode().equals("2")) {
				holder.status.setText(R.string.completed);
				holder.status.setBackgroundResource(R.drawable.rectangle_round_1e15ff);
				// These colours are given as literals next to their drawables, not read from
				// colour resources.
				holder.status.setTextColor(Color.parseColor("#1e15ff"));
			} else {
				holder.status.setText(R.string.fail);
				holder.status.setBackgroundResource(R.drawable.rectangle_round_e60d5d);
				holder.status.setTextColor(Color.parseColor("#e60d5d"));

			}
		}
	}

	@Override
	public int getCount() {
		// Data is null until setData is called, so the list is reported empty.
		if (data == null) {
			return 0;
		}
		return data.getRechargeList().size();
	}

	@Override
	public Res_recharge_list.Recharge getItem(int position) {
		return data.getRechargeList().get(position);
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
			convertView = layoutInflater.inflate(R.layout.item_prepaid_history, parent, false);

			holder = new PrepaidViewHolder();
			holder.date = convertView.findViewById(R.id.date);
			holder.phoneNo = convertView.findViewById(R.id.phone_no);
			holder.amount = convertView.findViewById(R.id.amount);
			holder.status = convertView.findViewById(R.id.status);
			holder.cancel = convertView.findViewById(R.id.cancel);
			convertView.setTag(holder);
		} else {
			holder = ((PrepaidViewHolder) convertView.getTag());
		}
		Res_recharge_list.Recharge contents = data.getRechargeList().get(position);

		bindView(holder, contents);

		// The tag carries the recharge sequence so the shared listener knows which row was
		// clicked, and it is refreshed on each bind for reused rows.
		if (listener != null) {
			holder.cancel.setOnClickListener(listener);
			holder.cancel.setTag(contents.getRechargeSeq());
		}
		return convertView;
	}

	public void setData(Res_recharge_list des) {
		this.data = des;
		notifyDataSetChanged();
	}

	/**
	 * Takes effect for rows bound after the call.
	 */
	public void setListner(View.OnClickListener listener) {
		this.listener = listener;
	}
}
