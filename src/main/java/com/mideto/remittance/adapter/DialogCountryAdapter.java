/*
 * Lists Res_RecipientCoverage countries for a dialog, with one item_dialog_listview_string row per
 * country showing its name. The caller's list is stored without copying. getCount, getItem and
 * getView all index it by position, so the country for a tapped row is getItem of that position.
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
import com.mideto.remittance.network.model.Res_RecipientCoverage;

import java.util.ArrayList;

public class DialogCountryAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * This list is not null-checked, so getCount would throw on a null list.
     */
    private ArrayList<Res_RecipientCoverage.Country> countries;

    public DialogCountryAdapter(Activity activity, ArrayList<Res_RecipientCoverage.Country> countries) {
        this.activity = activity;
        this.countries = countries;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Res_RecipientCoverage.Country getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflation and caching the label in the tag happen only for new rows.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_dialog_listview_string, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.labelView = (TextView) convertView.findViewById(R.id.tv_listtext);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The label is set on every bind, so a recycled row shows the current country.
        Res_RecipientCoverage.Country country = countries.get(position);
        viewHolder.labelView.setText(country.getCountryName());

        return convertView;
    }

    private class ViewHolder {
        TextView labelView;
    }
}
