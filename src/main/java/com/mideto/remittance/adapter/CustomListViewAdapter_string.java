/*
 * Shows a searchable list of strings in item_dialog_listview_string rows. The constructor only
 * stores the source list. Rows appear after filter builds filteredItems, which getCount, getItem
 * and getView all read. Until filter is first called, filteredItems is null and getCount returns
 * 0.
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

import java.util.ArrayList;
import java.util.Locale;

public class CustomListViewAdapter_string extends BaseAdapter {
    private Activity activity;
    /**
     * Null until the first filter call; each filter call replaces it with a new list.
     */
    private ArrayList<String> filteredItems;
    private ArrayList<String> items;

    public CustomListViewAdapter_string(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    // 검색을 수행하는 메소드
    public void filter(String charText) {
        // The match is a case-insensitive substring test. For example, the query "an" keeps
        // "Japan" and "Canada" and drops "Peru". An empty query copies every item, which is how
        // the full list is shown.
        charText = charText.toLowerCase(Locale.getDefault());
        filteredItems = new ArrayList<>();
        filteredItems.clear();

        if (charText.length() == 0) {
            filteredItems.addAll(items);
        } else {
            for (String info : items) {
                if (info.toLowerCase().contains(charText)) {
                    filteredItems.add(info);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // This null check covers the state before filter has run once.
        if(filteredItems==null) {
            return 0;
        } else {
            return filteredItems.size();
        }

    }

    @Override
    public String getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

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

        // Reads the filtered list, so a position refers to the current search result, not to
        // items.
        viewHolder.labelView.setText(filteredItems.get(position));

        return convertView;
    }

    private class ViewHolder {
        TextView labelView;
    }
}
