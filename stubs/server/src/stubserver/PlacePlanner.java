// Stand-in server for the place-based trip planner: the stop groups near two points, the direct
// trips and the one-change (transit) trips between two stop groups with paging and filters, the
// stops between two stages of a route, and the direction-arrow images of the route maps. All of it
// is computed from the bus network (Network) and services.tsv.
//
// A stop group is one stop of stops.tsv: its busstop_group_seq_id is the StopId. A "stage" the app
// sends back (source_stage, destination_stage) is the route order of a stop (route_stops.tsv order).
// A trip is one departure of departures.tsv; its time is when the bus reaches the boarding stop.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

final class PlacePlanner {
    private PlacePlanner() {}

    /** Stop groups lie within this many km of the point asked for; at most GROUPS, nearest first. */
    static final double RADIUS_KM = 2;
    static final int GROUPS = 5;
    /** Trips per page of get_routes and schedules per page of transit_routes_1 (the app counts pages of 50). */
    static final int PAGE = 50;

    /**
     * GET v1/trip_planner/nearby_busstops.json?source_latitude=&source_longitude=&destination_latitude=
     * &destination_longitude=: {source_bus_stop_groups, destination_bus_stop_groups}, each a list of
     * {busstop_group_seq_id, busstop_group_name, bus_stops: [{busstop_seq_id, busstop_name, busstop_lat,
     * busstop_lang, busstop_landmark (the stop's Alias)}]}. 400 when a coordinate cannot be read.
     */
    static Object nearbyStops(StubServer.Req r) {
        Network n = Network.load(r.data);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("source_bus_stop_groups", groups(r, n, number(r, "source_latitude"), number(r, "source_longitude")));
        out.put("destination_bus_stop_groups", groups(r, n, number(r, "destination_latitude"), number(r, "destination_longitude")));
        return out;
    }

