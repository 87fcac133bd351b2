/*
 * Turns a Res_RemittanceCoverage into a picker list of country and currency pairs and filters it
 * by text. buildCountryList runs once from the constructor and makes one CountryCurrency per
 * currency of each country. It then lays out `countries` as a main-country header, the important
 * pairs, an all-country header and every pair, with blank entries padding the sections. filter
 * replaces filteredCountries, the only list that getCount, getItem and getView read. getView draws
 * entries with a country code as flag rows and the rest as titles or blanks.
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
import com.mideto.remittance.network.model.Res_RemittanceCoverage;
import com.mideto.remittance.utils.HUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class RemittanceContryAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The coverage response is read only while building the lists in the constructor.
     */
    private Res_RemittanceCoverage coverage;

    /**
     * The sectioned list with headers, spacer blanks, important pairs and all pairs. filter copies
     * from it.
     */
    private ArrayList<CountryCurrency> countries;

    /**
     * The entries currently shown; every adapter method indexes into this list.
     */
    private ArrayList<CountryCurrency> filteredCountries;

    public RemittanceContryAdapter(Activity activity, Res_RemittanceCoverage coverage) {
        this.activity = activity;
        this.coverage = coverage;

        buildCountryList();
    }

    /**
     * Linear scan comparing both codes. filter uses it to skip a pair already added, such as an
     * important pair that appears again in the all section.
     */
    private boolean containsCurrency(CountryCurrency currency) {
        for (CountryCurrency c : filteredCountries) {
            if (c.getCountryCode().equals(currency.getCountryCode())
                    && c.getCurrencyCode().equals(currency.getCurrencyCode())) {
                return true;
            }
        }

        return false;
    }

    private void buildCountryList() {
        ArrayList<CountryCurrency> countries = new ArrayList<>();

        // count1 is the country's index in the coverage list and count2 restarts at zero per
        // country, so the second currency of the third country gets indexes (2, 1).
        int count1 = 0;
        for (Res_RemittanceCoverage.RemittanceCountryField c : coverage.getCountryList()) {
            int count2 = 0;
            for (Res_RemittanceCoverage.RemittanceCurrencyField cur : c.getCurrencyList()) {
                CountryCurrency country = new CountryCurrency(count1, count2++, c, cur);

                countries.add(country);
            }

            count1++;
        }

        this.countries = new ArrayList<>();

        this.countries.add(new CountryCurrency(activity.getString(R.string.main_country)));
        this.countries.add(new CountryCurrency(""));

        // Each important entry adds the first flattened pair whose country and currency codes both
        // match it. An entry with no match adds nothing.
        for (Res_RemittanceCoverage.Important i : coverage.getImportantCountryList()) {
            for (CountryCurrency c : countries) {
                if (c.getCountryCode().equals(i.getCountry()) && c.getCurrencyCode().equals(i.getCurrency())) {
                    this.countries.add(c);
                    break;
                }
            }
        }

        // Pads to an even size before the next header. With the header and blank at 2 and three
        // important pairs at 5, one blank is added, so the all-country header lands at index 6.
        if (this.countries.size() % 2 > 0) {
            this.countries.add(new CountryCurrency(""));
        }

        this.countries.add(new CountryCurrency(activity.getString(R.string.all_country)));
        this.countries.add(new CountryCurrency(""));

        // The all section reuses the same CountryCurrency objects that the important section
        // picked.
        this.countries.addAll(countries);

        this.filteredCountries = new ArrayList<>();
        // This copies the local flattened pairs, so until filter is called the list shows every
        // pair with no headers or blanks.
        this.filteredCountries.addAll(countries);
    }

    public void filter(String text) {
        // The query is lower-cased with the default locale; an empty query restores the full
        // sectioned list, headers included.
        String fText = text.toLowerCase(Locale.getDefault());

        filteredCountries = new ArrayList<>();
        filteredCountries.clear();
        if (fText.length() == 0) {
            filteredCountries.addAll(countries);
        } else {
            for (CountryCurrency c : countries) {
                // Header and blank entries have a null currency code, so this check leaves them
                // out of any non-empty search. A pair is kept when its currency code or country
                // name contains the query; "us" matches either field containing "us".
                if (c.getCurrencyCode() != null && (c.getCurrencyCode().toLowerCase().contains(fText) || c.getCountryName().toLowerCase().contains(fText))) {
                    if (!HUtils.isEmptyString(c.getCountryCode())) {
                        // Because important pairs come first in `countries`, a pair matched twice
                        // is listed once, at its first position.
                        if (!containsCurrency(c)) {
                            filteredCountries.add(c);
                        }
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (filteredCountries == null) {
            return 0;
        }

        return filteredCountries.size();
    }

    @Override
    public CountryCurrency getItem(int position) {
        return filteredCountries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        CountryViewHolder vh;
        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) activity.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.item_ding_country, parent, false);

            vh = new CountryViewHolder();
            vh.nameView = (TextView) v.findViewById(R.id.country_name);
            vh.callingCodeView = (TextView) v.findViewById(R.id.calling_code);
            vh.flagView = (ImageView) v.findViewById(R.id.flag);
            vh.titleView = (TextView) v.findViewById(R.id.title);

            v.setTag(vh);
        } else {
            vh = (CountryViewHolder) v.getTag();
        }

        // Entries with a country code are data rows: the currency code fills the calling-code view
        // and the lower-cased country code picks the flag.
        if (!HUtils.isEmptyString(filteredCountries.get(position).getCountryCode())) {
            final int flag = HUtils.getFlag(activity, filteredCountries.get(position).getCountryCode().toLowerCase());

            vh.callingCodeView.setText(filteredCountries.get(position).getCurrencyCode());
            vh.flagView.setBackgroundResource(flag);
            vh.nameView.setText(filteredCountries.get(position).getCountryName());

            vh.callingCodeView.setVisibility(View.VISIBLE);
            vh.flagView.setVisibility(View.VISIBLE);
            vh.nameView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps every row the same size whether it shows data or a
            // title.
            vh.titleView.setVisibility(View.INVISIBLE);
        } else {
            vh.callingCodeView.setVisibility(View.INVISIBLE);
            vh.flagView.setVisibility(View.INVISIBLE);
            vh.nameView.setVisibility(View.INVISIBLE);

            // Headers show their name as the title. Blank spacer entries show nothing, yet still
            // occupy a row.
            if (!HUtils.isEmptyString(filteredCountries.get(position).getCountryName())) {
                vh.titleView.setText(filteredCountries.get(position).getCountryName());
                vh.titleView.setVisibility(View.VISIBLE);
            } else {
                vh.titleView.setVisibility(View.INVISIBLE);
            }
        }

        return v;
    }

    /**
     * One selectable pair, or a header or blank when built from a name alone. It is Serializable,
     * so it can be passed whole through Java serialization.
     */
    public static class CountryCurrency implements Serializable {
        /**
         * The indexes point into the coverage country list and that country's currency list. They
         * stay 0 for header and blank entries.
         */
        int countryIndex = 0;
        int currencyIndex = 0;

        String countryCode;
        String countryName;
        String currencyCode;
        String currencyName;

        public CountryCurrency(int countryIndex, int currencyIndex, Res_RemittanceCoverage.RemittanceCountryField c, Res_RemittanceCoverage.RemittanceCurrencyField cur) {
            super();

            this.countryIndex = countryIndex;
            this.currencyIndex = currencyIndex;

            this.countryCode = c.getCountry();
            this.countryName = c.getCountryName();

            this.currencyCode = cur.getCurrency();
            this.currencyName = cur.getCurrencyName();
        }

        /**
         * Leaves both codes null, which getView and filter use to tell headers and blanks from
         * data rows. An empty name makes a blank spacer.
         */
        public CountryCurrency(String countryName) {
            super();

            this.countryCode = null;
            this.countryName = countryName;
            this.currencyCode = null;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public int getCountryIndex() {
            return countryIndex;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public int getCurrencyIndex() {
            return currencyIndex;
        }

        public String getCurrencyName() {
            return currencyName;
        }
    }

    private class CountryViewHolder {
        TextView nameView;
        TextView callingCodeView;
        ImageView flagView;
        TextView titleView;
    }
}
