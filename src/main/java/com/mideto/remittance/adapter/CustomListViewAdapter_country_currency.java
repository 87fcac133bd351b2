/*
 * Builds a selectable list of country and currency pairs from remittance coverage, with one entry
 * for each currency of each country, plus a fixed Korea/KRW source pair. The constructor flattens
 * the nested coverage lists into allItems and filteredItems. filter rebuilds filteredItems from
 * allItems and refreshes the view. When showKoreaOnly is set, getCount reports one row and getView
 * draws Korea/KRW without reading the lists.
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
import com.mideto.remittance.contants.CountryCodes;
import com.mideto.remittance.contants.CurrencyCodes;
import com.mideto.remittance.network.model.Res_RemittanceCoverage;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomListViewAdapter_country_currency extends BaseAdapter {

    private Activity activity;
    /**
     * The pairs currently matched by the filter. getItem and getView index into this list.
     */
    private List<CountryCurrency> filteredItems;
    /**
     * The flattened coverage that filter starts from. It holds the same objects the constructor
     * first placed in filteredItems.
     */
    private List<CountryCurrency> allItems;

    private Res_RemittanceCoverage coverage;

    /**
     * The fixed KR/KRW pair returned by getFromCountryCurrency. Its two indices stay at their
     * default of 0.
     */
    private CountryCurrency fromCountryCurrency;
    private boolean showKoreaOnly;

    private class CountryCurrencyViewHolder {
        ImageView flag;
        TextView currencyNameText;
        TextView countryNameText;
    }

    /**
     * One country and currency pair. countryIndex is the country's position in the coverage
     * country list, and currencyIndex is the currency's position in that country's currency list.
     */
    public static class CountryCurrency implements Serializable {
        int countryIndex = 0;
        int currencyIndex = 0;

        String countryCode;
        String countryName;
        String currencyCode;
        String currencyName;

        public CountryCurrency(int countryIndex, int currencyIndex, Res_RemittanceCoverage.RemittanceCountryField cf, Res_RemittanceCoverage.RemittanceCurrencyField cuf) {
            this.countryIndex = countryIndex;
            this.currencyIndex = currencyIndex;

            this.countryCode = cf.getCountry();
            this.countryName = cf.getCountryName();
            this.currencyCode = cuf.getCurrency();
            this.currencyName = cuf.getCurrencyName();

        }
        /**
         * Built from constants, so both indices keep 0. It stores the two-letter country code and
         * the English country name.
         */
        public CountryCurrency(CountryCodes cc, CurrencyCodes cuc) {
            this.countryCode = cc.getTwoCode();
            this.countryName = cc.getNameEng();
            this.currencyCode = cuc.getCode();
            this.currencyName = cuc.getName();

        }

        public int getCountryIndex() {
            return countryIndex;
        }

        public int getCurrencyIndex() {
            return currencyIndex;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getCurrencyName() {
            return currencyName;
        }
    }

    public CustomListViewAdapter_country_currency(Activity a, boolean showKoreaOnly, Res_RemittanceCoverage coverage) {
        this.activity = a;
        this.coverage = coverage;
        this.showKoreaOnly = showKoreaOnly;
        filteredItems = new ArrayList<CountryCurrency>();
        allItems = new ArrayList<CountryCurrency>();
        fromCountryCurrency = new CountryCurrency(CountryCodes.KR, CurrencyCodes.KRW);
        // With null coverage both lists stay empty, but the source pair is still set because it is
        // created before this return.
        if (coverage == null) {
            return;
        }
        // The currency index restarts at 0 for each country. For example, country A with
        // currencies X and Y, followed by country B with Z, gives (0,0,A,X), (0,1,A,Y) and
        // (1,0,B,Z).
        int countryIndex = 0;
        for (Res_RemittanceCoverage.RemittanceCountryField cf : coverage.getCountryList()) {
            int currencyIndex = 0;
            for (Res_RemittanceCoverage.RemittanceCurrencyField cuf : cf.getCurrencyList()) {
                CountryCurrency cc = new CountryCurrency(countryIndex, currencyIndex,cf, cuf);
                filteredItems.add(cc);
                ++currencyIndex;
            }
            ++countryIndex;
        }
        allItems.addAll(filteredItems);
    }

    /**
     * Matches on the currency code or the country name only, not on the currency name or the
     * country code. For example, "usd" keeps any pair whose currency code is "USD".
     */
    public void filter(String query) {
        query = query.toLowerCase(Locale.getDefault());
        filteredItems = new ArrayList<CountryCurrency>();
        filteredItems.clear();
        if (query.length() == 0) {
            filteredItems.addAll(allItems);
        } else {
            for (CountryCurrency country : allItems) {
                if (country.getCurrencyCode().toLowerCase().contains(query)
                        || country.getCountryName().toLowerCase().contains(query)) {
                    filteredItems.add(country);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // In Korea-only mode the count is always 1, even when the coverage was null and both lists
        // are empty.
        if (showKoreaOnly) return 1;
        return filteredItems.size();
    }

    public CountryCurrency getFromCountryCurrency() {
        return this.fromCountryCurrency;
    }

    @Override
    public CountryCurrency getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryCurrencyViewHolder holder;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) activity
                    .getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_info_selectcountry, parent, false);

            holder = new CountryCurrencyViewHolder();
            holder.flag = (ImageView) convertView.findViewById(R.id.iv_info_country);
            holder.currencyNameText = (TextView) convertView.findViewById(R.id.tv_info_country_bname);
            holder.countryNameText = (TextView) convertView.findViewById(R.id.tv_info_country_sname);
            convertView.setTag(holder);
        } else {
            holder = (CountryCurrencyViewHolder) convertView.getTag();
        }

        String countryCode;
        String currencyCode;
        String countryName;
        // The Korea-only row is hard-coded and looks up its flag with "kr". Otherwise the flag
        // uses the pair's lower-cased country code.
        if (showKoreaOnly) {
            countryCode = "KR".toLowerCase();
            currencyCode = "KRW";
            countryName = "Korea";
        } else {
            countryCode = filteredItems.get(position).getCountryCode().toLowerCase();
            currencyCode = filteredItems.get(position).getCurrencyCode();
            countryName = filteredItems.get(position).getCountryName();
        }
        // Logs the position, the bound values and the resolved flag id on every bind.
        HLog.i("yck_123123", "CustomListViewAdapter_pos : " + position);
        HLog.i("yck_123123", "CustomListViewAdapter_country_countryName : " + countryCode);
        HLog.i("yck_123123", "CustomListViewAdapter_country_countryBName: " + currencyCode);
        HLog.i("yck_123123", "CustomListViewAdapter_country_countrySName: " + countryName);

        int resID = HUtils.getFlag(activity, countryCode);

        HLog.i("yck_123123", "CustomListViewAdapter_country_resID: " + resID);
        HLog.i("yck_123123", "\n");


        holder.flag.setBackgroundResource(resID);
        holder.currencyNameText.setText(currencyCode);
        holder.countryNameText.setText(countryName);

        return convertView;
    }

}
