/*
 * Lists channel countries, each with a flag and a name. The list comes either from the
 * two-argument constructor or later from setData. Until one of them supplies it, getCount returns
 * zero and no row is drawn. Rows reuse their views through a ViewHolder kept in the view tag.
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
import com.mideto.remittance.network.model.Res_channel_info;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Res_channel_info.Channel> channels;

    public ChannelAdapter(Activity activity) {
        this.activity = activity;
    }

    public ChannelAdapter(Activity activity, ArrayList<Res_channel_info.Channel> channels) {
        this.activity = activity;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        if (channels == null) {
            return 0;
        }
        return channels.size();
    }

    @Override
    public Res_channel_info.Channel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_channel_country, parent, false);
            holder = new ViewHolder();
            holder.countryNameView = convertView.findViewById(R.id.country_name);
            holder.flagView = convertView.findViewById(R.id.flag);
            holder.titleView = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The flag resource is looked up by the lowercased country code, so the code must not be
        // null.
        holder.flagView.setBackgroundResource(HUtils.getFlag(activity, channels.get(position).getCountryCode().toLowerCase()));
        holder.countryNameView.setText(channels.get(position).getCountryName());
        // Visibility is set on every bind: the flag and name are shown, and the title is hidden
        // with INVISIBLE so it still takes up its space in the row.
        holder.flagView.setVisibility(View.VISIBLE);
        holder.countryNameView.setVisibility(View.VISIBLE);
        holder.titleView.setVisibility(View.INVISIBLE);
        return convertView;
    }

    private class ViewHolder {
        TextView countryNameView;
        TextView titleView;
        ImageView flagView;

    }

    /**
     * Replaces the list reference and notifies the view. Passing null empties the list through
     * getCount.
     */
    public void setData(ArrayList<Res_channel_info.Channel> data) {
        channels = data;
        notifyDataSetChanged();
    }
}
