/*
 * Answers the app's contact queries with fixed rows and ignores every write. The phone-number URI
 * yields a cursor with one number column, and any other URI yields one contact with id "1" that is
 * flagged as having a phone.
 */
package com.mideto.remittance.prepaid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** The phone's contact book (a device's data) for the tests: one contact with a mobile number. */
public class ContactBook extends ContentProvider {
	static final String NAME = "Bora Kim";
	static final String NUMBER = "+82 10-9876-5432";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
			MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
			// A null args array is checked before args[0] is read. Any id other than "1" leaves
			// the cursor empty, so the contact then shows no number.
			if (args != null && "1".equals(args[0]))
				phones.addRow(new Object[]{NUMBER});
			return phones;
		}
		MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, ContactsContract.Contacts.HAS_PHONE_NUMBER});
		// This id must equal the selection argument that the phone query accepts, or the contact
		// ends up with no number.
		contacts.addRow(new Object[]{"1", NAME, null, "1"});
		return contacts;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
