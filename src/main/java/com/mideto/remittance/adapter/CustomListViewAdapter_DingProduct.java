/*
 * Backs a searchable list of products, each row showing the formatted receive amount followed by
 * its currency. The full list is fixed at construction. filter builds the subset that getCount,
 * getItem and getView read, and until the first filter call that subset is null, so the list is
 * empty.
 */
package com.mideto.remittance.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_ding_product.Product;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;
import java.util.Locale;

public class CustomListViewAdapter_DingProduct extends BaseAdapter {

	// Declare Variables
	private Activity activity;
	private ArrayList<Product> products;
	private ArrayList<Product> filteredProducts;

	public CustomListViewAdapter_DingProduct(Activity activity, ArrayList<Product> products2) {
		this.activity = activity;
		this.products = products2;
	}

	@SuppressLint("DefaultLocale")
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		filteredProducts = new ArrayList<Product>();
		filteredProducts.clear();

		if (charText.length() == 0) {
			filteredProducts.addAll(products);
		} else {
			for (Product product : products) {
				String name = product.getReceiveAmount().toLowerCase();
				if (name.contains(charText)) {
					filteredProducts.add(product);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (filteredProducts == null)
			return 0;
		else
			return filteredProducts.size();
	}

	@Override
	public Product getItem(int position) {
		return filteredProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.item_dialog_listview_string, parent, false);

			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.tv_listtext);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The amount goes through HUtils.NumberSetting with true, then a space and the currency
		// are appended.
		holder.label.setText(HUtils.NumberSetting(filteredProducts.get(position)
				.getReceiveAmount(), true)
				+ " " + filteredProducts.get(position).getReceiveCurrency());
		return convertView;
	}

	private class ViewHolder {
		TextView label;
	}
}
