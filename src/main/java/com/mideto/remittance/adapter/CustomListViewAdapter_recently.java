/*
 * Shows recently used recipients from a Res_remi_recipient_recently response, one row per
 * recipient with a name and a phone number. getView first builds the name from the first, middle
 * and last names. It then lets a non-null name_on_account replace that name, and sets the phone
 * number when one is present. A null response gives an empty list.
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
import com.mideto.remittance.network.model.Res_remi_recipient_recently;
import com.mideto.remittance.utils.HUtils;

public class CustomListViewAdapter_recently extends BaseAdapter {
    private Activity activity;
    private Res_remi_recipient_recently recentlyResponse;

    public CustomListViewAdapter_recently(
            Activity activity,
            Res_remi_recipient_recently recentlyResponse) {
        this.activity = activity;
        this.recentlyResponse = recentlyResponse;
    }

    @Override
    public int getCount() {
        // A null response means zero rows, so the list does not call getItem or getView.
        if (recentlyResponse == null) {
            return 0;
        }
        return recentlyResponse.getRecipientsList().size();
    }

    @Override
    public Res_remi_recipient_recently.recipients getItem(int position) {
        return recentlyResponse.getRecipientsList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_recipient_recently, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_recipient_recently_name);
            viewHolder.phoneView = (TextView) convertView.findViewById(R.id.tv_recipient_recently_phone);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both texts are cleared first, so a recycled row does not keep the previous recipient's
        // name or phone when this recipient lacks them.
        if (recentlyResponse != null) {
            viewHolder.nameView.setText("");
            viewHolder.phoneView.setText("");
            String firstName;
            String middleName;
            String lastName;

            String _firstName;
            String _middleName;
            String _lastName;

            // The composed name is built unless HUtils.isEmptyString reports both the first and
            // the last name empty. The middle name stays "" unless it is non-empty.
            if(!HUtils.isEmptyString(recentlyResponse.getRecipientsList().get(position).getFirst_name()) || !HUtils.isEmptyString(recentlyResponse.getRecipientsList().get(position).getLast_name()) ){
                middleName = "";

                if(!HUtils.isEmptyString(recentlyResponse.getRecipientsList().get(position).getMiddle_name())){
                    middleName = recentlyResponse.getRecipientsList().get(position).getMiddle_name();
                }

                firstName = recentlyResponse.getRecipientsList().get(position).getFirst_name();
                lastName = recentlyResponse.getRecipientsList().get(position).getLast_name();

                // "null" 문자열로 내려온 이름은 빈 값으로 처리
                _firstName = (firstName == null || firstName.toLowerCase().equals("null")) ? "" : firstName;
                _middleName = (!HUtils.isEmptyString(middleName) && middleName.toLowerCase().equals("null")) ? "" : middleName;
                _lastName = (lastName == null || lastName.toLowerCase().equals("null")) ? "" : lastName;

                // The parts are joined with no separator. For example, first "Anna", middle "null"
                // and last "Kim" give "AnnaKim".
                viewHolder.nameView.setText(_firstName+_middleName+_lastName);
            }

            // This check runs after the composed name is set, so a non-null name_on_account
            // overrides it; for example, an account name "A KIM" replaces "AnnaKim".
            if (recentlyResponse.getRecipientsList().get(position).getName_on_account() != null) {
                viewHolder.nameView.setText(recentlyResponse.getRecipientsList().get(position).getName_on_account());
            }

            // A null phone number leaves the text that was cleared above, so the phone view shows
            // nothing.
            if (recentlyResponse.getRecipientsList().get(position).getPhone_number() != null) {
                viewHolder.phoneView.setText(recentlyResponse.getRecipientsList().get(position).getPhone_number());
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        TextView phoneView;
    }
}
