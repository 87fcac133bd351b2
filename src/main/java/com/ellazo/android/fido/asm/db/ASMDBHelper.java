/*
 * Keeps the ASM's state in a SQLite database. One table maps names to blobs and holds the ASM
 * token and the user verification token; another holds the registrations, which are queried by app
 * id. The authenticator list is fixed in code rather than stored: one record at index 0 with user
 * verification flag 2. Writes that must land together can be grouped with the begin,
 * mark-successful and end transaction methods.
 */
package com.ellazo.android.fido.asm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * The ASM's database: its token, the last user verification token, and the registrations. It
 * serves one authenticator, the local fingerprint authenticator at index 0.
 */
public class ASMDBHelper extends SQLiteOpenHelper {

	public static final String AAID = "E11A#0002";
	private static final String ASSERTION_SCHEME = "UAFV1TLV";

	private static final AuthenticatorRecord AUTHENTICATOR = new AuthenticatorRecord((short) 0, AAID, ASSERTION_SCHEME, 2);

	public ASMDBHelper(Context context) {
		super(context, "kica_asm.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// name is the primary key, so the replace in putInfo keeps one value per name.
		db.execSQL("CREATE TABLE asm_info (name TEXT PRIMARY KEY, value BLOB)");
		// register_info has no key, so the same appId and keyId can be stored more than once.
		db.execSQL("CREATE TABLE register_info (aaid TEXT, appId TEXT, callerId TEXT, timestamp INTEGER, publicKey TEXT, keyId TEXT, personaId TEXT, alias TEXT, description TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public AuthenticatorRecord getASMAuthenticator(short index) {
		// Any index other than 0 yields null.
		return index == AUTHENTICATOR.getIndex() ? AUTHENTICATOR : null;
	}

	/**
	 * 32 random bytes made on first use and kept.
	 */
	public byte[] getASMToken() {
		byte[] token = getInfo("asm_token");
		// The first call creates and stores the token; later calls read the stored bytes back.
		if (token == null) {
			token = new byte[32];
			new SecureRandom().nextBytes(token);
			putInfo("asm_token", token);
		}
		return token;
	}

	public byte[] getUVToken() {
		return getInfo("uv_token");
	}

	public boolean updateUVToken(byte[] uvToken) {
		// A null token is not written and gives false; any other token replaces the previous one.
		return uvToken != null && putInfo("uv_token", uvToken);
	}

	public boolean insertRegisterInfo(ASMRegisterInfo info) {
		ContentValues values = new ContentValues();
		values.put("aaid", info.getAaid());
		values.put("appId", info.getAppId());
		values.put("callerId", info.getCallerId());
		values.put("timestamp", info.getTimestamp());
		values.put("publicKey", info.getPublicKey());
		values.put("keyId", info.getKeyId());
		values.put("personaId", info.getPersonaId());
		values.put("alias", info.getAlias());
		values.put("description", info.getDescription());
		// insert returns -1 on failure, which maps to false.
		return getWritableDatabase().insert("register_info", null, values) != -1;
	}

	public boolean deleteASMRegisterInfo(String appId, String keyId) {
		// Removes every row that matches both values; returns true when at least one row was
		// removed.
		return getWritableDatabase().delete("register_info", "appId = ? AND keyId = ?", new String[]{appId, keyId}) > 0;
	}

	public List<ASMRegisterInfo> getRegisterInfos(String appId) {
		List<ASMRegisterInfo> infos = new ArrayList<ASMRegisterInfo>();
		// Only four columns are read, so callerId, publicKey, alias and description stay null and
		// timestamp stays 0 in the returned objects. Rows come in ascending timestamp order.
		Cursor cursor = getReadableDatabase().query("register_info", new String[]{"aaid", "appId", "keyId", "personaId"},
				"appId = ?", new String[]{appId}, null, null, "timestamp");
		try {
			while (cursor.moveToNext()) {
				ASMRegisterInfo info = new ASMRegisterInfo();
				info.setAaid(cursor.getString(0));
				info.setAppId(cursor.getString(1));
				info.setKeyId(cursor.getString(2));
				info.setPersonaId(cursor.getString(3));
				infos.add(info);
			}
		} finally {
			cursor.close();
		}
		return infos;
	}

	public void beginTransaction() {
		// Writes made between beginTransaction and endTransaction are committed only if
		// setTransactionSuccessful ran; each begin must be followed by endTransaction.
		getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getWritableDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getWritableDatabase().endTransaction();
	}

	private byte[] getInfo(String name) {
		Cursor cursor = getReadableDatabase().query("asm_info", new String[]{"value"}, "name = ?", new String[]{name}, null, null, null);
		try {
			// Null when no row has this name.
			return cursor.moveToFirst() ? cursor.getBlob(0) : null;
		} finally {
			cursor.close();
		}
	}

	private boolean putInfo(String name, byte[] value) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		return getWritableDatabase().insertWithOnConflict("asm_info", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}
}
