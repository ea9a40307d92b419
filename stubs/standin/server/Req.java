// Stand-in for the app's backend (which cannot be had): one HTTP request as the stand-in server's handlers see it.
package standin.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
    final String path;
    /** Query and form values, decoded as UTF-8; the first non-empty value of a name wins. */
    final Map<String, String> params = new LinkedHashMap<>();
    /** Files of a multipart upload, by field name. */
    final Map<String, Upload> files = new HashMap<>();

    static final class Upload {
        final String type;
        final byte[] data;

        Upload(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    Req(String path) {
        this.path = path;
    }

    void put(String name, String value) {
        if (name.isEmpty()) {
            return;
        }
        String old = params.get(name);
        if (old == null || old.isEmpty()) {
            params.put(name, value);
        }
    }

    /** The trimmed value, "" when absent: an empty value means "no filter". */
    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    boolean has(String name) {
        return !p(name).isEmpty();
    }

    int pi(String name) {
        return (int) pd(name);
    }

    double pd(String name) {
        try {
            return Double.parseDouble(p(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Parses a query string or a form body: name=value pairs joined by '&'. */
    void parseQuery(String query) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            put(decode(name).trim(), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /**
     * Lenient UTF-8 decoding: %XX escapes and '+' become their characters, raw text (spaces, Chinese)
     * stays as it is, and a '%' that starts no escape is kept.
     */
    static String decode(String s) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                int end = Character.isHighSurrogate(c) && i + 1 < s.length() ? i + 2 : i + 1;
                byte[] b = s.substring(i, end).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i = end - 1;
            }
        }
        return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }
}
