/*
 * Shows recent recipients as rows with only a name and a phone number. Unlike the recipient-list
 * adapters, it holds the whole Res_recent_list response and reaches the rows through
 * getRecentRecipientList on every call. Null names or numbers are shown as empty text.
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
import com.mideto.remittance.network.model.Res_recent_list;

public class RecentListAdapter extends BaseAdapter {

    /**
     * The activity is used only to reach the application context's layout inflater in getView.
     */
    private Activity activity;
    private Res_recent_list recentList;

    public RecentListAdapter(Activity activity, Res_recent_list recentList) {
        this.activity = activity;
        this.recentList = recentList;
    }

    @Override
    public int getCount() {
        // Only the response object is checked for null. The count is the size of its recipient
        // list, so an empty list gives zero rows.
        if (recentList == null) {
            return 0;
        }

        return recentList.getRecentRecipientList().size();
    }

    @Override
    public Res_recent_list.RecentRecipient getItem(int position) {
        return recentList.getRecentRecipientList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order rather than recipient
        // identity.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        RecentListViewHolder vh;
        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) activity.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is built from item_recipient_recently, and only its name and phone views are
            // looked up.
            v = mInflater.inflate(R.layout.item_recipient_recently, parent, false);

            vh = new RecentListViewHolder();
            vh.nameView = (TextView) v.findViewById(R.id.tv_recipient_recently_name);
            vh.phoneView = (TextView) v.findViewById(R.id.tv_recipient_recently_phone);

            // The holder is stored on the row so a recycled row can be rebound without searching
            // its views again.
            v.setTag(vh);
        } else {
            vh = (RecentListViewHolder) v.getTag();
        }

        // Name and phone are written when they are present and cleared otherwise.
        if (recentList != null) {
            // The clearing branches matter because v may be a recycled row. Without them, a
            // recipient with no name or phone would keep the text of whichever recipient that row
            // showed before.
            if (recentList.getRecentRecipientList().get(position).getRecipientName() != null) {
                vh.nameView.setText(recentList.getRecentRecipientList().get(position).getRecipientName());
            } else {
                vh.nameView.setText("");
            }
            if (recentList.getRecentRecipientList().get(position).getRecipientPhoneNumber() != null) {
                vh.phoneView.setText(recentList.getRecentRecipientList().get(position).getRecipientPhoneNumber());
            } else {
                vh.phoneView.setText("");
            }
        }

        return v;
    }

    /**
     * Holds the two text views of one row between bindings.
     */
    private class RecentListViewHolder {
        TextView nameView;
        TextView phoneView;
    }
}
