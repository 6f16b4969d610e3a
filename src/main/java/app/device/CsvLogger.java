/*
 * Writes and reads a simple comma-separated file. writeHeader truncates the file and writes the
 * column names, writeRow appends one line per call, and read parses the whole file back into a
 * header and per-row maps. Writes are synchronized on the instance, so rows from threads that
 * share an instance don't interleave.
 */
package app.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The app's CSV file &lt;dir&gt;/&lt;name&gt;.csv: a header line, then one row per call. */
public final class CsvLogger {
    public final File file;

    public CsvLogger(String name, String dir) {
        this.file = new File(dir, name + ".csv");
    }

    public synchronized void writeHeader(String[] header) throws IOException {
        // With append set to false, calling this again discards every existing row.
        try (Writer w = new FileWriter(file, false)) {
            w.write(String.join(",", header) + "\n");
        }
    }

    /** Appends one row; index is the row's number in the session (not written). */
    public synchronized void writeRow(String dir, List<?> values, int index) {
        StringBuilder sb = new StringBuilder();
        for (Object v : values) {
            // Each value is written through its string form without quoting, so a null value
            // becomes "null".
            sb.append(sb.length() == 0 ? "" : ",").append(v);
        }
        // The file is reopened in append mode for every row, so each row is written and closed
        // before the call returns.
        try (Writer w = new FileWriter(file, true)) {
            w.write(sb.append("\n").toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void appendRow(String dir, List<?> values, int index) {
        writeRow(dir, values, index);
    }

    /** Returns {header list, rows as column-to-value maps}, or null when the file can't be read. */
    public Object[] read() {
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            String line = r.readLine();
            if (line == null) return null;
            // A limit of -1 keeps trailing empty cells, so "a,b," yields three columns.
            ArrayList<String> header = new ArrayList<>(Arrays.asList(line.split(",", -1)));
            List<Map<String, String>> rows = new ArrayList<>();
            while ((line = r.readLine()) != null) {
                if (line.isEmpty()) continue;
                String[] cells = line.split(",", -1);
                Map<String, String> row = new LinkedHashMap<>();
                // Cells map to columns by position: missing cells become "" and extra cells are
                // dropped, so header a,b,c with row 1,2 gives {a=1, b=2, c=}.
                for (int i = 0; i < header.size(); i++) row.put(header.get(i), i < cells.length ? cells[i] : "");
                rows.add(row);
            }
            return new Object[]{header, rows};
        } catch (IOException e) {
            return null;
        }
    }
}
