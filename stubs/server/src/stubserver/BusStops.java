// Stand-in server for the app's back end: bus-stop endpoints (update check, all stops, chartered
// routes), computed from stops_updated.txt, stops.tsv and chartered_routes.tsv.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
