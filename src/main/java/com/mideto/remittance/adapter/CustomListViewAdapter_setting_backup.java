/*
 * Shows setting titles as a plain list, binding each String from the constructor's list into the
 * title view of an item_setting row. getCount, getItem and getView all index that one list, so
 * position n is the n-th string.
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

public class CustomListViewAdapter_setting_backup extends BaseAdapter {
    private Activity activity;
    /**
     * The caller's list is used directly with no copy, and it is not null-checked; a null list
     * makes getCount throw.
     */
    private ArrayList<String> items;

    public CustomListViewAdapter_setting_backup(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // item_setting is inflated only for new rows and its title view is cached in the tag;
        // recycled rows only get their text replaced.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_setting, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_setting_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText(items.get(position));

        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
    }
}
