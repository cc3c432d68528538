/*
 * Keeps the recharge orders in a one-table SQLite database held in static state. open() must run
 * before insert(), delete() or pending(), which otherwise find db null. All four methods
 * synchronize on the class.
 */
package com.norvavel.payment.request;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The recharge orders that polling left unfinished (serial number and order id), kept to be checked again.
 */
public final class OrderDb {
	private static SQLiteDatabase db;
	private static Context dbContext;

	public static synchronized void open(Context context) {
		Context appContext = context.getApplicationContext();
		// Reopens when the database was never opened, has been closed, or was opened for another
		// application context, closing the old handle first.
		if (db == null || !db.isOpen() || dbContext != appContext) {
			if (db != null) {
				db.close();
			}
			db = new SQLiteOpenHelper(appContext, "tompay_orders.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase database) {
					// orderId is the primary key, so each order is stored at most once.
					database.execSQL("CREATE TABLE orders (orderId TEXT PRIMARY KEY, serialNo TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
				}
			}.getWritableDatabase();
			dbContext = appContext;
		}
	}

	public static synchronized void insert(String serialNo, String orderId) {
		// INSERT OR REPLACE lets a repeated orderId overwrite its serialNo instead of failing.
		db.execSQL("INSERT OR REPLACE INTO orders (orderId, serialNo) VALUES (?, ?)", new Object[] { orderId, serialNo });
	}

	public static synchronized void delete(String orderId) {
		db.execSQL("DELETE FROM orders WHERE orderId = ?", new Object[] { orderId });
	}

	/** Each kept order as { serialNo, orderId }. */
	public static synchronized List<String[]> pending() {
		List<String[]> orders = new ArrayList<String[]>();
		Cursor cursor = db.rawQuery("SELECT serialNo, orderId FROM orders", null);
		while (cursor.moveToNext()) {
			orders.add(new String[] { cursor.getString(0), cursor.getString(1) });
		}
		cursor.close();
		return orders;
	}
}
