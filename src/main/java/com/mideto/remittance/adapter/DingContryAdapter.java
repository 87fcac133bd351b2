/*
 * Supplies a country picker with two kinds of row. A country row shows a flag, the upper-case code
 * with the calling code, and the name; a heading row shows only a name. filteredCountries starts
 * null, so getCount returns 0 and nothing appears until filter is first called. filter builds
 * filteredCountries from the caller's list, which is held by reference. getView then draws each
 * row as a country or a heading depending on whether its country code is empty.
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
import com.mideto.remittance.network.model.Res_ding_country;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;
import java.util.Locale;

public class DingContryAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The caller's list, kept as given; every filter call reads from it.
     */
    private ArrayList<Res_ding_country.Country> countries;
    /**
     * Null until the first filter call. getCount guards against that, and getItem and getView are
     * reached only for positions below that count.
     */
    private ArrayList<Res_ding_country.Country> filteredCountries;

    public DingContryAdapter(Activity act, ArrayList<Res_ding_country.Country> countries) {
        activity = act;
        this.countries = countries;
    }

    /**
     * Compares country codes against what filter has collected so far. A code that appears twice
     * in the source list therefore yields only its first entry during a search.
     */
    private boolean containsCountry(Res_ding_country.Country country) {
        for (Res_ding_country.Country temp : filteredCountries) {
            if (temp.getCountry().equals(country.getCountry()))
                return true;
        }
        return false;
    }

    /**
     * An empty query copies every entry, including headings and repeated codes. A non-empty query
     * keeps only entries that meet all three tests: the lower-cased name contains the query, the
     * code is not empty, and the code is not already taken. Headings therefore disappear while
     * searching.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        filteredCountries = new ArrayList<Res_ding_country.Country>();
        filteredCountries.clear();
        if (charText.length() == 0) {
            filteredCountries.addAll(countries);
        } else {
            for (Res_ding_country.Country country : countries)
                if (country.getCountryName().toLowerCase().contains(charText) && !HUtils.isEmptyString(country.getCountry()) && !containsCountry(country))
                    filteredCountries.add(country);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (filteredCountries == null)
            return 0;
        return filteredCountries.size();
    }

    @Override
    public Res_ding_country.Country getItem(int position) {
        return filteredCountries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder row = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_ding_country, parent, false);
            row = new CountryViewHolder();
            row.countryNameView = (TextView) convertView.findViewById(R.id.country_name);
            row.callingCodeView = (TextView) convertView.findViewById(R.id.calling_code);
            row.flagView = (ImageView) convertView.findViewById(R.id.flag);
            row.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(row);
        } else
            row = (CountryViewHolder) convertView.getTag();

        // An entry with a code is drawn as a country. For code "ab" with calling code "12", the
        // code line reads "AB 12". The flag drawable id comes from HUtils.getFlag on the
        // lower-cased code.
        if (!HUtils.isEmptyString(filteredCountries.get(position).getCountry())) {
            int flagId = HUtils.getFlag(activity, filteredCountries.get(position).getCountry().toLowerCase());
            row.callingCodeView.setText(filteredCountries.get(position).getCountry().toUpperCase() + " " + filteredCountries.get(position).getCallingCode());
            row.flagView.setBackgroundResource(flagId);
            row.countryNameView.setText(filteredCountries.get(position).getCountryName());
            row.callingCodeView.setVisibility(View.VISIBLE);
            row.flagView.setVisibility(View.VISIBLE);
            row.countryNameView.setVisibility(View.VISIBLE);
            row.titleView.setVisibility(View.INVISIBLE);
        } else {
            // An entry without a code is a heading: the country widgets are hidden, and the title
            // shows the name, or is hidden too when the name is empty. Both branches set every
            // widget's visibility because a recycled row may come from the other kind.
            row.callingCodeView.setVisibility(View.INVISIBLE);
            row.flagView.setVisibility(View.INVISIBLE);
            row.countryNameView.setVisibility(View.INVISIBLE);
            if (!HUtils.isEmptyString(filteredCountries.get(position).getCountryName())) {
                row.titleView.setText(filteredCountries.get(position).getCountryName());
                row.titleView.setVisibility(View.VISIBLE);
            } else
                row.titleView.setVisibility(View.INVISIBLE);

        }
        return convertView;
    }

    private class CountryViewHolder {
        TextView countryNameView;
        TextView callingCodeView;
        ImageView flagView;
        TextView titleView;
    }

}
