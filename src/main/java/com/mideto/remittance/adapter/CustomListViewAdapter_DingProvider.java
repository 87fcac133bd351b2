/*
 * Backs a searchable list of providers, one name per row. The full list is fixed at construction.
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
import com.mideto.remittance.network.model.Res_ding_provider.Provider;

import java.util.ArrayList;
import java.util.Locale;

public class CustomListViewAdapter_DingProvider extends BaseAdapter {

	// Declare Variables
	private Activity activity;
	private ArrayList<Provider> providers;
	private ArrayList<Provider> filteredProviders;

	public CustomListViewAdapter_DingProvider(Activity activity, ArrayList<Provider> providers2) {
		this.activity = activity;
		this.providers = providers2;
	}

	/**
	 * Case-insensitive substring match on the provider name, lower-cased with the default locale,
	 * and an empty query keeps every provider. Each call builds a new list, so results never build
	 * on a previous filter.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		filteredProviders = new ArrayList<Provider>();
		filteredProviders.clear();

		if (charText.length() == 0) {
			filteredProviders.addAll(providers);
		} else {
			for (Provider provider : providers) {
				String name = provider.getProviderName().toLowerCase();
				if (name.contains(charText)) {
					filteredProviders.add(provider);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (filteredProviders == null)
			return 0;
		else
			return filteredProviders.size();
	}

	@Override
	public Provider getItem(int position) {
		return filteredProviders.get(position);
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
		holder.label.setText(filteredProviders.get(position).getProviderName());
		return convertView;
	}

	private class ViewHolder {
		TextView label;
	}
}
