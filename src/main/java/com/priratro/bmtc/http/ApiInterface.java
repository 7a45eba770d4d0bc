/*
 * Collects the constants the app's HTTP layer shares. These are the base host, the full endpoint
 * URLs for fares, trip planning, autocomplete, timetables, complaints and place lookups, and the
 * parameter and JSON key names. Many URLs are format templates whose %d, %f and %s placeholders
 * are filled positionally, so argument count, order and type must match each template. Several
 * constants hold the same wire string under different names, one group per response shape, so a
 * server-side rename means updating every constant that holds that string.
 */
package com.priratro.bmtc.http;

/**
 * Every field in an interface is implicitly public, static and final. Being compile-time
 * constants, their values are inlined into the classes that read them, so those classes must be
 * recompiled after a change here.
 */
public interface ApiInterface {

    /**
     * The endpoints built on HOST concatenate their suffix onto it. Because it ends in a slash,
     * those suffixes must not begin with one, and changing it moves all of them at once.
     */
    public static final String HOST = "https://busapp.example/test/api/v1/";
    /**
     * The GET_FARE_* names hold the parameter keys of a fare request: source and destination stop
     * groups, service type, route, and adult and child counts.
     */
    public static final String GET_FARE_SOURCE_ID="source_busstop_group_id";
    public static final String GET_FARE_DESTINATION_ID="destination_busstop_group_id";
    public static final String GET_FARE_SERVICE_TYPE_ID="service_type";
    public static final String GET_FARE_ROUTE_ID="bus_route_id";
    public static final String GET_FARE_NO_OF_ADULTS="no_of_adults";
    public static final String GET_FARE_NO_OF_CHILDREN="no_of_children";
    /**
     * This starts with an ampersand, so it only forms a valid query when appended to a URL that
     * already contains a question mark and at least one parameter.
     */
    public static final String FARE_AUTO_COMPLTETE="&fare_autocomplete=True";

    /**
     * This has no placeholders, so unlike the templates below it needs no formatting before use.
     */
    public static final String GET_FARE_POST_URL = HOST + "fares.json";

    // Fare routes webservice
    public static final String FARE_ROUTE_ID = "id";

    public static final String FARE_ROUTE_VALUE = "value";

    // Trip Planner Routes

    public static final String TRIP_PLANNER_S_D_URL = HOST + "trip_planner/nearby_busstops.json?source_latitude=%f&source_longitude=%f&destination_latitude=%f&destination_longitude=%f";

    // Trip Planner Get Routes

    public static final String TRIP_PLANNER_GET_ROUTES_URL = HOST + "trip_planner/get_routes.json?source_busstop_group_id=%d&destination_busstop_group_id=%d";

    // Trip Planner Intermediate stops

    public static final String TRIP_PLANNER_INTERMEDIATE_STOPS_URL = HOST + "trip_planner/inbetween_stops.json?source_stage=%d&destination_stage=%d&bus_route_id=%d&direction=%s";

    // Google Places
    public static final String PLACES_API_GEOCODE ="http://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&sensor=true" ;
    /**
     * The two %s slots are filled in order, place id first and key second. Swapping the arguments
     * sends the key as the place id.
     */
    public static final String PLACE_DETAIL_API = "https://maps.googleapis.com/maps/api/place/details/json?placeid=%s&key=%s";

    /**
     * This URL is not built from HOST, and it selects its operation through the op query parameter
     * instead of a path.
     */
    public final static String COMPLAINTS_POST_URL = "https://203.0.113.10/CrmService/CrmServices/CrmService.asmx?op=RegisterComplaint";

    /**
     * DESCRIPTION through COMPLAINT_PIC name the fields of a complaint, and EVENT_DATE through
     * BUS_ROUTE add when and on which bus it happened.
     */
    public static final String DESCRIPTION = "description";

    public static final String COMPLAINT_ON = "complaint_on";

    public static final String COMPLAINT_NAME = "name";

    public static final String COMPLAINT_PHONE = "phone_number";

    public static final String COMPLAINT_EMAIL = "email";

    public static final String COMPLAINT_PIC = "complaint_pic";

    public static final String API_SUCCESS = "success";

