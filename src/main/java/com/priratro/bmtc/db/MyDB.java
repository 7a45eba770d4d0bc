package com.priratro.bmtc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.priratro.bmtc.tripplanner.Utility;

import java.util.ArrayList;

/**
 * Saved favourite buses: one row per bus with a numeric row id, route number, vehicle number and
 * start and end stop. The getAll* lists are read in one row order (by id), so the same index
 * refers to the same row in each.
 */
public class MyDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "MyDBName.db";
    private static final String FAVOURITE_TABLE_NAME = "favourite";
    private static final String FAVOURITE_ID = "id";
    private static final String FAVOURITE_ROUTE_NUMBER = "route_number";
    private static final String FAVOURITE_VEHICLE_NUMBER = "vehicle_number";
    private static final String FAVOURITE_START_BUSSTOP = "start_busstop";
    private static final String FAVOURITE_END_BUSSTOP = "end_busstop";

    public MyDB(Context context) {
        // Schema version 1. Raising it runs onUpgrade, which discards all rows.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table "+FAVOURITE_TABLE_NAME+" ("+FAVOURITE_ID+" integer primary key,"
                        +FAVOURITE_ROUTE_NUMBER+" text,"+FAVOURITE_VEHICLE_NUMBER+" text,"
                        +FAVOURITE_START_BUSSTOP+" text,"+FAVOURITE_END_BUSSTOP+" text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+FAVOURITE_TABLE_NAME);
        onCreate(db);
    }

    public ArrayList<String> getAllRouteNumbers() {
        return getAllValues(FAVOURITE_ROUTE_NUMBER);
    }

    public ArrayList<String> getAllVehicleNumbers() {
        return getAllValues(FAVOURITE_VEHICLE_NUMBER);
    }

    public ArrayList<String> getAllStartBusstops() {
        return getAllValues(FAVOURITE_START_BUSSTOP);
    }

    public ArrayList<String> getAllEndBusstops() {
        return getAllValues(FAVOURITE_END_BUSSTOP);
    }

    /**
     * The row ids as integer strings, for deleteContact.
     */
    public ArrayList<String> getAllRowIds() {
        return getAllValues(FAVOURITE_ID);
    }

    /**
     * Stores one favourite bus and returns its new row id, or -1 when the insert failed. Written
     * by TripPlanner_BusstopRoute's star.
     */
    public long insertContact(String routeNumber, String vehicleNumber, String startBusstop, String endBusstop) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(FAVOURITE_ROUTE_NUMBER, routeNumber);
        contentValues.put(FAVOURITE_VEHICLE_NUMBER, vehicleNumber);
        contentValues.put(FAVOURITE_START_BUSSTOP, startBusstop);
        contentValues.put(FAVOURITE_END_BUSSTOP, endBusstop);
        return db.insert(FAVOURITE_TABLE_NAME, null, contentValues);
    }

    /**
     * Removes the row with the given id; an unknown id removes nothing.
     */
    public void deleteContact(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(FAVOURITE_TABLE_NAME, FAVOURITE_ID+" = ? ", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Utility.printLog("mydb delete exception   : "+e.getMessage());
        }
    }

    /**
     * One column of every row, ordered by id so all lists line up. An empty table gives an empty
     * list.
     */
    private ArrayList<String> getAllValues(String column) {
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select "+column+" from "+FAVOURITE_TABLE_NAME+" order by "+FAVOURITE_ID, null);
        try {
            while (res.moveToNext()) {
                array_list.add(res.getString(0));
            }
        } finally {
            res.close();
        }
        return array_list;
    }
}
