/*
 * Keeps a history of looked-up routes in its own SQLite file. The file holds one table of four
 * text columns: route number, source, destination and direction. getRoute, updateRoute and
 * deleteRoute all pick rows by the pair of route number and direction. The table declares no key,
 * so insertRoute can store the same pair more than once. Each method gets the database from the
 * helper itself, so callers need no open or close step, but the cursors returned by getRoute and
 * getAllRoutesCursor stay open and belong to the caller.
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

public class HistoryRouteDB extends SQLiteOpenHelper {
    public static final String HISTORY_DATABASE_NAME = "HistoryRouteDBName.db";
    public static final String HISTORY_ROUTE_TABLE_NAME = "historyroute";
    public static final String HISTORY_ROUTE_NUMBER = "historyroute_number";
    public static final String HISTORY_ROUTE_SOURCE = "historysource";
    public static final String HISTORY_ROUTE_DESTINATION = "historydestination";
    public static final String HISTORY_ROUTE_DIRECTION = "historydirection";


    public HistoryRouteDB(Context context) {
        // Schema version 1; raising this number makes the helper run onUpgrade, which wipes the
        // table.
        super(context, HISTORY_DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so duplicate rows are stored exactly as
        // given.
        db.execSQL(
                "create table "+HISTORY_ROUTE_TABLE_NAME+" ("+HISTORY_ROUTE_NUMBER+" text,"+HISTORY_ROUTE_SOURCE+" text,"+HISTORY_ROUTE_DESTINATION+" text,"+HISTORY_ROUTE_DIRECTION+" text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table discards every saved history row on any version
        // change.
        db.execSQL("DROP TABLE IF EXISTS "+HISTORY_ROUTE_TABLE_NAME);
        onCreate(db);
    }

    public boolean insertRoute (String routenumber, String source,String destination,String direction) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(HISTORY_ROUTE_NUMBER, routenumber);
        contentValues.put(HISTORY_ROUTE_SOURCE, source);
        contentValues.put(HISTORY_ROUTE_DESTINATION, destination);
        contentValues.put(HISTORY_ROUTE_DIRECTION, direction);
        // The insert result is ignored, so the method returns true even when no row was written.
        db.insert(HISTORY_ROUTE_TABLE_NAME, null, contentValues);
        return true;
    }

    public Cursor getRoute(String routenumber,String direction) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Both values are bound as arguments, and a row matches only when its number and direction
        // are both equal to them. The caller must close the returned cursor.
        Cursor res =  db.rawQuery( "select * from "+HISTORY_ROUTE_TABLE_NAME+" where "+HISTORY_ROUTE_NUMBER+"=? AND "+HISTORY_ROUTE_DIRECTION+"=? ", new String[]{routenumber,direction} );
        return res;
    }

    public int numberOfRoutes(){
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries counts every row of the table and returns a long, which is narrowed to
        // int here.
        int numRows = (int) DatabaseUtils.queryNumEntries(db, HISTORY_ROUTE_TABLE_NAME);
        return numRows;
    }

    public boolean updateRoute (String routenumber, String source,String destination,String direction) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(HISTORY_ROUTE_NUMBER, routenumber);
        contentValues.put(HISTORY_ROUTE_SOURCE, source);
        contentValues.put(HISTORY_ROUTE_DESTINATION, destination);
        contentValues.put(HISTORY_ROUTE_DIRECTION, direction);
        Utility.printLog(HISTORY_ROUTE_DIRECTION+" "+HISTORY_ROUTE_DIRECTION+" "+HISTORY_ROUTE_DIRECTION+" "+HISTORY_ROUTE_DIRECTION+" 2   : ");
        try {
            // All four columns are written, but number and direction get the same values used to
            // match, so only source and destination of matching rows actually change. Any
            // exception is logged and swallowed, and true is still returned.
            db.update(HISTORY_ROUTE_TABLE_NAME, contentValues, HISTORY_ROUTE_NUMBER+" = ? AND "+HISTORY_ROUTE_DIRECTION+" = ? ", new String[]{routenumber,direction});
        } catch (Exception e){
            Utility.printLog(HISTORY_ROUTE_TABLE_NAME+" "+HISTORY_ROUTE_TABLE_NAME+" "+HISTORY_ROUTE_TABLE_NAME+" "+HISTORY_ROUTE_TABLE_NAME+" exception 2   : "+e.getMessage());
        }



        return true;
    }

    public int deleteRoute (String routenumber,String direction) {
        SQLiteDatabase db = this.getWritableDatabase();
        int id = 0;
        Utility.printLog(HISTORY_ROUTE_TABLE_NAME+" "+HISTORY_ROUTE_TABLE_NAME+" "+HISTORY_ROUTE_TABLE_NAME+" "+HISTORY_ROUTE_TABLE_NAME+" 2   : ");
        try {
            // Returns how many rows were removed; it stays 0 if nothing matched or the delete
            // threw.
            id = db.delete(HISTORY_ROUTE_TABLE_NAME, HISTORY_ROUTE_NUMBER+" = ? AND "+HISTORY_ROUTE_DIRECTION+" = ? ", new String[]{routenumber,direction});
        } catch (Exception e){
            Utility.printLog(HISTORY_ROUTE_TABLE_NAME+" "+HISTORY_ROUTE_TABLE_NAME+" "+HISTORY_ROUTE_TABLE_NAME+" "+HISTORY_ROUTE_TABLE_NAME+" exception 2   : "+e.getMessage());
        }

        return id;
    }

    public Cursor getAllRoutesCursor() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+HISTORY_ROUTE_TABLE_NAME, null );
        return res;
    }

    public ArrayList<String> getAllRoutes() {
        ArrayList<String> array_list = new ArrayList<String>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+HISTORY_ROUTE_TABLE_NAME, null );
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list comes back.
        res.moveToFirst();

        while(res.isAfterLast() == false){
            // Only the route number column is collected, one entry per row, duplicates included.
            array_list.add(res.getString(res.getColumnIndex(HISTORY_ROUTE_NUMBER)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }
}
