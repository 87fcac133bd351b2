/*
 * Backs a searchable dialog of recipient field values, showing each value's name in one row. The
 * input is copied into allValues, which stays fixed, and into filteredValues, which filter
 * rebuilds and which getCount, getItem and getView read. Unlike the branch and option dialogs, it
 * takes a plain Context and inflates item_dialog_string.
 */
package com.mideto.remittance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.RecipientFieldValue;

import java.util.ArrayList;
import java.util.Locale;

public class DialogRecipientFieldAdapter extends BaseAdapter {

    private Context context;
    /**
     * Unchanged after construction, so values dropped by one query can come back with a later,
     * shorter one.
     */
    private ArrayList<RecipientFieldValue> allValues;
    private ArrayList<RecipientFieldValue> filteredValues;

    public DialogRecipientFieldAdapter(Context context, ArrayList<RecipientFieldValue> values) {
        this.context = context;
        this.filteredValues = new ArrayList<>();
        this.filteredValues.addAll(values);
        this.allValues = new ArrayList<>();
        this.allValues.addAll(values);
    }

    /**
     * Lower-cases the query with the default locale and keeps each value whose lower-cased name
     * contains it. For example, "ab" keeps "Abc" and drops "Xyz". An empty query restores every
     * value in its original order.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        this.filteredValues = new ArrayList<>();
        this.filteredValues.clear();
        if (charText.length() == 0) {
            this.filteredValues.addAll(allValues);
        } else {
            for (RecipientFieldValue value : allValues) {
                if (value.getFieldValueName().toLowerCase().contains(charText))
                    this.filteredValues.add(value);
            }
        }
        // Without this notification, the ListView would keep showing the rows and count of the
        // previous filtered list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.filteredValues.size();
    }

    @Override
    public RecipientFieldValue getItem(int position) {
        return this.filteredValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only for a fresh view, and the holder in the tag is reused after that.
        // The name is rebound on each call because recycled rows keep their old text.
        FieldValueViewHolder row = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_dialog_string, parent, false);
            row = new FieldValueViewHolder();
            row.fieldValueNameView = (TextView) convertView.findViewById(R.id.tv_listtext);
            convertView.setTag(row);
        } else {
            row = (FieldValueViewHolder) convertView.getTag();
        }
        RecipientFieldValue temp = this.filteredValues.get(position);
        row.fieldValueNameView.setText(temp.getFieldValueName());
        return convertView;
    }

    private class FieldValueViewHolder {
        TextView fieldValueNameView;
    }

}
