/*
 * Shows a plain dialog that lists strings in a ListView through an ArrayAdapter, and setData swaps
 * in a whole new list.
 */
package com.mideto.remittance.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mideto.remittance.R;

import java.util.ArrayList;

public class DialogListView extends Dialog {
    private Activity activity;
    private Context context;
    ArrayAdapter<String> adapter;

    public DialogListView(Activity activity, ArrayList<String> lists) {
        super(activity);
        setContentView(R.layout.dialog_listview_string);
        this.activity = activity;
        context = activity;
        // The copy matters because ArrayAdapter keeps the list it is given, so without it the
        // clear and addAll in setData would change the caller's list.
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>(lists));
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
    }

    public void onOnSetItemClickListener(DialogListView.ListViewDialogSelectListener listViewDialogOnItemSelectListener) {
    }

    /**
     * Replaces every row by clearing and then adding, then notifies the adapter so the ListView
     * redraws.
     */
    public void setData(ArrayList<String> dataList) {
        adapter.clear();
        adapter.addAll(dataList);
        adapter.notifyDataSetChanged();
    }

    public interface ListViewDialogSelectListener {
        void onSetOnItemClickListener(int id);
    }
}
