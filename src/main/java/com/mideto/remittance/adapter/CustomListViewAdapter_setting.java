/*
 * Shows a list of setting titles, one String per item_setting row. The status view is hidden on
 * every row, so only the title is visible. Positions index the constructor's list directly.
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

public class CustomListViewAdapter_setting extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference, so changes the caller makes to this list show up after
     * notifyDataSetChanged.
     */
    private ArrayList<String> items;

    public CustomListViewAdapter_setting(Activity activity, ArrayList<String> items) {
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

        // Both the title and the status view are cached in the tag when the row is first inflated.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_setting, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_setting_title);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText(items.get(position));
        // Hidden on every bind; GONE also makes the status view take no space in the row.
        viewHolder.statusView.setVisibility(View.GONE);

        return convertView;
    }

    public void setPassport(boolean isVerified, String passportLast) {
    }

    private class ViewHolder {
        TextView titleView;
        TextView statusView;
    }
}
