/*
 * Shows service centre names in a list that a search text can narrow. The constructor copies the
 * given centres into two lists: centers keeps the full set and filteredCenters holds what is
 * shown. filter rebuilds filteredCenters from centers, and every read goes through
 * filteredCenters. Because both lists are copies, later changes to the caller's list do not appear
 * here.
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
import com.mideto.remittance.network.model.Res_MtoServiceCenterList;

import java.util.ArrayList;
import java.util.Locale;

public class MtoServiceCenterAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Res_MtoServiceCenterList.MtoServiceCenter> centers;
    private ArrayList<Res_MtoServiceCenterList.MtoServiceCenter> filteredCenters;

    public MtoServiceCenterAdapter(Activity activity, ArrayList<Res_MtoServiceCenterList.MtoServiceCenter> centers) {
        this.activity = activity;
        filteredCenters = new ArrayList<>();
        // The given list must not be null. Both lists start with every centre, so all centres show
        // before any filtering.
        filteredCenters.addAll(centers);
        this.centers = new ArrayList<>();
        this.centers.addAll(centers);
    }

    public void filter(String charText) {
        // charText must not be null. Matching is a case-insensitive substring test on the centre
        // name, and an empty query restores the full list; for example, cen keeps both North
        // Center and CENTRAL.
        charText = charText.toLowerCase(Locale.getDefault());
        filteredCenters = new ArrayList<>();
        filteredCenters.clear();
        if (charText.length() == 0) {
            filteredCenters.addAll(centers);
        } else {
            for (Res_MtoServiceCenterList.MtoServiceCenter one : centers) {
                // getCenterName must not be null for any centre, or toLowerCase throws.
                if (one.getCenterName().toLowerCase().contains(charText)) {
                    filteredCenters.add(one);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (filteredCenters == null) {
            return 0;
        }

        return filteredCenters.size();
    }

    @Override
    public Res_MtoServiceCenterList.MtoServiceCenter getItem(int position) {
        // Positions index the filtered list, so the same position can refer to a different centre
        // after filter runs.
        return filteredCenters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CenterViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            // Each row is a single text label filled with the centre name.
            convertView = layoutInflater.inflate(R.layout.item_dialog_string, parent, false);
            holder = new CenterViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_listtext);
            convertView.setTag(holder);
        } else {
            holder = (CenterViewHolder) convertView.getTag();
        }

        holder.nameView.setText(filteredCenters.get(position).getCenterName());

        return convertView;
    }

    private class CenterViewHolder {
        TextView nameView;
    }
}
