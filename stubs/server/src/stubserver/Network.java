// Stand-in server for the app's back end: the bus network as read from the data files (stops.tsv,
// routes.tsv, route_stops.tsv, services.tsv, fares.tsv, departures.tsv, vehicles.tsv), checked
// for consistency on every load, with the computations the trip endpoints share (fares, journey
// positions, great-circle distances).
package stubserver;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class Network {

    static final class Stop {
        final String id, name, lat, lng;  // coordinates kept as written in stops.tsv

        Stop(Map<String, String> row) {
            id = row.get("StopId");
            name = row.get("StopName");
            lat = row.get("StopLat");
            lng = row.get("StopLong");
            Double.parseDouble(lat);  // a broken coordinate fails loudly here
            Double.parseDouble(lng);
        }

        double lat() { return Double.parseDouble(lat); }

        double lng() { return Double.parseDouble(lng); }
    }

    /** One stop of a route: its order (1-based), the stop, seconds from the origin, fare stage. */
    static final class Call {
        final int order, journeySec, stage;
        final Stop stop;

        Call(int order, Stop stop, int journeySec, int stage) {
            this.order = order;
            this.stop = stop;
            this.journeySec = journeySec;
            this.stage = stage;
        }
    }

    static final class Route {
        final String id, routeNo, serviceId, direction;
        final List<Call> calls = new ArrayList<>();
        final List<LocalTime> departures = new ArrayList<>();

        Route(Map<String, String> row) {
            id = row.get("routeid");
            routeNo = row.get("routeno");
            serviceId = row.get("serviceid");
            direction = row.get("direction");
        }

        /** The route's call at this stop, or null. */
        Call at(Stop s) {
            for (Call c : calls) if (c.stop == s) return c;
            return null;
        }

        Call first() { return calls.get(0); }

        Call last() { return calls.get(calls.size() - 1); }
    }

    /** A bus on the road: progress (0 to below 1) of the way from call `order` to the next one. */
    static final class Vehicle {
        final String no;
        final Route route;
        final Call at;
        final double progress;

        Vehicle(String no, Route route, Call at, double progress) {
            this.no = no;
            this.route = route;
            this.at = at;
            this.progress = progress;
        }

        Call next() { return progress == 0 ? at : route.calls.get(at.order); }

        double lat() { return at.stop.lat() + progress * (next().stop.lat() - at.stop.lat()); }

        double lng() { return at.stop.lng() + progress * (next().stop.lng() - at.stop.lng()); }

        /** Scheduled seconds from the route's origin to where the bus is. */
        double journeySec() { return at.journeySec + progress * (next().journeySec - at.journeySec); }

        /** True while the bus is before the call or standing at it. */
        boolean notPast(Call c) { return at.order < c.order || (at.order == c.order && progress == 0); }
    }

    /** Call c's place counted from the stop the bus is at or last passed: 1 for a bus standing at c. */
    static int ordersAhead(Vehicle v, Call c) { return c.order - v.at.order + 1; }

    final Map<String, Stop> stops = new LinkedHashMap<>();
    final Map<String, Route> routes = new LinkedHashMap<>();
    final Map<String, String> services = new LinkedHashMap<>();
    final Map<String, TreeMap<Integer, Integer>> fares = new LinkedHashMap<>();  // service -> stages -> fare
    final List<Vehicle> vehicles = new ArrayList<>();

    static Network load(Data d) {
        Network n = new Network();
        for (Map<String, String> row : d.stops().values()) n.stops.put(row.get("StopId"), new Stop(row));
        for (Map<String, String> row : d.byKey("services.tsv", "serviceid").values()) {
            n.services.put(row.get("serviceid"), row.get("name"));
        }
        for (Map<String, String> row : d.table("fares.tsv")) {
            need(n.services, row.get("serviceid"), "fares.tsv serviceid");
            TreeMap<Integer, Integer> f = n.fares.computeIfAbsent(row.get("serviceid"), k -> new TreeMap<>());
            int stages = Integer.parseInt(row.get("stages"));
            if (stages != f.size() + 1) throw bad("fares.tsv: service " + row.get("serviceid") + " stages must run 1, 2, 3 ...");
            f.put(stages, Integer.parseInt(row.get("fare")));
        }
        for (Map<String, String> row : d.byKey("routes.tsv", "routeid").values()) {
            Route r = new Route(row);
            need(n.services, r.serviceId, "routes.tsv serviceid");
            if (!n.fares.containsKey(r.serviceId)) throw bad("fares.tsv: no fares for service " + r.serviceId);
            if (!r.direction.equals("UP") && !r.direction.equals("DN")) throw bad("routes.tsv: direction of " + r.id + " is not UP or DN");
            n.routes.put(r.id, r);
        }
        for (Map<String, String> row : d.table("route_stops.tsv")) {
            Route r = need(n.routes, row.get("routeid"), "route_stops.tsv routeid");
            Call c = new Call(Integer.parseInt(row.get("order")), need(n.stops, row.get("stopid"), "route_stops.tsv stopid"),
                    Integer.parseInt(row.get("journey_sec")), Integer.parseInt(row.get("stage")));
            Call prev = r.calls.isEmpty() ? null : r.last();
            boolean ok = prev == null ? c.order == 1 && c.journeySec == 0 && c.stage == 1
                    : c.order == prev.order + 1 && c.journeySec >= prev.journeySec && c.stage >= prev.stage && r.at(c.stop) == null;
            if (!ok) throw bad("route_stops.tsv: route " + r.id + " order " + c.order + " breaks the rules in the file's header");
            r.calls.add(c);
        }
        for (Map<String, String> row : d.byKey("departures.tsv", "routeid").values()) {
            Route r = need(n.routes, row.get("routeid"), "departures.tsv routeid");
            for (String t : row.get("departures").split(",")) r.departures.add(LocalTime.parse(t.trim()));
        }
        for (Route r : n.routes.values()) {
            if (r.calls.size() < 2) throw bad("route_stops.tsv: route " + r.id + " needs at least two stops");
            if (r.departures.isEmpty()) throw bad("departures.tsv: no departures for route " + r.id);
        }
        for (Map<String, String> row : d.byKey("vehicles.tsv", "vehicleno").values()) {
            Route r = need(n.routes, row.get("routeid"), "vehicles.tsv routeid");
            int order = Integer.parseInt(row.get("order"));
            double progress = Double.parseDouble(row.get("progress"));
            if (order < 1 || order > r.calls.size() || progress < 0 || progress >= 1 || (order == r.calls.size() && progress > 0)) {
                throw bad("vehicles.tsv: " + row.get("vehicleno") + " is not on route " + r.id);
            }
            n.vehicles.add(new Vehicle(row.get("vehicleno"), r, r.calls.get(order - 1), progress));
        }
        return n;
    }

    /** The stop of this name (case and surrounding spaces ignored), or null. */
    Stop stopNamed(String name) {
        if (name == null) return null;
        for (Stop s : stops.values()) if (s.name.equalsIgnoreCase(name.trim())) return s;
        return null;
    }

    /** The fare of a ride on route r from call a to call b: by the stages crossed, at least one. */
    int fare(Route r, Call a, Call b) {
        int stages = Math.max(1, b.stage - a.stage);
        return fares.get(r.serviceId).floorEntry(stages).getValue();
    }

    /** Great-circle distance in km (haversine, earth radius 6371 km). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** A coordinate as the app's strings carry it: up to 6 decimals, no trailing zeros. */
    static String coord(double v) {
        return new java.math.BigDecimal(String.format(Locale.ROOT, "%.6f", v)).stripTrailingZeros().toPlainString();
    }

    private static <T> T need(Map<String, T> m, String key, String what) {
        T v = m.get(key);
        if (v == null) throw bad(what + " " + key + " is unknown");
        return v;
    }

    private static IllegalStateException bad(String message) { return new IllegalStateException(message); }
}
