/*
 * Backs a searchable list of pairs, one name per row. The full list is fixed at construction.
 * filter builds the subset that getCount, getItem and getView read, and before the first filter
 * call that subset is null, so the list shows nothing.
 */
package com.mideto.remittance.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_request_session.Pair;

import java.util.ArrayList;
import java.util.Locale;

public class CustomListViewAdapter_Pair extends BaseAdapter {

	// Declare Variables
	private Activity activity;
	private ArrayList<Pair> pairs;
	private ArrayList<Pair> filteredPairs;

	public CustomListViewAdapter_Pair(Activity activity, ArrayList<Pair> pairs2) {
		this.activity = activity;
		this.pairs = pairs2;
	}

	/**
	 * Case-insensitive substring match on the pair name, and an empty query keeps every pair.
	 * Example: "ab" keeps a pair named "Abc" but not one named "Bca". Each call replaces the
	 * previous result.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		filteredPairs = new ArrayList<Pair>();
		filteredPairs.clear();

		if (charText.length() == 0) {
			filteredPairs.addAll(pairs);
		} else {
			for (Pair pair : pairs) {
				String name = pair.getName().toLowerCase();
				if (name.contains(charText)) {
					filteredPairs.add(pair);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (filteredPairs == null)
			return 0;
		else
			return filteredPairs.size();
	}

	@Override
	public Pair getItem(int position) {
		return filteredPairs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the row and its ViewHolder when convertView is supplied, and inflates and tags only a
	 * new row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.item_dialog_listview_string, parent, false);

			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.tv_listtext);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.label.setText(filteredPairs.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		TextView label;
	}
}
