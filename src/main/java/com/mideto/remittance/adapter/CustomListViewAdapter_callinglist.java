/*
 * A filterable list of country calling codes taken from a sign-on member response. The constructor
 * keeps only the response. filteredCodes starts empty, and only filter fills it, so the list shows
 * no rows until filter has been called, for example with an empty string. Count, item and row
 * lookups read filteredCodes alone.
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
import com.mideto.remittance.network.model.Res_signon_member_default;

import java.util.ArrayList;
import java.util.Locale;

public class CustomListViewAdapter_callinglist extends BaseAdapter {

    private Activity activity;
    private Res_signon_member_default memberData;
    /**
     * Starts empty and is replaced on each filter call.
     */
    private ArrayList<Res_signon_member_default.country_calling_codes> filteredCodes = new ArrayList<Res_signon_member_default.country_calling_codes>();

    private class CallingCodeViewHolder {
        TextView nationText;
        TextView codeText;
    }

    public CustomListViewAdapter_callinglist(Activity a, Res_signon_member_default list) {
        this.activity = a;
        memberData = list;
    }

    /**
     * Reads the response's code list again on each call, so changes to that list appear at the
     * next filter. An empty query copies every entry. Otherwise an entry is kept when its
     * lower-cased country name or calling code contains the query. For example, "4" keeps both
     * "44" and "49".
     */
    public void filter(String query) {
        query = query.toLowerCase(Locale.getDefault());
        filteredCodes = new ArrayList<Res_signon_member_default.country_calling_codes>();
        filteredCodes.clear();
        if (query.length() == 0) {
            filteredCodes.addAll(memberData.getCountry_calling_codesList());
        } else {
            for (int i = 0; i < memberData.getCountry_calling_codesList().size(); i++){
                if (memberData.getCountry_calling_codesList().get(i).getCountry_name().toLowerCase().contains(query)
                        || memberData.getCountry_calling_codesList().get(i).getCalling_code().toLowerCase().contains(query)) {
                    filteredCodes.add(memberData.getCountry_calling_codesList().get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (filteredCodes == null) {
            return 0;
        }
        return filteredCodes.size();
    }

    @Override
    public Res_signon_member_default.country_calling_codes getItem(int position) {
        return filteredCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallingCodeViewHolder holder;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_signup_callingcode, parent, false);

            holder = new CallingCodeViewHolder();
            holder.nationText = (TextView) convertView.findViewById(R.id.tv_calling_nation);
            holder.codeText = (TextView) convertView.findViewById(R.id.tv_calling_code);

            convertView.setTag(holder);
        } else {
            holder = (CallingCodeViewHolder) convertView.getTag();
        }

        holder.nationText.setText(filteredCodes.get(position).getCountry_name());
        // Prefixes the code with a plus sign and a space, so code "44" is shown as "+ 44".
        holder.codeText.setText("+ " + filteredCodes.get(position).getCalling_code());

        return convertView;
    }
}
