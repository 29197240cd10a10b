// Stand-in for the doctor PHP API (/api/*.php): one parsed request (query, form or multipart body, files, cookies).
package com.elrivia.standin.doctorapi;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What PHP would see as $_SERVER, $_REQUEST (query, then body: the later value of a name wins), $_FILES and $_COOKIE. */
final class ApiRequest {

    static final class UploadedFile {
        final String field;
        final String fileName;
        final String contentType;
        final byte[] content;

        UploadedFile(String field, String fileName, String contentType, byte[] content) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.content = content;
        }
    }

    final String method;
    final String scheme;
    final String host;
    final String path;
    /** "Query.php" for /api/Query.php, "new_json2.php" for /new_json2.php; null for other paths. */
    final String script;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<UploadedFile> files = new ArrayList<>();
    final Map<String, String> cookies = new LinkedHashMap<>();
    byte[] body = new byte[0];

    ApiRequest(HttpExchange exchange, boolean https) throws IOException {
        method = exchange.getRequestMethod();
        scheme = https ? "https" : "http";
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = hostHeader == null ? "localhost" : hostHeader.replaceFirst(":\\d+$", "");
        path = exchange.getRequestURI().getPath();
        int slash = path.lastIndexOf('/');
        String last = path.substring(slash + 1);
        script = last.endsWith(".php") ? last : null;

        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && body.length > 0) {
            String lower = contentType.toLowerCase();
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                // Percent escapes are decoded into text using the Content-Type charset, or UTF-8
                // when none is given; PHP by default keeps the decoded bytes as they are and
                // converts no charset.
                parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), charsetOf(contentType));
            } else if (lower.startsWith("multipart/form-data")) {
                parseMultipart(contentType);
            } else if (lower.contains("json")) {
                Map<String, Object> json = Json.parseObject(new String(body, StandardCharsets.UTF_8));
                if (json != null) {
                    for (Map.Entry<String, Object> e : json.entrySet()) {
                        Object v = e.getValue();
                        params.put(e.getKey(), v == null ? "" : v instanceof String ? (String) v : Json.write(v));
                    }
                }
            }
        }
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    // Cookie values are kept as sent, without the URL decoding PHP applies to
                    // $_COOKIE values.
                    if (eq > 0) cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    String param(String name) {
        return params.get(name);
    }

    /** The first non-empty one of the named parameters, or null. */
    String firstParam(String... names) {
        for (String name : names) {
            String v = params.get(name);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    String action() {
        return params.get("action");
    }

    String baseUrl() {
        return scheme + "://" + host;
    }

    private static Charset charsetOf(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("charset=")) {
                try {
                    return Charset.forName(p.substring(8).replace("\"", "").trim());
                } catch (RuntimeException ignored) {
                    // falls back to UTF-8
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private void parseUrlEncoded(String raw, Charset charset) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // Names are kept exactly as sent; PHP turns dots and spaces in names into underscores
            // and builds arrays from names ending in brackets, such as ids[].
            params.put(decode(name, charset), decode(value, charset));
        }
    }

    private static String decode(String s, Charset charset) {
        try {
            return URLDecoder.decode(s, charset.name());
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(String contentType) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') break;
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            int partEnd = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > partEnd) break;
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, partEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = null;
            String fileName = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (fileName != null) files.add(new UploadedFile(name, fileName, type, content));
                else params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String header, String name) {
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(name + "=")) return p.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
