// Stand-in server for the app's back end: time-table endpoints computed from the bus network
// (Network) and the service codes of services.tsv: the departures of a route number in both
// directions, the stops of one trip with its fare, a route by id with its departures grouped by
// hour, the stops of one departure with their journey times, and the sight-seeing route list.
package stubserver;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Timetable {
    private Timetable() {}

    /** The service whose routes make up the sight-seeing list (services.tsv serviceid). */
    static final String SIGHT_SEEING = "6";

    private static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter HHMMSS = DateTimeFormatter.ofPattern("HH:mm:ss");

    /**
     * GET routetiming/timedetails/service/{service}/routeno/{no}/format: the routes with that route
     * number (case ignored) whose service has that code (services.tsv code). An array: their names
     * {upRouteName, downRouteName} ("first stop to last stop"), then the UP and the DN departures as
     * {busRouteDetailId, time HH:mm:ss}. A trip's busRouteDetailId is its routeid followed by its
     * departure's HHmm. No such route: 404.
     */
    static Object departures(StubServer.Req r) {
        Network n = Network.load(r.data);
        Map<String, String> codes = codes(r.data);
        Network.Route up = null, down = null;
        for (Network.Route route : n.routes.values()) {
            if (!route.routeNo.equalsIgnoreCase(r.path("no")) || !r.path("service").equalsIgnoreCase(codes.get(route.serviceId))) continue;
            if (route.direction.equals("UP")) up = route;
            else down = route;
        }
        if (up == null && down == null) {
            throw new StubServer.HttpError(404, "no " + r.path("service") + " route " + r.path("no"));
        }
        Map<String, Object> names = new LinkedHashMap<>();
        names.put("upRouteName", name(up));
        names.put("downRouteName", name(down));
        List<Object> out = new ArrayList<>();
        out.add(names);
        out.add(trips(up));
        out.add(trips(down));
        return out;
    }

    private static String name(Network.Route route) {
        return route == null ? "" : route.first().stop.name + " to " + route.last().stop.name;
    }

    private static List<Map<String, Object>> trips(Network.Route route) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (LocalTime d : route == null ? new ArrayList<LocalTime>() : route.departures) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("busRouteDetailId", route.id + d.format(DateTimeFormatter.ofPattern("HHmm")));
            m.put("time", d.format(HHMMSS));
            out.add(m);
        }
        return out;
    }

    /**
     * GET tripdetails/details/detailsid/{id}: the trip's fare (first to last stop, by stages) as
     * [{fare}], then its stops [{busStopName}] in order. An id that is no trip of departures.tsv: 404.
     */
    static Object tripStops(StubServer.Req r) {
        Network n = Network.load(r.data);
        String id = r.path("id");
        Network.Route route = id.length() > 4 ? n.routes.get(id.substring(0, id.length() - 4)) : null;
        if (route == null || !route.departures.contains(time(id.substring(id.length() - 4, id.length() - 2) + ":" + id.substring(id.length() - 2)))) {
            throw new StubServer.HttpError(404, "no trip " + id);
        }
        Map<String, Object> fare = new LinkedHashMap<>();
        fare.put("fare", String.valueOf(n.fare(route, route.first(), route.last())));
        List<Map<String, Object>> stops = new ArrayList<>();
        for (Network.Call c : route.calls) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("busStopName", c.stop.name);
            stops.add(m);
        }
        List<Object> out = new ArrayList<>();
        out.add(fare);
        out.add(stops);
        return out;
    }

    /**
     * GET v1/routes/{id}.json[?service_type=AC]: the route and its other direction (same route
     * number and service): number, distance (km along its stops), journey time (HH:mm:ss), fare,
     * both directions' end stops, and their departures grouped by hour ("06:00, 06:30"). With
     * service_type=AC a route whose service is not an ac one (services.tsv code) has no departures.
     */
    static Object route(StubServer.Req r) {
        Network n = Network.load(r.data);
        Network.Route route = n.routes.get(r.path("id")), back = other(n, route);
        if (route == null) throw new StubServer.HttpError(404, "no route " + r.path("id"));
        boolean runs = !"AC".equalsIgnoreCase(r.param("service_type")) || "ac".equals(codes(r.data).get(route.serviceId));
        double km = 0;
        for (int i = 1; i < route.calls.size(); i++) {
            Network.Stop a = route.calls.get(i - 1).stop, b = route.calls.get(i).stop;
            km += Network.km(a.lat(), a.lng(), b.lat(), b.lng());
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("busroute_no", route.routeNo);
        m.put("journey_distance", Math.round(km * 10) / 10.0);
        m.put("journey_time", LocalTime.ofSecondOfDay(route.last().journeySec).format(HHMMSS));
        m.put("depature_time_form_origin", runs ? byHour(route) : new ArrayList<>());
        m.put("depature_time_form_destination", runs ? byHour(back) : new ArrayList<>());
        m.put("origin_bus_stop", stop(route.first()));
        m.put("destination_bus_stop", stop(route.last()));
        m.put("down_origin_bus_stop", back == null ? null : stop(back.first()));
        m.put("down_destination_bus_stop", back == null ? null : stop(back.last()));
        m.put("fare", n.fare(route, route.first(), route.last()));
        return m;
    }

    /** The route with the same number and service in the other direction, or null. */
    private static Network.Route other(Network n, Network.Route route) {
        for (Network.Route o : n.routes.values()) {
            if (route != null && o != route && o.routeNo.equals(route.routeNo) && o.serviceId.equals(route.serviceId)) return o;
        }
        return null;
    }

    private static List<String> byHour(Network.Route route) {
        Map<Integer, String> hours = new LinkedHashMap<>();
        for (LocalTime d : route == null ? new ArrayList<LocalTime>() : route.departures) {
            hours.merge(d.getHour(), d.format(HHMM), (a, b) -> a + ", " + b);
        }
        return new ArrayList<>(hours.values());
    }

    private static Map<String, Object> stop(Network.Call c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.stop.id);
        m.put("name", c.stop.name);
        return m;
    }

    /**
     * GET v1/routes/{id}/bus_stops.json?direction=u|d&service_type=&route_id=&schedule_time=HH:mm: the
     * stops of the route (u) or of its other direction (d) from the first stop that a departure
     * passes at schedule_time (its origin for a departure of the time table; the boarding stop for a
     * favourite saved from a trip) with seconds from that stop, the fare from it to the last stop and
     * the route's service name. route_id must be the path's id; a schedule_time at which no departure
     * of that direction passes a stop: 404. The route's own service decides (the app asks "general"
     * for Bangalore round routes too).
     */
    static Object stops(StubServer.Req r) {
        Network n = Network.load(r.data);
        Network.Route route = n.routes.get(r.path("id"));
        if (route == null || !r.path("id").equals(r.param("route_id"))) {
            throw new StubServer.HttpError(404, "no route " + r.path("id") + " / route_id " + r.param("route_id"));
        }
        if ("d".equalsIgnoreCase(r.param("direction"))) route = other(n, route);
        Network.Call from = route == null ? null : passing(route, time(r.param("schedule_time")));
        if (from == null) {
            throw new StubServer.HttpError(404, "no " + r.param("direction") + " departure at a stop at " + r.param("schedule_time"));
        }
        List<Map<String, Object>> stops = new ArrayList<>();
        for (Network.Call c : route.calls.subList(from.order - 1, route.calls.size())) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("busroute_order", c.order);
            m.put("journey_time_from_origin", c.journeySec - from.journeySec);
            m.put("busstop_name", c.stop.name);
            m.put("busstop_lat", c.stop.lat);
            m.put("busstop_lang", c.stop.lng);
            stops.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bus_stops", stops);
        m.put("fare", n.fare(route, from, route.last()));
        m.put("service_type", n.services.get(route.serviceId));
        return m;
    }

    /** The first call of the route that one of its departures reaches at time t (to the minute), or null. */
    private static Network.Call passing(Network.Route route, LocalTime t) {
        for (Network.Call c : route.calls) {
            for (LocalTime d : route.departures) {
                if (d.plusSeconds(c.journeySec).truncatedTo(ChronoUnit.MINUTES).equals(t)) return c;
            }
        }
        return null;
    }

    /** GET v1/routes/bengaluru_darshini.json: the sight-seeing service's routes, UP direction. */
    static Object sightSeeing(StubServer.Req r) {
        Network n = Network.load(r.data);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Network.Route route : n.routes.values()) {
            if (!route.serviceId.equals(SIGHT_SEEING) || !route.direction.equals("UP")) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("busroute_id", Long.parseLong(route.id));
            m.put("busroute_name", route.routeNo);
            m.put("source", route.first().stop.name);
            m.put("destination", route.last().stop.name);
            m.put("service_type", n.services.get(route.serviceId));
            out.add(m);
        }
        return out;
    }

    /** services.tsv serviceid -> code (ord or ac), as the time-table endpoints take it. */
    private static Map<String, String> codes(Data d) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map<String, String> row : d.table("services.tsv")) out.put(row.get("serviceid"), row.get("code"));
        return out;
    }

    /** "HH:mm" as a time of day, or null when it is not one. */
    private static LocalTime time(String hhmm) {
        try {
            return LocalTime.parse(hhmm == null ? "" : hhmm.trim(), HHMM);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
