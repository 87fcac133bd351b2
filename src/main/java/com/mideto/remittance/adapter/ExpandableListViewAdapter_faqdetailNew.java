/*
 * Feeds an animated expandable FAQ list for one category from the newer FAQ response model. Each
 * group is one FAQ from mCategories.getFaqList(), and its single child is that same FAQ. The group
 * row shows the title and an arrow that tracks the expanded state, and the child row shows the
 * content. Children come through getRealChildrenCount and getRealChildView, the hooks of
 * AnimatedExpandableListView.AnimatedExpandableListAdapter.
 */
package com.mideto.remittance.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_faqlist_new;
import com.mideto.remittance.widget.AnimatedExpandableListView;

public class ExpandableListViewAdapter_faqdetailNew extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private Activity activity;
    /**
     * Public, and read afresh on every call, so a replacement shows on the next redraw. It and its
     * FAQ list must not be null.
     */
    public Res_faqlist_new.categories mCategories;

    public ExpandableListViewAdapter_faqdetailNew(Activity activity, Res_faqlist_new.categories categories) {
        this.activity = activity;
        this.mCategories = categories;
    }

    /**
     * childPosition is not used; the group's own FAQ is returned, because its content is the
     * group's only child.
     */
    @Override
    public Res_faqlist_new.faqs getChild(int groupPosition, int childPosition) {

        Res_faqlist_new.faqs faqs = mCategories.getFaqList().get(groupPosition);

        return faqs;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * One child per group, which carries the FAQ's content.
     */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return 1;
    }

    /**
     * The FAQ comes from the group position. The content view is cached in the tag and its text is
     * reset on every bind, since recycled views keep their old text.
     */
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        Res_faqlist_new.faqs faqs = mCategories.getFaqList().get(groupPosition);
        FaqDetailNewChildHolder row = null;

        if (convertView == null) {

            row = new FaqDetailNewChildHolder();
            LayoutInflater inf = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.item_ex_faq_row, parent, false);
            row.contentView = (TextView) convertView.findViewById(R.id.tv_ex_content);
            convertView.setTag(row);
        } else {
            row = (FaqDetailNewChildHolder) convertView.getTag();
        }

        // Bind data
        row.contentView.setText(faqs.getContent());
        return convertView;
    }

    @Override
    public Res_faqlist_new.faqs getGroup(int groupPosition) {

        Res_faqlist_new.faqs faqs = mCategories.getFaqList().get(groupPosition);

        return faqs;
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
     * The list passes isExpanded on every bind. The arrow drawable is set in both states because a
     * recycled group view may still carry the other state's arrow. The up arrow marks an expanded
     * group.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Res_faqlist_new.faqs faqs = mCategories.getFaqList().get(groupPosition);
        FaqDetailNewGroupHolder row = null;

        if (convertView == null) {

            row = new FaqDetailNewGroupHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_ex_faq_group, parent, false);
            row.titleView = (TextView) convertView.findViewById(R.id.tv_ex_title);
            // Cached with the title so that recycled group views can update the arrow without
            // another lookup.
            row.arrowView = (ImageView) convertView.findViewById(R.id.arrow);

            convertView.setTag(row);
        } else {
            row = (FaqDetailNewGroupHolder) convertView.getTag();
        }

        // Bind data
        if (isExpanded)
            row.arrowView.setBackgroundResource(R.drawable.up_gray24);
        else
            row.arrowView.setBackgroundResource(R.drawable.gray_24);

        row.titleView.setText(faqs.getTitle());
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

    private class FaqDetailNewGroupHolder {
        TextView titleView;
        ImageView arrowView;
    }

    private class FaqDetailNewChildHolder {
        TextView contentView;
    }
}
