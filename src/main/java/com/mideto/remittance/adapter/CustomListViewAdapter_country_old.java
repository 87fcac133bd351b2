/*
 * Shows a searchable list of receive-side currencies from a Res_remi_info_default response, each
 * row with a flag image, a currency code and a country name. The constructor copies the receive
 * tab's currencies into a full list and a filtered list. filter rebuilds the filtered list from
 * the full one and refreshes the view, and getView reads its rows from the filtered list. When
 * depositMode is set, the list holds one row built from the deposit tab instead.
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
import com.mideto.remittance.network.model.Res_remi_info_default;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomListViewAdapter_country_old extends BaseAdapter {
    private Activity activity;
    private List<Res_remi_info_default.currencies> allCurrencies;
    private List<Res_remi_info_default.currencies> filteredCurrencies;
    private Res_remi_info_default remiInfo;
    /**
     * When true, getCount reports one row and getView fills it from the deposit tab, ignoring the
     * currency lists and the position.
     */
    private boolean depositMode;

    public CustomListViewAdapter_country_old(
            Activity activity, boolean depositMode, Res_remi_info_default remiInfo) {
        this.activity = activity;
        this.remiInfo = remiInfo;
        this.depositMode = depositMode;

        allCurrencies = new ArrayList<>();
        // Two separate ArrayList copies are kept so that clearing filteredCurrencies in filter
        // leaves allCurrencies intact as the source for later searches.
        allCurrencies.addAll(remiInfo.getReceive_tab().getCurrencies());

        filteredCurrencies = new ArrayList<>();
        filteredCurrencies.addAll(remiInfo.getReceive_tab().getCurrencies());
    }

    // 검색을 수행하는 메소드
    public void filter(String charText) {
        // The match is a case-insensitive substring test. The query is lower-cased here, and each
        // country name and currency code is lower-cased before contains, so "kr" matches the code
        // "KRW" or any name containing "Kr". charText must not be null. An empty query restores
        // every currency in its original order.
        charText = charText.toLowerCase(Locale.getDefault());
        filteredCurrencies.clear();

        if (charText.length() == 0) {
            filteredCurrencies.addAll(allCurrencies);
        } else {
            for (Res_remi_info_default.currencies info : allCurrencies) {
                if (info.getCountry_name().toLowerCase().contains(charText) || info.getCurrency_code().toLowerCase().contains(charText)) {
                    filteredCurrencies.add(info);
                }
            }
        }
        // Makes the ListView query getCount and getView again so the filtered rows appear.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // In deposit mode the count stays 1 whatever the last filter result was.
        if (depositMode) {
            return 1;
        } else {
            return filteredCurrencies.size();
        }
    }

    @Override
    public Res_remi_info_default.currencies getItem(int position) {
        // Positions index the filtered list, so an item fetched after filter comes from the
        // current search result.
        return filteredCurrencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // convertView is null only for a row that has no recycled view. The layout is then
        // inflated once and its three child views are cached in a ViewHolder stored as the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_info_selectcountry, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.flagView = (ImageView) convertView.findViewById(R.id.iv_info_country);
            viewHolder.currencyCodeView = (TextView) convertView.findViewById(R.id.tv_info_country_bname);
            viewHolder.countryNameView = (TextView) convertView.findViewById(R.id.tv_info_country_sname);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String countryCode;
        String currencyCode;
        String countryName;

        // 입금 모드일때.
        if (depositMode) {
            // The country code is lower-cased before it is passed to HUtils.getFlag, whose
            // returned resource id becomes the flag background.
            countryCode = remiInfo.getDeposit_tab().getCountry_code().toLowerCase();
            currencyCode = remiInfo.getDeposit_tab().getCurrency_code();
            countryName = remiInfo.getDeposit_tab().getCountry_name();
        } else {
            countryCode = filteredCurrencies.get(position).getCountry_code().toLowerCase();
            currencyCode = filteredCurrencies.get(position).getCurrency_code();
            countryName = filteredCurrencies.get(position).getCountry_name();
        }
        // Debug logging of the position, the bound values and the resolved flag id; it does not
        // change what is displayed.
        HLog.d("dbg_123123", "CustomListViewAdapter_pos : "+ position);
        HLog.d("dbg_123123", "CustomListViewAdapter_country_countryName : "+ countryCode);
        HLog.d("dbg_123123", "CustomListViewAdapter_country_countryBName: "+ currencyCode);
        HLog.d("dbg_123123", "CustomListViewAdapter_country_countrySName: "+ countryName);
        int resID = HUtils.getFlag(activity, countryCode);
        HLog.d("dbg_123123", "CustomListViewAdapter_country_resID: "+ resID);
        HLog.d("dbg_123123", "\n");

        // All three views are set on every call, because a recycled row still shows the previous
        // row's flag and text.
        viewHolder.flagView.setBackgroundResource(resID);
        viewHolder.currencyCodeView.setText(currencyCode);
        viewHolder.countryNameView.setText(countryName);

        return convertView;
    }

    private class ViewHolder {
        ImageView flagView;
        TextView currencyCodeView;
        TextView countryNameView;
    }
}
