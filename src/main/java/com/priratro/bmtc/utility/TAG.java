/*
 * Holds shared constants: string keys, request codes, map styling values, a default coordinate
 * pair, Places API URL parts and marker info-window tags. Classes implement the interface to use
 * these names without qualification, as MyInfoWindowAdapter does with the INFO_* tags. Interface
 * fields are implicitly public, static and final, so every field keeps its value. The
 * SERVICE_CODES array reference is fixed, but its elements can still be reassigned.
 */
package com.priratro.bmtc.utility;

import android.graphics.Color;

public interface TAG {

    int SPLASH_TIME = 3000;

    String DRAWYER_SELECTED = "action_drawyer_value";

    /**
     * Keys are plain strings. Two constants with the same text would refer to the same entry
     * wherever they are used as keys, so a new key needs new text.
     */
    String LIST_ACTIVITY_TYPE = "list_activity_type";
    String LIST_ACTIVITY_ID_VALUE = "list_activity_id_value";
    String LIST_ACTIVITY_ID_VALUE1 = "list_activity_id_value1";
    String LIST_ACTIVITY_ID_VALUE2 = "list_activity_id_value2";
    String LIST_ACTIVITY_ID_VALUE3 = "list_activity_id_value3";

    String LIST_ACTIVITY_ID_REQUIRED = "list_activity_id_required";

    String SELECTED_VALUE = "selected_Value";
    String SELECTED_ID = "selected_id_value";

    String SELECTED_LAT = "selected_autocomplete_lat";
    String SELECTED_LNG = "selected_autocomplete_lng";

    /**
     * 123 does not collide with the permission request codes 1 to 5 in MashMallowPermission.
     */
    int GPS_REQUEST_CODE = 123;

    String TT_BUSROUTE = "tt_busroute";

    String GET_BUSTYPE = "get_bustype";
    String GET_BUSROUTE = "get_busroute";

    /**
     * The numbered variants are separate keys; the number suffix is what makes each text
     * different.
     */
    String TIME_TABLE_FRAGMENT = "time_table_fragment";
    String TIME_TABLE_FRAGMENT1 = "time_table_fragment1";
    String TIME_TABLE_FRAGMENT2 = "time_table_fragment2";
    String TIME_TABLE_FRAGMENT3 = "time_table_fragment3";
    String TIME_TABLE_FRAGMENT4 = "time_table_fragment4";
    String TIME_TABLE_FRAGMENT5 = "time_table_fragment5";
    String TIME_TABLE_FRAGMENT6 = "time_table_fragment6";
    String TIME_TABLE_FRAGMENT7 = "time_table_fragment7";
    String TIME_TABLE_FRAGMENT8 = "time_table_fragment8";
    String TIME_TABLE_FRAGMENT9 = "time_table_fragment9";
    String TIME_TABLE_FRAGMENT10 = "time_table_fragment10";
    String TIME_TABLE_FRAGMENT11 = "time_table_fragment11";
    String TIME_TABLE_FRAGMENT12 = "time_table_fragment12";

    String TRIP_SOURCE = "trip_source";
    String TRIP_DESTINATION = "trip_destination";

    String TRIP_PLANNER_FRAGMENT = "trip_planner_fragment";
    String TRIP_PLANNER_FRAGMENT1 = "trip_planner_fragment1";
    String TRIP_PLANNER_FRAGMENT2 = "trip_planner_fragment2";
    String TRIP_PLANNER_FRAGMENT3 = "trip_planner_fragment3";

    String TRIP_PLANNER_FRAGMENT_URL1 = "trip_planner_fragment_url1";
    String TRIP_PLANNER_FRAGMENT_URL2 = "trip_planner_fragment_url2";
    String TRIP_PLANNER_FRAGMENT_URL3 = "trip_planner_fragment_url3";
    String TRIP_PLANNER_FRAGMENT_URL4 = "trip_planner_fragment_url4";
    String TRIP_PLANNER_FRAGMENT_URL5 = "trip_planner_fragment_url5";

    String TRIP_PLANNER_BUS_ROUTE_FRAGMENT = "trip_planner_bus_route_fragment";
    String TRIP_PLANNER_BUS_ROUTE_VIEW_FRAGMENT = "trip_planner_bus_route_view_fragment";
    String TRIP_PLANNER_BUS_ROUTE_MAP_VIEW_FRAGMENT = "trip_planner_bus_route_mapview_type_fragment";

    String TRIP_PLANNER_BUS_CUT_ROUTE_VIEW_FRAGMENT = "trip_planner_bus_cut_route_view_fragment";
    String TRIP_PLANNER_BUS_CUT_ROUTE_MAP_VIEW_FRAGMENT = "trip_planner_bus_cut_route_mapview_type_fragment";

