/*
 * Shared constants for database file names, table and column names, create-table scripts, a
 * user-facing error message and service base URLs. The column keys are joined into the create
 * scripts, so renaming a key changes the schema that script builds.
 */
package com.priratro.bmtc.db;

public class DBConstant {

    /**
     * Column names of the Favourties table, used in SCRIPT_CREATE_TABLE_FAVOURTIES.
     */
    public static final String KEY_FAV_ID = "favId";
    /**
     * Holds the same string as KEY_BUS_ROUTE_ID, so both tables name this column "busRouteId".
     */
    public static final String KEY_FAV_ROUTE_ID = "busRouteId";
    public static final String KEY_FAV_DIRECTION_VALUE = "directionValue";
    public static final String KEY_FAV_BUSTYPE = "busType";
    public static final String KEY_FAV_BUSNO = "busNo";
    public static final String KEY_FAV_FROM_STATION = "fromStation";
    public static final String KEY_FAV_TO_STATION = "toStation";
    public static final String KEY_FAV_CUSTOM_ROUTE = "customRoute";
    public static final String KEY_FAV_OBJECT_VALUE = "objectValue";
    public static final String KEY_FAV_FROM_TIME = "fromTime";
    public static final String KEY_FAV_TO_TIME = "toTime";
    /**
     * Passed to SQLiteOpenHelper as the schema version. Because onUpgrade in DB is empty, raising
     * it runs no migration.
     */
    public static final int MYDATABASE_VERSION = 2;
    public static final String DB_CONSTANT = "salt_value";

    public static final String TABLE_FAVOURTIES = "Favourties";
    public static final String KEY_BUS_ROUTE_ID = "busRouteId";
    public static final String KEY_BUS_ROUTE_VALUE = "busRouteValue";
    public static final String KEY_BUS_ROUTE_SERVICE_VALUE = "busRouteServiceType";
    public static final String KEY_TEMP_BUS_ROUTE_ID = "busTempRouteId";
    public static final String KEY_TEMP_BUS_ROUTE_VALUE = "busTempRouteValue";
    public static final String TABLE_BUS_ROUTE = "BusRouteDetails";
    public static final String TABLE_TEMP_BUS_ROUTE = "TempBusRouteDetails";
    public static final String KEY_BUS_STOP_ID = "busStopId";
    public static final String KEY_BUS_STOP_VALUE = "busStopValue";
    public static final String TABLE_BUS_STOP = "BusStopDetails";
    public static final String KEY_BUS_SERVICE_TYPE_ID = "busServiceTypeId";
    public static final String KEY_BUS_SERVICE_TYPE_VALUE = "busServiceTypeValue";
    public static final String TABLE_BUS_SERVICETYPE = "BusServiceTypeDetails";
    public static final String ETA_ERROR = "Unable to fetch data.Please try again !";
    /**
     * DB's delete and select queries spell this table name as a literal, so changing the constant
     * does not change them.
     */
    public static final String TABLE_NEW = "BMTCTemp";
    public static final String MYDATABASE_NAME = "Bmtc.db";
    /**
     * Differs from MYDATABASE_NAME only in letter case. DB uses this one for both the asset name
     * and the target file.
     */
    public static final String MYDATABASE_NAME_1 = "BMTC.db";
    public static final String TEMP_URL_TEST = "https://transit-api.example/test/api/itsroutewise/details";


    /**
     * Yields "create table BusStopDetails (busStopId INTEGER, busStopValue TEXT)". The other
     * scripts follow the same pattern with their own keys.
     */
    static final String SCRIPT_CREATE_TABLE_BUSSTOP = "create table " + TABLE_BUS_STOP +" (" +
            KEY_BUS_STOP_ID + " INTEGER, "
            + KEY_BUS_STOP_VALUE + " TEXT)";
    static final String SCRIPT_CREATE_TABLE_BUSSERVICETYPE = "create table " + TABLE_BUS_SERVICETYPE +
            " (" + KEY_BUS_SERVICE_TYPE_ID +
            " TEXT, " + KEY_BUS_SERVICE_TYPE_VALUE + " TEXT)";
    static final String SCRIPT_CREATE_TABLE_BUSROUTE = "create table " + TABLE_BUS_ROUTE +
            " (" + KEY_BUS_ROUTE_ID + " INTEGER, "
            + KEY_BUS_ROUTE_VALUE + " TEXT,"+ KEY_BUS_ROUTE_SERVICE_VALUE + " INTEGER)";
    /**
     * favId is the autoincrementing primary key. Every other column, including the times and the
     * route id, is TEXT, in the order route id, direction, bus type, bus number, from and to
     * station, from and to time, custom route, object value.
     */
    static final String SCRIPT_CREATE_TABLE_FAVOURTIES = "create table " + TABLE_FAVOURTIES + " ("
            + KEY_FAV_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + KEY_FAV_ROUTE_ID + " TEXT, "
            + KEY_FAV_DIRECTION_VALUE + " TEXT, "
            + KEY_FAV_BUSTYPE + " TEXT, "
            + KEY_FAV_BUSNO + " TEXT, "
            + KEY_FAV_FROM_STATION + " TEXT, "
            + KEY_FAV_TO_STATION + " TEXT, "
            + KEY_FAV_FROM_TIME + " TEXT, "
            + KEY_FAV_TO_TIME + " TEXT,"
            + KEY_FAV_CUSTOM_ROUTE + " TEXT, "
            + KEY_FAV_OBJECT_VALUE + " TEXT)";

    static final String SCRIPT_CREATE_TABLE_TEMP_BUSROUTE = "create table " + TABLE_TEMP_BUS_ROUTE +
            " (" + KEY_TEMP_BUS_ROUTE_ID + " INTEGER, "
            + KEY_TEMP_BUS_ROUTE_VALUE + " TEXT)";
    /**
     * Not final, so assigning it at runtime changes the passphrase that every later openDataBase
     * call uses.
     */
    public static String MYDATABASE_TABLENAME = "BMTCTab";
    public static final String BASE_URL = "https://transit-api.example/test/";
    public static final String BASE_URL_1 = "https://transit-test.example/mob/";
}
