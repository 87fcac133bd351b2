/*
 * Shows event banners, each with a fixed label, a title, a start-to-end period and an image loaded
 * by Glide. Banners come from either constructor, from setData, which replaces the list, or from
 * addData and clear, which change the current list in place. Every change calls
 * notifyDataSetChanged so the list redraws.
 */
package com.mideto.remittance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_getBanner_list;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Res_getBanner_list.BannerList> banners;

    /**
     * Starts with an empty list, so addData and clear can be used right away.
     */
    public EventAdapter(Context context) {
        this.context = context;
        this.banners = new ArrayList<Res_getBanner_list.BannerList>();
    }

    /**
     * Keeps the caller's list itself, so addData and clear later modify that same list.
     */
    public EventAdapter(Context context, ArrayList<Res_getBanner_list.BannerList> banners) {
        this.context = context;
        this.banners = banners;
    }

    public void addData(ArrayList<Res_getBanner_list.BannerList> banners) {
        this.banners.addAll(banners);
        notifyDataSetChanged();
    }

    public void clear() {
        this.banners.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, which the second constructor or setData can supply, reads as no rows.
        if (banners == null)
            return 0;
        return this.banners.size();
    }

    @Override
    public Res_getBanner_list.BannerList getItem(int position) {
        return this.banners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_event, parent, false);
            holder = new EventViewHolder();
            holder.dateTextView = convertView.findViewById(R.id.date_txt);
            holder.eventImageView = convertView.findViewById(R.id.event_img);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.periodView = convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (EventViewHolder) convertView.getTag();
        }

        // The label is the same string resource for every row.
        holder.dateTextView.setText(context.getString(R.string.str_tv_send_content21_5));
        holder.titleView.setText(banners.get(position).getTitle());
        // Start and expiry dates arrive as yyyyMMdd strings. HUtils.convertStringDateFormat
        // rewrites them as yyyy.MM.dd, and they are joined as "start ~ end".
        String startDate = HUtils.convertStringDateFormat("yyyyMMdd", "yyyy.MM.dd", banners.get(position).getStartDate());
        String endDate = HUtils.convertStringDateFormat("yyyyMMdd", "yyyy.MM.dd", banners.get(position).getExpiredDate());
        holder.periodView.setText(startDate + " ~ " + endDate);

        // The signature is a new time-based key on every bind. Glide's cache key therefore differs
        // each time, and the image is not taken from a result cached by an earlier bind.
        Glide.with(context)
                .load(banners.get(position).getImageUrl())
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(holder.eventImageView);

        return convertView;
    }

    /**
     * Replaces the list reference; later addData and clear calls act on this new list.
     */
    public void setData(ArrayList<Res_getBanner_list.BannerList> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    private class EventViewHolder {

        TextView dateTextView;
        ImageView eventImageView;
        TextView titleView;
        TextView periodView;

    }

}
