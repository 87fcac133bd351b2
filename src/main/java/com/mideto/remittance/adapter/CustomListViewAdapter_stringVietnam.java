/*
 * Shows a searchable list of strings that filter fills and that getCount, getItem and getView read
 * through filteredItems. It works like a plain string list with one difference. getView sets a
 * row's text only when HUtils.getLanguage returns a non-empty value for the activity. Nothing is
 * listed until filter has been called once.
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
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;
import java.util.Locale;

public class CustomListViewAdapter_stringVietnam extends BaseAdapter {
    private Activity activity;
    private ArrayList<String> filteredItems;
    private ArrayList<String> items;

    public CustomListViewAdapter_stringVietnam(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    // 검색을 수행하는 메소드
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // A new list is made on each call, so a list obtained earlier stays unchanged. An empty
        // query copies all items.
        filteredItems = new ArrayList<>();
        filteredItems.clear();

        if (charText.length() == 0) {
            filteredItems.addAll(items);
        } else {
            for (String info : items) {
                // The match is a case-insensitive substring test; for example, "ha" keeps "Hanoi"
                // and drops "Hue".
                if (info.toLowerCase().contains(charText)) {
                    filteredItems.add(info);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first filter call filteredItems is null, so the list reports no rows.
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

        // When getLanguage reports empty, the label is not set and keeps the text from its last
        // bind.
        if(!HUtils.isEmptyString(HUtils.getLanguage(activity))) {
            HUtils.getLanguage(activity).toUpperCase();
            viewHolder.labelView.setText(filteredItems.get(position));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView labelView;
    }
}
