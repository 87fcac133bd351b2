/*
 * Lists Res_RecipientCoverage currencies for a dialog, each row labelled with its currency value
 * and its name. The caller's list is used as is. Position n in the view is element n of that list
 * for getCount, getItem and getView.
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

public class DialogCurrencyAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * This list is neither copied nor null-checked, so a null list makes getCount throw.
     */
    private ArrayList<Res_RecipientCoverage.Currency> currencies;

    public DialogCurrencyAdapter(Activity activity, ArrayList<Res_RecipientCoverage.Currency> currencies) {
        this.activity = activity;
        this.currencies = currencies;
    }

    @Override
    public int getCount() {
        return currencies.size();
    }

    @Override
    public Res_RecipientCoverage.Currency getItem(int position) {
        return currencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // New rows inflate the shared string-row layout and cache its label in the tag.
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

        Res_RecipientCoverage.Currency currency = currencies.get(position);
        // The label joins the two values with " / ", so currency "USD" with name "US Dollar" gives
        // "USD / US Dollar". A null part prints as "null" through string concatenation.
        viewHolder.labelView.setText(currency.getCurrency() + " / " + currency.getCurrencyName());

        return convertView;
    }

    private class ViewHolder {
        TextView labelView;
    }
}
