/*
 * Shows the referrers list, one row per Referrer with its phone number and account registration
 * date. The list given to the constructor is kept by reference, and a null list counts as empty.
 * Rows are recycled by caching their two TextViews in a holder on the row's tag.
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
import com.mideto.remittance.network.model.Res_referrars;

import java.util.ArrayList;

public class InvateFriendAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Res_referrars.Referrer> referrers;

    public InvateFriendAdapter(Activity activity,
                               ArrayList<Res_referrars.Referrer> referrers) {
        this.activity = activity;
        this.referrers = referrers;
    }

    @Override
    public int getCount() {
        // Null is treated as an empty list, so the adapter can be built before any referrers
        // arrive.
        if (referrers == null) {
            return 0;
        }
        return referrers.size();
    }

    @Override
    public Res_referrars.Referrer getItem(int position) {
        return referrers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReferrerViewHolder holder;
        // Inflate and look up the views only for a new row; a recycled row brings its holder in
        // the tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_invate_friend, parent, false);
            holder = new ReferrerViewHolder();
            // The phone number is shown in the view whose id is R.id.id in item_invate_friend.
            holder.phoneNumberView = (TextView) convertView.findViewById(R.id.id);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (ReferrerViewHolder) convertView.getTag();
        }

        holder.phoneNumberView.setText(referrers.get(position).getPhoneNumber());
        // Both fields are reset on every bind, so a recycled row never shows another referrer's
        // data.
        holder.dateView.setText(referrers.get(position).getAccountRegisteredAt());

        return convertView;
    }

    private class ReferrerViewHolder {
        TextView phoneNumberView;
        TextView dateView;
    }
}
