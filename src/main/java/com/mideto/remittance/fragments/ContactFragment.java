/*
 * Lists the device contacts that have at least one phone number, filters them as the user types,
 * and returns the tapped contact to the host ContactActivity. The result defaults to
 * RESULT_CANCELED when the view is created, so leaving without a tap reports a cancel. Tapping a
 * row sets RESULT_OK with the item under "Contact" and finishes the activity. fetchContacts reads
 * the contacts table and then runs one phone query per contact.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ContactActivity;
import com.mideto.remittance.adapter.CustomListViewAdapter_contact;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.obj.Contact;
import com.mideto.remittance.view.ClearEditText;

import java.util.ArrayList;

public class ContactFragment extends BaseFragment implements View.OnClickListener {

    ListView listView;
    ClearEditText searchEdit;
    CustomListViewAdapter_contact adapter;

    /**
     * This same list is given to the adapter. fetchContacts empties it and refills it in place.
     */
    private ArrayList<Contact> contacts;

    private ContactActivity getContactActivity() { return (ContactActivity)getActivity(); }

    public static ContactFragment newInstance(Bundle arguments) {
        ContactFragment f = new ContactFragment();
        f.setArguments(arguments);
        return f;
    }

    /**
     * Empties the list and refreshes the adapter first, so old rows disappear even if the query
     * finds nothing. It then walks every contact row. For each one whose HAS_PHONE_NUMBER value
     * parses above 0, it runs a second query on the phone table, filtered by that contact's _ID,
     * and calls setPhone once per number row in query order. Both cursors are closed after use.
     */
    public void fetchContacts() {

        contacts.clear();
        adapter.setData(contacts);
        adapter.notifyDataSetChanged();

        Uri uriContact = ContactsContract.Contacts.CONTENT_URI;
        Uri uriPhoneCat = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        ContentResolver contentResolver = getContext().getContentResolver();
        Cursor c = contentResolver.query(uriContact, null, null,null,null);

        // With zero contact rows the adapter keeps the emptied list, and only the cursor is
        // closed.
        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                String strContactID = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                String strName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String img = c.getString(c.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
                String hasPhoneNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                // The flag arrives as a string and is parsed here. Contacts whose value is 0 are
                // skipped and never added to the list.
                if (Integer.parseInt(hasPhoneNumber) > 0) {

                    Contact contact = new Contact();

                    contact.setImg(img);
                    contact.setName(strName);

                    Cursor getPhoneNumber = contentResolver.query(
                            uriPhoneCat,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID+" = ?",
                            new String[]{strContactID},
                            null);

                    while (getPhoneNumber.moveToNext()) {
                        String strPhoneNumber = getPhoneNumber.getString(getPhoneNumber.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        contact.setPhone(strPhoneNumber);
                    }

                    getPhoneNumber.close();
                    contacts.add(contact);
                }
            }

            adapter.setData(contacts);
            adapter.notifyDataSetChanged();

        }
        c.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                getActivity().finish();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        searchEdit = (ClearEditText)view.findViewById(R.id.search);
        listView = (ListView) view.findViewById(R.id.listView);

        contacts = new ArrayList<Contact>();
        adapter = new CustomListViewAdapter_contact(getContext(), contacts);

        // Set before any tap, so backing out of the screen reports a cancel to the caller.
        getContactActivity().setResult(Activity.RESULT_CANCELED);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent();
                // Returns the adapter's item at the tapped position as the "Contact" extra.
                i.putExtra("Contact", adapter.getItem(position));

                getContactActivity().setResult(Activity.RESULT_OK, i);
                getContactActivity().finish();
            }
        });

        fetchContacts();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit passes the whole current text to the adapter's filter, not just the
                // changed part.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }
}
