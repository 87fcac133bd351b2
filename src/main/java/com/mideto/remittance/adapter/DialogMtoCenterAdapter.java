/*
 * Shows a searchable dialog list of MtoServiceCenter entries by center name. The constructor
 * copies the given centers into a full list and a displayed list. filter rebuilds the displayed
 * list from the full one and refreshes the view. getCount, getItem and getView read only the
 * displayed list. Unlike the plain string lists, every center is shown before any filter call.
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
import com.mideto.remittance.network.model.Res_MtoServiceCenterList.MtoServiceCenter;

import java.util.ArrayList;
import java.util.Locale;

public class DialogMtoCenterAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The rows currently shown. It starts as every center and is replaced by a new list on each
     * filter call.
     */
    private ArrayList<MtoServiceCenter> filteredCenters;
    /**
     * The source list that filter reads and never changes.
     */
    private ArrayList<MtoServiceCenter> allCenters;

    public DialogMtoCenterAdapter(Activity activity, ArrayList<MtoServiceCenter> filteredCenters) {
        this.activity = activity;
        // Copying into new lists means later changes to the caller's list do not alter either list
        // here.
        this.filteredCenters = new ArrayList<>();
        this.filteredCenters.addAll(filteredCenters);

        this.allCenters = new ArrayList<>();
        this.allCenters.addAll(filteredCenters);
    }

    // 검색을 수행하는 메소드
    public void filter(String charText) {
        // The match is a case-insensitive substring test on the center name; for example, "gang"
        // keeps a center named "Gangnam Branch". An empty query restores all centers.
        charText = charText.toLowerCase(Locale.getDefault());
        filteredCenters = new ArrayList<>();
        filteredCenters.clear();

        if (charText.length() == 0) {
            filteredCenters.addAll(allCenters);
        } else {
            for (MtoServiceCenter info : allCenters) {
                if (info.getCenterName().toLowerCase().contains(charText)) {
                    filteredCenters.add(info);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredCenters.size();
    }

    @Override
    public MtoServiceCenter getItem(int position) {
        return filteredCenters.get(position);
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

        // Reads the displayed list, so a tapped position maps to the center shown in the current
        // search result.
        MtoServiceCenter center = filteredCenters.get(position);
        viewHolder.labelView.setText(center.getCenterName());

        return convertView;
    }

    private class ViewHolder {
        TextView labelView;
    }
}
