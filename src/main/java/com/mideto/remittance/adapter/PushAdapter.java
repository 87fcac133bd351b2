/*
 * Shows push messages in a flat list, each row with a title, timestamp, message body, an arrow and
 * a date header. The caller's list is held as given, and each item carries its own expanded flag.
 * getView reads that flag to show either the full message with the up arrow or two ellipsized
 * lines with the other arrow. setExpend rewrites the flags and refreshes the list. A date header
 * appears only on the first row of each run of equal createdAt values.
 */
package com.mideto.remittance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_pushs;

import java.util.ArrayList;

public class PushAdapter extends BaseAdapter {
	/**
	 * Public and held by reference, so changes the caller makes appear after the next refresh.
	 */
	public ArrayList<Res_pushs.Message> pushs;
	private Context context;
	
	public PushAdapter(Context context, ArrayList<Res_pushs.Message> pushs){
		this.context = context;
		this.pushs = pushs;
	}

	@Override
	public int getCount() {
		// A null list is reported as empty; setExpend does not check for null in the same way.
		if (pushs == null) {
			return 0;
		}
		return pushs.size();
	}

	@Override
	public Res_pushs.Message getItem(int position) {
		return pushs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        final Res_pushs.Message contents = pushs.get(position);

        PushViewHolder holder;
        
        if(convertView == null){
            holder = new PushViewHolder();
            LayoutInflater viewInflate = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = viewInflate.inflate(R.layout.item_push_group, parent, false);

            holder.title = convertView.findViewById(R.id.title);
            holder.arrow = convertView.findViewById(R.id.arrow);
            holder.date = convertView.findViewById(R.id.date);
            holder.subTitle = convertView.findViewById(R.id.sub_title);
            holder.groupDate = convertView.findViewById(R.id.group_date);

            convertView.setTag(holder);
        } else {
            holder = (PushViewHolder) convertView.getTag();
        }

		holder.title.setText(contents.getTitle());
		holder.date.setText(contents.getCreatedAt());
		holder.subTitle.setText(contents.getMessage());

        // Both branches set ellipsize, max lines and the arrow, so a reused row never keeps the
        // other state's settings.
        if (contents.isExpend()) {
            holder.arrow.setBackgroundResource(R.drawable.up_gray24);
            holder.subTitle.setEllipsize(null);
            holder.subTitle.setMaxLines(Integer.MAX_VALUE);
        } else {
            holder.arrow.setBackgroundResource(R.drawable.gray_24);
            holder.subTitle.setEllipsize(TextUtils.TruncateAt.END);
            holder.subTitle.setMaxLines(2);
        }
		holder.groupDate.setText(contents.getCreatedAt());

		// The header shows on the first row and wherever createdAt differs from the row above.
		// With values "A", "A", "B", headers show at positions 0 and 2 only.
		if ((position == 0) || (position > 0 && !pushs.get(position - 1).getCreatedAt().equals(contents.getCreatedAt()))) {
			holder.groupDate.setVisibility(View.VISIBLE);
		} else {
			holder.groupDate.setVisibility(View.GONE);
	}
        
        return convertView;
    }
    
    
    private class PushViewHolder{
		TextView groupDate;   //날짜
        TextView title;
        TextView date;
        TextView subTitle;
        ImageView arrow;
    }

	// Toggles the item at index and collapses all others.
	public void setExpend(int index) {
	    // At the chosen index, a collapsed item is expanded and skipped, while an expanded one is
	    // re-read and falls through to be collapsed like the rest. With item 1 expanded,
	    // setExpend(2) collapses 1 and expands 2, and setExpend(1) collapses all. An index outside
	    // the list expands nothing.
	    for (int i = 0; i < pushs.size(); i++) {
            Res_pushs.Message contents = pushs.get(i);
            if (i == index) {
                if(!pushs.get(index).isExpend()) {
                    pushs.get(index).setExpend(true);
                    continue;
                } else {
                    contents = pushs.get(index);
                }
            }
            contents.setExpend(false);
        }
	    this.notifyDataSetChanged();
    }
}
