// Stand-in for the college's academic-affairs system and news sites: reads their one data file
// (stubs/server/data.txt). Used by the tests and the start command; not part of the app.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lines "kind|field|field...", '#' comment lines and blank lines skipped. */
final class Data {
    private final List<String[]> records = new ArrayList<>();

    Data(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
            if (!line.isBlank() && !line.strip().startsWith("#")) records.add(line.strip().split("\\|", -1));
    }

    /** The fields after the kind of each record of that kind, in file order. */
    List<String[]> all(String kind) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : records) if (r[0].equals(kind)) out.add(Arrays.copyOfRange(r, 1, r.length));
        return out;
    }

    /** The fields after the key of each record of that kind whose first field is key. */
    List<String[]> of(String kind, String key) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : all(kind)) if (r[0].equals(key)) out.add(Arrays.copyOfRange(r, 1, r.length));
        return out;
    }

    String[] one(String kind, String key) {
        List<String[]> l = of(kind, key);
        return l.isEmpty() ? null : l.get(0);
    }
}
