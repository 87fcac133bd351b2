/*
 * Backs a searchable list of countries with their calling codes. The full list given to the
 * constructor is never shown directly. getCount, getItem and getView all read the filtered list,
 * which starts empty, so rows appear only after filter has run. filter rebuilds that list from the
 * query and notifies the view.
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
import com.mideto.remittance.network.model.Res_register_info;

import java.util.ArrayList;
import java.util.Locale;

public class CallinglistAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Res_register_info.Country> countries;
    private ArrayList<Res_register_info.Country> filtered = new ArrayList<>();

    public CallinglistAdapter(Activity activity, ArrayList<Res_register_info.Country> countries) {
        this.activity = activity;
        this.countries = countries;
    }

    /**
     * The query is lowercased and must not be null. An empty query copies every country. Otherwise
     * a country is kept when its lowercased name or calling code contains the query. Example: "an"
     * keeps both "Japan" and "Canada", in their original order.
     */
    public void filter(String letter) {
        letter = letter.toLowerCase(Locale.getDefault());
        filtered = new ArrayList<>();
        filtered.clear();
        if (letter.length() == 0) {
            filtered.addAll(countries);
        } else {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getCountryName().toLowerCase().contains(letter) || countries.get(i).getCallingCode().toLowerCase().contains(letter)) {
                    filtered.add(countries.get(i));
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (filtered == null) {
            return 0;
        }
        return filtered.size();
    }

    @Override
    public Res_register_info.Country getItem(int position) {
        return filtered.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_signup_callingcode, parent, false);
            holder = new ViewHolder();
            holder.nationView = convertView.findViewById(R.id.tv_calling_nation);
            holder.codeView = convertView.findViewById(R.id.tv_calling_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the filtered list, so positions line up with the count returned by getCount.
        holder.nationView.setText(filtered.get(position).getCountryName());
        holder.codeView.setText(filtered.get(position).getCallingCode());

        return convertView;
    }

    private class ViewHolder {
        TextView nationView;
        TextView codeView;
    }

}
