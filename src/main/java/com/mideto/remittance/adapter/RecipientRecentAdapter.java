/*
 * Lists recent recipients using the favorite row layout, with the delete and update buttons
 * hidden. getView binds name, phone, option, a "country / currency" label and date for the
 * position. It attaches two listeners: the remittance button passes the recipient to the
 * fragment's launchRemittanceCost, and the star passes it to registerFavorite. setData refills the
 * list held since construction and triggers a redraw.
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
import com.mideto.remittance.fragments.RecipientFavoriteFragment;
import com.mideto.remittance.network.model.Res_recent_list;

import java.util.ArrayList;

public class RecipientRecentAdapter extends BaseAdapter {

    /**
     * The fragment that handles remittance and favorite registration for rows chosen here.
     */
    private RecipientFavoriteFragment fragment;
    private ArrayList<Res_recent_list.RecentRecipient> recipients;

    /**
     * Used only to obtain the layout inflater for new rows.
     */
    Context context;
    public RecipientRecentAdapter(Context context, RecipientFavoriteFragment fragment, ArrayList<Res_recent_list.RecentRecipient> recipients) {
        this.fragment = fragment;
        this.recipients = recipients;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, which keeps getView from reading it.
        if (recipients == null) {
            return 0;
        }

        return recipients.size();
    }

    @Override
    public Res_recent_list.RecentRecipient getItem(int position) {
        return recipients.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        RecipientRecentViewHolder vh;
        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuses the favorite item layout, so the same view ids as the favorite list are
            // looked up here.
            v = mInflater.inflate(R.layout.item_recipient_favorite, parent, false);

            vh = new RecipientRecentViewHolder();
            vh.starButton = (ImageView) v.findViewById(R.id.star);
            vh.nameView = (TextView) v.findViewById(R.id.tv_item_favorite_recipient_name);
            vh.phoneView = (TextView) v.findViewById(R.id.tv_item_favorite_recipient_phone_no);
            vh.optionView = (TextView) v.findViewById(R.id.tv_item_favorite_remittance_option);
            vh.countryView = (TextView) v.findViewById(R.id.tv_item_favorite_country_currency);
            vh.remittanceView = (TextView) v.findViewById(R.id.favorite_remittance);
            vh.deleteButton = (ImageView) v.findViewById(R.id.delete);
            vh.updateButton = (ImageView) v.findViewById(R.id.update);
            vh.dateView = (TextView) v.findViewById(R.id.date);
            // Hiding delete and update and setting the star background happen only at inflation.
            // Every row of this adapter needs the same state, so recycled rows keep it and no
            // per-bind reset is needed.
            vh.deleteButton.setVisibility(View.GONE);
            vh.updateButton.setVisibility(View.GONE);
            vh.starButton.setBackgroundResource(R.drawable.beneficiary_dis);

            v.setTag(vh);
        } else {
            vh = (RecipientRecentViewHolder) v.getTag();
        }

        vh.nameView.setText(recipients.get(position).getRecipientName());
        vh.phoneView.setText(recipients.get(position).getRecipientPhoneNumber());
        vh.optionView.setText(recipients.get(position).getMtoDefineName());
        // Joins country name and currency code with " / ", e.g. "X" and "Y" become "X / Y".
        vh.countryView.setText(recipients.get(position).getToCountryName() + " / " + recipients.get(position).getToCurrencyCode());
        // Listeners are set on each bind so a recycled row's buttons act on its current position.
        vh.remittanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.launchRemittanceCost(recipients.get(position)); // 송금신청
            }
        });
        // recipients.get(position) is read at click time, so the recipient passed is whichever
        // sits at that index when the star is pressed.
        vh.starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.registerFavorite(recipients.get(position)); // 즐겨찾기 등록
            }
        });
        vh.dateView.setText(recipients.get(position).getRegisterDate());


        return v;
    }
    /**
     * Clears and refills the same list object instead of replacing the reference. If the argument
     * is that very list, clear empties it and nothing is added back.
     */
    public void setData(ArrayList<Res_recent_list.RecentRecipient> recipients) {
        this.recipients.clear();
        this.recipients.addAll(recipients);
        // Tells the widget the data changed so it rereads the count and rebinds rows.
        this.notifyDataSetChanged();
    }

    /**
     * Caches the row's views, including the star and remittance controls wired in getView.
     */
    class RecipientRecentViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView optionView;
        TextView countryView;
        ImageView starButton;
        TextView remittanceView;
        ImageView deleteButton;
        ImageView updateButton;
        TextView dateView;
    }
}