    public static final String EVENT_DATE = "event_date";

    public static final String EVENT_TIME = "event_time";

    public static final String BUS_NO = "bus_number";

    public static final String BUS_ROUTE = "bus_route";

    // BUS_STOPS

    public static final String BUS_STOPS_GET_URL = HOST + "autocomplete/bus_stops.json";

    // routes
    public static final String BUS_ROUTE_GET_URL = HOST + "autocomplete/bus_routes.json";

    /**
     * The three autocomplete endpoints take no placeholders and can be used as they stand.
     */
    public static final String BUS_SERVICE_GET_TYPE_URL = HOST + "autocomplete/service_types.json";

    /**
     * The three %d slots take the source group id, the destination group id, then the page. For
     * example, 5, 9 and 2 yield
     * ...source_busstop_group_id=5&destination_busstop_group_id=9&page=2. A %d slot needs an
     * integral argument; String.format throws IllegalFormatConversionException for a double or a
     * string.
     */
    public static final String TRIP_PLANNER_TRANSIT_ROUTE = HOST + "trip_planner/transit_routes_1.json?source_busstop_group_id=%d&destination_busstop_group_id=%d&page=%d";

    /**
     * The eight placeholders form two blocks of four, first_phase then second_phase. Each block is
     * ordered route id (%d), direction (%s), source stage (%d), destination stage (%d). The
     * bracketed names are literal text, and formatting does not URL-encode them or the %s values.
     */
    public static final String TRIP_PLANNER_TRANSIT_IM_ROUTE = HOST + "trip_planner/transit_inbetween_stops?first_phase[bus_route_id]=%d&first_phase[direction]=%s&first_phase[source_stage]=%d&first_phase[destination_stage]=%d&second_phase[bus_route_id]=%d&second_phase[direction]=%s&second_phase[source_stage]=%d&second_phase[destination_stage]=%d";

    // fare routes
    public final static String FARE_ROUTE_ROUTES ="routes";

    // Trip Planner

    public static final String GET_TRIP_ROUTE_ROUTES="routes";

    /**
     * Keys of a trip-planner route entry. Each value must equal the server's JSON field name
     * character for character, or a lookup misses it.
     */
    public static final String GET_TRIP_ROUTE_SOURCE_NAME="source_name";

    public static final String GET_TRIP_ROUTE_SOURCE_BUSSTOP="source_busstop";

    public static final String GET_TRIP_ROUTE_SOURCE_STAGE="source_stage";

    /**
     * The value is source_bus_stop, with an underscore, while GET_TRIP_ROUTE_SOURCE_BUSSTOP is
     * source_busstop. The two keys address different fields and are not interchangeable.
     */
    public static final String GET_TRIP_ROUTE_SOURCE_LATLNG="source_bus_stop";

    public static final String GET_TRIP_ROUTE_LAT="latitude";

    public static final String GET_TRIP_ROUTE_LNG="longitude";

    public static final String GET_TRIP_ROUTE_DISTANCE="distance";

    public static final String GET_TRIP_ROUTE_DESTINATION_NAME="destination_name";

    public static final String GET_TRIP_ROUTE_DESTINATION_STAGE="destination_stage";

    public static final String GET_TRIP_ROUTE_DESTINATION_LATLNG="destination_bus_stop";

    public static final String GET_TRIP_ROUTE_DESTINATION_BUSSTOP="destination_busstop";

    public static final String GET_TRIP_ROUTE_BUSSTOP_SEQ_ID="busroute_seq_id";

    public static final String GET_TRIP_ROUTE_BUSROUTE_NO="busroute_no";

    public static final String GET_TRIP_ROUTE_BUSSTOP_DIRECTION="direction";

    public static final String GET_TRIP_ROUTE_BUSSTOP_TIME="time";

    public static final String GET_TRIP_ROUTE_BUS_SERVICE_TYPE="service_type";

    /**
     * The string must keep its exact spelling, since a lookup with any other spelling would not
     * find the field.
     */
    public static final String GET_TRIP_ROUTE_DEPARTURE_FORM_ORIGIN="depature_time_form_origin";

