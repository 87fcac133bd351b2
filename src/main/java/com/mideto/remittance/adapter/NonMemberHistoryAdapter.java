/*
 * Shows a list of non-member transfers, one row per entry, with date and time, a formatted amount
 * and a coloured status badge. setData replaces the whole response and refreshes the list, which
 * stays empty until then. getView inflates a row or reuses one, keeping its text views in a holder
 * stored as the view tag, and passes that holder to bindView. bindView sets the texts and picks
 * one colour per status for the label text, its background and its compound drawables.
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
import com.mideto.remittance.network.model.Res_non_member_history;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

public class NonMemberHistoryAdapter extends BaseAdapter {
	private Context context;
	private Res_non_member_history data;


	public NonMemberHistoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Reassigned on every getView call to the holder of the row just built or reused; bindView
	 * works on the holder passed to it, not on this field.
	 */
	NonMemberViewHolder holder = null;
	private class NonMemberViewHolder {
		TextView date;   //전송일/시간
		TextView amount; //송금금액(MNT)
		TextView status; //REQ_COMPLETE,COMPLETE,CANCEL
	}

	private void bindView(NonMemberViewHolder holder, Res_non_member_history.NonMember contents){
		// Date and time are joined with one space, so a date "D" and time "T" show as "D T".
		holder.date.setText(contents.getDate() + " " + contents.getTime());
		holder.amount.setText(HUtils.NumberSetting(contents.getAmount(), false));

		Drawable drawable = holder.status.getBackground();
		int color;
		// Switching on a String throws on null, so the status must be non-null; an unlisted code
		// such as "X" is shown as its raw text in the default colour.
		switch (contents.getStatus()) {
			case "REQ_COMPLETE":
				holder.status.setText(R.string.non_member_status0);
				color = context.getResources().getColor(R.color.color_262626);
				break;
			case "COMPLETE":
				holder.status.setText(R.string.non_member_status1);
				color = context.getResources().getColor(R.color.color_00d3a7);
				break;
			case "CANCEL":
				holder.status.setText(R.string.non_member_status2);
				color = context.getResources().getColor(R.color.color_9b9b9b);
				break;
			default:
				holder.status.setText(contents.getStatus());
				color = context.getResources().getColor(R.color.color_262626);
				break;
		}
		holder.status.setTextColor(color);
		// SRC_ATOP keeps the background's shape and alpha but replaces its colour, so badge
		// outline, text and compound drawables all match.
		drawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
        TextViewCompat.setCompoundDrawableTintList(holder.status, ColorStateList.valueOf(color));
	}

	@Override
	public int getCount() {
		// Data is null until setData is called, so the list reports no rows instead of
		// dereferencing it.
		if (data == null) {
			return 0;
		}
		return data.getData().size();
	}

	@Override
	public Res_non_member_history.NonMember getItem(int position) {
		// The list view only asks for positions below getCount, which is zero until setData has
		// supplied data.
		return data.getData().get(position);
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
			convertView = layoutInflater.inflate(R.layout.item_non_member_history, parent, false);

			holder = new NonMemberViewHolder();
			holder.date = convertView.findViewById(R.id.date);
			holder.amount = convertView.findViewById(R.id.amount);
			holder.status = convertView.findViewById(R.id.status);

			convertView.setTag(holder);
		} else {
			holder = ((NonMemberViewHolder) convertView.getTag());
		}
		// Bound after the holder is resolved, so a reused row is fully overwritten with this
		// position's values.
		Res_non_member_history.NonMember contents = data.getData().get(position);

		bindView(holder, contents);

		return convertView;
	}

	public void setData(Res_non_member_history des) {
		this.data = des;
		notifyDataSetChanged();
	}
}
