/*
 * Stand-in for the contact sync service (not part of the MIDlet): a small
 * in-memory HTTP/JSON server that answers the requests ZoottaService makes.
 *
 * The MIDlet POSTs to https://www.contact-sync.example/bearer/midletAdapter/<name>
 * through an HTTP proxy: this server (bound to 127.0.0.1) is that proxy, and each
 * CONNECT is tunnelled to its own HTTPS server, which shows the certificate for
 * www.contact-sync.example from the key store target/tls.p12 (made by the build;
 * the phone trusts it through javax.net.ssl.trustStore). Any other proxy request
 * gets 403. It routes on the last path segment of the request target (login,
 * register, edit, request_pin, sync). Bodies are UTF-8 JSON without length prefix;
 * answers are UTF-8 JSON, status 200, 400 on errors, 403 for an unknown session.
 *
 * Start options (system properties):
 *   port (or 1st argument, default 8765), scheduled (or 2nd argument, default "0"),
 *   nva / fnv (value sent as "nva"/"fnv" on a successful login; "true" -> boolean true),
 *   mail.log (file to which every e-mail is appended).
 * Mail log entry: TO<TAB>SUBJECT<TAB>BODY; a multi-line body (CSV export) starts on
 * the next line and the entry ends with an empty line.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncServer {

    /** Contact keys in the order ZoottaService.writeField writes them. */
    static final List<String> CONTACT_KEYS = Arrays.asList("acit", "acou", "apob", "asta", "astr",
            "azip", "bbp", "co", "dpt", "e", "fn", "geo", "id", "ln", "ntb", "nfb", "nfh", "nth",
            "nm", "nmb", "nmh", "no", "np", "uid", "url");

    static final class Account {
        String msisdn, pin, email, fullName;
        List<JSONObject> contacts = new ArrayList<>();
    }

    /** Answer of a handler: HTTP status and JSON body. */
    static final class Reply {
        final int status;
        final JSONObject body;
        Reply(int status, JSONObject body) { this.status = status; this.body = body; }
    }

    private final Map<String, Account> accounts = new HashMap<>();   // msisdn -> account
    private final Map<String, String> sessions = new HashMap<>();    // session id -> msisdn
    private final SecureRandom random = new SecureRandom();
    private final String scheduled;
    private final String mailLog;

    SyncServer(String scheduled, String mailLog) {
        this.scheduled = scheduled;
        this.mailLog = mailLog;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8765"));
        String scheduled = args.length > 1 ? args[1] : System.getProperty("scheduled", "0");
        final SyncServer service = new SyncServer(scheduled, System.getProperty("mail.log"));
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        https.createContext("/", service::handle);
        https.start();
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> tunnel(client, https.getAddress().getPort())).start();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }, "proxy");
        accept.setDaemon(true);
        accept.start();
        System.out.println("SyncServer listening on 127.0.0.1:" + port + " (scheduled_sync=" + scheduled + ")");
    }

    /** The key and certificate that the build puts in target/tls.p12 (store password "zootta"). */
    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = new FileInputStream("target/tls.p12")) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, "zootta".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, "zootta".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Reads the proxy request's head; a CONNECT is answered and its bytes are piped to the HTTPS server both ways. */
    private static void tunnel(Socket client, int httpsPort) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1; ) head.append((char) c);
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 403 HTTPS only\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            Socket server = new Socket("127.0.0.1", httpsPort);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            new Thread(() -> pipe(in, server, client)).start();
            pipe(server.getInputStream(), client, server);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies until either side ends, then closes both. */
    private static void pipe(InputStream from, Socket to, Socket other) {
        try {
            byte[] b = new byte[4096];
            for (int n; (n = from.read(b)) != -1; ) to.getOutputStream().write(b, 0, n);
        } catch (IOException e) {
            // the other direction closed the sockets
        } finally {
            try {
                to.close();
                other.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String name = "?";
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null) path = "";
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            name = path.substring(path.lastIndexOf('/') + 1);
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            System.out.println(ex.getRequestMethod() + " " + name + " session=" + (cookie == null ? "-" : cookie) + " " + body);
            if (!"POST".equals(ex.getRequestMethod())) {
                reply = error(405, "POST expected");
            } else {
                JSONObject req;
                try {
                    req = new JSONObject(body);
                } catch (JSONException e) {
                    req = null;
                }
                synchronized (this) {
                    reply = req == null ? error(400, "body is not a JSON object") : dispatch(name, req, cookie);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, e.toString());
        }
        byte[] out = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        System.out.println("  -> " + reply.status + " " + reply.body);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply dispatch(String name, JSONObject req, String cookie) {
        switch (name) {
            case "register": return register(req);
            case "login": return login(req);
            case "request_pin": return requestPin(req);
            case "edit":
            case "sync": {
                String msisdn = cookie == null ? null : sessions.get(cookie.trim());
                Account acc = msisdn == null ? null : accounts.get(msisdn);
                if (acc == null) return error(403, "unknown or missing session");
                return "edit".equals(name) ? edit(acc, req) : sync(acc, req);
            }
            default: return error(404, "unknown request " + name);
        }
    }

    private Reply register(JSONObject req) {
        String msn = req.optString("msn", "").trim();
        String pin = req.optString("pin", "");
        if (msn.isEmpty() || pin.isEmpty()) return error(400, "msn and pin required");
        if (accounts.containsKey(msn)) return ok(new JSONObject().put("result", 1));
        Account acc = new Account();
        acc.msisdn = msn;
        acc.pin = pin;
        acc.email = emptyToNull(req.optString("ema", ""));
        acc.fullName = req.optString("fn", "");
        accounts.put(msn, acc);
        JSONObject resp = new JSONObject().put("result", 0).put("sid", newSession(msn));
        if (acc.email != null) resp.put("email", acc.email);
        return ok(resp);
    }

    private Reply login(JSONObject req) {
        Account acc = accounts.get(req.optString("msisdn", "").trim());
        if (acc == null) return ok(new JSONObject().put("login_response", "2"));
        if (!acc.pin.equals(req.optString("pin", null))) return ok(new JSONObject().put("login_response", "1"));
        JSONObject resp = new JSONObject().put("login_response", "0").put("sid", newSession(acc.msisdn))
                .put("noc", acc.contacts.size()).put("scheduled_sync", scheduled);
        if (acc.email != null) resp.put("email", acc.email);
        putFlag(resp, "nva");
        putFlag(resp, "fnv");
        return ok(resp);
    }

    private Reply requestPin(JSONObject req) {
        Account acc = accounts.get(req.optString("msn", "").trim());
        if (acc == null) return error(400, "unknown number");
        if (acc.email == null) return error(400, "no e-mail address on this account");
        System.out.println("EMAIL to " + acc.email + ": your PIN is " + acc.pin);
        mail(acc.email, "Your PIN", "your PIN is " + acc.pin, false);
        return ok(new JSONObject());
    }

    private Reply edit(Account acc, JSONObject req) {
        if (!acc.pin.equals(req.optString("pio", null))) return error(400, "pio does not match the current PIN");
        switch (req.optInt("type", -1)) {
            case 0: {
                String msn = req.optString("msn", "").trim();
                if (msn.isEmpty()) return error(400, "msn required");
                if (!msn.equals(acc.msisdn)) {
                    if (accounts.containsKey(msn)) return error(400, "number already registered");
                    String old = acc.msisdn;
                    accounts.remove(old);
                    acc.msisdn = msn;
                    accounts.put(msn, acc);
                    for (Map.Entry<String, String> s : sessions.entrySet()) {
                        if (s.getValue().equals(old)) s.setValue(msn);
                    }
                    if ("true".equals(req.optString("not", "false"))) {
                        mail(acc.email == null ? "(no e-mail address)" : acc.email, "New number",
                                "The number of " + acc.fullName + " changed from " + old + " to " + msn, true);
                    }
                }
                break;
            }
            case 1: {
                String ema = req.optString("ema", "").trim();
                if (ema.isEmpty()) return error(400, "ema required");
                acc.email = ema;
                break;
            }
            case 2: {
                String pin = req.optString("pin", "");
                if (pin.isEmpty()) return error(400, "pin required");
                acc.pin = pin;
                break;
            }
            default: return error(400, "unknown edit type");
        }
        return ok(new JSONObject());
    }

    private Reply sync(Account acc, JSONObject req) {
        int type = req.optInt("type", -1);
        switch (type) {
            case 2: {
                List<JSONObject> saved = new ArrayList<>();
                JSONArray add = req.optJSONArray("add");
                long now = System.currentTimeMillis();
                for (int i = 0; add != null && i < add.length(); i++) {
                    JSONObject c = add.optJSONObject(i);
                    if (c == null) return error(400, "add[" + i + "] is not an object");
                    // parseContact reads "rev" with getLong (a millisecond timestamp)
                    if (!(c.opt("rev") instanceof Number)) c.put("rev", now);
                    saved.add(c);
                }
                acc.contacts = saved;
                return ok(new JSONObject());
            }
            case 3: case 5: case 6:
                return ok(new JSONObject().put("add", new JSONArray(acc.contacts)));
            case 4:
                if (acc.email == null) return error(400, "no e-mail address on this account");
                mail(acc.email, "Your contacts (" + acc.contacts.size() + ")", toCsv(acc.contacts), true);
                return ok(new JSONObject().put("result", true));
            default:
                return error(400, "unknown sync type " + type);
        }
    }

    /** CSV: header of the contact keys used (client order, then others), one quoted line per contact. */
    static String toCsv(List<JSONObject> contacts) {
        Set<String> used = new TreeSet<>();
        for (JSONObject c : contacts) used.addAll(c.keySet());
        used.remove("rev");
        Set<String> header = new LinkedHashSet<>();
        for (String k : CONTACT_KEYS) if (used.contains(k)) header.add(k);
        header.addAll(used);
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> it = header.iterator(); it.hasNext(); ) {
            sb.append(quote(it.next())).append(it.hasNext() ? "," : "\n");
        }
        for (JSONObject c : contacts) {
            for (Iterator<String> it = header.iterator(); it.hasNext(); ) {
                sb.append(quote(c.optString(it.next(), ""))).append(it.hasNext() ? "," : "\n");
            }
        }
        return sb.toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\"", "\"\"") + "\"";
    }

    /** "Sends" an e-mail: prints it and appends it to the mail log, if one is set. */
    private void mail(String to, String subject, String body, boolean print) {
        boolean multiLine = body.indexOf('\n') >= 0;
        if (print) {
            System.out.println("EMAIL to " + to + ": " + subject + (multiLine ? "\n" : " - ") + body);
        }
        if (mailLog == null) return;
        String entry = to + "\t" + subject + "\t" + (multiLine ? "\n" + body + (body.endsWith("\n") ? "" : "\n") + "\n" : body + "\n");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(mailLog, true), StandardCharsets.UTF_8)) {
            w.write(entry);
        } catch (IOException e) {
            System.err.println("cannot write mail log " + mailLog + ": " + e);
        }
    }

    private String newSession(String msisdn) {
        String sid = "S" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime() & 0xffffff);
        sessions.put(sid, msisdn);
        return sid;
    }

    private static void putFlag(JSONObject resp, String key) {
        String v = System.getProperty(key);
        if (v == null || v.isEmpty() || "false".equals(v)) return;
        resp.put(key, "true".equals(v) ? (Object) Boolean.TRUE : v);
    }

    private static Reply ok(JSONObject body) { return new Reply(200, body); }

    private static Reply error(int status, String message) {
        return new Reply(status, new JSONObject().put("error", message));
    }

    private static String emptyToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        in.close();
        return buf.toByteArray();
    }
}
