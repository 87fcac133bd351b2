package com.ellazo.android.fido.authenticator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The authenticator's key handles: the key id (also the key's alias in the Android key store)
 * and the user name it was registered for.
 */
public class AuthDBHelper extends SQLiteOpenHelper {

	public AuthDBHelper(Context context) {
		super(context, "kica_auth.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE key_handle (keyId TEXT PRIMARY KEY, username TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean insertKeyHandle(String keyId, String username) {
		ContentValues values = new ContentValues();
		values.put("keyId", keyId);
		values.put("username", username);
		return getWritableDatabase().insert("key_handle", null, values) != -1;
	}

	/**
	 * The user name of the key handle, or null when there is none.
	 */
	public String getUsername(String keyId) {
		Cursor cursor = getReadableDatabase().query("key_handle", new String[]{"username"}, "keyId = ?", new String[]{keyId}, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public boolean deleteKeyHandle(String keyId) {
		return getWritableDatabase().delete("key_handle", "keyId = ?", new String[]{keyId}) > 0;
	}

	public void beginTransaction() {
		getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getWritableDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getWritableDatabase().endTransaction();
	}
}
