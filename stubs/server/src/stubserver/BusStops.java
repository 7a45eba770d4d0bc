// Stand-in server for the app's back end: bus-stop endpoints (update check, all stops, stops near a
// point, chartered routes), computed from stops_updated.txt, stops.tsv and chartered_routes.tsv.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BusStops {
    private BusStops() {}

    static final DateTimeFormatter STAMP =
            DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss").withResolverStyle(ResolverStyle.STRICT);

    /**
     * GET .../updatecheck/date/{date}: the stop data's date, and whether it is newer than the date
     * the app last stored. "null" (first run) or an unparsable date counts as never updated.
     */
    static Object updateCheck(StubServer.Req r) {
        LocalDateTime data = LocalDateTime.parse(r.data.value("stops_updated.txt"), STAMP);
        LocalDateTime known;
        try {
            known = LocalDateTime.parse(r.path("date").trim(), STAMP);
        } catch (DateTimeParseException e) {
            known = null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lastUpdateDate", STAMP.format(data));
        m.put("updateAvailable", String.valueOf(known == null || data.isAfter(known)));
        return m;
    }

    /** GET .../allstop: every stop of stops.tsv, all values strings. */
    static Object allStops(StubServer.Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> s : r.data.stops().values()) {
            Double.parseDouble(s.get("StopLat"));  // a broken coordinate fails loudly here
            Double.parseDouble(s.get("StopLong"));
            Map<String, Object> m = new LinkedHashMap<>();
            for (String key : new String[] {"StopName", "StopId", "StopLat", "StopLong", "Alias"}) m.put(key, s.get(key));
            out.add(m);
        }
        return out;
    }

    /**
     * GET .../stopname/lat/{lat}/lon/{lon}/rad/{rad}[/format]: the stops within rad km (great-circle),
     * nearest first, as StopId, StopName, StopLat, StopLong and StopDist (km, 2 decimals), all strings.
     */
    static Object nearStops(StubServer.Req r) {
        double lat = number(r, "lat"), lng = number(r, "lon"), rad = number(r, "rad");
        Map<Network.Stop, Double> dist = new LinkedHashMap<>();
        for (Map<String, String> row : r.data.stops().values()) {
            Network.Stop s = new Network.Stop(row);
            double d = Network.km(lat, lng, s.lat(), s.lng());
            if (d <= rad) dist.put(s, d);
        }
        List<Network.Stop> near = new ArrayList<>(dist.keySet());
        near.sort(Comparator.comparingDouble(dist::get));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Network.Stop s : near) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("StopId", s.id);
            m.put("StopName", s.name);
            m.put("StopLat", s.lat);
            m.put("StopLong", s.lng);
            m.put("StopDist", String.format(Locale.ROOT, "%.2f", dist.get(s)));
            out.add(m);
        }
        return out;
    }

    private static double number(StubServer.Req r, String name) {
        try {
            double v = Double.parseDouble(r.path(name));
            if (!Double.isNaN(v) && !Double.isInfinite(v)) return v;
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new StubServer.HttpError(400, name + " is not a number: " + r.path(name));
    }

    /** GET .../charteredstop: the chartered routes (routeid, routename, service_type_name). */
    static Object charteredStops(StubServer.Req r) {
        Map<String, Map<String, String>> stops = r.data.stops();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> route : r.data.table("chartered_routes.tsv")) {
            for (String id : route.get("stop_ids").split(",")) {
                if (!stops.containsKey(id.trim())) {
                    throw new IllegalStateException("chartered_routes.tsv: route " + route.get("routeid") + " names unknown stop " + id);
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("routeid", route.get("routeid"));
            m.put("routename", route.get("routename"));
            m.put("service_type_name", route.get("service_type_name"));
            out.add(m);
        }
        return out;
    }
}