    private static List<Map<String, Object>> groups(StubServer.Req r, Network n, double lat, double lng) {
        List<Network.Stop> near = new ArrayList<>();
        for (Network.Stop s : n.stops.values()) if (Network.km(lat, lng, s.lat(), s.lng()) <= RADIUS_KM) near.add(s);
        near.sort(Comparator.comparingDouble(s -> Network.km(lat, lng, s.lat(), s.lng())));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Network.Stop s : near.subList(0, Math.min(GROUPS, near.size()))) {
            Map<String, Object> stop = new LinkedHashMap<>();
            stop.put("busstop_seq_id", Integer.parseInt(s.id));
            stop.put("busstop_name", s.name);
            stop.put("busstop_lat", s.lat);
            stop.put("busstop_lang", s.lng);
            stop.put("busstop_landmark", alias(r, s));
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("busstop_group_seq_id", Integer.parseInt(s.id));
            g.put("busstop_group_name", s.name);
            g.put("bus_stops", List.of(stop));
            out.add(g);
        }
        return out;
    }

    /** One trip: a departure of a route from call a to call b. */
    private static final class Trip {
        final Network.Route route;
        final Network.Call a, b;
        final int time;  // second of the day the bus is at a

        Trip(Network.Route route, Network.Call a, Network.Call b, int departure) {
            this.route = route;
            this.a = a;
            this.b = b;
            this.time = (departure + a.journeySec) % 86400;
        }
    }

    /**
     * GET v1/trip_planner/get_routes.json?source_busstop_group_id=&destination_busstop_group_id=[&page=]
     * [&filter=True&service_type=&sort_by=&start_time=&end_time=]: the trips of every route that calls at
     * the source group and later at the destination group, by time at the source (or by fare with
     * sort_by=fare), PAGE a page. Each: busroute_seq_id (routeid), busroute_no, direction, source_stage
     * and destination_stage (route orders), fare (fares.tsv by stages), time (HH:mm:ss at the source),
     * service_type (the service's name), distance (km, great-circle stop to stop), trip_time (seconds),
     * source_name, destination_name, source_busstop and destination_busstop. An unknown group gives
     * success false.
     */
    static Object routes(StubServer.Req r) {
        Network n = Network.load(r.data);
        Network.Stop from = n.stops.get(r.param("source_busstop_group_id")), to = n.stops.get(r.param("destination_busstop_group_id"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("success", from != null && to != null);
        if (from == null || to == null) {
            out.put("total_routes", 0);
            out.put("routes", new ArrayList<>());
            return out;
        }
        Filter f = new Filter(r);
        List<Trip> trips = new ArrayList<>();
        for (Network.Route route : n.routes.values()) {
            Network.Call a = route.at(from), b = route.at(to);
            if (a == null || b == null || a.order >= b.order || !f.service(route)) continue;
            for (LocalTime d : route.departures) {
                Trip t = new Trip(route, a, b, d.toSecondOfDay());
                if (f.time(t.time)) trips.add(t);
            }
        }
        Comparator<Trip> byTime = Comparator.comparingInt(t -> t.time);
        trips.sort(f.byFare ? Comparator.<Trip>comparingInt(t -> n.fare(t.route, t.a, t.b)).thenComparing(byTime) : byTime);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Trip t : page(r, trips)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("busroute_seq_id", Integer.parseInt(t.route.id));
            m.put("busroute_no", t.route.routeNo);
            m.put("direction", t.route.direction);
            m.put("source_stage", t.a.order);
            m.put("destination_stage", t.b.order);
            m.put("fare", n.fare(t.route, t.a, t.b));
            m.put("time", clock(t.time));
            m.put("service_type", n.services.get(t.route.serviceId));
            m.put("distance", km(t.route, t.a, t.b));
            m.put("trip_time", t.b.journeySec - t.a.journeySec);
            m.put("source_name", from.name);
            m.put("destination_name", to.name);
            m.put("source_busstop", busstop(r, n, t.route, from));
            m.put("destination_busstop", busstop(r, n, t.route, to));
            page.add(m);
        }
        out.put("source_bus_stop", latLng(from));
        out.put("destination_bus_stop", latLng(to));
        out.put("total_routes", trips.size());
        out.put("routes", page);
        return out;
    }

    /** One change: route a from the source to the change stop, then route b on to the destination. */
    private static final class Change {
        final Trip first, second;

        Change(Trip first, Trip second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * GET v1/trip_planner/transit_routes_1.json?source_busstop_group_id=&destination_busstop_group_id=
     * &page=[&filter=True...]: {total_count, schedules} with PAGE schedules a page. A schedule takes a
     * route (not one that reaches the destination itself) from the source to a later stop, then
     * another route number from there to the destination, boarding its first departure at or after
     * the arrival; of the departures that catch the same second bus only the latest is kept. Each:
     * title ("Change at <stop>"), first_phase and second_phase with route_id, route, direction,
     * distance, fare, time (HH:mm:ss at the phase's first stop), source_busstop and destination_busstop
     * ({busroute_order, busstop_name, busstop_lat, busstop_lang, journey_time_from_origin}). Sorted by
     * the first departure, or by the total fare with sort_by=fare; filters apply to both phases and
     * the time window to the first departure. 404 for an unknown group.
     */
    static Object transitRoutes(StubServer.Req r) {
        Network n = Network.load(r.data);
        Network.Stop from = n.stops.get(r.param("source_busstop_group_id")), to = n.stops.get(r.param("destination_busstop_group_id"));
        if (from == null || to == null) throw new StubServer.HttpError(404, "no such stop group");
        Filter f = new Filter(r);
        Map<String, Change> latest = new LinkedHashMap<>();
        for (Network.Route ra : n.routes.values()) {
            Network.Call a = ra.at(from), direct = ra.at(to);
            if (a == null || (direct != null && direct.order > a.order) || !f.service(ra)) continue;
            for (Network.Call c : ra.calls) {
                if (c.order <= a.order) continue;
                for (Network.Route rb : n.routes.values()) {
                    Network.Call cb = rb.at(c.stop), b = rb.at(to);
                    if (rb.routeNo.equals(ra.routeNo) || cb == null || b == null || cb.order >= b.order || !f.service(rb)) continue;
                    for (LocalTime d : ra.departures) {
                        Trip first = new Trip(ra, a, c, d.toSecondOfDay());
                        int arrival = d.toSecondOfDay() + c.journeySec;
                        Trip second = null;
                        for (LocalTime e : rb.departures) {
                            if (e.toSecondOfDay() + cb.journeySec >= arrival) {
                                second = new Trip(rb, cb, b, e.toSecondOfDay());
                                break;
                            }
                        }
                        if (second == null || !f.time(first.time)) continue;
                        latest.put(ra.id + "/" + c.order + "/" + rb.id + "/" + second.time, new Change(first, second));
                    }
                }
            }
        }
        List<Change> changes = new ArrayList<>(latest.values());
        Comparator<Change> byTime = Comparator.<Change>comparingInt(c -> c.first.time).thenComparingInt(c -> c.second.time);
        changes.sort(f.byFare ? Comparator.<Change>comparingInt(c -> n.fare(c.first.route, c.first.a, c.first.b)
                + n.fare(c.second.route, c.second.a, c.second.b)).thenComparing(byTime) : byTime);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Change c : page(r, changes)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", "Change at " + c.first.b.stop.name);
            m.put("first_phase", phase(n, c.first));
            m.put("second_phase", phase(n, c.second));
            page.add(m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total_count", changes.size());
        out.put("schedules", page);
        return out;
    }

    private static Map<String, Object> phase(Network n, Trip t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("route_id", Integer.parseInt(t.route.id));
        m.put("route", t.route.routeNo);
        m.put("direction", t.route.direction);
        m.put("distance", km(t.route, t.a, t.b));
        m.put("fare", n.fare(t.route, t.a, t.b));
        m.put("time", clock(t.time));
        m.put("source_busstop", call(t.a));
        m.put("destination_busstop", call(t.b));
        return m;
    }

    /**
     * GET v1/trip_planner/inbetween_stops.json?source_stage=&destination_stage=&bus_route_id=&direction=:
     * {inbetween_stops} the calls of the route from one route order to the other (direction names the
     * route's own direction). 404 for an unknown route, 400 for orders it does not have.
     */
    static Object inbetweenStops(StubServer.Req r) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("inbetween_stops", calls(Network.load(r.data), r, ""));
        return out;
    }

    /**
     * GET v1/trip_planner/transit_inbetween_stops?first_phase[bus_route_id]=&first_phase[direction]=
     * &first_phase[source_stage]=&first_phase[destination_stage]=&second_phase[...]=...:
     * {first_phase_inbetween_stops, second_phase_inbetween_stops}, as inbetween_stops for each phase.
     */
    static Object transitInbetweenStops(StubServer.Req r) {
        Network n = Network.load(r.data);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("first_phase_inbetween_stops", calls(n, r, "first_phase"));
        out.put("second_phase_inbetween_stops", calls(n, r, "second_phase"));
        return out;
    }

    private static List<Map<String, Object>> calls(Network n, StubServer.Req r, String phase) {
        String p = phase.isEmpty() ? "%s" : phase + "[%s]";
        Network.Route route = n.routes.get(r.param(String.format(p, "bus_route_id")));
        if (route == null) throw new StubServer.HttpError(404, "no route " + r.param(String.format(p, "bus_route_id")));
        String direction = r.param(String.format(p, "direction"));
        int a = (int) number(r, String.format(p, "source_stage")), b = (int) number(r, String.format(p, "destination_stage"));
        if ((direction != null && !direction.equalsIgnoreCase(route.direction)) || a < 1 || b > route.calls.size() || a >= b) {
            throw new StubServer.HttpError(400, "route " + route.id + " has no stages " + a + " to " + b + " in direction " + direction);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Network.Call c : route.calls.subList(a - 1, b)) out.add(call(c));
        return out;
    }

    /**
     * GET http://www.google.com/intl/en_ALL/mapfiles/dir_<n>.png, n 0 to 119: a 24x24 PNG arrow pointing
     * n x 3 degrees clockwise from north, on a transparent ground. 404 for another n.
     */
    static Object arrow(StubServer.Req r) throws Exception {
        int step;
        try {
            step = Integer.parseInt(r.path("n"));
        } catch (NumberFormatException e) {
            step = -1;
        }
        if (step < 0 || step > 119) throw new StubServer.HttpError(404, "no arrow dir_" + r.path("n"));
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.rotate(Math.toRadians(step * 3), 12, 12);
        g.setColor(Color.BLACK);
        g.fill(new Polygon(new int[] {12, 19, 12, 5}, new int[] {2, 20, 15, 20}, 4));
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new StubServer.Reply(200, "image/png", png.toByteArray());
    }

    /**
     * The filter of get_routes and transit_routes_1, applied only with filter=True: service_type
     * (codes of services.tsv's trip_code column, comma-separated), sort_by (time or fare),
     * start_time and end_time (HH:mm:ss, a window across midnight when the end is earlier).
     */
    private static final class Filter {
        final Set<String> services;  // serviceids, or null for all
        final boolean byFare;
        final int start, end;  // seconds of the day, or -1

        Filter(StubServer.Req r) {
            boolean on = "true".equalsIgnoreCase(r.param("filter"));
            String codes = on ? r.param("service_type") : null;
            if (codes != null) {
                Set<String> wanted = new HashSet<>(Arrays.asList(codes.split(",")));
                services = new HashSet<>();
                for (Map<String, String> row : r.data.table("services.tsv")) {
                    if (wanted.contains(row.get("trip_code"))) services.add(row.get("serviceid"));
                }
            } else {
                services = null;
            }
            String sort = on ? r.param("sort_by") : null;
            if (sort != null && !sort.equals("time") && !sort.equals("fare")) throw new StubServer.HttpError(400, "sort_by " + sort);
            byFare = "fare".equals(sort);
            start = on ? seconds(r.param("start_time")) : -1;
            end = on ? seconds(r.param("end_time")) : -1;
        }

        boolean service(Network.Route route) { return services == null || services.contains(route.serviceId); }

        boolean time(int t) {
            if (start < 0 || end < 0) return true;
            return start <= end ? t >= start && t <= end : t >= start || t <= end;
        }

        private static int seconds(String hhmmss) {
            if (hhmmss == null) return -1;
            try {
                return LocalTime.parse(hhmmss).toSecondOfDay();
            } catch (RuntimeException e) {
                throw new StubServer.HttpError(400, "bad time " + hhmmss);
            }
        }
    }

    /** The page ("page", from 1) of the list. */
    private static <T> List<T> page(StubServer.Req r, List<T> all) {
        int page = r.param("page") == null ? 1 : (int) number(r, "page");
        if (page < 1) throw new StubServer.HttpError(400, "page " + page);
        int from = Math.min(all.size(), (page - 1) * PAGE);
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static Map<String, Object> call(Network.Call c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("busroute_order", c.order);
        m.put("busstop_name", c.stop.name);
        m.put("busstop_lat", c.stop.lat);
        m.put("busstop_lang", c.stop.lng);
        m.put("journey_time_from_origin", c.journeySec);
        return m;
    }

    private static Map<String, Object> busstop(StubServer.Req r, Network n, Network.Route route, Network.Stop s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("busstop_name", s.name);
        m.put("busstop_landmark", alias(r, s));
        m.put("busstop_group_name", s.name);
        m.put("fare_type_name", n.services.get(route.serviceId));
        m.put("busroute_direction_ind", route.direction);
        return m;
    }

    private static Map<String, Object> latLng(Network.Stop s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("latitude", s.lat);
        m.put("longitude", s.lng);
        return m;
    }

    private static String alias(StubServer.Req r, Network.Stop s) { return r.data.stops().get(s.id).get("Alias"); }

    /** Great-circle km along the calls from a to b, to 2 decimals. */
    private static double km(Network.Route route, Network.Call a, Network.Call b) {
        double km = 0;
        for (int i = a.order; i < b.order; i++) {
            Network.Stop s = route.calls.get(i - 1).stop, t = route.calls.get(i).stop;
            km += Network.km(s.lat(), s.lng(), t.lat(), t.lng());
        }
        return Math.round(km * 100) / 100.0;
    }

    private static String clock(int s) { return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60); }

    private static double number(StubServer.Req r, String name) {
        try {
            return Double.parseDouble(r.param(name).trim());
        } catch (RuntimeException e) {
            throw new StubServer.HttpError(400, name + " must be a number");
        }
    }
}
