// Stand-in for the app's job server, which can't be had here: a small working replacement on the
// JDK alone. It answers get.php, do.php and update.php as the app calls them (fields in a
// multipart/form-data POST) from its data files: jobs.tsv (a header line, then one job a line,
// tab-separated) and update.properties. It counts job views while it runs and appends each
// report to reports.txt beside the data.
// Start: java stubs/server/jobserver/JobServer.java [port [data folder]]
package jobserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JobServer {
    static final int PAGE = 10;

    final HttpServer server;
    final Path data;
    public final Map<String, Integer> views = new ConcurrentHashMap<>();

    public JobServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/get.php", exchange -> answer(exchange, get(fields(exchange))));
        server.createContext("/do.php", exchange -> answer(exchange, doAction(fields(exchange))));
        server.createContext("/update.php", exchange -> answer(exchange, update()));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        new JobServer(port, data).start();
        System.out.println("Job server on http://localhost:" + port + "/ with data in " + data);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The jobs of jobs.tsv, newest first (by date, then by id). */
    List<Map<String, String>> jobs() throws IOException {
        List<String> lines = Files.readAllLines(data.resolve("jobs.tsv"), StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t");
        List<Map<String, String>> jobs = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) continue;
            String[] values = line.split("\t", -1);
            Map<String, String> job = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) job.put(header[i], values[i]);
            jobs.add(job);
        }
        jobs.sort(Comparator.comparing((Map<String, String> job) -> job.get("date"))
                .thenComparing(job -> Integer.parseInt(job.get("id"))).reversed());
        return jobs;
    }

    String get(Map<String, String> fields) throws IOException {
        List<Map<String, String>> jobs = jobs();
        switch (String.valueOf(fields.get("set"))) {
            case "latest":
                return json(jobs);
            case "cats":
                Map<String, Integer> counts = new TreeMap<>();
                for (Map<String, String> job : jobs) counts.merge(job.get("cats"), 1, Integer::sum);
                List<Map<String, String>> cats = new ArrayList<>();
                for (Map.Entry<String, Integer> cat : counts.entrySet()) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("name", cat.getKey());
                    row.put("jobs", String.valueOf(cat.getValue()));
                    cats.add(row);
                }
                return json(cats);
            case "search":
                jobs.removeIf(job -> !job.get("cats").equals(fields.get("cat")));
                int from = Math.max(0, (Integer.parseInt(fields.get("limit")) - 1) * PAGE);
                return json(jobs.subList(Math.min(from, jobs.size()), Math.min(from + PAGE, jobs.size())));
            case "search_id":
                jobs.removeIf(job -> !job.get("id").equals(fields.get("id")));
                return jobs.isEmpty() ? "ERROR" : json(jobs);
            default:
                return "ERROR";
        }
    }

    String doAction(Map<String, String> fields) throws IOException {
        switch (String.valueOf(fields.get("what"))) {
            case "addview":
                return String.valueOf(views.merge(fields.get("id"), 1, Integer::sum));
            case "postReport":
                String report = fields.get("email") + "\t" + fields.get("message").replace('\n', ' ') + "\n";
                Files.write(data.resolve("reports.txt"), report.getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return "Thank you, your report was sent.";
            default:
                return "ERROR";
        }
    }

    String update() throws IOException {
        Properties update = new Properties();
        try (Reader reader = Files.newBufferedReader(data.resolve("update.properties"))) {
            update.load(reader);
        }
        Map<String, String> row = new LinkedHashMap<>();
        for (String key : new String[]{"version", "url", "imp"}) row.put(key, update.getProperty(key));
        return json(List.of(row));
    }

    static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** The fields of a multipart/form-data body; none for any other request. */
    static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = BOUNDARY.matcher(type);
        // ISO-8859-1 keeps every byte as one char, so each value's UTF-8 bytes come back whole.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!type.startsWith("multipart/form-data") || !boundary.find()) return fields;
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(end < 0 ? "" : part.substring(0, end));
            if (!name.find()) continue;
            String value = part.substring(end + 4, part.length() - 2);
            fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    static String json(List<Map<String, String>> rows) {
        StringBuilder out = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            out.append(out.length() > 1 ? ",{" : "{");
            String comma = "";
            for (Map.Entry<String, String> field : row.entrySet()) {
                out.append(comma).append(quote(field.getKey())).append(':').append(quote(field.getValue()));
                comma = ",";
            }
            out.append('}');
        }
        return out.append(']').toString();
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < ' ') out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