    String TRIP_PLANNER_BUS_CUT_ROUTE_VIEW_FAVOURITE_FRAGMENT = "trip_planner_bus_cut_route_view_favourite_fragment";
    String TRIP_PLANNER_BUS_CUT_ROUTE_MAP_VIEW_FAVOURITE_FRAGMENT = "trip_planner_bus_cut_route_mapview_favourite_fragment";

    String TRIP_PLANNER_NO_BUS_ROUTE_FRAGMENT = "trip_planner_no_bus_route_fragment";
    String TRIP_PLANNER_CUT_BUS_ROUTE_FRAGMENT = "trip_planner_cut_bus_route_fragment";

    String TP_BUS_FILTER = "trip_planner_bus_filter";
    String TRIP_PLANNER_BUS_ROUTE_FILTER_FRAGMENT = "trip_planner_bus_route_filter_fragment";

    String GET_FARE = "get_fare_fragment";
    String GET_FARE_BG_Round = "get_fare_bg_round_fragment";
    String GET_FARE_CALL = "get_fare_call";

    String COMPLAINT_IMAGE_PATH = "complaint_image_path";
    String COMPLAINT_IMAGE_PATH1 = "complaint_image_path1";
    String COMPLAINT_BUSROUTE = "complaint_busroute";
    String COMPLAINT_CTYPE = "complaint_complaint_type";

    String COMPLAINT_FRAGMENT = "complaint_fragment";
    String COMPLAINT_SUCCESS = "complaint_success_fragment";

    String GET_ADULTCOUNT = "get_adultcount";
    String GET_CHILDCOUNT = "get_childcount";
    String GET_BOARDING = "get_boarding";
    String GET_DESTINATION = "get_destination";

    /**
     * Stage keys come in first-phase and second-phase pairs, each with a source key and a
     * destination key. Matching route fair keys follow.
     */
    String FIRST_PHASE_SOURCE_STAGE = "source_stage";
    String FIRST_PHASE_DESTINATION_STAGE = "destination_stage";
    String SECOND_PHASE_SOURCE_STAGE = "des_source_stage";
    String SECOND_PHASE_DESTINATION_STAGE = "des_destination_stage";

    //First_Phase Route Fair
    String FIRST_PHASE_ROUTE_FAIR = "first_route_fair";
    String SECOND_PHASE_ROUTE_FAIR = "second_route_fair";

    String GET_DASH = "get_dash_fragment";
    String NEAR_BY_1 = "nearby_main_page_fragment";
    String NEAR_BY_2 = "nearby_route_page_fragment";

    String STOPS = "stop";
    String PIS = "pis";

    String NEARBY_MAPTYPE = "nearby_maptypes";
    String NEARBY_AUTOCOMPLETE = "nearby_autocomplete";
    String SCHOOL_SERVICE = "school_service";

    String CONTACTUS = "contact_us";

    /**
     * Color.BLACK is an opaque ARGB int, so it can be passed directly wherever an int color is
     * taken.
     */
    int POLY_LINE_COLOR = Color.BLACK;
    int POLY_LINE_WIDTH = 8;

    String FAVOURITES_FRAGMENT = "favourites_fragment";
    String FAV_BUSSTOP = "fav_bus_stop";
    String FAV_BUS_SERVICE = "fav_bus_service";
    String FAV_BUS_ROUTE = "fav_bus_route";
    String FAV_DESTINATION = "fav_destination";

    String FAVOURITES_ADD_FRAGMENT = "favourites_add_fragment";

    /**
     * A fixed latitude and longitude pair in decimal degrees; the two values belong together.
     */
    double BMTC_LAT = 12.9535958;
    double BMTC_LNG = 77.5964166;

    /**
     * Appending TYPE_AUTOCOMPLETE and then OUT_JSON to this base gives the Places autocomplete
     * endpoint with JSON output. Query parameters go after OUT_JSON.
     */
    String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    String TYPE_AUTOCOMPLETE = "/autocomplete";
    String OUT_JSON = "/json";

    /**
     * Five codes in a fixed order. The array is shared by every user of TAG, so writing to an
     * element changes it for all of them.
     */
    String[] SERVICE_CODES = {
            "orf",
            "spf",
            "psf",
            "prf",
            "acf"
    };

    /**
     * MyInfoWindowAdapter matches its tagName against these three tags with equalsIgnoreCase, so a
     * tag that differs only in letter case still matches. Only the NEAR tag causes the window's
     * content to be filled in.
     */
    String INFO_NEAR = "nearby_info_window";
    String INFO_TIME = "timetable_info_window";

    String INFO_TRIP = "tripplanner_info_window";

}
