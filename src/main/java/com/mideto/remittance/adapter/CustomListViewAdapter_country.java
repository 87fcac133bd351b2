/*
 * A filterable country list for recipient coverage. Each row shows a flag, the country code and
 * the country name. The constructor copies the input into a full list and a filtered list. filter
 * rebuilds the filtered list from the full one and refreshes the view. getView lower-cases the
 * code to look up the flag drawable through HUtils.getFlag, logs the bound values, and fills the
 * row.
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
import com.mideto.remittance.network.model.Res_RecipientCoverage;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;
import java.util.Locale;

public class CustomListViewAdapter_country extends BaseAdapter {

    private Activity activity;

    private class CountryViewHolder {
        ImageView flag;
        TextView bankNameText;
        TextView shortNameText;
    }

    /**
     * The rows currently shown. The constructor and filter always assign a new list, so it is
     * never null.
     */
    private ArrayList<Res_RecipientCoverage.Country> filteredCountries;
    /**
     * The full copy that filter starts from.
     */
    private ArrayList<Res_RecipientCoverage.Country> allCountries;

    public CustomListViewAdapter_country(Activity a, ArrayList<Res_RecipientCoverage.Country> list) {
        this.activity = a;
        filteredCountries = new ArrayList<Res_RecipientCoverage.Country>();
        filteredCountries.addAll(list);

        allCountries = new ArrayList<Res_RecipientCoverage.Country>();
        allCountries.addAll(list);
    }

    /**
     * Keeps countries whose lower-cased code or name contains the lower-cased query. An empty
     * query restores all of them. For example, "us" keeps code "US" and also "Australia", because
     * "australia" contains "us".
     */
    public void filter(String query) {
        query = query.toLowerCase(Locale.getDefault());
        filteredCountries = new ArrayList<Res_RecipientCoverage.Country>();
        filteredCountries.clear();
        if (query.length() == 0) {
            filteredCountries.addAll(allCountries);
        } else {
            for (Res_RecipientCoverage.Country country : allCountries) {
                if (country.getCountry().toLowerCase().contains(query)
                        || country.getCountryName().toLowerCase().contains(query)) {
                    filteredCountries.add(country);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No null check is needed here, because filteredCountries is assigned a list in the
        // constructor and in filter.
        return filteredCountries.size();
    }

    @Override
    public Res_RecipientCoverage.Country getItem(int position) {
        return filteredCountries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder holder;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) activity
                    .getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_info_selectcountry, parent, false);

            holder = new CountryViewHolder();
            holder.flag = (ImageView) convertView.findViewById(R.id.iv_info_country);
            holder.bankNameText = (TextView) convertView.findViewById(R.id.tv_info_country_bname);
            holder.shortNameText = (TextView) convertView.findViewById(R.id.tv_info_country_sname);
            convertView.setTag(holder);
        } else {
            holder = (CountryViewHolder) convertView.getTag();
        }

        // The flag lookup uses the lower-cased code, while the row shows the code as given. For
        // example, "VN" is looked up as "vn" and shown as "VN".
        String countryCode = filteredCountries.get(position).getCountry().toLowerCase();
        String countryShortName = filteredCountries.get(position).getCountry();
        String countryName = filteredCountries.get(position).getCountryName();

        // Logs the position, the bound values and the resolved flag id on every bind.
        HLog.d("yck_123123", "CustomListViewAdapter_pos : " + position);
        HLog.d("yck_123123", "CustomListViewAdapter_country_countryName : " + countryCode);
        HLog.d("yck_123123", "CustomListViewAdapter_country_countryBName: " + countryShortName);
        HLog.d("yck_123123", "CustomListViewAdapter_country_countrySName: " + countryName);

        int resID = HUtils.getFlag(activity, countryCode);

        HLog.d("yck_123123", "CustomListViewAdapter_country_resID: " + resID);
        HLog.d("yck_123123", "\n");


        holder.flag.setBackgroundResource(resID);
        holder.bankNameText.setText(countryShortName);
        holder.shortNameText.setText(countryName);

        return convertView;
    }

}
