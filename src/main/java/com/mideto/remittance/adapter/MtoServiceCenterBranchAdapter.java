/*
 * Shows branch names of a service centre in a list that a search text can narrow. The constructor
 * copies the given branches into branches, the full set, and filteredBranches, the shown set.
 * filter rebuilds filteredBranches from branches, and counts, items and row views all read
 * filteredBranches. Since both lists are copies, changes to the caller's list after construction
 * are not seen.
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
import com.mideto.remittance.network.model.Res_MtoServiceCenterBranchList;

import java.util.ArrayList;
import java.util.Locale;

public class MtoServiceCenterBranchAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Res_MtoServiceCenterBranchList.MtoServiceCenterBranch> branches;
    private ArrayList<Res_MtoServiceCenterBranchList.MtoServiceCenterBranch> filteredBranches;

    public MtoServiceCenterBranchAdapter(Activity activity,
                                         ArrayList<Res_MtoServiceCenterBranchList.MtoServiceCenterBranch> branches) {
        this.activity = activity;
        filteredBranches = new ArrayList<>();
        // The given list must not be null. Both lists start full, so every branch is listed before
        // any search.
        filteredBranches.addAll(branches);
        this.branches = new ArrayList<>();
        this.branches.addAll(branches);
    }

    public void filter(String charText) {
        // charText must not be null. The match is a case-insensitive substring test on the branch
        // name; an empty query puts every branch back. For example, the query gang keeps a branch
        // named Gangnam.
        charText = charText.toLowerCase(Locale.getDefault());
        filteredBranches = new ArrayList<>();
        filteredBranches.clear();
        if (charText.length() == 0) {
            filteredBranches.addAll(branches);
        } else {
            for (Res_MtoServiceCenterBranchList.MtoServiceCenterBranch one : branches) {
                // getBranchName must not be null for any branch, or toLowerCase throws.
                if (one.getBranchName().toLowerCase().contains(charText)) {
                    filteredBranches.add(one);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (filteredBranches == null) {
            return 0;
        }

        return filteredBranches.size();
    }

    @Override
    public Res_MtoServiceCenterBranchList.MtoServiceCenterBranch getItem(int position) {
        // Positions refer to the filtered list, so a position read before a filter call may name
        // another branch afterwards.
        return filteredBranches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BranchViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            // Rows use item_dialog_listview_string, a different layout from the centre list that
            // has the same tv_listtext label id.
            convertView = layoutInflater.inflate(R.layout.item_dialog_listview_string, parent, false);
            holder = new BranchViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_listtext);
            convertView.setTag(holder);
        } else {
            holder = (BranchViewHolder) convertView.getTag();
        }

        holder.nameView.setText(filteredBranches.get(position).getBranchName());

        return convertView;
    }

    private class BranchViewHolder {
        TextView nameView;
    }
}
