/*
 * Feeds an animated expandable list of push messages, where each message is a group with exactly
 * one child. The group row uses the same layout as the flat push list and shows a title,
 * timestamp, message body, a date header and an arrow that follows the expanded state passed in by
 * the list. The child row repeats the full message text. Both kinds of row are recycled through
 * holders kept in the view tag, and the message list is held as given by the caller.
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
import com.mideto.remittance.network.model.Res_pushs;
import com.mideto.remittance.widget.AnimatedExpandableListView;

import java.util.ArrayList;

public class PushListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	public ArrayList<Res_pushs.Message> pushs;
	private Activity activity;
	
	public PushListAdapter(Activity activity, ArrayList<Res_pushs.Message> pushs){
		this.activity = activity;
		this.pushs = pushs;
	}

	@Override
	public Res_pushs.Message getChild(int groupPosition, int childPosition) {
		// The child position is ignored; a group's single child is the group's own message.
		return pushs.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every group has exactly one child, so this is always 0.
		return childPosition;
	}

	@Override
	public Res_pushs.Message getGroup(int groupPosition) {
		return pushs.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// There is no null check here, so the list passed to the constructor must not be null.
		return pushs.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final Res_pushs.Message contents = pushs.get(groupPosition);

        GroupViewHolder holder;
        
        if(convertView == null){
            holder = new GroupViewHolder();
            LayoutInflater viewInflate = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = viewInflate.inflate(R.layout.item_push_group, parent, false);

            holder.title = convertView.findViewById(R.id.title);
            holder.arrow = convertView.findViewById(R.id.arrow);
            holder.date = convertView.findViewById(R.id.date);
            holder.subTitle = convertView.findViewById(R.id.sub_title);
            holder.groupDate = convertView.findViewById(R.id.group_date);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The arrow follows isExpanded from the list view, not a flag on the message, so the
        // expansion state lives in the list view.
        if (isExpanded) holder.arrow.setBackgroundResource(R.drawable.up_gray24);
        else holder.arrow.setBackgroundResource(R.drawable.gray_24);


		holder.title.setText(contents.getTitle());
		holder.date.setText(contents.getCreatedAt());
		holder.subTitle.setText(contents.getMessage());
		holder.groupDate.setText(contents.getCreatedAt());

		// The header shows on the first group and wherever createdAt differs from the group above.
		// With "A", "A", "B", headers appear at groups 0 and 2.
		if ((groupPosition == 0) || (groupPosition > 0 && !pushs.get(groupPosition - 1).getCreatedAt().equals(contents.getCreatedAt()))) {
			holder.groupDate.setVisibility(View.VISIBLE);
		} else {
			holder.groupDate.setVisibility(View.GONE);
	}
        
        return convertView;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // The child's text comes from the group's message, since each group has one child.
        final Res_pushs.Message contents = pushs.get(groupPosition);
        
        if(convertView == null){
            holder = new ChildViewHolder();
            LayoutInflater viewInflate = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The child uses a separate layout that holds a single text view.
            convertView = viewInflate.inflate(R.layout.item_ex_faq_row, parent, false);

            holder.content = convertView.findViewById(R.id.tv_ex_content);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        
        holder.content.setText(contents.getMessage());
        
        return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Fixed at one, so every message expands to exactly one row of full text.
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are group and child positions, and they are reported as stable to the list view.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

    private class GroupViewHolder{
		TextView groupDate;   //날짜
        TextView title;
        TextView date;
        TextView subTitle;
        ImageView arrow;
    }
    
    private class ChildViewHolder{
        TextView content;
    }

}
