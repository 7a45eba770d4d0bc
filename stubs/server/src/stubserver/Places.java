// Stand-in server for the Google Places web service the app calls (place autocomplete and place
// details), computed from places.tsv. Coordinates are JSON numbers, as in Google's answers.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Places {
    private Places() {}

    /**
     * GET /maps/api/place/autocomplete/json?input=..[&location=lat,lng]: the places whose name
     * contains the input (case ignored), nearest to location first when it is given, else in file
     * order. Status OK, ZERO_RESULTS, or INVALID_REQUEST without input or with a broken location.
     */
    static Object autocomplete(StubServer.Req r) {
        // The key parameter is never read, so a request without one succeeds in this stub, whereas
        // Google's Places service answers REQUEST_DENIED.
        String input = r.param("input");
        if (input == null || input.trim().isEmpty()) return status("INVALID_REQUEST", "predictions", new ArrayList<>());
        String wanted = input.trim().toLowerCase(Locale.ROOT);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> p : r.data.table("places.tsv")) {
            if (p.get("name").toLowerCase(Locale.ROOT).contains(wanted)) found.add(p);
        }
        String location = r.param("location");
        if (location != null) {
            String[] ll = location.split(",");
            double lat, lng;
            try {
                lat = Double.parseDouble(ll[0]);
                lng = Double.parseDouble(ll[1]);
            } catch (RuntimeException e) {
                return status("INVALID_REQUEST", "predictions", new ArrayList<>());
            }
            found.sort(Comparator.comparingDouble(p -> Network.km(lat, lng, num(p, "lat"), num(p, "lng"))));
        }
        // Every match is returned here, whereas Google's autocomplete gives at most five
        // predictions.
        List<Map<String, Object>> predictions = new ArrayList<>();
        for (Map<String, String> p : found) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("description", p.get("name") + ", " + p.get("formatted_address"));
            m.put("place_id", p.get("place_id"));
            m.put("types", types(p));
            predictions.add(m);
        }
        return status(predictions.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", predictions);
    }

    /** GET /maps/api/place/details/json?placeid=..: the place, or status NOT_FOUND / INVALID_REQUEST. */
    static Object details(StubServer.Req r) {
        String id = r.param("placeid");
        if (id == null || id.isEmpty()) return status("INVALID_REQUEST", null, null);
        for (Map<String, String> p : r.data.table("places.tsv")) {
            if (!p.get("place_id").equals(id)) continue;
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("lat", num(p, "lat"));
            location.put("lng", num(p, "lng"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("place_id", id);
            result.put("name", p.get("name"));
            result.put("vicinity", p.get("vicinity"));
            result.put("formatted_address", p.get("formatted_address"));
            result.put("geometry", java.util.Collections.singletonMap("location", location));
            result.put("types", types(p));
            return status("OK", "result", result);
        }
        return status("NOT_FOUND", null, null);
    }

    private static Map<String, Object> status(String status, String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        if (key != null) m.put(key, value);
        return m;
    }

    private static double num(Map<String, String> p, String column) { return Double.parseDouble(p.get(column)); }

    private static List<String> types(Map<String, String> p) { return Arrays.asList(p.get("types").split(",")); }
}
