/*
 * STAND-IN for the app's back-end servers (the music service /mjmobsvc/, the ShowTym content service
 * /mobsvc/, the web service /svc/WebSF.svc/, the account service /myact/ActionListener, the wallet
 * /wallet/TransactionListener, the media and image hosts and the few web pages). Those servers
 * cannot be reached from here; the test JVM's hosts file (src/test/hosts) sends every host name the
 * code uses to 127.0.0.1, where this one small server answers on port 80.
 *
 * Answers are computed from the catalogue file stubs/server/catalogue.tsv and from what earlier
 * calls stored in memory (accounts, OTPs, profiles, playlists, favourites, dedications, follows,
 * activities, notifications, ratings, wallets). Nothing is sent anywhere. The wallet answers
 * unpaid; only a test's own Java call to creditBalance can put money in it.
 *
 * It reads HTTP/1.1 off a plain ServerSocket rather than com.sun.net.httpserver because the app's
 * Volley requests carry raw '<', '>', spaces and '|' in their query strings, which the JDK's
 * HttpURLConnection sends as they are and com.sun.net.httpserver refuses with 400.
 */
package com.obvevo.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    /** JVM-wide key: Robolectric may load this class once per sandbox, the port is bound once. */
    private static final String KEY = "com.obvevo.standin.credit";

    private final Catalogue catalogue;
    private final Music music;
    private final ShowTym showTym;
    private final Accounts accounts;

    private StandInServer(Catalogue catalogue) {
        this.catalogue = catalogue;
        this.accounts = new Accounts(catalogue);
        this.music = new Music(catalogue, accounts);
        this.showTym = new ShowTym(catalogue);
    }

    /**
     * Starts the server on 127.0.0.1:80 once per JVM; later calls do nothing. While another test JVM
     * on this machine holds the port, its stand-in answers and each call tries the port again.
     */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(KEY) instanceof BiConsumer) {
                return;
            }
            try {
                StandInServer server = new StandInServer(Catalogue.load(findCatalogue()));
                ServerSocket socket = new ServerSocket();
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 50);
                Thread acceptor = new Thread(() -> server.accept(socket), "stand-in-server");
                acceptor.setDaemon(true);
                acceptor.start();
                BiConsumer<String, Integer> credit = server.accounts::credit;
                System.getProperties().put(KEY, credit);
            } catch (BindException e) {
                // another test JVM on this machine serves the port: its stand-in answers for both
                if (!otherStandInAnswers()) {
                    throw new IllegalStateException("stand-in server cannot start: port 80 is taken", e);
                }
                System.getProperties().put(KEY, "port 80 is served by the stand-in of another JVM");
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server cannot start: " + e, e);
            }
        }
    }

    /** For tests only: puts {@code amount} into the wallet of {@code userId}. No request can do this. */
    @SuppressWarnings("unchecked")
    public static void creditBalance(String userId, int amount) {
        start();
        Object credit = System.getProperties().get(KEY);
        if (!(credit instanceof BiConsumer)) {
            throw new IllegalStateException(credit + ": its wallet cannot be credited from here");
        }
        ((BiConsumer<String, Integer>) credit).accept(userId, amount);
    }

    private static boolean otherStandInAnswers() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/").openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            InputStream in = c.getResponseCode() == 404 ? c.getErrorStream() : c.getInputStream();
            return in != null && new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("stand-in");
        } catch (IOException e) {
            return false;
        }
    }

    private static File findCatalogue() {
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File file = new File(dir, "stubs/server/catalogue.tsv");
            if (file.isFile()) {
                return file;
            }
        }
        throw new IllegalStateException("stubs/server/catalogue.tsv not found from " + new File("").getAbsolutePath());
    }

    private void accept(ServerSocket socket) {
        while (true) {
            try {
                Socket client = socket.accept();
                Thread worker = new Thread(() -> serve(client), "stand-in-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(15000);
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            byte[] body = readBody(in, headers);
            int space = requestLine.indexOf(' ');
            int version = requestLine.lastIndexOf(" HTTP/");
            String method = requestLine.substring(0, space).toUpperCase(Locale.ROOT);
            String target = requestLine.substring(space + 1, version > space ? version : requestLine.length());
            Req req = new Req(method, target, headers, body);
            Answer answer;
            try {
                answer = route(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = Answer.text(500, "stand-in error: " + e);
            }
            write(s.getOutputStream(), answer, "HEAD".equals(method));
        } catch (IOException e) {
            // the client went away
        }
    }

    Answer route(Req req) {
        String path = req.path.toLowerCase(Locale.ROOT);
        if (path.endsWith("/actionlistener")) {
            return accounts.account(req);
        }
        if (path.endsWith("/transactionlistener")) {
            return accounts.wallet(req);
        }
        if (path.endsWith("/topup.jsp") || path.endsWith(".html")) {
            return Answer.html("<html><body><h1>Stand-in page</h1><p>" + Xml.esc(req.path) + "</p></body></html>");
        }
        Answer media = Media.answer(path, accounts);
        if (media != null) {
            return media;
        }
        String op = req.op();
        if (path.contains("/mobsf.svc/")) {
            Answer a = showTym.answer(op, req);
            if (a != null) {
                return a;
            }
        }
        switch (op) {
            case "getsearchkey":
                return Answer.xml(catalogue.searchKeys(req));
            case "getplans":
                return Answer.xml(catalogue.plans(req));
            default:
        }
        Answer a = music.answer(op, req);
        if (a == null) {
            a = showTym.answer(op, req);
        }
        return a != null ? a : Answer.text(404, "stand-in: no operation " + op);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (String size = readLine(in); size != null; size = readLine(in)) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    readLine(in);
                    break;
                }
                body.write(in.readNBytes(n));
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            body.write(in.readNBytes(Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static void write(OutputStream out, Answer answer, boolean head) throws IOException {
        String status = answer.status == 200 ? "OK" : answer.status == 404 ? "Not Found" : "Error";
        String header = "HTTP/1.1 " + answer.status + " " + status + "\r\n"
                + "Content-Type: " + answer.type + "\r\n"
                + "Content-Length: " + answer.body.length + "\r\n"
                + "Cache-Control: no-cache\r\n"
                + "Connection: close\r\n\r\n";
        out.write(header.getBytes(StandardCharsets.ISO_8859_1));
        if (!head) {
            out.write(answer.body);
        }
        out.flush();
    }

    /** One answer: status, content type and bytes. */
    static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer xml(String inner) {
            return new Answer(200, "text/xml; charset=utf-8",
                    ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Response>" + inner + "</Response>").getBytes(StandardCharsets.UTF_8));
        }

        static Answer json(Map<String, String> values) {
            return new Answer(200, "application/json; charset=utf-8", Json.object(values).getBytes(StandardCharsets.UTF_8));
        }

        static Answer text(int status, String text) {
            return new Answer(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Answer html(String html) {
            return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * One request. Parameters come from the query, a form body or multipart parts, decoded once as
     * a web server does; names are kept in lower case.
     */
    static final class Req {
        final String method;
        final String path;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(String method, String target, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.body = body;
            int q = target.indexOf('?');
            String p = q < 0 ? target : target.substring(0, q);
            if (p.startsWith("http://")) {
                p = p.substring(p.indexOf('/', 7) < 0 ? p.length() : p.indexOf('/', 7));
            }
            this.path = p;
            if (q >= 0) {
                parseForm(target.substring(q + 1));
            }
            String type = headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
            if (type.startsWith("multipart/")) {
                parseMultipart(headers.get("content-type"), body);
            } else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (text.trim().startsWith("<")) {
                    params.put("body", text.trim());
                } else {
                    parseForm(text);
                }
            }
        }

        /** The operation: the last non-empty path segment, in lower case. */
        String op() {
            String[] parts = path.split("/");
            for (int i = parts.length - 1; i >= 0; i--) {
                if (!parts[i].isEmpty()) {
                    return parts[i].toLowerCase(Locale.ROOT);
                }
            }
            return "";
        }

        /** The first of the given parameters that is present (names without case), else "". */
        String p(String... names) {
            for (String name : names) {
                String v = params.get(name.toLowerCase(Locale.ROOT));
                if (v != null) {
                    return v.trim();
                }
            }
            return "";
        }

        int intP(int fallback, String... names) {
            try {
                return Integer.parseInt(p(names));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        private void parseForm(String form) {
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq), true).toLowerCase(Locale.ROOT).trim();
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
                params.putIfAbsent(name, value);
            }
        }

        private void parseMultipart(String contentType, byte[] data) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (!m.find()) {
                return;
            }
            String all = new String(data, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(m.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                Matcher name = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.toLowerCase(Locale.ROOT).contains("filename=")) {
                    files.put(name.group(1).toLowerCase(Locale.ROOT), bytes);
                } else {
                    params.putIfAbsent(name.group(1).toLowerCase(Locale.ROOT), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** Percent-decoding that leaves a stray '%' as it is; '+' is a space where plusIsSpace says so. */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }
}
