/*
 * Turns a list of coupons into rows showing description, expiry date, design type, a discount
 * subtitle and a use-state label. The list can be replaced with setData, extended with addData or
 * emptied with clear, and each of these triggers a redraw. getView fills the recycled row's views,
 * then calls applyStyle, which picks the type label's background and the coupon image from the
 * design type and from whether the coupon is still usable.
 */
package com.mideto.remittance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_coupon_list.Coupon;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the list reference it was given, not a copy, so addData and clear also change the
	 * caller's list.
	 */
	private ArrayList<Coupon> coupons;

	public CouponAdapter(Context context, ArrayList<Coupon> coupons) {
		this.context = context;
		this.coupons = coupons;
	}

	public CouponAdapter(Context context) {
		this.context = context;
		this.coupons = new ArrayList<Coupon>();
	}

	/**
	 * Swaps in the given list by reference. A null list makes getCount report zero.
	 */
	public void setData(ArrayList<Coupon> couponArrayList) {
		this.coupons = couponArrayList;

		notifyDataSetChanged();

	}

	/**
	 * 리스트에 데이터를 추가한다.
	 */
	public void addData(ArrayList<Coupon> couponArrayList) {
		this.coupons.addAll(couponArrayList);
		notifyDataSetChanged();
	}

	/**
	 * 리스트뷰에 보여지는 데이터를 삭제한다.
	 */
	public void clear() {
		this.coupons.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		if (coupons == null) {
			return 0;
		} else {
			return coupons.size();
		}
	}

	@Override
	public Coupon getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * Use Flag, Disabled Flag 에 따라 배경 처리.
	 */
	void applyStyle(ViewHolder holder, int position, boolean isDisabled) {
		if (isDisabled) {
			holder.type.setBackgroundResource(R.drawable.rectangle_round_a2a2a2);
			int resIdIsUnuse = context
					.getResources()
					.getIdentifier(
							"img_coupon_"
									+ coupons.get(position).getDesignType()
											.toLowerCase() + "_off", "drawable",
							context.getPackageName());
			holder.couponImage.setBackgroundResource(resIdIsUnuse);
		} else {
			String designType = coupons.get(position).getDesignType();
			switch (designType) {
			case "NEW":
				holder.type.setBackgroundResource(R.drawable.rectangle_round_3d30ff);
				break;

			case "VIP":
				holder.type.setBackgroundResource(R.drawable.rectangle_round_f75b86);
				break;

			case "EVENT":
				holder.type.setBackgroundResource(R.drawable.rectangle_round_8c35d5);
				break;

			// Other design types leave the label's current background, which on a recycled row is
			// whatever the previous item set.
			default:
				break;
			}
			int resIdIsUse = context.getResources().getIdentifier(
					"img_coupon_"
							+ coupons.get(position).getDesignType().toLowerCase(),
					"drawable", context.getPackageName());
			holder.couponImage.setBackgroundResource(resIdIsUse);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_coupon, parent, false);

			holder = new ViewHolder();
			holder.dateText = (TextView) convertView.findViewById(R.id.date_txt);
			holder.couponImage = (ImageView) convertView
					.findViewById(R.id.coupon_img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
			holder.isUse = (TextView) convertView.findViewById(R.id.is_use);
			holder.type = (TextView) convertView.findViewById(R.id.type);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.dateText.setText(context
				.getText(R.string.str_tv_history_content37));
		
		holder.title.setText(coupons.get(position).getCouponDescription());
		// Shows only the text before the first space, i.e. the date part of a "date time" value.
		// An empty expiry date clears the text.
		if (!HUtils.isEmptyString(coupons.get(position).getExpiredDate()))
			holder.date.setText(coupons.get(position).getExpiredDate()
					.split(" ")[0]);
		else
			holder.date.setText("");
		holder.type.setText(coupons.get(position).getDesignType());

		String couponType = coupons.get(position).getCouponType();
		// Coupon types other than FREE, AMOUNT and RATIO clear the subtitle.
		switch (couponType) {
		case "FREE":
			holder.subTitle.setText(R.string.coupon_free);
			break;
		case "AMOUNT":
			// Example: a value of 5000 reads as "5000", then the won string, then the discount
			// string, separated by spaces.
			holder.subTitle.setText(coupons.get(position).getCouponValue() + " "
					+ context.getString(R.string.won) + " "
					+ context.getString(R.string.coupon_discount));
			break;
		// Example: a value of 10 reads as "10 % " followed by the discount string.
		case "RATIO":
			holder.subTitle.setText(coupons.get(position).getCouponValue() + " % "
					+ context.getString(R.string.coupon_discount));
			break;
		default:
			holder.subTitle.setText("");
			break;
		}

		// Used coupons ("Y") are always styled as disabled. Unused coupons are styled as enabled
		// unless isExpired is true; then the label switches to the expiration text and the style
		// is redone as disabled, which overwrites both backgrounds.
		if ("Y".equals(coupons.get(position).getUseYn())) {
			holder.isUse.setText(R.string.coupon_use);

		} else {
			holder.isUse.setText(R.string.coupon_unuse);
			applyStyle(holder, position, false);
			if (coupons.get(position).isExpired()) {
				holder.isUse.setText(R.string.coupon_expiration);
				applyStyle(holder, position, true);
			}
			// Returns early so that the disabled styling after this branch applies only to used
			// coupons.
			return convertView;
		}
		applyStyle(holder, position, true);
		return convertView;
	}

	private class ViewHolder {

		TextView dateText;
		ImageView couponImage;
		TextView title;
		TextView date;
		TextView isUse;
		TextView subTitle;
		TextView type;

	}

}
