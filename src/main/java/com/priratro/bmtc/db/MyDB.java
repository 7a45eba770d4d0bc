/*
 * Reads and writes favourites through DbHelper's open and close calls. Every public method opens
 * the database, does its work and closes it in a finally block, so no connection stays open
 * between calls. All reads go through getFavourites, which turns each cursor row into a map. The
 * column lists and deleteContact are built on that snapshot.
 */
package com.priratro.bmtc.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The favourites that FavouritesFragment lists: the rows of DbHelper's Favourties table, the store
 * that the add form, the time-table and the trip screens write. The getAll* lists are read in one
 * row order (by favId), so the same index refers to the same row in each: the route number is
 * busNo, the start and end stops fromStation and toStation. A bus kept by TripPlanner_BusstopRoute's
 * star is a row with an empty customRoute whose objectValue is the vehicle number and whose
 * busRouteId is the route whose stops that screen lists.
 */
public class MyDB extends DbHelper {

    public MyDB(Context context) {
        super(context);
    }

    public ArrayList<String> getAllRouteNumbers() {
        return getAllValues("busNo");
    }

    /**
     * The vehicle number of a bus kept by the star, "" for every other favourite.
     */
    public ArrayList<String> getAllVehicleNumbers() {
        ArrayList<String> array_list = new ArrayList<String>();
        for (HashMap<String, String> row : getFavourites()) {
            // A row counts as a starred bus only when customRoute is exactly empty. A null
            // customRoute or objectValue gives "", so this list stays the same length as the
            // others.
            array_list.add("".equals(row.get("customRoute")) && row.get("objectValue") != null ? row.get("objectValue") : "");
        }
        return array_list;
    }

    public ArrayList<String> getAllStartBusstops() {
        return getAllValues("fromStation");
    }

    public ArrayList<String> getAllEndBusstops() {
        return getAllValues("toStation");
    }

    /**
     * The row ids (favId) as integer strings, for deleteContact.
     */
    public ArrayList<String> getAllRowIds() {
        return getAllValues("favId");
    }

    /**
     * Every favourite as a column name to value map (the keys of ModifyDBValues.getFavouritesValues),
     * ordered by favId.
     */
    public ArrayList<HashMap<String, String>> getFavourites() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        // opendb must run before getAllFavourites. The finally block closes the cursor and then
        // the connection, even if reading a row throws.
        opendb();
        Cursor res = getAllFavourites();
        try {
            while (res.moveToNext()) {
                HashMap<String, String> row = new HashMap<String, String>();
                // Every column is copied under its own name, so a column added to the table
                // appears here without changes. Values are read as strings, so favId 7 becomes
                // "7".
                for (int i = 0; i < res.getColumnCount(); i++) {
                    row.put(res.getColumnName(i), res.getString(i));
                }
                rows.add(row);
            }
        } finally {
            res.close();
            closeconnection();
        }
        return rows;
    }

    /**
     * Stores one favourite bus with its route id and returns its new row id, or -1 when the insert
     * failed. Written by TripPlanner_BusstopRoute's star.
     */
    public long insertContact(String routeId, String routeNumber, String vehicleNumber, String startBusstop, String endBusstop) {
        opendb();
        try {
            // The blank strings and the 0 fill the columns a starred bus has no value for, leaving
            // customRoute empty as getAllVehicleNumbers expects.
            return insertFavourites("", routeId, "", routeNumber, startBusstop, endBusstop, "", "", "", vehicleNumber, 0);
        } finally {
            closeconnection();
        }
    }

    /**
     * Removes the row with the given id; for a bus of a two-bus trip (customRoute holds the trip's
     * "###" key) both rows of the trip. An unknown id removes nothing.
     */
    public void deleteContact(int id) {
        // Walks a snapshot of all rows, so reopening the database inside the loop does not disturb
        // the iteration.
        for (HashMap<String, String> row : getFavourites()) {
            if (String.valueOf(id).equals(row.get("favId"))) {
                String customRoute = row.get("customRoute");
                opendb();
                try {
                    // Example: a trip saved under a customRoute containing "###" has two rows with
                    // that value, and deleting either id removes both.
                    if (customRoute != null && customRoute.contains("###")) {
                        deleteFavouriteByCustomRoute(customRoute);
                    } else {
                        deleteFavouriteById(String.valueOf(id));
                    }
                } finally {
                    closeconnection();
                }
            }
        }
    }

    /**
     * One column of every row, ordered by favId so all lists line up. An empty table gives an
     * empty list.
     */
    private ArrayList<String> getAllValues(String column) {
        // Each call reads the whole table for one column, so every getAll* list costs a full
        // query.
        ArrayList<String> array_list = new ArrayList<String>();
        for (HashMap<String, String> row : getFavourites()) {
            array_list.add(row.get(column));
        }
        return array_list;
    }
}
