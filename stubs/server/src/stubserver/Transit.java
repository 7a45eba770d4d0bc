// Stand-in server for the app's back end: transit (one change) endpoints computed from the bus
// network (Network): the change points between two stops, the number of live buses on each leg of
// a change, and the buses of one leg with their departure and arrival times.
package stubserver;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Transit {
    private Transit() {}

    /**
     * POST transitroute/transitpoint, form startStop / endStop = stop names. Every other stop that a
     * route reaches from the start stop and from which a route reaches the end stop is a change
     * point, the quickest change (scheduled seconds of both legs) first. A change point is one stop,
     * so its group and the stops on both sides of the change are that stop. All values strings.
     */
    static Object points(StubServer.Req r) {
        Network n = Network.load(r.data);
        Network.Stop from = stop(n, r.param("startStop")), to = stop(n, r.param("endStop"));
        List<Map<String, Object>> points = new ArrayList<>();
        Map<Map<String, Object>, Integer> total = new IdentityHashMap<>();
        for (Network.Stop s : n.stops.values()) {
            if (s == from || s == to) continue;
            int first = quickest(n, from, s), second = quickest(n, s, to);
            if (first < 0 || second < 0) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("common_group_id", s.id);
            m.put("common_group_name", s.name);
            put(m, "ori_busstop", from);
            put(m, "ori_transit_busstop", s);
            put(m, "dest_transit_busstop", s);
            put(m, "dest_busstop", to);
            points.add(m);
            total.put(m, first + second);
        }
        points.sort(Comparator.comparingInt(total::get));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("start_grp_id", from.id);
        out.put("end_grp_id", to.id);
        out.put("transit_points", points);
        return out;
    }

    /**
     * POST transitroute/transitbuscount, form SourceName, SourceTransitname, DestinationTransitname,
     * DestinationName = stop names: the live buses that have not yet passed the first stop of each
     * leg, on routes that run from it to the leg's last stop.
     */
    static Object busCount(StubServer.Req r) {
        Network n = Network.load(r.data);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sourceCount", String.valueOf(legRows(n, stop(n, r.param("SourceName")), stop(n, r.param("SourceTransitname")), true).size()));
        m.put("transitCount", String.valueOf(legRows(n, stop(n, r.param("DestinationTransitname")), stop(n, r.param("DestinationName")), true).size()));
        return m;
    }

    /**
     * POST itstrips/indirect, form startID / endID = stop names of one leg. One row per live bus that
     * has not yet passed startID on a route running on to endID, sorted by EtDepart (seconds until
     * it reaches startID) with ETArrive (seconds until it reaches endID) and routeorder (as in
     * itstrips/direct: 1 only for a bus standing at startID); with no such bus, one schedule row
     * per route (vehicleno "NULL", times from its next departure, routeorder 0). No route: [].
     */
    static Object indirect(StubServer.Req r) {
        Network n = Network.load(r.data);
        return legRows(n, stop(n, r.param("startID")), stop(n, r.param("endID")), false);
    }

    private static List<Map<String, Object>> legRows(Network n, Network.Stop from, Network.Stop to, boolean liveOnly) {
        List<Map<String, Object>> live = new ArrayList<>(), planned = new ArrayList<>();
        int now = LocalTime.now(Trips.ZONE).toSecondOfDay();
        for (Network.Route route : n.routes.values()) {
            Network.Call a = route.at(from), b = route.at(to);
            if (a == null || b == null || a.order >= b.order) continue;
            for (Network.Vehicle v : n.vehicles) {
                if (v.route != route || !v.notPast(a)) continue;
                long depart = Math.round(a.journeySec - v.journeySec());
                live.add(row(route, v.no, depart, depart + b.journeySec - a.journeySec, Network.ordersAhead(v, a)));
            }
            long depart = Trips.secondsToNextArrival(route, a, now);
            planned.add(row(route, "NULL", depart, depart + b.journeySec - a.journeySec, 0));
        }
        List<Map<String, Object>> out = live.isEmpty() && !liveOnly ? planned : live;
        out.sort(Comparator.comparingLong(m -> (Long) m.get("EtDepart")));
        return out;
    }

    private static Map<String, Object> row(Network.Route route, String vehicleNo, long depart, long arrive, int order) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("vehicleno", vehicleNo);
        m.put("routeno", route.routeNo);
        m.put("routeid", route.id);
        m.put("serviceid", route.serviceId);
        m.put("EtDepart", depart);
        m.put("ETArrive", arrive);
        m.put("routeorder", String.valueOf(order));
        return m;
    }

    /** The fewest scheduled seconds from stop a to a later stop b on one route, or -1 when no route does. */
    private static int quickest(Network n, Network.Stop a, Network.Stop b) {
        int best = -1;
        for (Network.Route route : n.routes.values()) {
            Network.Call x = route.at(a), y = route.at(b);
            if (x == null || y == null || x.order >= y.order) continue;
            int sec = y.journeySec - x.journeySec;
            if (best < 0 || sec < best) best = sec;
        }
        return best;
    }

    private static void put(Map<String, Object> m, String prefix, Network.Stop s) {
        m.put(prefix + "_name", s.name);
        m.put(prefix + "_lat", s.lat);
        m.put(prefix + "_lang", s.lng);
    }

    private static Network.Stop stop(Network n, String name) {
        Network.Stop s = n.stopNamed(name);
        if (s == null) throw new StubServer.HttpError(404, "no stop named " + name);
        return s;
    }
}