    public static final String GET_TRIP_ROUTE_FARE_DETAIL="fare";

    public static final String GET_TRIP_ROUTE_STOP_NAME="busstop_name";

    public static final String GET_TRIP_ROUTE_STOP_LANDMARK="busstop_landmark";

    public static final String GET_TRIP_ROUTE_STOP_GROUPNAME="busstop_group_name";

    public static final String GET_TRIP_ROUTE_STOP_FARE_TYPE = "fare_type_name";

    public static final String GET_TRIP_ROUTE_STOP_DIRECTION="busroute_direction_ind";

    public static final String GET_TRIP_ROUTE_TIME="trip_time";

    public static final String GET_TRIP_ROUTE_TOTAL_ROUTE="total_routes";

    // Trip planner Intermediate Stops

    public static final String GET_TRIP_INTERMEDIATE_ROUTE_ORDER="busroute_order";

    /**
     * On the wire, the longitude key for intermediate stops is busstop_lang, as used in
     * GET_TRIP_INTERMEDIATE_BUS_LNG.
     */
    public static final String GET_TRIP_INTERMEDIATE_INBETWEEN_STOPS="inbetween_stops";

    public static final String GET_TRIP_INTERMEDIATE_JOURNEY="journey_time_from_origin";

    public static final String GET_TRIP_INTERMEDIATE_BUS_NAME="busstop_name";

    public static final String GET_TRIP_INTERMEDIATE_BUS_LNG="busstop_lang";

    public static final String GET_TRIP_INTERMEDIATE_BUS_LAT="busstop_lat";

    // Trip planner Intermediate Stops in Between

    public static final String GET_TRIP_TRANIST_IM_STOP_NAME="busstop_name";

    public static final String GET_TRIP_TRANIST_IM_STOP_LAT="busstop_lat";

    public static final String GET_TRIP_TRANIST_IM_STOP_LNG="busstop_lang";

    public static final String GET_TRIP_TRANIST_IM_ROUTE_ORDER="busroute_order";

    /**
     * This is the second-leg stop list key. Its first-leg counterpart is
     * GET_TRIP_TRANSIT_IM_FIRST_PHASE.
     */
    public static final String GET_TRIP_TRANIST_IM_SECOND_PHASE="second_phase_inbetween_stops";

    public static final String GET_TRIP_TRANIST_IM_JOURNEY_TIME="journey_time_from_origin";

    // Trip planner Transit Gext inbetween stops

    public static final String GET_TRIP_TRANSIT_TITLE="title";

    public static final String GET_TRIP_TRANSIT_TOTAL_COUNT="total_count";

    public static final String GET_TRIP_TRANSIT_DESTINATION_STOP="destination_busstop";

    public static final String GET_TRIP_TRANSIT_SOURCE_STOP="source_busstop";

    public static final String GET_TRIP_TRANSIT_SCHEDULES="schedules";

    public static final String GET_TRIP_TRANSIT_ROUTE_ID="route_id";

    public static final String GET_TRIP_TRANSIT_ROUTE="route";

    public static final String GET_TRIP_TRANSIT_TIME="time";

    public static final String GET_TRIP_TRANSIT_DISTANCE="distance";

    /**
     * These names match the first_phase and second_phase prefixes used in
     * TRIP_PLANNER_TRANSIT_IM_ROUTE.
     */
    public static final String GET_TRIP_TRANSIT_FIRST_PHASE="first_phase";

    public static final String GET_TRIP_TRANSIT_SECOND_PHASE="second_phase";

    public static final String GET_TRIP_TRANSIT_ROUTE_ORDER="busroute_order";

    public static final String GET_TRIP_TRANSIT_DIRECTION="direction";

    public static final String GET_TRIP_TRANSIT_JOURNEY_TIME="journey_time_from_origin";

    public static final String GET_TRIP_TRANSIT_FARE="fare";

    public static final String GET_TRIP_TRANSIT_STOP_NAME="busstop_name";

    public static final String GET_TRIP_TRANSIT_STOP_LAT="busstop_lat";

    public static final String GET_TRIP_TRANSIT_STOP_LNG="busstop_lang";

    // Trip Planner Tansit IN BEtween Stops

