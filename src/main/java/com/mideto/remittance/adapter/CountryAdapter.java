/*
 * Backs a searchable list of countries: the caller supplies the full list, and each call to filter
 * rebuilds the subset that getCount, getItem and getView read. Nothing is shown until filter has
 * run once, because the filtered list starts as null and getCount then reports zero. Each row is
 * one text label with the country name, inflated once and reused through a ViewHolder tag.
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
import com.mideto.remittance.network.model.Res_register_info.Country;

import java.util.ArrayList;
import java.util.Locale;

public class CountryAdapter extends BaseAdapter {

	// Declare Variables
	private Activity activity;
	private ArrayList<Country> countries;
	/**
	 * Null until the first filter call, then replaced by a fresh list on every call rather than
	 * changed in place.
	 */
	private ArrayList<Country> filteredCountries;

	public CountryAdapter(Activity activity, ArrayList<Country> countries) {
		this.activity = activity;
		this.countries = countries;
	}

	/**
	 * Case-insensitive substring match on the country name, and an empty query copies the whole
	 * list, so filter("") shows every country. Example: "kor" keeps both "Korea" and "South
	 * Korea".
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		filteredCountries = new ArrayList<Country>();
		filteredCountries.clear();

		if (charText.length() == 0) {
			filteredCountries.addAll(countries);
		} else {
			for (Country country : countries) {
				String name = country.getCountryName().toLowerCase();
				if (name.contains(charText)) {
					filteredCountries.add(country);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (filteredCountries == null)
			return 0;
		else
			return filteredCountries.size();
	}

	@Override
	public Country getItem(int position) {
		return filteredCountries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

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
		holder.label.setText(filteredCountries.get(position).getCountryName());
		return convertView;
	}

	private class ViewHolder {
		TextView label;
	}

}
