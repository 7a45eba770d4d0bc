// Stand-in server for the app's back end: fare endpoints computed from the bus network (Network):
// the service types a fare can be asked for, the fare between two stops by the stages crossed, and
// the three lists (stops, service types, route numbers) that the app's list picker caches.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Fares {
    private Fares() {}

    /** GET tripfare/service: every service type of services.tsv, {serviceTypeId, serviceTypeName}. */
    static Object serviceTypes(StubServer.Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, String> s : Network.load(r.data).services.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("serviceTypeId", s.getKey());
            m.put("serviceTypeName", s.getValue());
            out.add(m);
        }
        return out;
    }

    /**
     * POST tripfare/details, form source / destination = stop names, serviceType = a serviceid (empty:
     * any service), adults = the number of passengers. The fare is the cheapest ride on a route of
     * that service that calls at the source and later at the destination (Network.fare: by the
     * stages crossed), times adults: {fare, message, status "TRUE"}. No such route, an unknown stop
     * or no positive number of adults: {fare 0, message saying why, status "FALSE"}.
     */
    static Object details(StubServer.Req r) {
        Network n = Network.load(r.data);
        String source = r.param("source"), destination = r.param("destination");
        String service = r.param("serviceType") == null ? "" : r.param("serviceType").trim();
        Network.Stop from = n.stopNamed(source), to = n.stopNamed(destination);
        int adults;
        try {
            adults = Integer.parseInt(r.param("adults").trim());
        } catch (RuntimeException e) {
            adults = 0;
        }
        if (from == null || to == null) return answer(0, "Unknown stop: " + (from == null ? source : destination), false);
        if (adults < 1) return answer(0, "Please enter the number of adults", false);
        int best = Integer.MAX_VALUE;
        for (Network.Route route : n.routes.values()) {
            Network.Call a = route.at(from), b = route.at(to);
            if (a == null || b == null || a.order >= b.order || (!service.isEmpty() && !service.equals(route.serviceId))) continue;
            best = Math.min(best, n.fare(route, a, b));
        }
        String by = service.isEmpty() ? "bus" : n.services.getOrDefault(service, "bus " + service) + " bus";
        if (best == Integer.MAX_VALUE) return answer(0, "No " + by + " runs from " + from.name + " to " + to.name, false);
        return answer(best * adults, adults + " adult(s) by " + by + " from " + from.name + " to " + to.name, true);
    }

    private static Map<String, Object> answer(int fare, String message, boolean ok) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fare", fare);
        m.put("message", message);
        m.put("status", ok ? "TRUE" : "FALSE");
        return m;
    }

    /** GET v1/autocomplete/bus_stops.json: every stop of stops.tsv, {id (number), value (name)}. */
    static Object stops(StubServer.Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Network.Stop s : Network.load(r.data).stops.values()) out.add(item(Integer.parseInt(s.id), s.name));
        return out;
    }

    /** GET v1/autocomplete/service_types.json: every service of services.tsv, {id (text), value (name)}. */
    static Object services(StubServer.Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, String> s : Network.load(r.data).services.entrySet()) out.add(item(s.getKey(), s.getValue()));
        return out;
    }

    /**
     * GET v1/autocomplete/bus_routes.json: one entry per route number of routes.tsv, in file order:
     * {id (the number's first routeid), value (the number), service_type}. service_type is the
     * picker's route filter: 2 for a service without air conditioning (services.tsv code ord; the
     * general time table asks for 2), 1 for the others.
     */
    static Object routes(StubServer.Req r) {
        Network n = Network.load(r.data);
        Map<String, Map<String, String>> services = r.data.byKey("services.tsv", "serviceid");
        Map<String, Map<String, Object>> byNo = new LinkedHashMap<>();
        for (Network.Route route : n.routes.values()) {
            if (byNo.containsKey(route.routeNo)) continue;
            Map<String, Object> m = item(Integer.parseInt(route.id), route.routeNo);
            m.put("service_type", "ord".equals(services.get(route.serviceId).get("code")) ? 2 : 1);
            byNo.put(route.routeNo, m);
        }
        return new ArrayList<>(byNo.values());
    }

    private static Map<String, Object> item(Object id, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("value", value);
        return m;
    }
}
