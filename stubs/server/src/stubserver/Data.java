// Stand-in server for the app's back end: reads its data files (stubs/server/data/). Files are read
// on every request, so an edited file takes effect at once. Two formats:
//  - value files (.txt): the first line that is neither blank nor a "#" comment;
//  - tables (.tsv): "#" comment lines, then a header line naming the tab-separated columns, then one
//    row per line; every row has exactly the header's number of columns.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Data {
    private final Path dir;

    Data(Path dir) { this.dir = dir; }

    private List<String> lines(String file) {
        try {
            return Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read data file " + file, e);
        }
    }

    private static boolean skip(String line) { return line.isBlank() || line.startsWith("#"); }

    /** The first non-blank, non-comment line of a value file, trimmed. */
    public String value(String file) {
        for (String line : lines(file)) if (!skip(line)) return line.trim();
        throw new IllegalStateException(file + ": no value");
    }

    /** The rows of a table, each a column-name -> value map in header order. */
    public List<Map<String, String>> table(String file) {
        List<Map<String, String>> rows = new ArrayList<>();
        List<String> header = null;
        int n = 0;
        for (String line : lines(file)) {
            n++;
            if (skip(line)) continue;
            List<String> cells = Arrays.asList(line.split("\t", -1));
            if (header == null) { header = cells; continue; }
            if (cells.size() != header.size()) {
                throw new IllegalStateException(file + ":" + n + ": " + cells.size() + " columns, header has " + header.size());
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.size(); i++) row.put(header.get(i), cells.get(i).trim());
            rows.add(row);
        }
        if (header == null) throw new IllegalStateException(file + ": no header line");
        return rows;
    }

    /** The rows of a table by the value of one column, in file order; that column must be unique. */
    public Map<String, Map<String, String>> byKey(String file, String column) {
        Map<String, Map<String, String>> out = new LinkedHashMap<>();
        for (Map<String, String> row : table(file)) {
            String key = row.get(column);
            if (key == null) throw new IllegalStateException(file + ": no column " + column);
            if (out.put(key, row) != null) throw new IllegalStateException(file + ": duplicate " + column + " " + key);
        }
        return out;
    }

    /** stops.tsv by StopId: StopId, StopName, StopLat, StopLong, Alias. */
    public Map<String, Map<String, String>> stops() { return byKey("stops.tsv", "StopId"); }
}
