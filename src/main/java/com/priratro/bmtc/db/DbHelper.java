/*
 * Keeps the app's local SQLite file "Bmtc.db" with five tables: saved favourites and four lookup
 * lists (bus routes, bus stops, service types and temporary routes). A favourite is either a
 * direct bus, marked by the text "direct12345" in customRoute, or one leg of a named custom route,
 * and most favourite queries split rows on that marker. The lookup lists are bulk-loaded inside
 * one transaction per call, cleared with a plain DELETE and searched with LIKE, returning raw
 * cursors sorted by value. Callers must call opendb or writeopendb before any other method,
 * because those are the only places that set the database field, and closeconnection closes it
 * again. The inner helper creates all tables on first open and, on a version change, drops and
 * recreates every one of them, favourites included.
 */
package com.priratro.bmtc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.priratro.bmtc.pojo.AutoCompleteCustomObject;
import com.priratro.bmtc.tripplanner.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbHelper {

	/**
	 * Null until opendb or writeopendb runs; every query, insert and delete method dereferences
	 * the database field without a check, so calling them before opening throws
	 * NullPointerException.
	 */
	private SQLiteHelper sqLiteHelper;
	private SQLiteDatabase sqLiteDatabase;
	private Context context;
	private ArrayList<String> stringList;

	public DbHelper(Context context) {
		this.context = context;
	}

	/**
	 * Builds a fresh helper on each call and returns this, so a caller can chain it as new
	 * DbHelper(context).opendb().
	 */
	public DbHelper opendb() {
		sqLiteHelper = new SQLiteHelper(context, "Bmtc.db",
				null, SQLiteHelper.DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Runs exactly the same steps as opendb, so both give a writable database.
	 */
	public DbHelper writeopendb() {
		sqLiteHelper = new SQLiteHelper(context, "Bmtc.db",
				null, SQLiteHelper.DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Does nothing if neither open method ran first; otherwise closing the helper also closes the
	 * database it handed out.
	 */
	public void closeconnection() {
		if (sqLiteHelper != null) {
			sqLiteHelper.close();
		}
	}

	/**
	 * A non-static inner class, so it can only be built through an existing DbHelper instance.
	 */
	public class SQLiteHelper extends SQLiteOpenHelper {

		/**
		 * When an existing file holds a lower schema version than this, opening it runs onUpgrade.
		 */
		static final int DATABASE_VERSION = 2;

		public SQLiteHelper(Context context) {
			super(context, "Bmtc.db", null, DATABASE_VERSION);
		}

		// The requested version is ignored; the schema version is always DATABASE_VERSION.
		public SQLiteHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file does not yet exist. Only Favourties has a primary key;
		 * the four lookup tables accept duplicate ids and values, so loading the same list twice
		 * without clearing leaves two copies of each row.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			// Every column here except favId is TEXT, including busRouteId, whereas
			// BusRouteDetails stores busRouteId as INTEGER.
			db.execSQL("create table Favourties (favId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, busRouteId TEXT, directionValue TEXT, busType TEXT, busNo TEXT, fromStation TEXT, toStation TEXT, fromTime TEXT, toTime TEXT,customRoute TEXT, objectValue TEXT)");
			db.execSQL("create table BusRouteDetails (busRouteId INTEGER, busRouteValue TEXT,busRouteServiceType INTEGER)");
			db.execSQL("create table BusStopDetails (busStopId INTEGER, busStopValue TEXT)");
			db.execSQL("create table BusServiceTypeDetails (busServiceTypeId TEXT, busServiceTypeValue TEXT)");
			db.execSQL("create table TempBusRouteDetails (busTempRouteId INTEGER, busTempRouteValue TEXT)");
		}

		/**
		 * Drops all five tables before recreating them, so any version change deletes every saved
		 * favourite along with the lookup lists.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS Favourties");
			db.execSQL("DROP TABLE IF EXISTS BusRouteDetails");
			db.execSQL("DROP TABLE IF EXISTS BusStopDetails");
			db.execSQL("DROP TABLE IF EXISTS BusServiceTypeDetails");
			db.execSQL("DROP TABLE IF EXISTS TempBusRouteDetails");
			onCreate(db);
		
		}
	}

	/**
	 * FAVOURITES TABLE DB HELPER: insert, update, read and delete favourites,
	 * either direct buses or custom routes.
	 */

	public long insertFavourites(String busType, String busRouteID,
			String directionValue, String busNo, String fromStaion,
			String toStaion, String fromTime, String toTime,
			String custom_route, String tpiObject, int type) {

		// Returns the new favId, or -1 when SQLiteDatabase.insert reports an error.
		ContentValues newuser = new ContentValues();
		newuser.put("busType", busType);
		newuser.put("busRouteId", busRouteID);
		newuser.put("directionValue", directionValue);
		newuser.put("busNo", busNo);
		newuser.put("fromStation", fromStaion);
		newuser.put("toStation", toStaion);
		newuser.put("fromTime", fromTime);
		newuser.put("toTime", toTime);
		newuser.put("objectValue", tpiObject);
		// Direct buses are stored under a fixed marker instead of a custom route name
		newuser.put("customRoute", type == 1 ? "direct12345" : custom_route);
		return sqLiteDatabase.insert("Favourties", null, newuser);
	}

	/**
	 * Changes only objectValue and returns the number of rows affected, which is 0 when no
	 * favourite has that id.
	 */
	public long updateFavourites(int id, String tpiObject) {
		ContentValues newuser = new ContentValues();
		newuser.put("objectValue", tpiObject);
		return sqLiteDatabase.update("Favourties", newuser, "favId = ? ", new String[] { String.valueOf(id) });
	}

	/**
	 * Type 0 selects custom-route legs (customRoute differs from the marker); any other type
	 * selects direct buses. A row whose customRoute is NULL matches neither condition, because SQL
	 * comparison with NULL is never true, so only getAllFavourites returns it. The column array
	 * stays null in both branches, which means all columns.
	 */
	public Cursor getFavouriteDetails(int type) {
		String whereCondition = "customRoute=?";
		String column[] = null;
		if (type == 0) {
			whereCondition = "customRoute!=?";
			column = null;
		}
		return sqLiteDatabase.query("Favourties", column, whereCondition, new String[] { "direct12345" }, null, null, "favId");
	}

	/**
	 * Every favourite, direct buses and custom routes alike, in insertion order (by favId).
	 */
	public Cursor getAllFavourites() {
		return sqLiteDatabase.query("Favourties", null, null, null, null, null, "favId");
	}

	/**
	 * Finds a direct favourite by bus number and start time. String.valueOf turns a null argument
	 * into the text "null", which is then bound and compared as that literal.
	 */
	public Cursor readFavouriteFromBusNo(String busno, String StartTime) {
		String croute = "customRoute='direct12345'";
		String query = "select * from Favourties where busNo = ? and "
				+ "fromTime = ? and " + croute;
		return sqLiteDatabase.rawQuery(query, new String[] { String.valueOf(busno), String.valueOf(StartTime) });
	}

	/**
	 * Returns each custom route name once; direct favourites and rows with NULL customRoute are
	 * left out.
	 */
	public Cursor getCustomRouteFromFavourite() {
		String croute = " where customRoute!='direct12345'";
		String query = "select distinct customRoute from Favourties" + croute;
		return sqLiteDatabase.rawQuery(query, null);
	}

	/**
	 * Returns every leg stored under that route name; passing the direct marker would return all
	 * direct favourites instead.
	 */
	public Cursor readFavouriteFromCustomRoute(String customRoute) {
		String query = "select * from Favourties where customRoute = ?";
		return sqLiteDatabase.rawQuery(query, new String[] { String.valueOf(customRoute) });
	}

	/**
	 * The id arrives as text, but because favId is an INTEGER column SQLite converts a numeric
	 * string such as "5" before comparing, so it matches row 5.
	 */
	public void deleteFavouriteById(String favourties_id) {
		String query = "delete from Favourties where favId=?";
		sqLiteDatabase.execSQL(query, new Object[] { String.valueOf(favourties_id) });
	}

	/**
	 * Removes only direct favourites; a custom-route leg with the same bus number and start time
	 * stays.
	 */
	public void deleteFavouriteByBusNo(String busno, String startTime) {
		String croute = "customRoute='direct12345'";
		String query = "delete from Favourties where busNo = ? and "
				+ "fromTime = ? and " + croute;
		sqLiteDatabase.execSQL(query, new Object[] { String.valueOf(busno), String.valueOf(startTime) });
	}

	/**
	 * Removes every leg of the named custom route at once.
	 */
	public void deleteFavouriteByCustomRoute(String customRoute) {
		String query = "delete from Favourties where customRoute = ?";
		sqLiteDatabase.execSQL(query, new Object[] { String.valueOf(customRoute) });
	}

	/** Add BUS ROUTE Details */

	public long insertBusRoute(ArrayList<AutoCompleteCustomObject> aco) {
		// All rows go in under one transaction. SQLiteDatabase.insert reports a failed row by
		// returning -1 rather than throwing, so such rows are skipped silently, while any
		// exception that reaches the outer catch rolls back the whole batch and the method returns
		// 0.
		try {
			sqLiteDatabase.beginTransaction();
			Map<String, List<String>> hm = new HashMap<String, List<String>>();
			Utility.printLog("app value is 1.2 else list insertBusRoute size :: "+ aco.size());
			Utility.printLog("app value is 1.2 else list insertBusRoute auto completion object :: "+ aco);
			int j = 0;
			// Each object is inserted before its log entry is built, so an item whose log entry
			// fails in the inner catch still has its row in the table.
			for (AutoCompleteCustomObject ac : aco) {
				ContentValues newuser = new ContentValues();
				newuser.put("busRouteId", Integer.valueOf(ac.getId()));
				newuser.put("busRouteValue", ac.getValue());
				newuser.put("busRouteServiceType", Integer.valueOf(ac.getRouteServiceType()));
				sqLiteDatabase.insert("BusRouteDetails", null, newuser);
				// j advances only after a successful put. For items A, B and C where B's value is
				// null, B's toString throws, so A gets Key0, C gets Key1 and the map size is 2,
				// leaving no gap.
				try {
					List<String> values = new ArrayList<String>();
					// Index 0 holds the id and index 1 the value; srt collects values and rts
					// collects ids.
					values.add(ac.getId() + "");
					values.add(ac.getValue().toString());
					hm.put("Key" + j, values);
					j++;
				} catch (Exception e) {
					Utility.printLog("app value is 1.2 else list insertBusRoute size catch :: "+ e.getMessage());
				}
			}
			Utility.printLog("app value is 1.2 else list insertBusRoute size after :: "+ hm.size());
			ArrayList<String> srt = new ArrayList<String>();
			ArrayList<String> rts = new ArrayList<String>();
			for (int i = 0; i < hm.size(); i++) {
				srt.add(hm.get("Key" + i).get(1));
				rts.add(hm.get("Key" + i).get(0));
			}
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list srt size :: "+ srt.size());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list srt1 size :: "+ rts.size());
			// The log chunks below are cut at fixed positions, held to the list's size so that a
			// shorter list gives shorter (or empty) chunks.
			int n = srt.size();
			// For 200 routes, n is 200, so str1 is subList(0, 200) and every later chunk is
			// subList(200, 200), which is empty and prints as "[]".
			List<String> str1 = srt.subList(Math.min(0, n), Math.min(300, n));
			List<String> str2 = srt.subList(Math.min(350, n), Math.min(700, n));
			List<String> str3 = srt.subList(Math.min(700, n), Math.min(1050, n));
			List<String> str4 = srt.subList(Math.min(1050, n), Math.min(1400, n));
			List<String> str5 = srt.subList(Math.min(1400, n), Math.min(1750, n));
			List<String> str6 = srt.subList(Math.min(1750, n), Math.min(2100, n));
			List<String> str7 = srt.subList(Math.min(2100, n), Math.min(2450, n));
			List<String> str8 = srt.subList(Math.min(2450, n), Math.min(2800, n));
			List<String> str9 = srt.subList(Math.min(2800, n), Math.min(3150, n));
			List<String> str10 = srt.subList(Math.min(3150, n), Math.min(3500, n));
			List<String> str11 = srt.subList(Math.min(3500, n), Math.min(3850, n));
			List<String> str12 = srt.subList(Math.min(4200, n), Math.min(4361, n));
			List<String> rts1 = rts.subList(Math.min(0, n), Math.min(300, n));
			List<String> rts2 = rts.subList(Math.min(350, n), Math.min(700, n));
			List<String> rts3 = rts.subList(Math.min(700, n), Math.min(1050, n));
			List<String> rts4 = rts.subList(Math.min(1050, n), Math.min(1400, n));
			List<String> rts5 = rts.subList(Math.min(1400, n), Math.min(1750, n));
			List<String> rts6 = rts.subList(Math.min(1750, n), Math.min(2100, n));
			List<String> rts7 = rts.subList(Math.min(2100, n), Math.min(2450, n));
			List<String> rts8 = rts.subList(Math.min(2450, n), Math.min(2800, n));
			List<String> rts9 = rts.subList(Math.min(2800, n), Math.min(3150, n));
			List<String> rts10 = rts.subList(Math.min(3150, n), Math.min(3500, n));
			List<String> rts11 = rts.subList(Math.min(3500, n), Math.min(3850, n));
			List<String> rts12 = rts.subList(Math.min(4200, n), Math.min(4361, n));
			// Each chunk string starts with "[" and every element is appended as a quoted item
			// followed by a comma, so two values 500D and 335E print as ["500D","335E",]. Values
			// are not escaped.
			String st1 = "[";
			String st2 = "[";
			String st3 = "[";
			String st4 = "[";
			String st5 = "[";
			String st6 = "[";
			String st7 = "[";
			String st8 = "[";
			String st9 = "[";
			String st10 = "[";
			String st11 = "[";
			String st12 = "[";
			String rt1 = "[";
			String rt2 = "[";
			String rt3 = "[";
			String rt4 = "[";
			String rt5 = "[";
			String rt6 = "[";
			String rt7 = "[";
			String rt8 = "[";
			String rt9 = "[";
			String rt10 = "[";
			String rt11 = "[";
			String rt12 = "[";
			// This and each following loop builds one chunk's string by repeated concatenation.
			for (int i = 0; i < str1.size(); i++) {
				st1 += "\"" + str1.get(i) + "\",";
			}
			st1 = st1 + "]";
			for (int i = 0; i < str2.size(); i++) {
				st2 += "\"" + str2.get(i) + "\",";
			}
			st2 = st2 + "]";
			for (int i = 0; i < str3.size(); i++) {
				st3 += "\"" + str3.get(i) + "\",";
			}
			st3 = st3 + "]";
			for (int i = 0; i < str4.size(); i++) {
				st4 += "\"" + str4.get(i) + "\",";
			}
			st4 = st4 + "]";
			for (int i = 0; i < str5.size(); i++) {
				st5 += "\"" + str5.get(i) + "\",";
			}
			st5 = st5 + "]";
			for (int i = 0; i < str6.size(); i++) {
				st6 += "\"" + str6.get(i) + "\",";
			}
			st6 = st6 + "]";
			for (int i = 0; i < str7.size(); i++) {
				st7 += "\"" + str7.get(i) + "\",";
			}
			st7 = st7 + "]";
			for (int i = 0; i < str8.size(); i++) {
				st8 += "\"" + str8.get(i) + "\",";
			}
			st8 = st8 + "]";
			for (int i = 0; i < str9.size(); i++) {
				st9 += "\"" + str9.get(i) + "\",";
			}
			st9 = st9 + "]";
			for (int i = 0; i < str10.size(); i++) {
				st10 += "\"" + str10.get(i) + "\",";
			}
			st10 = st10 + "]";
			for (int i = 0; i < str11.size(); i++) {
				st11 += "\"" + str11.get(i) + "\",";
			}
			st11 = st11 + "]";
			for (int i = 0; i < str12.size(); i++) {
				st12 += "\"" + str12.get(i) + "\",";
			}
			st12 = st12 + "]";
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list 1 :: "+ st1.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list 2 :: "+ st2.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list 3 :: "+ st3.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list 4 :: "+ st4.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list 5 :: "+ st5.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list 6 :: "+ st6.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list 7 :: "+ st7.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list 8 :: "+ st8.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list 9 :: "+ st9.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list 10 :: "+ st10.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list 11 :: "+ st11.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list 12 :: "+ st12.toString());
			for (int i = 0; i < rts1.size(); i++) {
				rt1 += "\"" + rts1.get(i) + "\",";
			}
			rt1 = rt1 + "]";
			for (int i = 0; i < rts2.size(); i++) {
				rt2 += "\"" + rts2.get(i) + "\",";
			}
			rt2 = rt2 + "]";
			for (int i = 0; i < rts3.size(); i++) {
				rt3 += "\"" + rts3.get(i) + "\",";
			}
			rt3 = rt3 + "]";
			for (int i = 0; i < rts4.size(); i++) {
				rt4 += "\"" + rts4.get(i) + "\",";
			}
			rt4 = rt4 + "]";
			for (int i = 0; i < rts5.size(); i++) {
				rt5 += "\"" + rts5.get(i) + "\",";
			}
			rt5 = rt5 + "]";
			for (int i = 0; i < rts6.size(); i++) {
				rt6 += "\"" + rts6.get(i) + "\",";
			}
			rt6 = rt6 + "]";
			for (int i = 0; i < rts7.size(); i++) {
				rt7 += "\"" + rts7.get(i) + "\",";
			}
			rt7 = rt7 + "]";
			for (int i = 0; i < rts8.size(); i++) {
				rt8 += "\"" + rts8.get(i) + "\",";
			}
			rt8 = rt8 + "]";
			for (int i = 0; i < rts9.size(); i++) {
				rt9 += "\"" + rts9.get(i) + "\",";
			}
			rt9 = rt9 + "]";
			for (int i = 0; i < rts10.size(); i++) {
				rt10 += "\"" + rts10.get(i) + "\",";
			}
			rt10 = rt10 + "]";
			for (int i = 0; i < rts11.size(); i++) {
				rt11 += "\"" + rts11.get(i) + "\",";
			}
			rt11 = rt11 + "]";
			for (int i = 0; i < rts12.size(); i++) {
				rt12 += "\"" + rts12.get(i) + "\",";
			}
			rt12 = rt12 + "]";
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list rt 1 :: "+ rt1.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list rt 2 :: "+ rt2.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list rt 3 :: "+ rt3.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list rt 4 :: "+ rt4.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list rt 5 :: "+ rt5.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list rt 6 :: "+ rt6.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list rt 7 :: "+ rt7.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list rt 8 :: "+ rt8.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list rt 9 :: "+ rt9.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list rt 10 :: "+ rt10.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list rt 11 :: "+ rt11.toString());
			Utility.printLog("app value is 1.2 else list insertBusRoute size after string list rt 12 :: "+ rt12.toString());
			// Marked successful only after all the logging, so an exception thrown while building
			// the log strings also rolls back the inserted routes.
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.printLog("app value is 1.2 else list insertBusRoute size after error :: "+ e.getMessage().toString());
			return 0;
		} finally {
			sqLiteDatabase.endTransaction();
		}
		// Reached only when no exception occurred; 1 means the batch committed.
		return 1;
	}

	/**
	 * Builds the SQL text from optional parts. An empty search with filter 0 gives "select * from
	 * BusRouteDetails order by busRouteValue". A search for "50" with filter 1 gives "... where
	 * busRouteValue like ? and busRouteServiceType in (1,3) order by busRouteValue", bound to
	 * "%50%". A null searchValue throws at length(). LIKE in SQLite ignores case for ASCII
	 * letters.
	 */
	public Cursor getBusRouteList(String searchValue, int filterValue) {
		String query = "select * from BusRouteDetails";
		String serviceCondition = "";
		if (filterValue != 0) {
			// Service type 3 matches every filter
			serviceCondition = "busRouteServiceType in (" + filterValue + ",3)";
		}
		String searchCondition = "";
		String[] args = null;
		if (searchValue.length() > 0) {
			searchCondition = " where busRouteValue like ?";
			args = new String[] { "%" + searchValue + "%" };
			if (serviceCondition.length() > 0) {
				searchCondition += " and " + serviceCondition;
			}
		} else if (serviceCondition.length() > 0) {
			searchCondition = " where " + serviceCondition;
		}
		query = query + searchCondition + " order by busRouteValue";
		return sqLiteDatabase.rawQuery(query, args);
	}

	/**
	 * Clears every row; because the table has no key, this is what keeps a reload from doubling
	 * the list.
	 */
	public void deleteBusRouteList() {
		String query = "DELETE FROM BusRouteDetails";
		sqLiteDatabase.execSQL(query);
	}

	/** BUS STOP DETAILS */

	public long insertBusStop(ArrayList<AutoCompleteCustomObject> aco) {
		// Same transactional pattern as insertBusRoute, without logging: returns 1 after commit,
		// or 0 with everything rolled back when an exception escapes the loop.
		try {
			sqLiteDatabase.beginTransaction();
			for (AutoCompleteCustomObject ac : aco) {
				ContentValues newuser = new ContentValues();
				newuser.put("busStopId", Integer.valueOf(ac.getId()));
				newuser.put("busStopValue", ac.getValue());
				sqLiteDatabase.insert("BusStopDetails", null, newuser);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();

			return 0;
		} finally {
			sqLiteDatabase.endTransaction();
		}
		return 1;
	}

	/**
	 * An empty search returns every stop sorted by name; otherwise only stops containing the text
	 * are returned.
	 */
	public Cursor getBusStopList(String searchValue) {
		String query = "select * from BusStopDetails";

		String searchCondition = "";
		String[] args = null;

		if (searchValue.length() > 0) {
			// Exact matches first, then prefix matches, then the rest alphabetically
			searchCondition = " where busStopValue like ? order by "
					+ "busStopValue=? desc,"
					+ "busStopValue like ? desc,"
					+ "busStopValue  asc";
			args = new String[] { "%" + searchValue + "%", searchValue, searchValue + "%" };
			query = query + searchCondition;
		} else {
			// searchCondition is still empty here, so this only adds the alphabetical ordering.
			query = query + searchCondition + " order by busStopValue";
		}
		return sqLiteDatabase.rawQuery(query, args);
	}

	/**
	 * Clears every stop row; like the other lookup tables, this one has no key to block
	 * duplicates.
	 */
	public void deleteBusStopList() {
		String query = "DELETE FROM BusStopDetails";
		sqLiteDatabase.execSQL(query);
	}

	/** BUS SERVICE TYPE DETAILS */

	public long insertBusService(ArrayList<AutoCompleteCustomObject> aco) {
		// Same transactional pattern; the id comes from getSId rather than getId and is stored in
		// a TEXT column without integer conversion.
		try {
			sqLiteDatabase.beginTransaction();
			for (AutoCompleteCustomObject ac : aco) {
				ContentValues newuser = new ContentValues();
				newuser.put("busServiceTypeId", ac.getSId());
				newuser.put("busServiceTypeValue", ac.getValue());
				sqLiteDatabase.insert("BusServiceTypeDetails", null, newuser);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			sqLiteDatabase.endTransaction();
		}
		return 1;
	}

	/**
	 * Returns all service types, or only those whose value contains the search text, always
	 * ordered by value.
	 */
	public Cursor getBusServiceList(String searchValue) {
		String query = "select * from BusServiceTypeDetails";
		String searchCondition = "";
		String[] args = null;
		if (searchValue.length() > 0) {
			searchCondition = " where busServiceTypeValue like ?";
			args = new String[] { "%" + searchValue + "%" };
		}
		query = query + searchCondition + " order by "
				+ "busServiceTypeValue";
		return sqLiteDatabase.rawQuery(query, args);
	}

	/**
	 * Clears every service type row.
	 */
	public void deleteBusServiceList() {
		String query = "DELETE FROM BusServiceTypeDetails";
		sqLiteDatabase.execSQL(query);
	}

	/** TEMP BUS ROUTE DETAILS */

	public long insertTempBusRoute(ArrayList<AutoCompleteCustomObject> aco) {
		// Same transactional pattern as insertBusStop, writing into the temporary route table.
		try {
			sqLiteDatabase.beginTransaction();
			for (AutoCompleteCustomObject ac : aco) {
				ContentValues newuser = new ContentValues();
				newuser.put("busTempRouteId", Integer.valueOf(ac.getId()));
				newuser.put("busTempRouteValue", ac.getValue());
				sqLiteDatabase.insert("TempBusRouteDetails", null, newuser);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			sqLiteDatabase.endTransaction();
		}
		return 1;
	}

	/**
	 * Same LIKE filter and value ordering as getBusServiceList, over the temporary route table.
	 */
	public Cursor getTempBusRouteList(String searchValue) {
		String query = "select * from TempBusRouteDetails";
		String searchCondition = "";
		String[] args = null;
		if (searchValue.length() > 0) {
			searchCondition = " where busTempRouteValue like ?";
			args = new String[] { "%" + searchValue + "%" };
		}
		query = query + searchCondition + " order by "
				+ "busTempRouteValue";
		return sqLiteDatabase.rawQuery(query, args);
	}

	/**
	 * Clears every temporary route row.
	 */
	public void deleteTempBusRouteList() {
		String query = "DELETE FROM TempBusRouteDetails";
		sqLiteDatabase.execSQL(query);
	}
}
