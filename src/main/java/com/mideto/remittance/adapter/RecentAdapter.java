/*
 * Binds a list of recent recipients to list rows. getCount and getItem read straight from the list
 * passed to the constructor. For each position, getView fills a cached row with the recipient's
 * flag, name, phone, remittance option and date. The adapter keeps the caller's list reference and
 * never changes it.
 */
package com.mideto.remittance.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_recent_list;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;

public class RecentAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Res_recent_list.RecentRecipient> recipients;

    public RecentAdapter(Activity activity, ArrayList<Res_recent_list.RecentRecipient> recipients) {
        this.activity = activity;
        this.recipients = recipients;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows and getItem and getView
        // never touch the missing list.
        if (recipients == null) {
            return 0;
        }

        return recipients.size();
    }

    @Override
    public Res_recent_list.RecentRecipient getItem(int position) {
        return recipients.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row position, so an id names whatever recipient currently sits at
        // that index, not a particular recipient.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        RecentViewHolder vh;
        // A null v means there is no recycled row to reuse. The layout is inflated with
        // attachToRoot false because the list widget adds the row to the parent itself.
        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) activity.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.item_favorite, parent, false);

            vh = new RecentViewHolder();
            vh.flagView = (ImageView) v.findViewById(R.id.flag);
            vh.nameView = (TextView) v.findViewById(R.id.recipientName);
            vh.phoneView = (TextView) v.findViewById(R.id.recipientPhoneNumber);
            vh.optionView = (TextView) v.findViewById(R.id.remittanceOption);
            vh.dateView = (TextView) v.findViewById(R.id.date);

            // Keeping the holder as the row's tag lets later calls with a recycled row skip the
            // findViewById lookups.
            v.setTag(vh);
        } else {
            vh = (RecentViewHolder) v.getTag();
        }

        // The country code is lower-cased before HUtils.getFlag resolves it to the drawable id
        // used as the flag background.
        final int flag = HUtils.getFlag(activity, recipients.get(position).getToCountryCode().toLowerCase());
        vh.flagView.setBackgroundResource(flag);
        vh.nameView.setText(recipients.get(position).getRecipientName());
        // The phone number is shown wrapped in brackets, so "12345" appears as "(12345)".
        vh.phoneView.setText("(" + recipients.get(position).getRecipientPhoneNumber() + ")");
        vh.optionView.setText(recipients.get(position).getRemittanceOption());
        vh.dateView.setText(recipients.get(position).getRegisterDate());


        return v;
    }

    /**
     * Caches the five child views of one inflated row so that rebinding only sets values.
     */
    private class RecentViewHolder {
        ImageView flagView;
        TextView nameView;
        TextView phoneView;
        TextView optionView;
        TextView dateView;
    }
}
