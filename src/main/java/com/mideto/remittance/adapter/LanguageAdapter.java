/*
 * Shows a searchable list of language names with one highlighted choice. filter builds
 * filteredItems from items, and getCount, getItem and getView read only filteredItems. As a result
 * nothing appears until filter has run at least once; calling it with an empty string shows every
 * item. The selection is stored as a position in the filtered list and is drawn with a check icon,
 * enabled state and elevation.
 */
package com.mideto.remittance.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mideto.remittance.R;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<String> items;
    private ArrayList<String> filteredItems;
    /**
     * -1 means no row is selected. The value indexes filteredItems and is left unchanged when
     * filter rebuilds that list.
     */
    int selectedPosition = -1;

    public LanguageAdapter(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    public void filter(String charText) {
        // charText must not be null. The query and each item are lower-cased, so matching ignores
        // case. An empty query copies every item; otherwise an item is kept when it contains the
        // query, so eng keeps English.
        charText = charText.toLowerCase(Locale.getDefault());
        filteredItems = new ArrayList<>();
        filteredItems.clear();
        if (charText.length() == 0) {
            filteredItems.addAll(items);
        } else {
            for (String item : items) {
                if (item.toLowerCase().contains(charText)) {
                    filteredItems.add(item);
                }
            }
        }
        // Redraws the list with the new filtered contents.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // filteredItems stays null until the first filter call, so the list starts out empty.
        if (filteredItems == null) {
            return 0;
        }
        return filteredItems.size();
    }

    @Override
    public String getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LanguageViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_dialog_listview_language, parent, false);
            holder = new LanguageViewHolder();
            holder.labelView = (TextView) convertView.findViewById(R.id.tv_listtext);
            convertView.setTag(holder);
        } else {
            holder = (LanguageViewHolder) convertView.getTag();
        }

        // Both branches set the drawable, enabled state and elevation, so a recycled row never
        // keeps another position's highlight. Elevation is set only on API 21 and above, where
        // View.setElevation exists.
        if (selectedPosition == position) {
            holder.labelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_check_22, 0, 0, 0);
            holder.labelView.setEnabled(true);
            if (Build.VERSION.SDK_INT >= 21)
                holder.labelView.setElevation(activity.getResources().getDimension(R.dimen.space_1));
        } else {
            holder.labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.labelView.setEnabled(false);
            if (Build.VERSION.SDK_INT >= 21)
                holder.labelView.setElevation(0);
        }

        holder.labelView.setText(filteredItems.get(position));

        return convertView;
    }

    /**
     * Stores the chosen position and redraws, so the old row loses its check and the new row gains
     * it.
     */
    public void setSelectItem(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    private class LanguageViewHolder {
        TextView labelView;
    }
}
