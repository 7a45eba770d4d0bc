/*
 * Static helpers for the screens. selectItem maps drawer positions to activities and stores the
 * highlighted position in the default shared preferences. The other methods format durations and
 * distances, compare times and dates, build Directions and Places request URLs, and decode
 * polylines and geocoding answers. They also turn server JSON into trip-planner and timetable
 * objects, using opt getters with checkEmpty so that missing or "null" fields become 0 or ""
 * instead of exceptions. The favourite serializers at the end write JSON in the shape that
 * getTimeTableBusStops reads back.
 */
package com.priratro.bmtc.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;
import com.priratro.bmtc.http.ApiInterface;
import com.priratro.bmtc.pojo.PlaceDetails;
import com.priratro.bmtc.pojo.PlacePhotos;
import com.priratro.bmtc.pojo.TimeTableBusStops;
import com.priratro.bmtc.pojo.TripLocationDetails;
import com.priratro.bmtc.pojo.TripPlannerIntermediateObject;
import com.priratro.bmtc.pojo.TripPlannerRouteStops;
import com.priratro.bmtc.pojo.TripPlannerTransitIntermediateObject;
import com.priratro.bmtc.pojo.TripPlannerTransitListener;
import com.priratro.bmtc.pojo.TripPlannerTransitObject1;
import com.priratro.bmtc.pojo.TripPlannerTransitObject2;
import com.priratro.bmtc.pojo.TripPlannerTransitObject3;
import com.priratro.bmtc.pojo.TripPlannerTransitObject4;
import com.priratro.bmtc.complaints.ComplaintActivity;
import com.priratro.bmtc.fare.GetFareActivity;
import com.priratro.bmtc.favourites.FavouritesActivity;
import com.priratro.bmtc.nearby.NearByActivity;
import com.priratro.bmtc.timetable.TimeTableActivity;
import com.priratro.bmtc.tripplanner.STA_WebViewActivity;
import com.priratro.bmtc.tripplanner.TripPlannerActivity;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.mybmtc.DashBoardActivity;
import com.priratro.mybmtc.R;
import com.priratro.mybmtc.SchoolServiceActivity;
import com.priratro.mybmtc.TransApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Navigation between the drawer sections, and helpers shared by the screens.
 */
public class TransUtility implements TAG {

