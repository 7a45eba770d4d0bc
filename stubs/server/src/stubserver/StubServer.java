// Stand-in server for the app's back end and the Google web services it calls: a small
// JDK-only HTTP/HTTPS server for the app's tests. Every answer is computed from the data files and
// the request. This file holds the entry point, the routing table and the HTTP plumbing.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    static final String API = "api.transit.example";
    static final String TRANSIT_API = "transit-api.example";
    static final String BACKEND = "transit-backend.example";
    static final String GOOGLE = "maps.googleapis.com";

    /**
     * The routing table. Host: one name, several separated by commas, or "*" for any host.
     * Path: literal, with {name} for one path segment (or part of one, e.g. "{id}.json") and
     * {name*} for the rest of the path; captured values are URL-decoded into Req.pathParams.
     * A handler returns a value for the JSON writer (Map, List, String, Number, Boolean, null)
     * or a Reply, or throws HttpError.
     */
    static void routes(Router r) {
        r.add("POST", API, "/test/api/passengerinfo/appversion", PassengerInfo::appVersion);
        r.add("GET", API, "/test/api/busstops/updatecheck/date/{date}", BusStops::updateCheck);
        r.add("GET", API, "/test/api/busstops/allstop", BusStops::allStops);
        r.add("GET", API, "/test/api/busstops/charteredstop", BusStops::charteredStops);
        String near = "/api/busstops/stopname/lat/{lat}/lon/{lon}/rad/{rad}";
        r.add("GET", API, "/test" + near, BusStops::nearStops);
        r.add("GET", API + "," + BACKEND, "/test" + near + "/format", BusStops::nearStops);
        r.add("GET", BACKEND, "/test/index.php" + near + "/format", BusStops::nearStops);
        r.add("POST", TRANSIT_API, "/test/api/itstrips/direct", Trips::direct);
        r.add("GET", BACKEND + "," + TRANSIT_API + ",mob.transit-api.example", "/test/api/routemap/routeno", RouteMap::routeNumbers);
        r.add("GET", BACKEND + "," + TRANSIT_API, "/test/api/routetiming/updatecheck/date/{date}", RouteMap::updateCheck);
        r.add("POST", TRANSIT_API, "/test/api/routemap/details", RouteMap::details);
        r.add("POST", TRANSIT_API, "/test/api/itsroutewise/details", RouteMap::routeWise);
        r.add("GET", TRANSIT_API, "/test/api/itsroutewise/digit/vehiclelat/{vlat}/vehiclelong/{vlng}/sourcelat/{slat}/sourcelong/{slng}", RouteMap::eta);
        r.add("GET", TRANSIT_API, "/test/api/tripdetails/routestop/routeid/{id}", Trips::routeStops);
        r.add("GET", "transit-schedule.example", "/test/triptiming/timedetails", Trips::schedulePage);
        r.add("POST", TRANSIT_API, "/test/api/transitroute/transitpoint", Transit::points);
        r.add("POST", "transitapi.example", "/test/api/transitroute/transitbuscount", Transit::busCount);
        r.add("POST", TRANSIT_API, "/test/api/itstrips/indirect", Transit::indirect);
        r.add("GET", "transitmob.example", "/test/api/routetiming/timedetails/service/{service}/routeno/{no}/format", Timetable::departures);
        r.add("GET", TRANSIT_API, "/test/api/tripdetails/details/detailsid/{id}", Timetable::tripStops);
        r.add("GET", TRANSIT_API, "/test/api/v1/routes/bengaluru_darshini.json", Timetable::sightSeeing);
        r.add("GET", "routes-api.example", "/test/api/v1/routes/{id}.json", Timetable::route);
        r.add("GET", TRANSIT_API, "/test/api/v1/routes/{id}/bus_stops.json", Timetable::stops);
        r.add("GET", "transitinfo.example", "/test/api/passengerinfo/ttmclist", Stations::list);
        r.add("POST", "transitinfo.example", "/test/api/passengerinfo/ttmcplat", Stations::platforms);
        r.add("GET", "transitinfo.example", "/test/pis/display", Stations::display);
        r.add("GET", "mobile-api.example", "/test/api/charteredroutemap/routeno", BusStops::charteredStops);
        r.add("POST", "complaints.transit.example", "/test/api/complaint/details", Complaints::details);
        // ApiInterface.COMPLAINTS_POST_URL: its fixed address is replaced by this server's (any host)
        r.add("POST", "*", "/CrmService/CrmServices/CrmService.asmx", Complaints::register);
        r.add("GET", GOOGLE, "/maps/api/place/autocomplete/json", Places::autocomplete);
        r.add("GET", GOOGLE, "/maps/api/place/details/json", Places::details);
        r.add("GET", GOOGLE, "/maps/api/place/nearbysearch/json", Nearby::nearbySearch);
        r.add("GET", GOOGLE, "/maps/api/place/photo", Nearby::photo);
        r.add("GET", GOOGLE, "/maps/api/geocode/json", Nearby::geocode);
        r.add("GET", GOOGLE, "/maps/api/directions/json", Nearby::directions);
        r.add("GET", GOOGLE, "/maps/api/distancematrix/json", Nearby::distanceMatrix);
        r.add("POST", TRANSIT_API, "/test/api/itsstopwise/details", Nearby::stopBuses);
        String planner = "/test/api/v1/trip_planner/";
        r.add("GET", BACKEND, planner + "nearby_busstops.json", PlacePlanner::nearbyStops);
        r.add("GET", BACKEND + "," + API + ",api.example", planner + "get_routes.json", PlacePlanner::routes);
        r.add("GET", API + ",api.example", planner + "transit_routes_1.json", PlacePlanner::transitRoutes);
        r.add("GET", TRANSIT_API, planner + "inbetween_stops.json", PlacePlanner::inbetweenStops);
        r.add("GET", "mobile-api.example", planner + "transit_inbetween_stops", PlacePlanner::transitInbetweenStops);
        r.add("GET", "www.google.com", "/intl/en_ALL/mapfiles/dir_{n}.png", PlacePlanner::arrow);
        r.add("GET", "fares.transit.example", "/test/api/tripfare/service", Fares::serviceTypes);
        r.add("POST", BACKEND, "/test/api/tripfare/details", Fares::details);
        r.add("GET", TRANSIT_API, "/test/api/v1/autocomplete/bus_stops.json", Fares::stops);
        r.add("GET", TRANSIT_API, "/test/api/v1/autocomplete/service_types.json", Fares::services);
        r.add("GET", TRANSIT_API, "/test/api/v1/autocomplete/bus_routes.json", Fares::routes);
    }

    // ---------------------------------------------------------------- entry point

    public static void main(String[] args) throws Exception {
        if (args.length < 2 || args.length > 3) {
            System.err.println("usage: java -cp target/server/classes stubserver.StubServer <dataDir> <keystore.jks> [address]");
            System.exit(2);
        }
        address = args.length == 3 ? args[2] : "127.0.0.1";
        Path dataDir = Paths.get(args[0]);
        if (!Files.isDirectory(dataDir)) die("data directory not found: " + dataDir, null);
        Data data = new Data(dataDir);
        Router router = new Router(data);
        routes(router);

        SSLContext tls = null;
        try {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = Files.newInputStream(Paths.get(args[1]))) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (Exception e) {
            die("cannot load keystore " + args[1], e);
        }

        HttpsServer https = (HttpsServer) bind(443, tls);
        HttpServer http = bind(80, null);
        for (HttpServer s : new HttpServer[] {https, http}) {
            s.createContext("/", router::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("ready");
        System.out.flush();
    }

    /** The loopback address to listen on; the hosts file that clients use must point there. */
    private static String address;

    private static HttpServer bind(int port, SSLContext tls) {
        InetSocketAddress addr = new InetSocketAddress(address, port);
        try {
            if (tls == null) return HttpServer.create(addr, 50);
            HttpsServer s = HttpsServer.create(addr, 50);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            return s;
        } catch (Exception e) {
            die("cannot listen on " + address + ":" + port + " (already in use?)", e);
            return null;
        }
    }

    private static void die(String message, Exception e) {
        System.err.println("StubServer: " + message + (e == null ? "" : ": " + e));
        System.exit(1);
    }

    // ---------------------------------------------------------------- requests and replies

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: host without port, raw path, decoded path parameters, query + form parameters. */
    public static final class Req {
        public final String method, host, path, body;
        public final Map<String, String> pathParams = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Data data;

        Req(String method, String host, String path, String body, Data data) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.body = body;
            this.data = data;
        }

        public String path(String name) { return pathParams.get(name); }

        /** A query or form parameter, or null when the request does not carry it. */
        public String param(String name) { return params.get(name); }
    }

    /** A reply with its own status or content type; a plain handler result becomes 200 JSON. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Thrown by a handler to answer with an error status and a small JSON body. */
    public static final class HttpError extends RuntimeException {
        final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static Map<String, Object> error(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", false);
        m.put("error", status);
        m.put("message", message);
        return m;
    }

    // ---------------------------------------------------------------- routing

    static final class Router {
        private static final Pattern PARAM = Pattern.compile("\\{([A-Za-z][A-Za-z0-9]*)(\\*?)\\}");
        private final List<Route> routes = new ArrayList<>();
        private final Data data;

        Router(Data data) { this.data = data; }

        private static final class Route {
            final String method;
            final Set<String> hosts;
            final Pattern pattern;
            final List<String> names = new ArrayList<>();
            final Handler handler;

            Route(String method, String hosts, String path, Handler handler) {
                this.method = method.toUpperCase(Locale.ROOT);
                this.hosts = hosts.equals("*") ? null : new HashSet<>(Arrays.asList(hosts.toLowerCase(Locale.ROOT).split("\\s*,\\s*")));
                this.handler = handler;
                StringBuilder re = new StringBuilder();
                Matcher m = PARAM.matcher(path);
                int last = 0;
                while (m.find()) {
                    re.append(Pattern.quote(path.substring(last, m.start())));
                    re.append(m.group(2).isEmpty() ? "([^/]+)" : "(.*)");
                    names.add(m.group(1));
                    last = m.end();
                }
                re.append(Pattern.quote(path.substring(last)));
                this.pattern = Pattern.compile(re.toString());
            }

            boolean servesHost(String host) { return hosts == null || hosts.contains(host); }
        }

        void add(String method, String hosts, String path, Handler handler) {
            routes.add(new Route(method, hosts, path, handler));
        }

        void handle(HttpExchange ex) {
            int status = 500;
            try {
                String host = hostOf(ex.getRequestHeaders().getFirst("Host"));
                String rawPath = ex.getRequestURI().getRawPath();
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Req req = new Req(ex.getRequestMethod().toUpperCase(Locale.ROOT), host, rawPath, body, data);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Reply reply;
                try {
                    parseForm(ex.getRequestURI().getRawQuery(), req.params);
                    if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                        parseForm(body, req.params);
                    }
                    reply = toReply(dispatch(req));
                } catch (HttpError e) {
                    reply = Reply.json(e.status, error(e.status, e.getMessage()));
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = Reply.json(500, error(500, "internal error: " + e));
                }
                status = reply.status;
                ex.getResponseHeaders().set("Content-Type", reply.contentType);
                ex.sendResponseHeaders(status, reply.body.length == 0 ? -1 : reply.body.length);
                try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                System.err.println("[" + ex.getLocalAddress().getPort() + "] " + ex.getRequestMethod() + " "
                        + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " -> " + status);
                ex.close();
            }
        }

        private Object dispatch(Req req) throws Exception {
            boolean pathKnown = false;
            for (Route route : routes) {
                if (!route.servesHost(req.host)) continue;
                Matcher m = route.pattern.matcher(req.path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!route.method.equals(req.method)) continue;
                for (int i = 0; i < route.names.size(); i++) {
                    req.pathParams.put(route.names.get(i), decode(m.group(i + 1), false));
                }
                return route.handler.handle(req);
            }
            if (pathKnown) throw new HttpError(405, "method " + req.method + " not allowed for " + req.path);
            throw new HttpError(404, "no such path on " + req.host + ": " + req.path);
        }

        private static Reply toReply(Object result) {
            return result instanceof Reply ? (Reply) result : Reply.json(200, result);
        }

        private static String hostOf(String header) {
            if (header == null) return "";
            String h = header.trim().toLowerCase(Locale.ROOT);
            int colon = h.lastIndexOf(':');
            return colon >= 0 && !h.endsWith("]") ? h.substring(0, colon) : h;
        }

        /** Adds name=value pairs of a query string or form body; a name without "=" gets "". */
        static void parseForm(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq), true);
                into.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1), true));
            }
        }

        /** Percent-decodes; "+" means a space only in form data, not in a path. */
        static String decode(String s, boolean form) {
            try {
                return URLDecoder.decode(form ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new HttpError(400, "bad percent-encoding in " + s);
            }
        }
    }
}
