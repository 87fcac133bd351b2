/*
 * Supplies a dialog list that shows one remittance option name per row, with no filtering. It
 * keeps a reference to the caller's list rather than a copy, so changes the caller makes to that
 * list appear when the list is next redrawn.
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

public class DialogOptionAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Res_RecipientCoverage.RemittanceOption> options;

    /**
     * The list must not be null, because getCount reads its size directly. Positions map straight
     * to indexes in this list.
     */
    public DialogOptionAdapter(Activity act, ArrayList<Res_RecipientCoverage.RemittanceOption> options) {
        activity = act;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Res_RecipientCoverage.RemittanceOption getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row view is inflated once and its holder is stored in the tag for reuse when the
        // view is recycled. The option name is bound again on every call, since a recycled row
        // still shows the name of its previous position.
        OptionViewHolder row = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_dialog_listview_string, parent, false);
            row = new OptionViewHolder();
            row.optionNameView = (TextView) convertView.findViewById(R.id.tv_listtext);
            convertView.setTag(row);
        } else {
            row = (OptionViewHolder) convertView.getTag();
        }
        Res_RecipientCoverage.RemittanceOption temp = options.get(position);
        row.optionNameView.setText(temp.getRemittanceOptionName());
        return convertView;
    }

    private class OptionViewHolder {
        TextView optionNameView;
    }

}
