/*
 * Lists FAQ categories from a Res_faqlist response, showing each category's display name in an
 * item_faq row. getCount treats a null response as empty. getItem and getView index the same
 * getCategoriesList in order, so a position maps to the same category in all three methods.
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
import com.mideto.remittance.network.model.Res_faqlist;

public class CustomListViewAdapter_faq extends BaseAdapter {
    private Activity activity;
    private Res_faqlist faqList;

    public CustomListViewAdapter_faq(Activity activity, Res_faqlist faqList) {
        this.activity = activity;
        this.faqList = faqList;
    }

    @Override
    public int getCount() {
        // A null response yields zero rows, so the ListView does not call getItem or getView,
        // which would dereference faqList.
        if (faqList == null) {
            return 0;
        }
        return faqList.getCategoriesList().size();
    }

    @Override
    public Res_faqlist.categories getItem(int position) {
        return faqList.getCategoriesList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a new row inflates item_faq and caches its title view in the tag; recycled rows
        // reuse that holder and only have their text replaced.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_faq, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_faq_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Res_faqlist.categories categories = faqList.getCategoriesList().get(position);

        viewHolder.titleView.setText(categories.getDisplay_name());

        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
    }
}
