/*
 * Keeps route rows of number, source, destination and direction in a SQLite file of its own. It
 * has the same table layout and methods as HistoryRouteDB, with a different file, table and column
 * names. Lookups, updates and deletes match on route number plus direction, and getAllRoutes lists
 * route numbers only. Each method gets the database from the helper, and returned cursors are left
 * open for the caller.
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
import java.util.HashMap;

public class RouteDB extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "RouteDBName.db";
    public static final String ROUTE_TABLE_NAME = "route";
    public static final String ROUTE_NUMBER = "route_number";
    public static final String ROUTE_SOURCE = "source";
    public static final String ROUTE_DESTINATION = "destination";
    public static final String ROUTE_DIRECTION = "direction";

    private HashMap hp;

    public RouteDB(Context context) {
        // Schema version 1; any later version runs onUpgrade, which empties the table.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With no key, repeated inserts of one route number and direction create duplicate rows,
        // and getRoute returns them together.
        db.execSQL(
                "create table "+ROUTE_TABLE_NAME+" ("+ROUTE_NUMBER+" text,"+ROUTE_SOURCE+" text,"+ROUTE_DESTINATION+" text,"+ROUTE_DIRECTION+" text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+ROUTE_TABLE_NAME);
        onCreate(db);
    }

    public boolean insertRoute (String routenumber, String source,String destination,String direction) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ROUTE_NUMBER, routenumber);
        contentValues.put(ROUTE_SOURCE, source);
        contentValues.put(ROUTE_DESTINATION, destination);
        contentValues.put(ROUTE_DIRECTION, direction);
        // true is returned whatever insert reports.
        db.insert(ROUTE_TABLE_NAME, null, contentValues);
        return true;
    }

    public Cursor getRoute(String routenumber,String direction) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Both parameters must match for a row to be returned, and the caller must close this
        // cursor.
        Cursor res =  db.rawQuery( "select * from "+ROUTE_TABLE_NAME+" where "+ROUTE_NUMBER+"=? AND "+ROUTE_DIRECTION+"=? ", new String[]{routenumber,direction} );
        return res;
    }

    public int numberOfRoutes(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Row count of the whole table, cast from long to int.
        int numRows = (int) DatabaseUtils.queryNumEntries(db, ROUTE_TABLE_NAME);
        return numRows;
    }

    public boolean updateRoute (String routenumber, String source,String destination,String direction) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ROUTE_NUMBER, routenumber);
        contentValues.put(ROUTE_SOURCE, source);
        contentValues.put(ROUTE_DESTINATION, destination);
        contentValues.put(ROUTE_DIRECTION, direction);
        Utility.printLog("routedb routedb routedb routedb 2   : ");
        try {
            // Only source and destination of matched rows can change, since number and direction
            // are written back with the values used to match them. Errors are logged, and true is
            // still returned.
            db.update(ROUTE_TABLE_NAME, contentValues, ROUTE_NUMBER+" = ? AND "+ROUTE_DIRECTION+" = ? ", new String[]{routenumber,direction});
        } catch (Exception e){
            Utility.printLog("routedb routedb routedb routedb exception 2   : "+e.getMessage());
        }



        return true;
    }

    public int deleteRoute (String routenumber,String direction) {
        SQLiteDatabase db = this.getWritableDatabase();
        int id = 0;
        Utility.printLog("routedb routedb routedb routedb 2   : ");
        try {
            // The result is the deleted-row count, or 0 when nothing matches or an exception is
            // caught.
            id = db.delete(ROUTE_TABLE_NAME, ROUTE_NUMBER+" = ? AND "+ROUTE_DIRECTION+" = ? ", new String[]{routenumber,direction});
        } catch (Exception e){
            Utility.printLog("routedb routedb routedb routedb exception 2   : "+e.getMessage());
        }

        return id;
    }

    public Cursor getAllRoutesCursor() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+ROUTE_TABLE_NAME, null );
        return res;
    }

    public ArrayList<String> getAllRoutes() {
        ArrayList<String> array_list = new ArrayList<String>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+ROUTE_TABLE_NAME, null );
        // An empty table skips the loop and yields an empty list.
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(ROUTE_NUMBER)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }
}