    // First phase
    public static final String GET_TRIP_TRANSIT_IM_FIRST_PHASE="first_phase_inbetween_stops";

    // Time Table Hopo

    public static final String GET_TIME_TABLE_HOPO_URL = HOST + "routes/bengaluru_darshini.json";

    // time table stops
    public static final String GET_TRIP_BUSSTOP="bus_stops";

    /**
     * Timetable stop keys. They share wire strings such as busstop_name and busstop_lat with the
     * intermediate-stop keys above.
     */
    public static final String GET_TRIP_BUSSTOP_SEQ_ID="busstop_seq_id";

    public static final String GET_TRIP_BUSSTOP_NAME="busstop_name";

    public static final String GET_TRIP_BUSSTOP_LANDMARK="busstop_landmark";

    public static final String GET_TRIP_BUSSTOP_GROUP_SEQ_ID="busstop_group_seq_id";

    public static final String GET_TRIP_BUSSTOP_GROUP_NAME="busstop_group_name";

    public static final String GET_TRIP_BUSSTOP_LAT="busstop_lat";

    public static final String GET_TRIP_BUSSTOP_LNG="busstop_lang";

    // Time Table Hopo

    public static final String TIME_TABLE_HOPO_ROUTE_ID="busroute_id";

    /**
     * The route id key here is busroute_id, while GET_FARE_ROUTE_ID is bus_route_id, so the two
     * cannot stand in for each other.
     */
    public static final String TIME_TABLE_HOPO_SERVICE_TYPE="service_type";

    public static final String TIME_TABLE_HOPO_ROUTE_NAME="busroute_name";

    public static final String TIME_TABLE_HOPO_SOURCE="source";

    public static final String TIME_TABLE_HOPO_DESTINATION="destination";

    // Time table get route stops

    public static final String GET_TIME_TABLE_IM_BUS_STOPS="bus_stops";

    /**
     * Keys for each stop in a timetable route's bus_stops list. Stop order comes from
     * busroute_order.
     */
    public static final String GET_TIME_TABLE_IM_BS_ROUTEORDER="busroute_order";

    public static final String GET_TIME_TABLE_IM_BS_NAME="busstop_name";

    public static final String GET_TIME_TABLE_IM_BS_AVGTIME="journey_time_from_origin";

    public static final String GET_TIME_TABLE_IM_BS_LAT="busstop_lat";

    public static final String GET_TIME_TABLE_IM_BS_LNG="busstop_lang";

    public static final String GET_TIME_TABLE_IM_BS_FARE="fare";

    public static final String GET_TIME_TABLE_IM_BS_SERVICE_TYPE="service_type";

    // Time Table  stops
    public static final String GET_TIME_TABLE_HOPO_STOPS_GET_URL = HOST + "routes/%d/bus_stops.json?direction=%s&service_type=AC&route_id=%d&schedule_time=%s";

    // fare structure
    public static final String GET_TIME_TABLE_AC_GET_URL = HOST + "routes/%d.json?service_type=AC";
    // Time Table HOPO fare type stops
    public static final String GET_TIME_TABLE_HOPO_GET_URL = HOST + "routes/%d.json?service_type=AC";


    // Time table get general FARE STRUCTURE
    public static final String GET_TIME_TABLE_GET_URL = HOST + "routes/%d.json";

    // fare stops
    public static final String GET_TIME_TABLE_STOPS_GET_URL = HOST + "routes/%d/bus_stops.json?direction=%s&service_type=general&route_id=%d&schedule_time=%s";
    /**
     * Like the other bus_stops templates, this takes four arguments: route id (%d) in the path,
     * direction (%s), the route id again (%d), and schedule time (%s). The route id must be passed
     * twice. For example, 42, "a", 42, "b" yield
     * routes/42/bus_stops.json?direction=a&service_type=AC&route_id=42&schedule_time=b. These
     * templates differ only in their fixed service_type.
     */
    public static final String GET_TIME_TABLE_AC_STOPS_GET_URL = HOST + "routes/%d/bus_stops.json?direction=%s&service_type=AC&route_id=%d&schedule_time=%s";

}
