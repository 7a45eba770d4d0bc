// Stand-in server for the app's back end: route-number endpoints computed from the bus network
// (Network), chartered_routes.tsv and routes_updated.txt: the list of route numbers and its update
// check, a route's buses (or, with none on the road, its next scheduled departures) with the
// route's path, the same rows without the path, and the ETA of a bus at a stop.
package stubserver;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RouteMap {
    private RouteMap() {}

    /** Schedule rows given for a route with no bus on the road: its next departures. */
    static final int SCHEDULE_ROWS = 3;
    /** Speed for an ETA that the journey times cannot give (bus and stop on no common route). */
    static final double CITY_KMH = 20;

    /**
     * GET routemap/routeno: one entry per route number of routes.tsv, in file order: routeid (the
     * number's first route), routename (the number) and service_type_name (services.tsv name).
     */
    static Object routeNumbers(StubServer.Req r) {
        Network n = Network.load(r.data);
        Map<String, Map<String, Object>> byNo = new LinkedHashMap<>();
        for (Network.Route route : n.routes.values()) {
            if (byNo.containsKey(route.routeNo)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("routeid", route.id);
            m.put("routename", route.routeNo);
            m.put("service_type_name", n.services.get(route.serviceId));
            byNo.put(route.routeNo, m);
        }
        return new ArrayList<>(byNo.values());
    }

    /**
     * GET routetiming/updatecheck/date/{date}: the route data's date (routes_updated.txt) and
     * whether it is newer than the date the app sent; "null" or an unreadable date counts as never.
     */
    static Object updateCheck(StubServer.Req r) {
        LocalDateTime data = LocalDateTime.parse(r.data.value("routes_updated.txt"), BusStops.STAMP);
        LocalDateTime known;
        try {
            known = LocalDateTime.parse(r.path("date").trim(), BusStops.STAMP);
        } catch (DateTimeParseException e) {
            known = null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lastUpdateDate", BusStops.STAMP.format(data));
        m.put("updateAvailable", String.valueOf(known == null || data.isAfter(known)));
        return m;
    }

    /**
     * POST routemap/details, form routeNO (route number, case ignored) and direction (UP/DN): the
     * rows of itsroutewise/details, then one array with an object per stop of the route in order:
     * stopName, latLng ("lat,lng") and path (the encoded polyline from the previous stop to this
     * one; the first stop's is its own point). A chartered route (routeNO = its routename in
     * chartered_routes.tsv; DN runs its stops backwards) has no bus, schedule or fare: one row with
     * vehicle, position, serviceid, eta and fare NULL. An unknown route or direction gives [].
     */
    static Object details(StubServer.Req r) {
        Network n = Network.load(r.data);
        Network.Route route = route(n, r);
        List<Object> out = new ArrayList<>();
        List<Network.Stop> stops = new ArrayList<>();
        if (route != null) {
            out.addAll(rows(n, route));
            for (Network.Call c : route.calls) stops.add(c.stop);
        } else {
            for (Map<String, String> ch : r.data.table("chartered_routes.tsv")) {
                if (!ch.get("routename").equalsIgnoreCase(String.valueOf(r.param("routeNO")).trim())) continue;
                boolean up = "UP".equalsIgnoreCase(r.param("direction"));
                if (!up && !"DN".equalsIgnoreCase(r.param("direction"))) break;
                for (String id : ch.get("stop_ids").split(",")) stops.add(up ? stops.size() : 0, n.stops.get(id.trim()));
                Network.Stop first = stops.get(0), last = stops.get(stops.size() - 1);
                out.add(row("NULL", ch.get("routename"), "NULL", "NULL", ch.get("routeid"), "NULL", first.name, first.name,
                        last.name, String.format(Locale.ROOT, "%.2f", kmAlong(stops, 0)), "NULL", "NULL", 0));
            }
            if (out.isEmpty()) return out;
        }
        List<Map<String, Object>> points = new ArrayList<>();
        for (int i = 0; i < stops.size(); i++) {
            Network.Stop s = stops.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("path", i == 0 ? Nearby.encode(point(s)) : Nearby.encode(point(stops.get(i - 1)), point(s)));
            m.put("latLng", s.lat + "," + s.lng);
            m.put("stopName", s.name);
            points.add(m);
        }
        out.add(points);
        return out;
    }

    /**
     * POST itsroutewise/details, form routeNO and direction: one row per bus on the route, the one
     * furthest behind first; with no bus on the road, one row per next scheduled departure from the
     * first stop (vehicle "NULL"). A row is an array of "key:value" strings read by index:
     * [0] vehicleno, [1] routeno, [2] lat, [3] lng, [4] routeid, [5] serviceid, [6] nextstop (the
     * stop the bus heads for), [7] start and [8] end (the route's first and last stop), [9] distance
     * (km left to the last stop, great-circle stop by stop), [10] eta (HH:MM: the departure of a
     * schedule row, the arrival at the last stop of a bus), [11] fare (first to last stop),
     * [12] routeorder (the order of the stop the bus stands at or heads for, so that a bus that has
     * left a stop comes after it; 0 for a schedule row).
     * A schedule row has NULL position and distance. An unknown route or direction gives [].
     */
    static Object routeWise(StubServer.Req r) {
        Network n = Network.load(r.data);
        Network.Route route = route(n, r);
        return route == null ? new ArrayList<>() : rows(n, route);
    }

    private static Network.Route route(Network n, StubServer.Req r) {
        String no = r.param("routeNO"), direction = r.param("direction");
        for (Network.Route route : n.routes.values()) {
            if (route.routeNo.equalsIgnoreCase(no == null ? "" : no.trim()) && route.direction.equalsIgnoreCase(String.valueOf(direction))) {
                return route;
            }
        }
        return null;
    }

    private static List<List<String>> rows(Network n, Network.Route route) {
        List<Network.Vehicle> buses = new ArrayList<>();
        for (Network.Vehicle v : n.vehicles) if (v.route == route) buses.add(v);
        buses.sort(Comparator.comparingDouble(Network.Vehicle::journeySec));
        List<Network.Stop> stops = new ArrayList<>();
        for (Network.Call c : route.calls) stops.add(c.stop);
        String start = route.first().stop.name, end = route.last().stop.name;
        String fare = String.valueOf(n.fare(route, route.first(), route.last()));
        LocalTime now = LocalTime.now(Trips.ZONE).withNano(0);
        List<List<String>> rows = new ArrayList<>();
        for (Network.Vehicle v : buses) {
            Network.Call next = v.next();
            double km = Network.km(v.lat(), v.lng(), next.stop.lat(), next.stop.lng()) + kmAlong(stops, next.order - 1);
            rows.add(row(v.no, route.routeNo, Network.coord(v.lat()), Network.coord(v.lng()), route.id, route.serviceId,
                    next.stop.name, start, end, String.format(Locale.ROOT, "%.2f", km),
                    hhmm(now.plusSeconds(Math.round(route.last().journeySec - v.journeySec()))), fare, next.order));
        }
        if (rows.isEmpty()) {
            int secondOfDay = now.toSecondOfDay();
            for (int i = 0; i < SCHEDULE_ROWS; i++) {
                long wait = Trips.secondsToNextArrival(route, route.first(), secondOfDay);
                rows.add(row("NULL", route.routeNo, "NULL", "NULL", route.id, route.serviceId, start, start, end, "NULL",
                        hhmm(LocalTime.ofSecondOfDay((secondOfDay + wait) % 86400)), fare, 0));
                secondOfDay = (int) ((secondOfDay + wait + 1) % 86400);
            }
        }
        return rows;
    }

    /** A row of "key:value" strings in the order the app reads them by index. */
    private static List<String> row(String vehicleNo, String routeNo, String lat, String lng, String routeId, String serviceId,
                                    String nextStop, String start, String end, String km, String eta, String fare, int order) {
        String[] keys = {"vehicleno", "routeno", "lat", "lng", "routeid", "serviceid", "nextstop", "start", "end", "distance", "eta", "fare", "routeorder"};
        String[] values = {vehicleNo, routeNo, lat, lng, routeId, serviceId, nextStop, start, end, km, eta, fare, String.valueOf(order)};
        List<String> row = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) row.add(keys[i] + ":" + values[i]);
        return row;
    }

    private static String hhmm(LocalTime t) { return String.format(Locale.ROOT, "%02d:%02d", t.getHour(), t.getMinute()); }

    /** Great-circle km from stops[from] to the last stop, stop by stop. */
    private static double kmAlong(List<Network.Stop> stops, int from) {
        double km = 0;
        for (int i = from + 1; i < stops.size(); i++) {
            Network.Stop a = stops.get(i - 1), b = stops.get(i);
            km += Network.km(a.lat(), a.lng(), b.lat(), b.lng());
        }
        return km;
    }

    private static double[] point(Network.Stop s) { return new double[] {s.lat(), s.lng()}; }

    /**
     * GET itsroutewise/digit/vehiclelat/{a}/vehiclelong/{b}/sourcelat/{c}/sourcelong/{d}: {ETA:
     * seconds} of a bus to a stop. One pair is where a bus on the road is (the app puts the bus in
     * the source pair and the stop in the vehicle pair), the other a stop; when the stop lies ahead
     * on the bus's route the ETA follows the journey times (0 at or past it), otherwise the
     * great-circle distance at CITY_KMH.
     */
    static Object eta(StubServer.Req r) {
        double[] first = {number(r, "vlat"), number(r, "vlng")}, second = {number(r, "slat"), number(r, "slng")};
        Network n = Network.load(r.data);
        Network.Vehicle bus = vehicleAt(n, second);
        double[] stop = first;
        if (bus == null && (bus = vehicleAt(n, first)) != null) stop = second;
        long eta = -1;
        if (bus != null) {
            for (Network.Call c : bus.route.calls) {
                if (Math.abs(c.stop.lat() - stop[0]) < 1e-5 && Math.abs(c.stop.lng() - stop[1]) < 1e-5) {
                    eta = Math.max(0, Math.round(c.journeySec - bus.journeySec()));
                }
            }
        }
        if (eta < 0) eta = Math.round(Network.km(first[0], first[1], second[0], second[1]) / CITY_KMH * 3600);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ETA", eta);
        return m;
    }

    private static Network.Vehicle vehicleAt(Network n, double[] p) {
        for (Network.Vehicle v : n.vehicles) {
            if (Math.abs(v.lat() - p[0]) < 1e-5 && Math.abs(v.lng() - p[1]) < 1e-5) return v;
        }
        return null;
    }

    private static double number(StubServer.Req r, String name) {
        try {
            return Double.parseDouble(r.path(name));
        } catch (RuntimeException e) {
            throw new StubServer.HttpError(400, name + " is not a number: " + r.path(name));
        }
    }
}
