/*
 * Backs a searchable list of code values, each shown by its display text. The constructor only
 * stores the source list, and filtered stays null until filter first runs. Until then getCount
 * returns zero and nothing is drawn. filter rebuilds the shown list from the query and notifies
 * the view, and getItem and getView index that filtered list.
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
import com.mideto.remittance.network.model.CodeType;

import java.util.ArrayList;
import java.util.Locale;

public class CodeAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<CodeType> codes;
    private ArrayList<CodeType> filtered;

    public CodeAdapter(Activity activity, ArrayList<CodeType> codes) {
        this.activity = activity;
        this.codes = codes;
    }

    /**
     * The query is lowercased and must not be null. An empty query keeps every code. Otherwise a
     * code is kept when its lowercased display text contains the query, in source order.
     */
    public void filter(String listText) {
        listText = listText.toLowerCase(Locale.getDefault());
        filtered = new ArrayList<>();
        filtered.clear();
        if (listText.length() == 0) {
            filtered.addAll(codes);
        } else {
            for (CodeType code : codes) {
                if (code.getDisplay().toLowerCase().contains(listText)) {
                    filtered.add(code);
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
    public CodeType getItem(int position) {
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
            LayoutInflater mInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_dialog_listview_string, parent, false);
            holder = new ViewHolder();
            holder.labelView = convertView.findViewById(R.id.tv_listtext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.labelView.setText(filtered.get(position).getDisplay());

        return convertView;
    }

    private class ViewHolder {
        TextView labelView;

    }
}
