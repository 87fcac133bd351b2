/*
 * A filterable contact list with optional circular photos. The constructor uses the caller's list
 * as the visible list and keeps a copy as the full list. filter replaces the visible list with
 * matches from the full copy. setData swaps in new data for both. Each row shows the name, the
 * phone number, the name's first character and, when the contact has an image path, a photo loaded
 * by Glide.
 */
package com.mideto.remittance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.signature.ObjectKey;
import com.mideto.remittance.R;
import com.mideto.remittance.obj.Contact;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;
import java.util.Locale;

public class CustomListViewAdapter_contact extends BaseAdapter {

    private Context context;

    private ArrayList<Contact> filteredContacts;
    private ArrayList<Contact> allContacts;

    private class ContactViewHolder {
        TextView defaultImgText;
        ImageView photo;
        TextView phoneText;
        TextView nameText;
    }

    public CustomListViewAdapter_contact(Context context, ArrayList<Contact> list) {
        this.context = context;
        // Until the first filter or setData call, the visible list is the caller's own list, so
        // the caller's edits to it show up here.
        this.filteredContacts = list;
        allContacts = new ArrayList<>();
        allContacts.addAll(list);
    }

    public void filter(String query) {
        query = query.toLowerCase(Locale.getDefault());
        filteredContacts = new ArrayList<>();
        filteredContacts.clear();
        if (query.length() == 0) {
            filteredContacts.addAll(allContacts);
        } else {
            for (Contact contact : allContacts) {
                // Matches on a lower-cased substring of the name or the phone number. For example,
                // "010" keeps every contact whose phone number contains "010".
                if (contact.getName().toLowerCase().contains(query)
                        || contact.getPhone().toLowerCase().contains(query)) {
                    filteredContacts.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (filteredContacts == null) {
            return 0;
        }
        return filteredContacts.size();
    }

    @Override
    public Contact getItem(int position) {
        return filteredContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_contact, parent, false);

            holder = new ContactViewHolder();
            holder.defaultImgText = (TextView) convertView.findViewById(R.id.defaultImg);
            holder.photo = (ImageView) convertView.findViewById(R.id.img);
            holder.phoneText = (TextView) convertView.findViewById(R.id.phone);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        Contact contact = filteredContacts.get(position);
        if (HUtils.isEmptyString(contact.getImg())) {
            holder.photo.setVisibility(View.GONE);
        } else {
            holder.photo.setVisibility(View.VISIBLE);
            // The signature is built from the current time, so every bind uses a new cache key and
            // Glide loads the image again instead of reusing its cached copy.
            Glide.with(context)
                    .load(contact.getImg())
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .transform(new CircleCrop())
                    .into(holder.photo);
        }
        // Needs a non-empty name, because substring(0, 1) takes its first character as the
        // placeholder text.
        holder.defaultImgText.setText(contact.getName().substring(0, 1));
        holder.phoneText.setText(contact.getPhone());
        holder.nameText.setText(contact.getName());

        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller has to refresh or filter afterwards before
     * the list redraws. The visible list again becomes the caller's own list.
     */
    public void setData(ArrayList<Contact> list) {
        this.filteredContacts = list;
        allContacts.clear();
        allContacts.addAll(list);
    }
}
