/*
 * Shows favourite recipients in a list, one row per FavoriteRecipient. Each row shows a country
 * flag, the recipient name, the phone number in brackets, the remittance option and the
 * registration date. The constructor keeps the given list by reference, so changes made to it by
 * the caller appear after notifyDataSetChanged. Rows are recycled through a holder stored on each
 * row's tag.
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
import com.mideto.remittance.network.model.Res_RecipientFavoriteList;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;

public class FavoriteAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Res_RecipientFavoriteList.FavoriteRecipient> favorites;

    public FavoriteAdapter(Activity activity, ArrayList<Res_RecipientFavoriteList.FavoriteRecipient> favorites) {
        this.activity = activity;
        this.favorites = favorites;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        if (favorites == null) {
            return 0;
        }
        return favorites.size();
    }

    @Override
    public Res_RecipientFavoriteList.FavoriteRecipient getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FavoriteViewHolder holder;
        // Inflate and cache the five child views only when no recycled row is given; otherwise
        // reuse the holder found on the tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_favorite, parent, false);
            holder = new FavoriteViewHolder();
            holder.flagView = (ImageView) convertView.findViewById(R.id.flag);
            holder.nameView = (TextView) convertView.findViewById(R.id.recipientName);
            holder.phoneNumberView = (TextView) convertView.findViewById(R.id.recipientPhoneNumber);
            holder.remittanceOptionView = (TextView) convertView.findViewById(R.id.remittanceOption);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) convertView.getTag();
        }

        // The flag drawable is looked up through HUtils.getFlag using the lower-cased destination
        // country code. getToCountryCode must not be null, or toLowerCase throws.
        int flag = HUtils.getFlag(activity, favorites.get(position).getToCountryCode().toLowerCase());
        holder.flagView.setBackgroundResource(flag);
        holder.nameView.setText(favorites.get(position).getRecipientName());
        // The phone number is wrapped in brackets, so a value 0101234 is shown as (0101234).
        holder.phoneNumberView.setText("(" + favorites.get(position).getRecipientPhoneNumber() + ")");
        holder.remittanceOptionView.setText(favorites.get(position).getRemittanceOption());
        holder.dateView.setText(favorites.get(position).getRegisterDate());

        return convertView;
    }

    private class FavoriteViewHolder {
        ImageView flagView;
        TextView nameView;
        TextView phoneNumberView;
        TextView remittanceOptionView;
        TextView dateView;
    }
}
