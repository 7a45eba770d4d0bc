// Stand-in server for the app's back end: the complaint endpoints. Each complaint is checked
// against the data files (routes.tsv, complaint_types.tsv) and the clock, then recorded in this
// server's memory under the next id (1, 2, ... per server run) and printed to its log; the
// answer carries that id.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Complaints {
    private Complaints() {}

    private static final DateTimeFormatter TRAVEL = DateTimeFormatter.ofPattern("uuuu-MM-dd-HH:mm");
    private static final List<Map<String, String>> RECORDED = new ArrayList<>();

    /**
     * POST complaint/details (form): ComplaintAgainstCode C (a bus: RouteId = a routeno of
     * routes.tsv, BusRegNumber, TravelDateTime yyyy-MM-dd-HH:mm not in the future) or S (the
     * app); SubCategoryId a type of complaint_types.tsv for that code; CallRemarks, CallerName,
     * CallerMobilenumber; CallerEmailId may be empty. Answers [{status, msg}]: msg is the new
     * complaint's id and type, or what was wrong.
     */
    static Object details(StubServer.Req r) {
        Map<String, String> c = new LinkedHashMap<>(r.params);
        String against = c.getOrDefault("ComplaintAgainstCode", "");
        String problem = check(r.data, c, against, "routeno");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", problem == null);
        answer.put("msg", problem != null ? problem : "Complaint " + record(c) + " registered: "
                + typeName(r.data, c) + ("C".equals(against) ? " on route " + c.get("RouteId") : "") + ".");
        List<Object> out = new ArrayList<>();
        out.add(answer);
        return out;
    }

    /**
     * POST CrmService.asmx?op=RegisterComplaint (multipart/form-data, a complaint about a bus):
     * the text parts as complaint/details takes them, with RouteId = a routeid of routes.tsv, and
     * an optional file part (recorded by its file name). The boundary is the body's first line.
     * Answers {success, complaint_id} or {success: false, message}.
     */
    static Object register(StubServer.Req r) {
        int eol = r.body.indexOf("\r\n");
        if (!r.body.startsWith("--") || eol < 0) throw new StubServer.HttpError(415, "multipart/form-data expected");
        Map<String, String> c = new LinkedHashMap<>();
        for (String part : r.body.split(Pattern.quote(r.body.substring(0, eol)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part.substring(0, head));
            if (!name.find()) continue;
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            c.put(name.group(1), name.group(3) == null ? value : "file " + name.group(3) + (value.isEmpty() ? " (empty)" : ""));
        }
        String problem = check(r.data, c, "C", "routeid");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", problem == null);
        if (problem == null) answer.put("complaint_id", String.valueOf(record(c)));
        else answer.put("message", problem);
        return answer;
    }

    /** What is wrong with the complaint, or null; routeColumn is how its RouteId names a route. */
    private static String check(Data data, Map<String, String> c, String against, String routeColumn) {
        for (String key : new String[] {"CallRemarks", "CallerName", "CallerMobilenumber", "SubCategoryId"}) {
            if (c.getOrDefault(key, "").isBlank()) return key + " is required";
        }
        Map<String, String> type = data.byKey("complaint_types.tsv", "id").get(c.get("SubCategoryId"));
        if (type == null || !type.get("against").equals(against)) {
            return "Unknown complaint type " + c.get("SubCategoryId") + " for ComplaintAgainstCode " + against;
        }
        if (!"C".equals(against)) return null;
        boolean known = false;
        for (Map<String, String> route : data.table("routes.tsv")) known |= route.get(routeColumn).equals(c.get("RouteId"));
        if (!known) return "Unknown route " + c.get("RouteId");
        if (c.getOrDefault("BusRegNumber", "").isBlank()) return "BusRegNumber is required";
        try {
            if (LocalDateTime.parse(c.getOrDefault("TravelDateTime", ""), TRAVEL).isAfter(LocalDateTime.now())) {
                return "TravelDateTime " + c.get("TravelDateTime") + " is in the future";
            }
        } catch (DateTimeParseException e) {
            return "TravelDateTime " + c.get("TravelDateTime") + " is not yyyy-MM-dd-HH:mm";
        }
        return null;
    }

    private static String typeName(Data data, Map<String, String> c) {
        return data.byKey("complaint_types.tsv", "id").get(c.get("SubCategoryId")).get("name");
    }

    private static synchronized int record(Map<String, String> c) {
        RECORDED.add(c);
        System.err.println("complaint " + RECORDED.size() + ": " + c);
        return RECORDED.size();
    }
}
