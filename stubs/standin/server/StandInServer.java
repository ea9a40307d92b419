// Stand-in for the app's backend (which cannot be had): a small working HTTP server on 127.0.0.1
// that serves the paths of Interfaces under /obsatec_interface from an in-memory store seeded from
// seed.json. Tests start it in-process; main() runs it standalone.
//
// The HTTP layer is a plain socket loop rather than com.sun.net.httpserver, because that one cuts
// a request target at a raw space and refuses raw UTF-8, and the backend must take both
// ("reserveTimes=2016-05-03 8_2016-05-03 9").
package standin.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    static final String CONTEXT = "/obsatec_interface";

    interface Handler {
        Resp handle(Req r) throws Exception;
    }

    /** Exact paths; a key ending in '/' serves every path below it. */
    private static final Map<String, Handler> ROUTES = new HashMap<>();

    static {
        StudentApi.register(ROUTES);
        SchoolApi.register(ROUTES);
        TeacherApi.register(ROUTES);
        ProductApi.register(ROUTES);
        OrderApi.register(ROUTES);
        ReservationApi.register(ROUTES);
        PayApi.register(ROUTES);
        MiscApi.register(ROUTES);
    }

    private static String base;

    private StandInServer() {
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 = any free port), seeds the store, sets the system
     * property obsatec.server and returns the base URL. A second call returns the running server's URL.
     */
    public static synchronized String start(int port) {
        if (base != null) {
            return base;
        }
        try {
            final ServerSocket server = new ServerSocket();
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
            String url = "http://127.0.0.1:" + server.getLocalPort() + CONTEXT;
            Store.load(url);
            final ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            });
            Thread acceptor = new Thread(() -> {
                while (!server.isClosed()) {
                    try {
                        Socket s = server.accept();
                        pool.execute(() -> serve(s));
                    } catch (IOException e) {
                        // the socket is closed: nothing more to accept
                    }
                }
            }, "standin-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            base = url;
            System.setProperty("obsatec.server", url);
            return url;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reloads the seed data, so that a test starts from a known state. */
    public static void reset() {
        Store.load(base == null ? "" : base);
    }

    /** The last code the SMS gateway was sent for that phone, or null. */
    public static String lastSmsCode(String phone) {
        return MiscApi.lastSmsCode(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server: " + url);
        System.out.println("Demo student: 13800000000 / 123456");
        Thread.currentThread().join();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            int a = line.indexOf(' ');
            int b = line.lastIndexOf(' ');
            if (a < 0) {
                return;
            }
            String target = b > a && line.substring(b + 1).startsWith("HTTP/") ? line.substring(a + 1, b) : line.substring(a + 1);
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) {
                    headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
            }
            String length = headers.get("content-length");
            byte[] body = length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
            Resp resp;
            try {
                resp = dispatch(target, headers.getOrDefault("content-type", ""), body);
            } catch (Exception e) {
                resp = Resp.envelope(500, false, "服务器异常：" + e, null);
            }
            String head = "HTTP/1.1 " + resp.code + (resp.code < 300 ? " OK" : " Error") + "\r\nContent-Type: " + resp.type
                    + "\r\nContent-Length: " + resp.body.length + "\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(resp.body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static Resp dispatch(String target, String contentType, byte[] body) throws Exception {
        int q = target.indexOf('?');
        String path = Req.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"));
        if (!path.startsWith(CONTEXT)) {
            return Resp.html(404, "未找到", "<p>" + path + "</p>");
        }
        path = path.substring(CONTEXT.length());
        Req req = new Req(path);
        req.parseQuery(q < 0 ? null : target.substring(q + 1));
        String type = contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            req.parseQuery(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(req, contentType, body);
        }
        Handler h = ROUTES.get(path);
        if (h == null) {
            for (Map.Entry<String, Handler> e : ROUTES.entrySet()) {
                if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                    h = e.getValue();
                }
            }
        }
        if (h == null) {
            return path.startsWith("/api/") ? Resp.envelope(404, false, "接口不存在：" + path, null)
                    : Resp.html(404, "未找到", "<p>" + path + "</p>");
        }
        synchronized (Store.LOCK) {
            return h.handle(req);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            line.write(c);
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    /** Text parts become parameters; parts with a file name become uploads. */
    private static void parseMultipart(Req req, String contentType, byte[] body) {
        int at = contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4;
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, dataEnd);
                String name = attribute(head, "name");
                String partType = "application/octet-stream";
                for (String h : head.split("\r\n")) {
                    if (h.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        partType = h.substring(13).trim();
                    }
                }
                if (name != null && attribute(head, "filename") != null) {
                    req.files.put(name, new Req.Upload(partType, data));
                } else if (name != null) {
                    req.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
