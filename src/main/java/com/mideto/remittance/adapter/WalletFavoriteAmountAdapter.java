/*
 * Supplies list rows for saved favourite amounts, each showing the amount formatted by
 * HUtils.NumberSetting and a delete icon. The caller hands in the list and a delete listener. The
 * adapter reads the list but never changes it, and a tap on a row's icon only passes that entry's
 * favourite-amount sequence value to the listener.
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
import com.mideto.remittance.listener.WalletFavoriteAmountDeleteListener;
import com.mideto.remittance.network.model.Res_wallet_get_favorite_amount;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;

public class WalletFavoriteAmountAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Res_wallet_get_favorite_amount.FavoriteAmount> favoriteAmounts;
	private WalletFavoriteAmountDeleteListener deleteListener;

	public WalletFavoriteAmountAdapter(Context context, ArrayList<Res_wallet_get_favorite_amount.FavoriteAmount> favoriteAmounts, WalletFavoriteAmountDeleteListener deleteListener) {
		this.context = context;
		this.favoriteAmounts = favoriteAmounts;
		this.deleteListener = deleteListener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView read the list without this check, so
		// they depend on being asked only for positions below getCount.
		if(this.favoriteAmounts == null) {
			return 0;
		}
		return this.favoriteAmounts.size();
	}

	@Override
	public Res_wallet_get_favorite_amount.FavoriteAmount getItem(int position) {
		return this.favoriteAmounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its two views are cached in a ViewHolder tag only when no
		// recycled row is given; otherwise the cached views are reused.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_wallet_favorite_amount, parent, false);

			holder = new ViewHolder();
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
			holder.amountText = (TextView) convertView.findViewById(R.id.amount);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Res_wallet_get_favorite_amount.FavoriteAmount favoriteAmount = favoriteAmounts.get(position);

		// The click listener is set again on every bind, so a recycled row's icon deletes the
		// entry it now shows rather than the one it showed before.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteListener.onDelete(favoriteAmount.getMemberWalletReceiveFavoriteAmountSeq());
			}
		});

		holder.amountText.setText(HUtils.NumberSetting(favoriteAmount.getAmount(), false));

		return convertView;
	}

	private class ViewHolder {
		ImageView deleteButton;
		TextView amountText;
	}
}
