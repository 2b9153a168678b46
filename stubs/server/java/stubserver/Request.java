// Stand-in for the app's server: one request's fields, from the query string and a form or multipart body.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds one request's fields from an HttpExchange. parse first reads the query string into
 * params, then reads the whole body. A multipart body with a boundary is split into parts: a part
 * with a filename goes into files, and any other named part goes into params. Any other body is
 * decoded as a URL-encoded form. A later field overwrites an earlier one of the same name, so a
 * body field replaces a query field.
 */
public class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

    public static class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    Request(String method, String path) {
        this.method = method;
        this.path = path;
    }

    /** The field's value, "" when absent. */
    public String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The field as a number, {@code def} when absent or empty; 10006 when not a number. */
    public long getLong(String name, long def) {
        String v = get(name).trim();
        if (v.isEmpty()) return def;
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiError(10006, "invalid parameter " + name);
        }
    }

    static Request parse(HttpExchange ex) throws IOException {
        Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath());
        r.form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = type == null ? null : Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(type);
        if (b != null && type.toLowerCase().startsWith("multipart/") && b.find()) r.multipart(body, b.group(1));
        else r.form(new String(body, StandardCharsets.UTF_8));
        return r;
    }

    private void form(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // past the delimiter and its CRLF ("--" ends the body)
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = header(head, "[;\\s]name=\"([^\"]*)\""), filename = header(head, "filename=\"([^\"]*)\"");
            if (name != null && filename != null) {
                files.put(name, new Upload(filename, header(head, "(?i)content-type:\\s*([^\\r\\n]+)"), data));
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String header(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
