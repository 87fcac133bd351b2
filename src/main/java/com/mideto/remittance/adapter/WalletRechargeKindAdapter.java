/*
 * Feeds an animated expandable list of recharge methods. Each RechargeKind entry is one group: its
 * header shows the title and an up or down arrow, and its single child row shows the content text.
 * Header and child are both built from the entry at the group position, and the child position
 * never selects data. The list is a public field shared with the caller, so counts and rows follow
 * whatever it holds when the widget next asks.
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
import com.mideto.remittance.fragments.WalletRechargeKindFragment;
import com.mideto.remittance.widget.AnimatedExpandableListView;

import java.util.ArrayList;

public class WalletRechargeKindAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private Activity activity;
	public ArrayList<WalletRechargeKindFragment.RechargeKind> rechargeKind;

	public WalletRechargeKindAdapter(Activity activity, ArrayList<WalletRechargeKindFragment.RechargeKind> rechargeKind) {
		this.activity = activity;
		this.rechargeKind = rechargeKind;
	}

	private class GroupViewHolder {
		TextView titleText;
		ImageView arrowImage;
	}

	@Override
	public WalletRechargeKindFragment.RechargeKind getChild(int groupPosition, int childPosition) {
		// Returns the group's own entry, since every group has exactly one child and that child's
		// content is stored on the entry.
		return rechargeKind.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group, this is always 0.
		return childPosition;
	}

	@Override
	public WalletRechargeKindFragment.RechargeKind getGroup(int groupPosition) {
		return rechargeKind.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return rechargeKind.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		final WalletRechargeKindFragment.RechargeKind mRechargeKind = rechargeKind.get(groupPosition);
		if (convertView == null) {
			holder = new GroupViewHolder();
			LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_wallet_recharge_kind_group, parent, false);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_ex_title);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// The arrow is set on every bind, so a recycled header never keeps the previous group's
		// expanded or collapsed look.
		if(isExpanded) {
			holder.arrowImage.setBackgroundResource(R.drawable.up_gray24);
		}else{
			holder.arrowImage.setBackgroundResource(R.drawable.gray_24);
		}

		holder.titleText.setText(mRechargeKind.getTitle());

		return convertView;
	}

	@Override
	public View getRealChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder;
		// The child row uses the group's entry; childPosition is ignored because only one child
		// exists.
		final WalletRechargeKindFragment.RechargeKind mRechargeKind = rechargeKind.get(groupPosition);
		if(convertView==null){
			childViewHolder = new ChildViewHolder();
			LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_wallet_recharge_kind_row, parent, false);
			childViewHolder.contentText = (TextView)convertView.findViewById(R.id.tv_ex_content);
			convertView.setTag(childViewHolder);
		}else{
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		childViewHolder.contentText.setText(mRechargeKind.getContent());

		return convertView;
	}

	private class ChildViewHolder {
		TextView contentText;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Fixed at one, which matches getChild and getRealChildView, both of which read the
		// group's entry.
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain group and child positions, so each id stays tied to one entry only while
		// the list keeps its order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
