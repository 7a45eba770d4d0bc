// Stand-in server for the app's back end: passenger-info endpoints (the app-version check).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class PassengerInfo {
    private PassengerInfo() {}

    /**
     * POST app_version=(versionName), platform=1. Passes when app_version is at least the version in
     * appversion.txt, compared numerically per dotted part (1.10 above 1.9, 1 equal to 1.0); a missing, empty,
     * "null" or non-numeric version fails.
     */
    static Object appVersion(StubServer.Req r) {
        String current = r.data.value("appversion.txt");
        long[] cur = parseVersion(current);
        if (cur == null) throw new IllegalStateException("appversion.txt: not a version: " + current);
        String app = r.param("app_version");
        long[] given = parseVersion(app);
        boolean ok = given != null && compare(given, cur) >= 0;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", ok);
        m.put("message", ok ? "Version " + app.trim() + " is up to date."
                : "A new version " + current + " is available. Please upgrade.");
        return m;
    }

    /** "1.2.3" -> {1, 2, 3}; each part must start with digits ("2-beta" counts as 2); else null. */
    static long[] parseVersion(String s) {
        if (s == null || s.isBlank() || s.trim().equalsIgnoreCase("null")) return null;
        String[] parts = s.trim().split("\\.", -1);
        long[] out = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            int end = 0;
            while (end < parts[i].length() && end < 18 && Character.isDigit(parts[i].charAt(end))) end++;
            if (end == 0) return null;
            out[i] = Long.parseLong(parts[i].substring(0, end));
        }
        return out;
    }

    /** Compares part by part; missing trailing parts count as 0. */
    static int compare(long[] a, long[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int c = Long.compare(i < a.length ? a[i] : 0, i < b.length ? b[i] : 0);
            if (c != 0) return c;
        }
        return 0;
    }
}
