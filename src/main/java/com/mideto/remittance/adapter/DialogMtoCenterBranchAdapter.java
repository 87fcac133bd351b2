/*
 * Backs a searchable dialog list of service-center branches, with one branch name per text row.
 * The constructor copies the given branches into two private lists. allBranches stays fixed, and
 * filteredBranches is the list the ListView reads. filter rebuilds filteredBranches from
 * allBranches and then notifies the view, so getCount, getItem and getView always follow the
 * latest query.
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

public class DialogMtoCenterBranchAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Full set copied at construction. filter reads it but never changes it, so clearing the query
     * restores every branch in its original order.
     */
    private ArrayList<Res_MtoServiceCenterBranchList.MtoServiceCenterBranch> allBranches;
    private ArrayList<Res_MtoServiceCenterBranchList.MtoServiceCenterBranch> filteredBranches;

    public DialogMtoCenterBranchAdapter(Activity act, ArrayList<Res_MtoServiceCenterBranchList.MtoServiceCenterBranch> branches) {
        activity = act;
        filteredBranches = new ArrayList<Res_MtoServiceCenterBranchList.MtoServiceCenterBranch>();
        filteredBranches.addAll(branches);
        allBranches = new ArrayList<Res_MtoServiceCenterBranchList.MtoServiceCenterBranch>();
        allBranches.addAll(branches);
    }

    /**
     * Case-insensitive substring match on the branch name. The query "Ce" becomes "ce", which
     * keeps a branch named "Central" and drops one named "West". An empty query brings back all
     * branches, and a null query throws at the first call to toLowerCase.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        filteredBranches = new ArrayList<Res_MtoServiceCenterBranchList.MtoServiceCenterBranch>();
        filteredBranches.clear();
        if (charText.length() == 0) {
            filteredBranches.addAll(allBranches);
        } else {
            for (Res_MtoServiceCenterBranchList.MtoServiceCenterBranch branch : allBranches) {
                if (branch.getBranchName().toLowerCase().contains(charText))
                    filteredBranches.add(branch);
            }
        }
        // The ListView asks for the new count and rows only after this call; without it, it keeps
        // drawing positions from the old list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredBranches.size();
    }

    @Override
    public Res_MtoServiceCenterBranchList.MtoServiceCenterBranch getItem(int position) {
        return filteredBranches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout is inflated only for a fresh view, and its TextView is cached in the tag.
        // A recycled view reuses that holder, so the name must be set on every call.
        MtoCenterBranchViewHolder row = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_dialog_listview_string, parent, false);
            row = new MtoCenterBranchViewHolder();
            row.branchNameView = (TextView) convertView.findViewById(R.id.tv_listtext);
            convertView.setTag(row);
        } else {
            row = (MtoCenterBranchViewHolder) convertView.getTag();
        }
        Res_MtoServiceCenterBranchList.MtoServiceCenterBranch temp = filteredBranches.get(position);
        row.branchNameView.setText(temp.getBranchName());
        return convertView;
    }

    private class MtoCenterBranchViewHolder {
        TextView branchNameView;
    }

}
