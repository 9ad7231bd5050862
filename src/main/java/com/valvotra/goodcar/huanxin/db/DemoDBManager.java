/*
 * Keeps chat contacts in one SQLite table keyed by user name, behind a single shared instance.
 * db() creates the open helper lazily with MyApplication.appContext. closeDB drops the helper, so
 * the next call reopens the database. The contact methods and closeDB are synchronized on the
 * instance, so saves, reads and closing do not interleave.
 */
package com.valvotra.goodcar.huanxin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.easeui.domain.EaseUser;
import com.valvotra.goodcar.MyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local store of chat contacts (user name, nickname, avatar).
 */
public class DemoDBManager {
	private static final String DB_NAME = "huanxin_contacts.db";
	private static final String TABLE = "contacts";
	private static final String COLUMN_USERNAME = "username";
	private static final String COLUMN_NICK = "nick";
	private static final String COLUMN_AVATAR = "avatar";

	private static DemoDBManager instance = new DemoDBManager();
	private DbOpenHelper dbHelper;

	private DemoDBManager() {
	}

	public static DemoDBManager getInstance() {
		return instance;
	}

	private SQLiteDatabase db() {
		if (dbHelper == null) {
			dbHelper = new DbOpenHelper(MyApplication.appContext);
		}
		// The first open of the file runs onCreate, which creates the table.
		return dbHelper.getWritableDatabase();
	}

	public synchronized void saveContact(EaseUser user) {
		// replace inserts a row or overwrites the row with the same user name, since the user name
		// is the primary key.
		db().replace(TABLE, null, values(user));
	}

	/** Replaces the stored contacts with these. */
	public synchronized void saveContactList(List<EaseUser> contactList) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// The table is cleared first so that contacts missing from the new list are removed.
			// If anything fails before setTransactionSuccessful, endTransaction rolls back and the
			// old rows stay.
			db.delete(TABLE, null, null);
			for (EaseUser user : contactList) {
				db.replace(TABLE, null, values(user));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized Map<String, EaseUser> getContactList() {
		Map<String, EaseUser> users = new HashMap<String, EaseUser>();
		Cursor cursor = db().query(TABLE, new String[]{COLUMN_USERNAME, COLUMN_NICK, COLUMN_AVATAR},
				null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// Columns are read by position, in the order requested in the query above.
				EaseUser user = new EaseUser(cursor.getString(0));
				user.setNick(cursor.getString(1));
				user.setAvatar(cursor.getString(2));
				// The map is keyed by user name. Because that column is the primary key, each row
				// gives one entry.
				users.put(user.getUsername(), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	public synchronized void closeDB() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	private static ContentValues values(EaseUser user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_USERNAME, user.getUsername());
		values.put(COLUMN_NICK, user.getNick());
		values.put(COLUMN_AVATAR, user.getAvatar());
		return values;
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Making the user name the primary key lets replace overwrite a contact instead of
			// duplicating it.
			db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_USERNAME + " TEXT PRIMARY KEY, "
					+ COLUMN_NICK + " TEXT, " + COLUMN_AVATAR + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
