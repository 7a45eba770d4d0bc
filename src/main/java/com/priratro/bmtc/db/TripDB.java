/*
 * Keeps saved trips in a local SQLite table named trip, with source, destination and source
 * coordinates all stored as text. SQLiteOpenHelper creates the table on first open and drops and
 * recreates it, losing all rows, on a version change. Each method opens the database through the
 * helper, and lookups, updates and deletes match rows on the exact source and destination pair.
 * The methods that return a Cursor leave closing it to the caller, while getAllTrips reads and
 * closes its own cursor.
 */
package com.priratro.bmtc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.priratro.bmtc.tripplanner.Utility;

import java.util.ArrayList;

public class TripDB extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "TripDBName.db";
    public static final String TRIP_TABLE_NAME = "trip";
    public static final String TRIP_SOURCE = "source";
    public static final String TRIP_DESTINATION = "destination";
    public static final String TRIP_SRCLATITUDE = "src_latitude";
    public static final String TRIP_SRCLONGITUDE = "src_longitude";

    public TripDB(Context context) {
        // Version 1 is passed here; raising it makes the helper call onUpgrade, which discards
        // every stored trip.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so the same source and destination
        // pair can be stored more than once.
        db.execSQL("create table " + TRIP_TABLE_NAME +
                "(source text,destination text,src_latitude text,src_longitude text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS trip");
        onCreate(db);
    }
    public boolean insertTrip(String source, String destination,String sourcelatitude,String sourcelongitude) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("source", source);
        contentValues.put("destination", destination);
        contentValues.put("src_latitude", sourcelatitude);
        contentValues.put("src_longitude", sourcelongitude);
        // The row id returned by insert is not checked, so callers get true whether or not a row
        // was written.
        db.insert("trip", null, contentValues);
        return true;
    }

    //trips matching the given source and destination
    public Cursor getTrip(String source, String destination) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Source and destination are passed as selection arguments rather than joined into the SQL
        // text; the caller must close the returned cursor.
        Cursor res = db.rawQuery("select * from trip where source=? AND destination=? ", new String[] { source, destination });
        return res;
    }

    public int numberOfTrips() {
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries returns a long row count for the whole table, which is narrowed to int
        // here.
        int numRows = (int) DatabaseUtils.queryNumEntries(db, TRIP_TABLE_NAME);
        return numRows;
    }

    public boolean updateTrip(String source, String destination) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("source", source);
        contentValues.put("destination", destination);

        Utility.printLog("tripdb tripdb tripdb tripdb 2   : ");
        // An exception from update is only logged, and the method returns true in every case.
        try {
            db.update("trip", contentValues, "source = ? AND destination = ? "
                    ,new String[] { source, destination} );
        }catch (Exception e){

            Utility.printLog("tripdb tripdb tripdb tripdb exception 2   : "+ e.getMessage());
        }

        return true;
    }

    public int deleteTrip(String source, String destination) {
        SQLiteDatabase db = this.getWritableDatabase();
        int id=0;

        Utility.printLog("tripdb tripdb tripdb tripdb 2  : ");
        try {
            // delete returns how many rows matched; if it throws, id stays 0, so callers get 0
            // both when nothing matched and when the call failed.
            id = db.delete("trip","source = ? AND destination = ? "
                    ,new String[] { source, destination} );
        }catch (Exception e){

            Utility.printLog("tripdb tripdb tripdb tripdb exception 2  : "+ e.getMessage());
        }
        return id;
    }

    public Cursor getAllTripsCursor() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from trip", null);
        return res;
    }

    public ArrayList<String> getAllTrips() {
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from trip", null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            // Only the source column of each row is collected, and duplicate sources are kept.
            array_list.add(res.getString(res.getColumnIndex(TRIP_SOURCE)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

}
