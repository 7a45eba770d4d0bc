/*
 * Stores past trip searches in a separate SQLite file. Each row holds source, destination and
 * source latitude and longitude, all kept as text. Rows are looked up, updated and deleted by the
 * pair of source and destination, while getAllTrips returns just the source of each row. Each
 * method opens the database through the helper, and the cursors from getTrip and getAllTripsCursor
 * remain open for the caller to close.
 */
package com.priratro.bmtc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.priratro.bmtc.tripplanner.Utility;

import java.util.ArrayList;

public class HistoryTripDB extends SQLiteOpenHelper {

    public static final String HISTORY_DATABASE_NAME = "HistoryTripDBName.db";
    public static final String HISTORY_TRIP_TABLE_NAME = "historytrip";
    public static final String HISTORY_TRIP_SOURCELATITUDE = "historysource_latitude";
    public static final String HISTORY_TRIP_SOURCELONGITUDE = "historysource_longitude";
    public static final String HISTORY_TRIP_SOURCE = "historysource";
    public static final String HISTORY_TRIP_DESTINATION = "historydestination";

    public HistoryTripDB(Context context) {
        // Schema version 1; a higher number runs onUpgrade, which loses all stored trips.
        super(context, HISTORY_DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The coordinates are text columns, so they are written and read as strings with no
        // numeric check. With no key, a repeated trip becomes a separate row.
        db.execSQL(
                "create table " + HISTORY_TRIP_TABLE_NAME + "(" + HISTORY_TRIP_SOURCE + " text," + HISTORY_TRIP_DESTINATION + " text," + HISTORY_TRIP_SOURCELATITUDE + " text," + HISTORY_TRIP_SOURCELONGITUDE + " text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped and rebuilt empty, so upgrading keeps no earlier trips.
        db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TRIP_TABLE_NAME);
        onCreate(db);
    }

    public boolean insertTrip (String source,String destination,String sourcelatitude,String sourcelongitude) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(HISTORY_TRIP_SOURCE, source);
        contentValues.put(HISTORY_TRIP_DESTINATION, destination);
        contentValues.put(HISTORY_TRIP_SOURCELATITUDE, sourcelatitude);
        contentValues.put(HISTORY_TRIP_SOURCELONGITUDE, sourcelongitude);
        // The insert outcome is not checked, and true is returned in every case.
        db.insert(HISTORY_TRIP_TABLE_NAME, null, contentValues);
        return true;
    }

    public Cursor getTrip(String source,String destination) {
        SQLiteDatabase db = this.getReadableDatabase();
        // A row matches only when both its source and its destination equal the bound arguments.
        // The caller closes the cursor.
        Cursor res =  db.rawQuery( "select * from "+HISTORY_TRIP_TABLE_NAME+" where "+HISTORY_TRIP_SOURCE+"=? AND "+HISTORY_TRIP_DESTINATION+"=? ", new String[] { source,destination} );
        return res;
    }

    public int numberOfTrips(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts all rows of the table, narrowing the long result to int.
        int numRows = (int) DatabaseUtils.queryNumEntries(db, HISTORY_TRIP_TABLE_NAME);
        return numRows;
    }

    public boolean updateTrip (String source,String destination) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(HISTORY_TRIP_SOURCE, source);
        contentValues.put(HISTORY_TRIP_DESTINATION, destination);
        Utility.printLog(HISTORY_TRIP_DESTINATION+" "+HISTORY_TRIP_DESTINATION+" "+HISTORY_TRIP_DESTINATION+" "+HISTORY_TRIP_DESTINATION+" 2   : ");
        try {
            // The new values equal the WHERE arguments, so matched rows keep their source and
            // destination. The latitude and longitude columns are not part of this update.
            // Exceptions are logged, and true is returned regardless.
            db.update(HISTORY_TRIP_TABLE_NAME, contentValues, HISTORY_TRIP_SOURCE + " = ? AND " + HISTORY_TRIP_DESTINATION + " = ? ", new String[]{source,destination});
        } catch (Exception e){
            Utility.printLog(HISTORY_TRIP_TABLE_NAME+" "+HISTORY_TRIP_TABLE_NAME+" "+HISTORY_TRIP_TABLE_NAME+" "+HISTORY_TRIP_TABLE_NAME+" exception 2   : "+e.getMessage());
        }

        return true;
    }

    public int deleteTrip(String source,String destination) {
        SQLiteDatabase db = this.getWritableDatabase();
        int id = 0;
        Utility.printLog(HISTORY_TRIP_TABLE_NAME+" "+HISTORY_TRIP_TABLE_NAME+" "+HISTORY_TRIP_TABLE_NAME+" "+HISTORY_TRIP_TABLE_NAME+" 2   : ");
        try {
            // Returns the number of deleted rows, or 0 when none match or the delete throws.
            id = db.delete(HISTORY_TRIP_TABLE_NAME, HISTORY_TRIP_SOURCE + " = ? AND " + HISTORY_TRIP_DESTINATION + " = ? ", new String[]{source,destination});
        } catch (Exception e){
            // The failure message goes both to the Android log and through Utility.printLog.
            Log.d("TAG","deleteTrip:db-delete-"+e.getMessage());
            Utility.printLog(HISTORY_TRIP_TABLE_NAME+" "+HISTORY_TRIP_TABLE_NAME+" "+HISTORY_TRIP_TABLE_NAME+" "+HISTORY_TRIP_TABLE_NAME+" exception 2   : "+e.getMessage());
        }
        return id;
    }

    public Cursor getAllTripsCursor() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+HISTORY_TRIP_TABLE_NAME, null );
        return res;
    }

    public ArrayList<String> getAllTrips() {
        ArrayList<String> array_list = new ArrayList<String>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+HISTORY_TRIP_TABLE_NAME, null );
        // For an empty table isAfterLast is true right away, so an empty list is returned.
        res.moveToFirst();

        while(res.isAfterLast() == false){
            // Only the source column is collected; destination and coordinates are not returned.
            array_list.add(res.getString(res.getColumnIndex(HISTORY_TRIP_SOURCE)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }
}
