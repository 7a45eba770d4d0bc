// Stand-in server for the app's back end: trip endpoints computed from the bus network (Network):
// direct trips between two stops (live buses, else the schedule), a route's ordered stops, and
// the schedule page of a route that the app opens in a web view.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Trips {
    private Trips() {}

    /** The clock the schedule is read against: Bengaluru's. */
    static final ZoneId ZONE = ZoneId.of("Asia/Kolkata");

    /**
     * POST itstrips/direct, form startID / endID = stop names. The routes passing the start stop and
     * later the end stop. Each bus on them that has not yet passed the start stop is a row, sorted
     * by ETA (seconds until it reaches the start stop); with no such bus, one schedule row per
     * route (vehicleno "NULL", ETA = seconds until its next scheduled arrival at the start stop).
     * routeorder is the start stop's place counted from the stop the bus is at or last passed, so 1
     * only for a bus standing at the start stop (0 on a schedule row).
     * No such route, or an unknown stop name: []. All values are strings.
     */
    static Object direct(StubServer.Req r) {
        Network n = Network.load(r.data);
        Network.Stop from = n.stopNamed(r.param("startID")), to = n.stopNamed(r.param("endID"));
        List<Map<String, Object>> live = new ArrayList<>(), planned = new ArrayList<>();
        if (from == null || to == null) return live;
        int now = LocalTime.now(ZONE).toSecondOfDay();
        for (Network.Route route : n.routes.values()) {
            Network.Call a = route.at(from), b = route.at(to);
            if (a == null || b == null || a.order >= b.order) continue;
            for (Network.Vehicle v : n.vehicles) {
                if (v.route != route || !v.notPast(a)) continue;
                long eta = Math.round(a.journeySec - v.journeySec());
                live.add(row(n, route, a, b, v.no, Network.coord(v.lat()), Network.coord(v.lng()), eta, Network.ordersAhead(v, a)));
            }
            planned.add(row(n, route, a, b, "NULL", "NULL", "NULL", secondsToNextArrival(route, a, now), 0));
        }
        List<Map<String, Object>> out = live.isEmpty() ? planned : live;
        out.sort(Comparator.comparingLong(m -> Long.parseLong((String) m.get("ETA"))));
        return out;
    }

    private static Map<String, Object> row(Network n, Network.Route route, Network.Call a, Network.Call b,
                                           String vehicleNo, String lat, String lng, long eta, int order) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("vehicleno", vehicleNo);
        m.put("routeno", route.routeNo);
        m.put("vehiclelat", lat);
        m.put("vehiclelng", lng);
        m.put("routeid", route.id);
        m.put("serviceid", route.serviceId);
        m.put("start_busstopname", a.stop.name);
        m.put("end_busstopname", b.stop.name);
        m.put("FARE", String.valueOf(n.fare(route, a, b)));
        m.put("ETA", String.valueOf(eta));
        m.put("routeorder", String.valueOf(order));
        m.put("start_busstopcord", a.stop.lat + "," + a.stop.lng);
        return m;
    }

    /** Seconds from `now` (second of the day) to the next scheduled arrival at call a, maybe tomorrow. */
    static long secondsToNextArrival(Network.Route route, Network.Call a, int now) {
        long best = Long.MAX_VALUE;
        for (LocalTime d : route.departures) {
            long arrival = d.toSecondOfDay() + a.journeySec;
            best = Math.min(best, arrival >= now ? arrival - now : arrival + 86400 - now);
        }
        return best;
    }

    /** GET tripdetails/routestop/routeid/{id}: the route's stops in order, all values strings. */
    static Object routeStops(StubServer.Req r) {
        Network.Route route = Network.load(r.data).routes.get(r.path("id"));
        if (route == null) throw new StubServer.HttpError(404, "no route " + r.path("id"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Network.Call c : route.calls) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("busStopName", c.stop.name);
            m.put("lat", c.stop.lat);
            m.put("lng", c.stop.lng);
            m.put("routeorder", String.valueOf(c.order));
            out.add(m);
        }
        return out;
    }

    /**
     * GET triptiming/timedetails?service=&routeno= (routeno is a routeid): an HTML page with the
     * route's departures from its first stop and the scheduled arrivals at its last stop.
     */
    static Object schedulePage(StubServer.Req r) {
        Network n = Network.load(r.data);
        Network.Route route = n.routes.get(r.param("routeno"));
        if (route == null || !route.serviceId.equals(r.param("service"))) {
            return html(404, "No schedule", "<p>No schedule for route " + esc(r.param("routeno"))
                    + " with service " + esc(r.param("service")) + ".</p>");
        }
        String origin = esc(route.first().stop.name), end = esc(route.last().stop.name);
        StringBuilder b = new StringBuilder();
        b.append("<p>").append(esc(n.services.get(route.serviceId))).append(", ").append(route.direction).append("</p>\n");
        b.append("<p>").append(origin).append(" &rarr; ").append(end).append("</p>\n");
        b.append("<table>\n<tr><th>Departs ").append(origin).append("</th><th>Arrives ").append(end).append("</th></tr>\n");
        for (LocalTime d : route.departures) {
            b.append("<tr><td>").append(hhmm(d)).append("</td><td>")
                    .append(hhmm(d.plusSeconds(route.last().journeySec))).append("</td></tr>\n");
        }
        b.append("</table>\n");
        return html(200, "Route " + route.routeNo, b.toString());
    }

    private static String hhmm(LocalTime t) { return String.format("%02d:%02d", t.getHour(), t.getMinute()); }

    private static StubServer.Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>\n<body>\n<h1>"
                + esc(title) + "</h1>\n" + body + "</body></html>\n";
        return new StubServer.Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
