/*
 * Lists favorite recipients and sends each row's button presses back to the owning fragment.
 * getView fills name, phone, remittance option, a "country / currency" label and date. It then
 * attaches click listeners to the delete, update and favorite-remittance buttons. These pass that
 * row's recipient to launchDeleteFavorite, launchModifyFavorite or launchRemittanceCost. setData
 * refills the list held since construction and asks the widget to redraw.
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
import com.mideto.remittance.network.model.Res_RecipientFavoriteList;

import java.util.ArrayList;

public class RecipientFavoriteAdapter extends BaseAdapter {

    /**
     * The fragment receives every button action. The adapter only forwards the recipient and does
     * no work itself.
     */
    private RecipientFavoriteFragment fragment;
    private ArrayList<Res_RecipientFavoriteList.FavoriteRecipient> recipients;

    /**
     * Used only to get the application context's layout inflater when a row must be inflated.
     */
    Context context;
    public RecipientFavoriteAdapter(Context context, RecipientFavoriteFragment fragment, ArrayList<Res_RecipientFavoriteList.FavoriteRecipient> recipients) {
        this.fragment = fragment;
        this.recipients = recipients;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list makes the adapter report zero rows, so no getView call reads it.
        if (recipients == null) {
            return 0;
        }

        return recipients.size();
    }

    @Override
    public Res_RecipientFavoriteList.FavoriteRecipient getItem(int position) {
        return recipients.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        FavoriteViewHolder vh;
        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching so the parent's layout parameters apply while the list
            // widget adds the row.
            v = mInflater.inflate(R.layout.item_recipient_favorite, parent, false);

            vh = new FavoriteViewHolder();
            vh.nameView = (TextView) v.findViewById(R.id.tv_item_favorite_recipient_name);
            vh.phoneView = (TextView) v.findViewById(R.id.tv_item_favorite_recipient_phone_no);
            vh.optionView = (TextView) v.findViewById(R.id.tv_item_favorite_remittance_option);
            vh.countryView = (TextView) v.findViewById(R.id.tv_item_favorite_country_currency);
            vh.favoriteButton = (TextView) v.findViewById(R.id.favorite_remittance);
            vh.deleteButton = (ImageView) v.findViewById(R.id.delete);
            vh.updateButton = (ImageView) v.findViewById(R.id.update);
            vh.dateView = (TextView) v.findViewById(R.id.date);

            v.setTag(vh);
        } else {
            vh = (FavoriteViewHolder) v.getTag();
        }

        vh.nameView.setText(recipients.get(position).getRecipientName());
        vh.phoneView.setText(recipients.get(position).getRecipientPhoneNumber());
        vh.optionView.setText(recipients.get(position).getMtoDefineName());
        // The country name and currency code are joined with " / ", so name "X" and code "Y" read
        // "X / Y".
        vh.countryView.setText(recipients.get(position).getToCountryName() + " / " + recipients.get(position).getToCurrencyCode());
        // Listeners are replaced on every bind, not only when the row is inflated. This makes a
        // recycled row's buttons act on the position it now shows rather than the one it was
        // created for.
        vh.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recipients.get(position) runs when the button is clicked, so the recipient
                // passed is whatever occupies that index at click time.
                fragment.launchDeleteFavorite(recipients.get(position)); // 즐겨찾기 삭제
            }
        });
        vh.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.launchModifyFavorite(recipients.get(position)); // 즐겨찾기 수정
            }
        });
        vh.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The favorite-remittance text view acts as the button that starts a remittance
               // cost flow for this recipient.
               fragment.launchRemittanceCost(recipients.get(position));
            }
        });
        vh.dateView.setText(recipients.get(position).getRegisterDate());


        return v;
    }
    /**
     * Empties and refills the existing list object rather than swapping in the argument, so any
     * holder of the same list sees the new contents. If the argument is that same list, clear
     * empties it first and nothing is added back.
     */
    public void setData(ArrayList<Res_RecipientFavoriteList.FavoriteRecipient> recipients) {
        this.recipients.clear();
        this.recipients.addAll(recipients);
        // notifyDataSetChanged makes the widget call getCount and getView again with the new
        // contents.
        this.notifyDataSetChanged();
    }

    /**
     * Caches the row's text fields and its three action buttons so rebinding avoids view lookups.
     */
    class FavoriteViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView optionView;
        TextView countryView;
        TextView favoriteButton;
        ImageView deleteButton;
        ImageView updateButton;
        TextView dateView;
    }
}
