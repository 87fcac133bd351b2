/*
 * Feeds an animated expandable FAQ list for one category, where each group is one FAQ from
 * mCategories.getFaqList(). Every group has exactly one child, and that child is the same FAQ
 * object. The group row shows the FAQ's title and the child row shows its content. Children are
 * supplied through getRealChildrenCount and getRealChildView, the methods that
 * AnimatedExpandableListView.AnimatedExpandableListAdapter leaves to subclasses.
 */
package com.mideto.remittance.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_faqlist;
import com.mideto.remittance.widget.AnimatedExpandableListView;

public class ExpandableListViewAdapter_faqdetail extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private Activity activity;
    /**
     * Public, and read afresh by every method, so replacing it changes what the list shows on its
     * next redraw. It and its FAQ list must not be null.
     */
    public Res_faqlist.categories mCategories;

    public ExpandableListViewAdapter_faqdetail(Activity activity, Res_faqlist.categories categories) {
        this.activity = activity;
        this.mCategories = categories;
    }

    /**
     * Ignores childPosition and returns the group's own FAQ, because that FAQ's content is the
     * group's only child.
     */
    @Override
    public Res_faqlist.faq getChild(int groupPosition, int childPosition) {

        Res_faqlist.faq faq = mCategories.getFaqList().get(groupPosition);

        return faq;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Exactly one child per group, which holds the FAQ's content.
     */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return 1;
    }

    /**
     * Looks up the FAQ by group position, not by child position. The content view is cached in the
     * tag and rebound on each call, since recycled rows keep their old text.
     */
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        Res_faqlist.faq faq = mCategories.getFaqList().get(groupPosition);
        FaqDetailChildHolder row = null;

        if (convertView == null) {

            row = new FaqDetailChildHolder();
            LayoutInflater inf = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.item_ex_faq_row, parent, false);
            row.contentView = (TextView) convertView.findViewById(R.id.tv_ex_content);
            convertView.setTag(row);
        } else {
            row = (FaqDetailChildHolder) convertView.getTag();
        }

        // Bind data
        row.contentView.setText(faq.getContent());
        return convertView;
    }

    @Override
    public Res_faqlist.faq getGroup(int groupPosition) {

        Res_faqlist.faq faq = mCategories.getFaqList().get(groupPosition);

        return faq;
    }

    /**
     * One group for each FAQ in the category.
     */
    @Override
    public int getGroupCount() {

        return mCategories.getFaqList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Inflates the group layout once per fresh view and sets the title on every call. This version
     * has no expand indicator, so isExpanded is not used.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Res_faqlist.faq faq = mCategories.getFaqList().get(groupPosition);
        FaqDetailGroupHolder row = null;

        if (convertView == null) {

            row = new FaqDetailGroupHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_ex_faq_group, parent, false);
            row.titleView = (TextView) convertView.findViewById(R.id.tv_ex_title);
            convertView.setTag(row);
        } else {
            row = (FaqDetailGroupHolder) convertView.getTag();
        }

        // Bind data
        row.titleView.setText(faq.getTitle());
        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class FaqDetailGroupHolder {
        TextView titleView;
    }

    private class FaqDetailChildHolder {
        TextView contentView;
    }
}
