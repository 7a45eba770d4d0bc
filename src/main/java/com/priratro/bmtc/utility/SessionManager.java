/*
 * Saves trip, route and navigation values in one private SharedPreferences file, one key per
 * value. Each setter writes through a single shared editor and commits at once, so the value is
 * stored by the time the setter returns. Each getter reads the same key and returns a fixed
 * default if the key has never been stored. Values are stored as strings, ints or a boolean, and
 * each key must be read back with the type it was written with.
 */
package com.priratro.bmtc.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    // Shared pref mode
    int PRIVATE_MODE = 0;
    // Shared preferences
    SharedPreferences pref;
    /**
     * Created once in the constructor and reused by every setter. Because each setter commits
     * right after its put, no change waits for a later call.
     */
    SharedPreferences.Editor editor;
    Context _context;

    // Shared preferences file name
    private static final String PREF_NAME = "Educube_Parent";

    // All Shared Preferences Keys
    private static final String UPDATE_VERSION = "update_version";
    private static final String UPDATE_BUSSTOPLIST = "update_busstoplist";

    private static final String BUSSTOPNAME_LISTSERVICE = "busstopname_listservice";
    private static final String CHARTERED_SHOPS = "chartered_shops";

    private static final String UPDATE_BUSROUTELIST = "update_busroutelist";

    private static final String HOMEPAGE_VALUE = "homepage_value";

    private static final String SOURCE_LATITUDE = "source_lat";
    private static final String SOURCE_LONGITUDE = "source_lng";

    private static final String DESTINATION_LATITUDE = "destination_lat";
    private static final String DESTINATION_LONGITUDE = "destination_lng";

    private static final String START_STOPNAME = "startstopname";
    private static final String END_STOPNAME = "endstopname";

    private static final String ETA = "eta";

    private static final String SOURCE_ID = "sourceid";
    private static final String DESTINATION_ID = "destinationid";

    private static final String GET_BACKPRESS = "get_backpress";
    private static final String BackButton = "back_button";

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        // Opening the same file name from any context gives the same stored values.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Store update version
     */
    public void storeUpdateVersion(String update) {
        // commit writes synchronously and returns whether it succeeded. The result is ignored
        // here, so a failed write is not reported.
        editor.putString(UPDATE_VERSION, update);
        editor.commit();
    }

    /**
     * Get update version
     */
    public String getUpdateVersion() {
        // Returns null until storeUpdateVersion has been called once.
        return pref.getString(UPDATE_VERSION, null);
    }

    /**
     * Store bus stop list update
     */
    public void storeUpdateBusStopList(String update) {
        editor.putString(UPDATE_BUSSTOPLIST, update);
        editor.commit();
    }

    /**
     * Get bus stop list update
     */
    public String getUpdateBusStopList() {
        return pref.getString(UPDATE_BUSSTOPLIST, null);
    }


    public void setbusstopname_listservice(int start) {
        // Stored as an int, so reading this key with getString would throw ClassCastException.
        editor.putInt(BUSSTOPNAME_LISTSERVICE, start);
        editor.commit();

    }

    public int getbusstopname_listservice() {
        // Defaults to 0 when never set, so a stored 0 cannot be told apart from an unset value.
        return pref.getInt(BUSSTOPNAME_LISTSERVICE, 0);
    }

    public void setCharteredShopname_listservice(int start) {
        editor.putInt(CHARTERED_SHOPS, start);
        editor.commit();

    }

    public int getCharteredShopname_listservice() {
        return pref.getInt(CHARTERED_SHOPS, 0);
    }

    /**
     * Store update route list
     */
    public void setRouteUpdate(String update) {
        editor.putString(UPDATE_BUSROUTELIST, update);
        editor.commit();
    }

    /**
     * Get  update route
     */
    public String getRouteUpdate() {
        return pref.getString(UPDATE_BUSROUTELIST, null);
    }

    public void sethomepage(int start) {
        editor.putInt(HOMEPAGE_VALUE, start);
        editor.commit();

    }

    public int gethomepage() {
        return pref.getInt(HOMEPAGE_VALUE, 0);
    }


    /**
     * Store Start  name
     */
    public void storeStartName(String start) {
        editor.putString(START_STOPNAME, start);
        editor.commit();
    }

    /**
     * Get  start name
     */
    public String getStartName() {
        // Stop names are read back exactly as stored; null means none has been saved.
        return pref.getString(START_STOPNAME, null);
    }

    /**
     * Store destination name
     */
    public void storeDestinationName(String end) {
        editor.putString(END_STOPNAME, end);
        editor.commit();
    }

    /**
     * Get destination name
     */
    public String getDestinationName() {
        return pref.getString(END_STOPNAME, null);
    }

    /**
     * Store source id
     */
    public void storeSourceId(String sourceid) {
        editor.putString(SOURCE_ID, sourceid);
        editor.commit();
    }

    /**
     * Get source id
     */
    public String getSourceId() {
        return pref.getString(SOURCE_ID, null);
    }

    public void storeDestinationId(String destinationid) {
        // The destination id has its own key, separate from the source id, so both can be held at
        // once.
        editor.putString(DESTINATION_ID, destinationid);
        editor.commit();
    }

    public String getDestinationId() {
        return pref.getString(DESTINATION_ID, null);
    }

    /**
     * Store backpress
     */
    public void storeBackPress(boolean get_backpress) {
        editor.putBoolean(GET_BACKPRESS, get_backpress);
        editor.commit();
    }

    /**
     * Get backpress
     */
    public boolean getBackPress() {
        // Returns false until storeBackPress(true) is called.
        return pref.getBoolean(GET_BACKPRESS, false);
    }

    /**
     * Store backbutton
     */
    public void storeBackButton(int backbutton) {
        editor.putInt(BackButton, backbutton);
        editor.commit();
    }

    /**
     * Get backbutton
     */
    public int getBackButton() {
        // Unlike the other int getters, the default here is 3, not 0: before any storeBackButton
        // call this returns 3.
        return pref.getInt(BackButton, 3);
    }

    /**
     * Store Source latitude
     */

    public void storeSourceLatitude(String source_latitude) {

        // Latitude and longitude are kept as strings, so callers parse them themselves, and null
        // means not yet stored.
        editor.putString(SOURCE_LATITUDE, source_latitude);
        editor.commit();
    }

    // ETA
    public String getETA() {
        // Returns null until storeETA is called.
        return pref.getString(ETA, null);
    }

    public void storeETA(String eta) {

        // The ETA string is stored as given; nothing here checks its format.
        editor.putString(ETA, eta);
        editor.commit();
    }

    /**
     * Get Source latitude
     */

    public String getSourceLatitude() {
        return pref.getString(SOURCE_LATITUDE, null);
    }

    /**
     * Store Source longitude
     */
    public void storeSourceLongitude(String source_longitude) {

        // Stored separately from the latitude, so a source point is complete only after both
        // setters have run.
        editor.putString(SOURCE_LONGITUDE, source_longitude);
        editor.commit();
    }

    /**
     * Get source longitude
     */

    public String getSourceLongitude() {
        return pref.getString(SOURCE_LONGITUDE, null);
    }

    /**
     * Store destination latitude
     */
    public void storeDestinationLatitude(String destination_latitude) {

        // Destination coordinates use their own keys, so storing them never overwrites the source
        // pair.
        editor.putString(DESTINATION_LATITUDE, destination_latitude);
        editor.commit();
    }

    /**
     * Get destination latitude
     */

    public String getDestinationLatitude() {
        return pref.getString(DESTINATION_LATITUDE, null);
    }

    /**
     * Store destination longitude
     */
    public void storeDestinationLongitude(String destination_longitude) {

        editor.putString(DESTINATION_LONGITUDE, destination_longitude);
        editor.commit();
    }

    /**
     * Get destination longitude
     */

    public String getDestinationLongitude() {
        // Returns null until storeDestinationLongitude has been called.
        return pref.getString(DESTINATION_LONGITUDE, null);
    }


}
