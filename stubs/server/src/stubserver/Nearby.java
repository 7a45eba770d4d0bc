// Stand-in server for the nearby-places and stop-map screens: the Google Places nearby search and
// place photos, reverse geocoding and directions (computed from places.tsv and the coordinates of
// the request), and the live buses at a stop (computed from the bus network, see Network).
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

final class Nearby {
    private Nearby() {}

    /** Results per page of a nearby search: Google's is 20; the small data set pages by 2. */
    static final int PAGE = 2;
    /** Every place has one photo of this size; its reference is "photo-" + place_id. */
    static final int PHOTO_W = 400, PHOTO_H = 300;

    /**
     * GET /maps/api/place/nearbysearch/json?location=lat,lng&radius=m[&type=t], or ?pagetoken=..:
     * the places of places.tsv within radius metres (of that type when given), nearest first,
     * PAGE at a time. A page with more after it carries next_page_token, which encodes the search
     * and the next offset. Status OK, ZERO_RESULTS, or INVALID_REQUEST for a broken request.
     */
    static Object nearbySearch(StubServer.Req r) {
        // No key parameter is read here or anywhere in this class, so requests without a key
        // succeed; Google's web services answer REQUEST_DENIED when the key is missing or invalid.
        String location = r.param("location"), radius = r.param("radius"), type = r.param("type");
        int offset = 0;
        // A page token works here as soon as it is issued, and paging never stops while places
        // remain. Google's token becomes valid only after a short delay, with INVALID_REQUEST
        // before then, and Google returns at most 60 results across all pages.
        if (r.param("pagetoken") != null) {
            String[] q;
            try {
                q = new String(Base64.getUrlDecoder().decode(r.param("pagetoken")), StandardCharsets.UTF_8).split("\\|", -1);
                offset = Integer.parseInt(q[3]);
            } catch (RuntimeException e) {
                return status("INVALID_REQUEST");
            }
            location = q[0];
            radius = q[1];
            type = q[2];
        }
        double[] at = latLng(location);
        double metres;
        try {
            metres = Double.parseDouble(radius);
        } catch (RuntimeException e) {
            metres = -1;
        }
        if (at == null || metres <= 0 || offset < 0) return status("INVALID_REQUEST");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> p : r.data.table("places.tsv")) {
            boolean typed = type == null || type.isEmpty() || Arrays.asList(p.get("types").split(",")).contains(type);
            if (typed && km(at, p) * 1000 <= metres) found.add(p);
        }
        found.sort(Comparator.comparingDouble(p -> km(at, p)));
        List<Map<String, Object>> results = new ArrayList<>();
        for (Map<String, String> p : found.subList(Math.min(offset, found.size()), Math.min(offset + PAGE, found.size()))) {
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("width", PHOTO_W);
            photo.put("height", PHOTO_H);
            photo.put("photo_reference", "photo-" + p.get("place_id"));
            photo.put("html_attributions", new ArrayList<>());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("geometry", Collections.singletonMap("location", point(num(p, "lat"), num(p, "lng"))));
            m.put("name", p.get("name"));
            m.put("photos", Collections.singletonList(photo));
            m.put("place_id", p.get("place_id"));
            m.put("reference", p.get("place_id"));
            m.put("types", Arrays.asList(p.get("types").split(",")));
            m.put("vicinity", p.get("vicinity"));
            results.add(m);
        }
        Map<String, Object> out = status(results.isEmpty() ? "ZERO_RESULTS" : "OK");
        if (offset + PAGE < found.size()) {
            String next = location + "|" + radius + "|" + (type == null ? "" : type) + "|" + (offset + PAGE);
            out.put("next_page_token", Base64.getUrlEncoder().withoutPadding().encodeToString(next.getBytes(StandardCharsets.UTF_8)));
        }
        out.put("results", results);
        return out;
    }

    /**
     * GET /maps/api/place/photo?maxwidth=..&maxheight=..&photoreference=photo-<place_id>: a PNG of
     * the photo's size scaled down to fit the bounds, in a colour of its own for each place.
     * 400 without a bound of 1 to 1600, 404 for an unknown reference.
     */
    static Object photo(StubServer.Req r) throws Exception {
        int maxW = bound(r.param("maxwidth")), maxH = bound(r.param("maxheight"));
        if (maxW < 0 && maxH < 0) throw new StubServer.HttpError(400, "maxwidth or maxheight of 1 to 1600 is required");
        String ref = r.param("photoreference");
        Map<String, String> place = null;
        for (Map<String, String> p : r.data.table("places.tsv")) {
            if (("photo-" + p.get("place_id")).equals(ref)) place = p;
        }
        if (place == null) throw new StubServer.HttpError(404, "no photo " + ref);
        double scale = Math.min(1, Math.min(maxW < 0 ? 1 : (double) maxW / PHOTO_W, maxH < 0 ? 1 : (double) maxH / PHOTO_H));
        BufferedImage image = new BufferedImage(Math.max(1, (int) Math.round(PHOTO_W * scale)),
                Math.max(1, (int) Math.round(PHOTO_H * scale)), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((place.get("place_id").hashCode() & 0xff) / 256f, 0.6f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // The PNG bytes come back directly with status 200. Google's place photo request instead
        // answers with a redirect to the image.
        return new StubServer.Reply(200, "image/png", png.toByteArray());
    }

    private static int bound(String v) {
        try {
            int n = Integer.parseInt(v);
            return n >= 1 && n <= 1600 ? n : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * GET /maps/api/geocode/json?latlng=lat,lng: one result, the address of the nearest place of
     * places.tsv, located at the point asked for. INVALID_REQUEST without a readable latlng.
     */
    static Object geocode(StubServer.Req r) {
        double[] at = latLng(r.param("latlng"));
        if (at == null) return status("INVALID_REQUEST");
        Map<String, String> near = nearest(r, at);
        // The single result carries only formatted_address and geometry.location. Google's reverse
        // geocoding results also carry address_components, place_id and types, and there are
        // usually several of them.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("formatted_address", near.get("formatted_address"));
        result.put("geometry", Collections.singletonMap("location", point(at[0], at[1])));
        Map<String, Object> out = status("OK");
        out.put("results", Collections.singletonList(result));
        return out;
    }

    /**
     * GET /maps/api/directions/json?origin=lat,lng&destination=lat,lng[&mode=m]: one route of one
     * leg that goes first along the origin's longitude to the destination's latitude, then along
     * that latitude (two steps, each with its encoded polyline). Distances are great-circle;
     * durations at 5 km/h walking, 15 bicycling, else 25 (driving, Google's default). Addresses
     * are those of the nearest places. NOT_FOUND when a point cannot be read.
     */
    static Object directions(StubServer.Req r) {
        // Origin and destination are read only as "lat,lng". Google also accepts addresses and
        // place IDs, so either of those forms gives NOT_FOUND here.
        double[] from = latLng(r.param("origin")), to = latLng(r.param("destination"));
        if (from == null || to == null) return status("NOT_FOUND");
        String mode = r.param("mode") == null ? "driving" : r.param("mode");
        // Transit and any other unrecognised mode are timed at the 25 km/h driving speed and get
        // no transit details, unlike Google, which plans transit routes.
        double kmh = mode.equals("walking") ? 5 : mode.equals("bicycling") ? 15 : 25;
        double[] corner = {to[0], from[1]};
        List<Map<String, Object>> steps = new ArrayList<>();
        double totalKm = 0;
        for (double[][] seg : new double[][][] {{from, corner}, {corner, to}}) {
            double km = Network.km(seg[0][0], seg[0][1], seg[1][0], seg[1][1]);
            totalKm += km;
            // The steps have no html_instructions field, which Google's steps carry.
            Map<String, Object> step = leg(km, kmh);
            step.put("start_location", point(seg[0][0], seg[0][1]));
            step.put("end_location", point(seg[1][0], seg[1][1]));
            step.put("polyline", Collections.singletonMap("points", encode(seg[0], seg[1])));
            step.put("travel_mode", mode.toUpperCase(Locale.ROOT));
            steps.add(step);
        }
        Map<String, Object> leg = leg(totalKm, kmh);
        leg.put("start_address", nearest(r, from).get("formatted_address"));
        leg.put("end_address", nearest(r, to).get("formatted_address"));
        leg.put("start_location", point(from[0], from[1]));
        leg.put("end_location", point(to[0], to[1]));
        leg.put("steps", steps);
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("legs", Collections.singletonList(leg));
        route.put("overview_polyline", Collections.singletonMap("points", encode(from, corner, to)));
        route.put("summary", "");
        Map<String, Object> out = status("OK");
        out.put("routes", Collections.singletonList(route));
        return out;
    }

    /**
     * GET /maps/api/distancematrix/json?origins=lat,lng&destinations=lat,lng[&mode=m]: one row of
     * one element, the distance and duration of the route that directions gives between the two
     * points (the two-step path at the mode's speed).
     */
    static Object distanceMatrix(StubServer.Req r) {
        // Only one point each is accepted here. Google takes several, separated by "|"; a value
        // such as "1,2|3,4" makes latLng fail and gives INVALID_REQUEST. The top-level
        // origin_addresses and destination_addresses of Google's reply are left out.
        double[] from = latLng(r.param("origins")), to = latLng(r.param("destinations"));
        if (from == null || to == null) return status("INVALID_REQUEST");
        String mode = r.param("mode") == null ? "driving" : r.param("mode");
        double km = Network.km(from[0], from[1], to[0], from[1]) + Network.km(to[0], from[1], to[0], to[1]);
        Map<String, Object> element = leg(km, mode.equals("walking") ? 5 : mode.equals("bicycling") ? 15 : 25);
        element.put("status", "OK");
        Map<String, Object> out = status("OK");
        out.put("rows", Collections.singletonList(Collections.singletonMap("elements", Collections.singletonList(element))));
        return out;
    }

    /** distance and duration of km at kmh, as Google writes them ("850 m", "1.2 km"; "1 min", "1 hour 5 mins"). */
    private static Map<String, Object> leg(double km, double kmh) {
        long metres = Math.round(km * 1000), secs = Math.round(km / kmh * 3600), mins = Math.max(1, Math.round(secs / 60.0));
        Map<String, Object> distance = new LinkedHashMap<>(), duration = new LinkedHashMap<>(), m = new LinkedHashMap<>();
        distance.put("text", metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", km));
        distance.put("value", metres);
        String minText = mins % 60 + (mins % 60 == 1 ? " min" : " mins");
        duration.put("text", mins < 60 ? minText : mins / 60 + (mins / 60 == 1 ? " hour " : " hours ") + minText);
        duration.put("value", secs);
        m.put("distance", distance);
        m.put("duration", duration);
        return m;
    }

    /**
     * POST itsstopwise/details, form stopID: the buses on the road that are on a route calling at
     * the stop and have not passed it, soonest first, each ["lat:..", "lng:..", "routeid:..",
     * "routename:<route number><direction>"]. An unknown stop, or one no such bus is coming to: [].
     */
    static Object stopBuses(StubServer.Req r) {
        Network n = Network.load(r.data);
        Network.Stop stop = n.stops.get(r.param("stopID"));
        List<Network.Vehicle> coming = new ArrayList<>();
        Map<Network.Vehicle, Double> eta = new LinkedHashMap<>();
        for (Network.Vehicle v : stop == null ? new ArrayList<Network.Vehicle>() : n.vehicles) {
            Network.Call c = v.route.at(stop);
            if (c == null || !v.notPast(c)) continue;
            coming.add(v);
            eta.put(v, c.journeySec - v.journeySec());
        }
        coming.sort(Comparator.comparingDouble(eta::get));
        List<List<String>> out = new ArrayList<>();
        for (Network.Vehicle v : coming) {
            out.add(Arrays.asList("lat:" + Network.coord(v.lat()), "lng:" + Network.coord(v.lng()),
                    "routeid:" + v.route.id, "routename:" + v.route.routeNo + v.route.direction));
        }
        return out;
    }

    private static Map<String, String> nearest(StubServer.Req r, double[] at) {
        List<Map<String, String>> places = r.data.table("places.tsv");
        return Collections.min(places, Comparator.comparingDouble(p -> km(at, p)));
    }

    private static double km(double[] at, Map<String, String> p) { return Network.km(at[0], at[1], num(p, "lat"), num(p, "lng")); }

    private static double num(Map<String, String> p, String column) { return Double.parseDouble(p.get(column)); }

    /** "lat,lng" as two numbers, or null. */
    private static double[] latLng(String s) {
        try {
            String[] ll = s.split(",");
            double[] v = {Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())};
            return ll.length == 2 && Math.abs(v[0]) <= 90 && Math.abs(v[1]) <= 180 ? v : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, Object> point(double lat, double lng) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lat", lat);
        m.put("lng", lng);
        return m;
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        return m;
    }

    /** Google's encoded polyline of the points (1e-5 degree steps). */
    static String encode(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long d : new long[] {lat - lastLat, lng - lastLng}) {
                long v = d < 0 ? ~(d << 1) : d << 1;
                while (v >= 0x20) {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }
}