    /**
     * Opens the section of a drawer position and stores that position as the highlighted one.
     * flag 0 comes from the drawer, 1 from a back or home action whose caller finishes itself.
     * The rate, settings, FAQ and contact rows open their page without changing the highlight; the
     * dialer row is handled by BaseActivity. The section the activity already shows starts nothing.
     */
    public static void selectItem(int position, Activity act, int flag) {
        // Stays null for rows that open an outside or web page; those return right after the
        // switch.
        Class<?> section = null;
        switch (position) {
            case 0:
                section = DashBoardActivity.class;
                break;
            case 1:
                section = TripPlannerActivity.class;
                if (flag == 0) {
                    // The drawer's row opens the trip tab; a dashboard tile sets its own tab.
                    new SessionManager(act).sethomepage(1);
                }
                break;
            case 2:
                section = TimeTableActivity.class;
                break;
            case 3:
                section = GetFareActivity.class;
                break;
            case 4:
                section = NearByActivity.class;
                break;
            case 5:
                section = SchoolServiceActivity.class;
                break;
            case 6:
                section = ComplaintActivity.class;
                break;
            case 12:
                // favourites: no drawer row (the rows end at 11); the dashboard tile and the back
                // from a screen opened from a favourite
                section = FavouritesActivity.class;
                break;
            case 8:
                // Rate row: a view intent for this app's own store listing, built from its package
                // name.
                act.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + act.getPackageName())));
                break;
            case 7:
                // the app's settings page, as the "Settings" buttons of the screens open it
                act.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", act.getPackageName(), null)));
                break;
            // Position 9 loads the bundled faq page and 11 the page named by CONTACTUS; the screen
            // title is the drawer label at the same index.
            case 9:
            case 11:
                // FAQ and contact pages ship with the app and open in its web page screen
                act.startActivity(new Intent(act, STA_WebViewActivity.class)
                        .putExtra("STA_URL", "file:///android_asset/" + (position == 9 ? "faq" : CONTACTUS) + ".html")
                        .putExtra("STA_TITLE", act.getResources().getStringArray(R.array.drawer_list)[position]));
                break;
        }
        // Unlisted positions such as 10 end here too, so the stored highlight and the current
        // screen stay as they were.
        if (section == null) {
            return;
        }
        // The position is saved before the same-section check, so the drawer marks this row even
        // when nothing new is started.
        PreferenceManager.getDefaultSharedPreferences(act).edit().putInt(DRAWYER_SELECTED, position).apply();
        // Example: selectItem(3, a GetFareActivity, 0) stores 3, matches here, and since flag is 0
        // and the position is not 0 it finishes that screen and starts a fresh one.
        if (section.isInstance(act)) {
            // Back at a section's root (flag 1) and Home on the dashboard open nothing; a section's
            // own drawer row opens it again at its first screen.
            if (flag == 1 || position == 0) {
                return;
            }
            // Finishing the current copy first makes the new instance replace it instead of
            // stacking a duplicate on top.
            act.finish();
        }
        Intent intent = new Intent(act, section);
        // CLEAR_TOP together with SINGLE_TOP hands the intent to an existing dashboard instead of
        // recreating it, and closes everything above it.
        if (position == 0) {
            // Home brings back the dashboard the app started and closes the sections above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (flag == 1) {
            // Without SINGLE_TOP, CLEAR_TOP closes the activities above an existing copy of the
            // section, and that copy is then recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        act.startActivity(intent);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a screen view hit through the application's APP_TRACKER.
     */
    public static void sendTracking(Context context, String screenName) {
        // The cast requires the application object to be TransApplication; any other Application
        // class makes it throw.
        Tracker t = ((TransApplication) context.getApplicationContext()).getTracker(
                TransApplication.TrackerName.APP_TRACKER);
        t.setScreenName(screenName);
        // The empty screen-view hit carries the screen name that was just set on the tracker.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public boolean isInternetOn(Context context) {
        return Utility.isInternetAvailable(context);
    }

    public static String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * Shows Google Play services' own dialog when the services are missing or outdated; its
     * result comes back with GPS_REQUEST_CODE.
     */
    public static void checkGoogleService(Activity act) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(act);
        // Errors the user cannot resolve show no dialog, so the method returns silently in that
        // case.
        if (status != ConnectionResult.SUCCESS && availability.isUserResolvableError(status)) {
            availability.getErrorDialog(act, status, GPS_REQUEST_CODE).show();
        }
    }

    /**
     * A duration such as "1 hr 5 min" or "45 min".
     */
    public static String calculateTime(long totalSec) {
        // Whole hours and the remaining minutes, with seconds dropped: 3900 gives "1 hr 5 min",
        // and 59 gives "0 min".
        long hours = totalSec / 3600;
        long minutes = (totalSec % 3600) / 60;
        if (hours > 0) {
            return hours + " hr " + minutes + " min";
        }
        return minutes + " min";
    }

    /**
     * Compares two times of day, given as "hh:mm a" or "HH:mm": negative when t1 is earlier,
     * positive when later, 0 when equal or unreadable.
     */
    public static int timeValidation(String t1, String t2) {
        // Each string tries the 12-hour pattern first and then the 24-hour one, so "08:15 PM" and
        // "20:15" parse to the same instant and compare as 0.
        Date d1 = parse(t1, "hh:mm a", "HH:mm");
        Date d2 = parse(t2, "hh:mm a", "HH:mm");
        return d1 == null || d2 == null ? 0 : d1.compareTo(d2);
    }

    /**
     * Compares two "yyyy-MM-dd" dates the same way as timeValidation.
     */
    public static int dateValidation(String d1, String d2) {
        Date first = parse(d1, "yyyy-MM-dd");
        Date second = parse(d2, "yyyy-MM-dd");
        return first == null || second == null ? 0 : first.compareTo(second);
    }

    /**
     * Returns the first pattern's result that parses, or null after logging each failed attempt.
     */
    private static Date parse(String value, String... patterns) {
        for (String pattern : patterns) {
            try {
                // A new formatter for each attempt, so concurrent callers share no parse state.
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
                // Strict parsing rejects out-of-range fields instead of rolling them over, e.g.
                // "20:15" fails "hh:mm a" and is then read by "HH:mm".
                format.setLenient(false);
                // Only a leading match is needed, so text after a valid time is ignored; a null
                // value throws here, and the catch turns that into a null result.
                return format.parse(value.trim());
            } catch (Exception e) {
                Utility.printLog("parse " + value + " as " + pattern + " failed");
            }
        }
        return null;
    }

    public static String checkEmpty(String value) {
        // Blank text and the literal "null" in any case, which org.json's optString returns for
        // JSON null, become ""; any other value is returned untrimmed.
        return value == null || value.trim().isEmpty() || value.equalsIgnoreCase("null") ? "" : value;
    }

    /**
     * Directions request between two "lat,lng" points.
     */
    public static String getDirectionsUrl(Context context, String origin, String destination) {
        // The points and the key are joined without URL encoding, so origin and destination must
        // already be plain "lat,lng" text.
        return context.getString(R.string.google_direction_api) + "origin=" + origin + "&destination=" + destination
                + "&sensor=false&key=" + context.getString(R.string.google_place_api_key);
    }

    /**
     * Decodes an encoded polyline into its points.
     */
    public static List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<LatLng>();
        // lat and lng are running totals because each point is encoded as a difference from the
        // previous one.
        int index = 0, lat = 0, lng = 0;
        // An empty string yields an empty list; a string that stops in the middle of a value makes
        // charAt throw.
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0, result = 0, b;
                do {
                    // Each character minus 63 is a 6-bit chunk whose low 5 bits are data, least
                    // significant first, with 0x20 meaning another chunk follows.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The low bit marks a negative value: result 3 gives ~1 = -2, and result 2 gives
                // 1.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // Values are in units of 1e-5 degrees, e.g. 3850000 becomes 38.5.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }

    /**
     * The first geocoding result's address and location; the address stays null when there is no
     * result, and the whole value is null when the answer cannot be read.
     */
    public static TripLocationDetails getAddressValue(String geocodeJson) {
        if (geocodeJson == null) {
            return null;
        }
        try {
            TripLocationDetails details = new TripLocationDetails();
            // optJSONArray gives null when "results" is missing, which leaves an empty details
            // object instead of an error.
            JSONArray results = new JSONObject(geocodeJson).optJSONArray("results");
            if (results != null && results.length() > 0) {
                JSONObject first = results.getJSONObject(0);
                // getJSONObject and getString throw on a missing field, so a first result without
                // geometry or formatted_address makes the whole answer null.
                JSONObject location = first.getJSONObject("geometry").getJSONObject("location");
                details.setAddress(first.getString("formatted_address"));
                details.setLatitude(location.getDouble("lat"));
                details.setLongitude(location.getDouble("lng"));
            }
            return details;
        } catch (Exception e) {
            Utility.printLog("getAddressValue error " + e.getMessage());
            return null;
        }
    }

    /**
     * The device geocoder's address for a point, or the "address not found" text.
     */
    public static String getAddress(Context context, double lat, double lng) {
        try {
            // getFromLocation blocks while it looks the point up; an IOException or any other
            // exception is caught and ends in the not-found text.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                StringBuilder line = new StringBuilder();
                // getMaxAddressLineIndex is inclusive, hence <=; it is -1 when there are no lines,
                // which returns "" and not the fallback text.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    line.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
                }
                return line.toString();
            }
        } catch (Exception e) {
            Utility.printLog("getAddress error " + e.getMessage());
        }
        return context.getString(R.string.address_not_found);
    }

    /**
     * One place of a Places search answer.
     */
    public static PlaceDetails getPlace(JSONObject place) throws org.json.JSONException {
        // The geometry location and its lat and lng are required and throw JSONException; the ids,
        // name and vicinity use optString and become "" when absent.
        JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
        PlaceDetails details = new PlaceDetails(place.optString("place_id"), place.optString("name"),
                location.getDouble("lat"), location.getDouble("lng"), place.optString("vicinity"),
                place.optString("reference"));
        JSONArray photos = place.optJSONArray("photos");
        if (photos != null) {
            ArrayList<PlacePhotos> photoList = new ArrayList<PlacePhotos>();
            for (int i = 0; i < photos.length(); i++) {
                JSONObject photo = photos.getJSONObject(i);
                // A null fallback keeps a missing photo_reference as null instead of ""; missing
                // sizes read as 0.
                photoList.add(new PlacePhotos(photo.optInt("width"), photo.optInt("height"),
                        photo.optString("photo_reference", null)));
            }
            details.setPlace_Photos(photoList);
        }
        return details;
    }

    /**
     * Places nearby search of one type within radius metres of a "lat,lng" point.
     */
    public static String generatePlaceApiURL(Context context, String type, String radius, String latlng) {
        // type and radius are inserted as given, so radius must already be numeric text such as
        // "500".
        return PLACES_API_BASE + "/nearbysearch" + OUT_JSON + "?location=" + latlng + "&radius=" + radius
                + "&type=" + type + "&key=" + context.getString(R.string.google_place_api_key);
    }

    /**
     * The next page of a nearby search.
     */
    public static String generatePlaceApiAdditionalResult(Context context, String pageToken) {
        // The page token alone identifies the earlier search, so location, radius and type are not
        // repeated.
        return PLACES_API_BASE + "/nearbysearch" + OUT_JSON + "?pagetoken=" + pageToken
                + "&key=" + context.getString(R.string.google_place_api_key);
    }

    public static String generatePhotoURL(Context context, String photoReference, int width, int height) {
        return PLACES_API_BASE + "/photo?maxwidth=" + width + "&maxheight=" + height + "&photoreference="
                + photoReference + "&key=" + context.getString(R.string.google_place_api_key);
    }

    /**
     * The direct routes of a get_routes answer. Stop time is "HH:mm" (seconds dropped), trip_time
     * is taken as seconds and distance as km. Source and destination stops are always set, since
     * TripPlannerIntermediateObject.toString needs them.
     */
    public static ArrayList<TripPlannerIntermediateObject> loadRoutes(JSONArray routes) {
        ArrayList<TripPlannerIntermediateObject> list = new ArrayList<TripPlannerIntermediateObject>();
        // A null array gives an empty list, and entries that are not objects are skipped.
        for (int i = 0; routes != null && i < routes.length(); i++) {
            JSONObject route = routes.optJSONObject(i);
            if (route == null) {
                continue;
            }
            TripPlannerIntermediateObject obj = new TripPlannerIntermediateObject();
            obj.setSeqId(route.optLong(ApiInterface.GET_TRIP_ROUTE_BUSSTOP_SEQ_ID));
            obj.setBusRouteNo(checkEmpty(route.optString(ApiInterface.GET_TRIP_ROUTE_BUSROUTE_NO)));
            obj.setDirection(checkEmpty(route.optString(ApiInterface.GET_TRIP_ROUTE_BUSSTOP_DIRECTION)));
            obj.setSourceStage(route.optLong(ApiInterface.GET_TRIP_ROUTE_SOURCE_STAGE));
            obj.setDestinationStage(route.optLong(ApiInterface.GET_TRIP_ROUTE_DESTINATION_STAGE));
            // A missing fare or distance reads as 0.
            obj.setStopFare(route.optDouble(ApiInterface.GET_TRIP_ROUTE_FARE_DETAIL, 0));
            obj.setStopTime(hourMinute(route.optString(ApiInterface.GET_TRIP_ROUTE_BUSSTOP_TIME)));
            obj.setServiceType(checkEmpty(route.optString(ApiInterface.GET_TRIP_ROUTE_BUS_SERVICE_TYPE)));
            double distance = route.optDouble(ApiInterface.GET_TRIP_ROUTE_DISTANCE, 0);
            obj.setRouteDistance(distance);
            obj.setRouteDistanceValue(distanceText(distance));
            int tripTime = route.optInt(ApiInterface.GET_TRIP_ROUTE_TIME);
            obj.setRouteTime(tripTime);
            // A positive trip_time is formatted, e.g. 3900 gives "1 hr 5 min"; otherwise the raw
            // text is kept, so a value such as "45 mins", which optInt reads as 0, still shows.
            obj.setRouteTimeValue(tripTime > 0 ? calculateTime(tripTime)
                    : checkEmpty(route.optString(ApiInterface.GET_TRIP_ROUTE_TIME)));
            // routeStop always returns an object, even for a missing stop, so the getRouteStopName
            // calls below never hit null.
            TripPlannerRouteStops source = routeStop(route.optJSONObject(ApiInterface.GET_TRIP_ROUTE_SOURCE_BUSSTOP));
            TripPlannerRouteStops destination = routeStop(route.optJSONObject(ApiInterface.GET_TRIP_ROUTE_DESTINATION_BUSSTOP));
            obj.setSourceStop(source);
            obj.setDestinationStop(destination);
            String sourceName = checkEmpty(route.optString(ApiInterface.GET_TRIP_ROUTE_SOURCE_NAME));
            String destinationName = checkEmpty(route.optString(ApiInterface.GET_TRIP_ROUTE_DESTINATION_NAME));
            // A top-level name takes priority; an empty one falls back to the stop's own name,
            // which may itself be "".
            obj.setSourceName(sourceName.isEmpty() ? source.getRouteStopName() : sourceName);
            obj.setDestinationName(destinationName.isEmpty() ? destination.getRouteStopName() : destinationName);
            list.add(obj);
        }
        Utility.printLog("loadRoutes " + list.size());
        return list;
    }

    private static TripPlannerRouteStops routeStop(JSONObject stop) {
        TripPlannerRouteStops routeStop = new TripPlannerRouteStops();
        // A missing stop is read as an empty object, so every field becomes "".
        JSONObject s = stop == null ? new JSONObject() : stop;
        routeStop.setRouteStopName(checkEmpty(s.optString(ApiInterface.GET_TRIP_ROUTE_STOP_NAME)));
        routeStop.setRouteStopLandMark(checkEmpty(s.optString(ApiInterface.GET_TRIP_ROUTE_STOP_LANDMARK)));
        routeStop.setRouteStopGroupName(checkEmpty(s.optString(ApiInterface.GET_TRIP_ROUTE_STOP_GROUPNAME)));
        routeStop.setRouteStopFareType(checkEmpty(s.optString(ApiInterface.GET_TRIP_ROUTE_STOP_FARE_TYPE)));
        routeStop.setRouteDirection(checkEmpty(s.optString(ApiInterface.GET_TRIP_ROUTE_STOP_DIRECTION)));
        return routeStop;
    }

    /**
     * The transit schedules flattened into triples: the title header, then the first and the
     * second phase (phaseType and colorState 1 and 2). A schedule missing a phase is skipped, so
     * the list always holds whole triples.
     */
    public static ArrayList<TripPlannerTransitListener> loadTransitRoutes(JSONArray schedules) {
        ArrayList<TripPlannerTransitListener> list = new ArrayList<TripPlannerTransitListener>();
        for (int i = 0; schedules != null && i < schedules.length(); i++) {
            JSONObject schedule = schedules.optJSONObject(i);
            // An entry that is not an object gives null here and is skipped, just like a schedule
            // missing a phase.
            JSONObject first = schedule == null ? null : schedule.optJSONObject(ApiInterface.GET_TRIP_TRANSIT_FIRST_PHASE);
            JSONObject second = schedule == null ? null : schedule.optJSONObject(ApiInterface.GET_TRIP_TRANSIT_SECOND_PHASE);
            if (first == null || second == null) {
                continue;
            }
            TripPlannerTransitObject1 header = new TripPlannerTransitObject1();
            header.setTitleHeader(checkEmpty(schedule.optString(ApiInterface.GET_TRIP_TRANSIT_TITLE)));
            list.add(header);
            // Example: two complete schedules give six items (header, phase 1, phase 2, twice),
            // while a schedule with only its first phase adds nothing.
            list.add(transitPhase(first, 1));
            list.add(transitPhase(second, 2));
        }
        Utility.printLog("loadTransitRoutes " + list.size());
        return list;
    }

    /**
     * One phase: route_id, route, direction, distance (km), fare, time (departure "HH:mm") and the
     * source/destination stops. Its duration is the difference of the stops'
     * journey_time_from_origin, in seconds for routeDuration and minutes for travelDuration.
     */
    private static TripPlannerTransitObject2 transitPhase(JSONObject phase, int phaseType) {
        TripPlannerTransitObject3 source = transitStop(phase.optJSONObject(ApiInterface.GET_TRIP_TRANSIT_SOURCE_STOP));
        TripPlannerTransitObject3 destination = transitStop(phase.optJSONObject(ApiInterface.GET_TRIP_TRANSIT_DESTINATION_STOP));
        // Negative differences are clamped to 0: source 600 and destination 2400 give 1800 s and a
        // travelDuration of 30, while reversed values give 0.
        long seconds = Math.max(0, destination.getJourneyTime() - source.getJourneyTime());
        TripPlannerTransitObject4 route = new TripPlannerTransitObject4();
        route.setRouteId(phase.optLong(ApiInterface.GET_TRIP_TRANSIT_ROUTE_ID));
        route.setRouteNo(checkEmpty(phase.optString(ApiInterface.GET_TRIP_TRANSIT_ROUTE)));
        route.setRouteDirection(checkEmpty(phase.optString(ApiInterface.GET_TRIP_TRANSIT_DIRECTION)));
        double distance = phase.optDouble(ApiInterface.GET_TRIP_TRANSIT_DISTANCE, 0);
        route.setRouteDistance(distance);
        route.setRouteDistanceValue(distanceText(distance));
        route.setRouteDuration((int) seconds);
        // The duration's display text is filled from the phase's time field, trimmed to hours and
        // minutes.
        route.setRouteDurationValue(hourMinute(phase.optString(ApiInterface.GET_TRIP_TRANSIT_TIME)));
        route.setRouteFare(phase.optDouble(ApiInterface.GET_TRIP_TRANSIT_FARE, 0));
        TripPlannerTransitObject2 obj = new TripPlannerTransitObject2();
        obj.setPhaseType(phaseType);
        // colorState always equals phaseType, so the first phase gets state 1 and the second gets
        // state 2.
        obj.setColorState(phaseType);
        obj.setSourceStop(source);
        obj.setDestinationStop(destination);
        obj.setRouteDetails(route);
        // Integer division drops leftover seconds, e.g. 89 s becomes 1.
        obj.setTravelDuration(seconds / 60);
        return obj;
    }

    private static TripPlannerTransitObject3 transitStop(JSONObject stop) {
        TripPlannerTransitObject3 transitStop = new TripPlannerTransitObject3();
        // A missing stop becomes an empty object, giving order 0, journey time 0, and "" for the
        // name and the text coordinates.
        JSONObject s = stop == null ? new JSONObject() : stop;
        transitStop.setTransitRouteOrder(s.optInt(ApiInterface.GET_TRIP_TRANSIT_ROUTE_ORDER));
        transitStop.setTransitStopName(checkEmpty(s.optString(ApiInterface.GET_TRIP_TRANSIT_STOP_NAME)));
        transitStop.setTransitLat(checkEmpty(s.optString(ApiInterface.GET_TRIP_TRANSIT_STOP_LAT)));
        transitStop.setTransitLng(checkEmpty(s.optString(ApiInterface.GET_TRIP_TRANSIT_STOP_LNG)));
        transitStop.setJourneyTime(s.optLong(ApiInterface.GET_TRIP_TRANSIT_JOURNEY_TIME));
        return transitStop;
    }

    /**
     * "08:15:00" becomes "08:15"; other text is kept, and null or "null" gives "".
     */
    private static String hourMinute(String time) {
        String t = checkEmpty(time).trim();
        // A second colon is required, and the text is cut just before it: "08:15:00" and "8:05:30"
        // give "08:15" and "8:05", while "08:15" is returned as it is.
        return t.matches("\\d{1,2}:\\d{2}:.*") ? t.substring(0, t.indexOf(':', t.indexOf(':') + 1)) : t;
    }

    private static String distanceText(double km) {
        // At most two decimals, trailing zeros dropped and a dot separator whatever the device
        // locale: 12.5 gives "12.5 km", 3.456 gives "3.46 km" and 0 gives "0 km".
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(km) + " km";
    }

    /**
     * The stops of a favourite's "busStopsDetails", the keys written by TimeTableBusStops.toString.
     * Missing numbers read as 0.
     */
    public static ArrayList<TimeTableBusStops> getTimeTableBusStops(JSONArray stops) {
        ArrayList<TimeTableBusStops> list = new ArrayList<TimeTableBusStops>();
        for (int i = 0; stops != null && i < stops.length(); i++) {
            JSONObject stop = stops.optJSONObject(i);
            if (stop == null) {
                continue;
            }
            TimeTableBusStops busStop = new TimeTableBusStops();
            // optString gives "" for a missing name or time, and the coordinates default to 0
            // explicitly.
            busStop.setStopName(stop.optString("stopName"));
            busStop.setStopLat(stop.optDouble("stopLat", 0));
            busStop.setStopLng(stop.optDouble("stopLng", 0));
            busStop.setStopOrder(stop.optInt("stopOrder"));
            busStop.setStopSec(stop.optInt("stopSec"));
            busStop.setTimeValue(stop.optString("timeValue"));
            list.add(busStop);
        }
        return list;
    }

    /**
     * Comma-joined TimeTableBusStops.toString, without brackets: callers put it inside [ ], as
     * TimeTableObject does. A null or empty list gives "".
     */
    public static String getbusStopsDetailsList(ArrayList<TimeTableBusStops> stops) {
        StringBuilder text = new StringBuilder();
        if (stops != null) {
            for (TimeTableBusStops stop : stops) {
                // A comma goes before each stop after the first, so three stops give "a,b,c",
                // where each letter is that stop's own toString text.
                text.append(text.length() == 0 ? "" : ",").append(stop);
            }
        }
        return text.toString();
    }

    /**
     * The favourite JSON of one transit phase (0 first, 1 second): start and end time of its
     * stops, phaseTotalSec and busStopsDetails, as read back when offline.
     */
    public static String getJsonString(int phase, TripPlannerTransitIntermediateObject obj) {
        // Any phase value other than 0 selects the second phase.
        ArrayList<TimeTableBusStops> stops = phase == 0 ? obj.getTripPlannerIntermediateFirstPhaseList()
                : obj.getTripPlannerIntermediateSecondPhaseList();
        long totalSec = phase == 0 ? obj.getFirstPhaseTotalSec() : obj.getSecondPhaseTotalSec();
        // With no stops, both times are "" and busStopsDetails becomes an empty array.
        boolean empty = stops == null || stops.isEmpty();
        String startTime = empty ? "" : stops.get(0).getTimeValue();
        String endTime = empty ? "" : stops.get(stops.size() - 1).getTimeValue();
        // Values are joined without escaping, so the start and end times must contain no quotes or
        // backslashes for the result to stay valid JSON.
        return "{\"startTime\":\"" + startTime + "\",\"endTime\":\"" + endTime + "\",\"phaseTotalSec\":" + totalSec
                + ",\"busStopsDetails\": [" + getbusStopsDetailsList(stops) + "]}";
    }
}
