// Stand-in server for the app's back end: the platform information (PIS) of the bus stations, from
// stations.tsv and the bus network (Network): the station list, a station's platforms, and the
// display page of one platform that the app opens in a browser.
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Stations {
    private Stations() {}

    /** GET passengerinfo/ttmclist: every station once, in file order, as id and ttmcName. */
    static Object list(StubServer.Req r) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        for (Map<String, String> row : r.data.table("stations.tsv")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", row.get("stationid"));
            m.put("ttmcName", row.get("ttmcName"));
            out.putIfAbsent(row.get("stationid"), m);
        }
        return new ArrayList<>(out.values());
    }

    /**
     * POST passengerinfo/ttmcplat, form platformId = a station id: its platforms as platform and
     * weblink (the display page, host and path without the scheme, which the app adds). A station
     * whose platforms are not published answers an empty body; an unknown id is 404.
     */
    static Object platforms(StubServer.Req r) {
        String id = r.param("platformId");
        if (id == null) throw new StubServer.HttpError(400, "platformId is missing");
        List<Map<String, String>> rows = rows(r, id);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (row.get("platform").isEmpty()) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("platform", row.get("platform"));
            m.put("weblink", r.host + "/test/pis/display?station=" + enc(id) + "&platform=" + enc(row.get("platform")));
            out.add(m);
        }
        if (out.isEmpty()) return new StubServer.Reply(200, "application/json; charset=utf-8", new byte[0]);
        return out;
    }

    /**
     * GET pis/display?station=&platform=: for each route leaving from the platform, where it goes,
     * its next three scheduled departures from the station and the minutes until each bus on the
     * road that has not yet passed the station gets there.
     */
    static Object display(StubServer.Req r) {
        Map<String, String> platform = null;
        for (Map<String, String> row : rows(r, r.param("station"))) {
            if (!row.get("platform").isEmpty() && row.get("platform").equals(r.param("platform"))) platform = row;
        }
        if (platform == null) throw new StubServer.HttpError(404, "no platform " + r.param("platform"));
        Network n = Network.load(r.data);
        Network.Stop stop = n.stops.get(platform.get("stopid"));
        int now = LocalTime.now(Trips.ZONE).toSecondOfDay();
        StringBuilder b = new StringBuilder("<table>\n<tr><th>Route</th><th>To</th><th>Departs</th><th>Buses coming</th></tr>\n");
        for (String routeId : platform.get("routeids").split(",")) {
            Network.Route route = n.routes.get(routeId.trim());
            Network.Call call = route == null || stop == null ? null : route.at(stop);
            if (call == null || call == route.last()) {
                throw new IllegalStateException("stations.tsv: route " + routeId + " does not leave from stop " + platform.get("stopid"));
            }
            List<String> times = new ArrayList<>();
            for (int day = 0; day < 2 && times.size() < 3; day++) {
                for (LocalTime d : route.departures) {
                    int at = d.toSecondOfDay() + call.journeySec;
                    if ((day == 0 ? at >= now : at < now) && times.size() < 3) {
                        times.add(String.format("%02d:%02d", at / 3600 % 24, at / 60 % 60));
                    }
                }
            }
            List<String> coming = new ArrayList<>();
            for (Network.Vehicle v : n.vehicles) {
                if (v.route == route && v.notPast(call)) {
                    coming.add(v.no + " " + Math.round((call.journeySec - v.journeySec()) / 60) + " min");
                }
            }
            b.append("<tr><td>").append(Trips.esc(route.routeNo)).append("</td><td>").append(Trips.esc(route.last().stop.name))
                    .append("</td><td>").append(String.join(", ", times)).append("</td><td>")
                    .append(coming.isEmpty() ? "-" : Trips.esc(String.join(", ", coming))).append("</td></tr>\n");
        }
        String title = Trips.esc(platform.get("ttmcName") + ", " + platform.get("platform"));
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n<h1>"
                + title + "</h1>\n" + b + "</table>\n</body></html>\n";
        return new StubServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The rows of one station; 404 when stations.tsv has none. */
    private static List<Map<String, String>> rows(StubServer.Req r, String id) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : r.data.table("stations.tsv")) {
            if (row.get("stationid").equals(id)) rows.add(row);
        }
        if (rows.isEmpty()) throw new StubServer.HttpError(404, "no station " + id);
        return rows;
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); }
}
