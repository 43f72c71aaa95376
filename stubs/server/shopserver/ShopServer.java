// Stand-in for the shop server (outside code that can't be had): a plain HTTP server on 127.0.0.1 that answers each
// API path from a JSON data file (a reply, or a list of {"when": {param: value}, "reply": {...}} cases, first match
// wins), records every request for tests to read, serves a plain page for the H5 paths and a solid-colour PNG for
// /img/*. It holds no logic of the app. "${host}" in a reply is replaced with this server's url().
// A reply holding "_http": n is sent with that HTTP status (an error the app reports).
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ShopServer {

    /** One request as the app sent it: params holds query, form, multipart and JSON fields, flattened to strings. */
    public static class Request {
        public final String method, path, body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private final HttpServer http;
    private final Map<String, Object> data = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    private ShopServer(int port, Path dataFile) throws IOException {
        JSONObject file = JSON.parseObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), Feature.OrderedField);
        data.putAll(file);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static ShopServer start(int port, Path dataFile) throws IOException {
        ShopServer server = new ShopServer(port, dataFile);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The last request whose path ends with pathSuffix, or null. */
    public Request last(String pathSuffix) {
        for (int i = requests.size() - 1; i >= 0; i--)
            if (requests.get(i).path.endsWith(pathSuffix)) return requests.get(i);
        return null;
    }

    /** Replaces a path's reply (a reply object or a case list, as in the data file); null removes the path. */
    public void reply(String path, String jsonText) {
        if (jsonText == null) data.remove(path);
        else data.put(path, JSON.parse(jsonText, Feature.OrderedField));
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean multipart = type != null && type.startsWith("multipart/form-data");
            Request req = new Request(ex.getRequestMethod(), path, multipart ? "" : new String(raw, StandardCharsets.UTF_8));
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
                req.headers.put(h.getKey(), String.join(",", h.getValue()));
            form(req, ex.getRequestURI().getRawQuery());
            if (multipart) multipart(req, raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            else if (type != null && type.startsWith("application/x-www-form-urlencoded")) form(req, req.body);
            else if (req.body.trim().startsWith("{")) flatten(req, JSON.parseObject(req.body, Feature.OrderedField));
            requests.add(req);

            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/buyer/views/") || path.startsWith("/static/")) {
                String name = path.substring(path.lastIndexOf('/') + 1), q = ex.getRequestURI().getQuery();
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + name
                        + "</title></head><body><h1>" + name + "</h1><p>" + (q == null ? "" : q) + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                Object reply = answer(data.get(path), req);
                if (reply == null) send(ex, 404, "text/plain", ("no reply for " + path).getBytes(StandardCharsets.UTF_8));
                else send(ex, reply instanceof JSONObject && ((JSONObject) reply).containsKey("_http")
                        ? ((JSONObject) reply).getIntValue("_http") : 200, "application/json; charset=utf-8",
                        JSON.toJSONString(reply).replace("${host}", url()).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** A reply object as it stands; a case list gives the reply of the first case whose "when" fields all match. */
    private static Object answer(Object entry, Request req) {
        if (!(entry instanceof JSONArray)) return entry;
        for (Object o : (JSONArray) entry) {
            JSONObject c = (JSONObject) o;
            JSONObject when = c.getJSONObject("when");
            boolean match = true;
            if (when != null)
                for (Map.Entry<String, Object> w : when.entrySet())
                    match &= text(w.getValue()).equals(req.params.get(w.getKey()));
            if (match) return c.get("reply");
        }
        return null;
    }

    private static String text(Object v) {
        return v instanceof JSONObject || v instanceof JSONArray ? JSON.toJSONString(v) : String.valueOf(v);
    }

    /** Top-level fields of a JSON object as strings; the "params" form field holds such an object too. */
    private static void flatten(Request req, JSONObject json) {
        if (json != null)
            for (Map.Entry<String, Object> e : json.entrySet()) req.params.put(e.getKey(), text(e.getValue()));
    }

    private static void field(Request req, String name, String value) {
        if (name.equals("params") && value.trim().startsWith("{")) flatten(req, JSON.parseObject(value, Feature.OrderedField));
        else req.params.put(name, value);
    }

    private static void form(Request req, String text) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) field(req, URLDecoder.decode(pair, "UTF-8"), "");
            else field(req, URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(Request req, byte[] raw, String boundary) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String body = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attribute(headers, "name"), file = attribute(headers, "filename");
            if (name == null) continue;
            byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
            if (file != null || headers.contains("application/octet-stream")) {
                req.files.put(name, bytes);
                req.params.put(name, file == null ? "" : file);
            } else {
                field(req, name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 64x64 PNG of one light colour taken from the path, so different images look different. */
    private static byte[] png(String path) throws IOException {
        int size = 64, rgb = path.hashCode() | 0x808080;
        byte[] rows = new byte[size * (size * 3 + 1)];
        for (int y = 0, p = 0; y < size; y++) {
            rows[p++] = 0;
            for (int x = 0; x < size; x++) {
                rows[p++] = (byte) (rgb >> 16);
                rows[p++] = (byte) (rgb >> 8);
                rows[p++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] typed = ByteBuffer.allocate(4 + body.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(body).array();
        CRC32 crc = new CRC32();
        crc.update(typed);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(typed);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Starts the stand-in: args are the port (0 = a free one) and the data file. */
    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json"));
        System.out.println("Shop server stand-in at " + server.url());
    }
}
