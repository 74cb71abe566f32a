/*
 * Plain stand-in for the vendor's web services under /jdesigner/*.php (ordering and registration
 * are billing and sign-in, so they are not rebuilt). It answers each request from the request
 * itself and, while it runs, from the registrations sent to it: register.php registers nobody but
 * remembers the e-mail addresses sent with acceptedPrivacyPolicy true, which privacyPolicyCheck.php
 * then answers true for; versioncheck.php knows of no newer version, and order.php places no order
 * and charges nothing; its reply is the address of a page on this machine that says so and lists
 * what was sent. test.php lists the posted variables.
 * Start: java stubs/src/main/java/stubs/servers/VendorServer.java [port]   (default 8081)
 * then set alternateServerAddress in the config file to http://localhost:PORT
 */
package stubs.servers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class VendorServer {

    private final Map<String, String> pages = new ConcurrentHashMap<>();
    private final AtomicInteger count = new AtomicInteger();
    private final Set<String> acceptedPolicy = ConcurrentHashMap.newKeySet();
    private final String address;

    VendorServer(String address) {
        this.address = address;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        start(port);
        System.out.println("vendor stand-in on http://localhost:" + port + "/jdesigner/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        VendorServer vendor = new VendorServer("http://localhost:" + server.getAddress().getPort());
        server.createContext("/jdesigner/", ex -> {
            String path = ex.getRequestURI().getPath();
            String page = vendor.pages.get(path);
            if (page != null) {
                send(ex, page, "text/html; charset=utf-8");
            } else {
                send(ex, vendor.answer(path.substring("/jdesigner/".length()), parse(ex)), "text/plain; charset=utf-8");
            }
        });
        server.start();
        return server;
    }

    String answer(String service, Map<String, String> form) {
        switch (service) {
        case "versioncheck.php":
            // An empty reply means that no newer version is offered.
            return form.containsKey("version") ? "" : "Error - no version given";
        case "register.php":
            if (blank(form.get("customerName")) || blank(form.get("customerEmail")))
                return "Error - a name and an e-mail address are needed to register.";
            if (Boolean.parseBoolean(form.get("acceptedPrivacyPolicy"))) acceptedPolicy.add(form.get("customerEmail"));
            return "Thank you, " + form.get("customerName") + ". This stand-in server registers nobody.";
        case "privacyPolicyCheck.php":
            return Boolean.toString(acceptedPolicy.contains(form.getOrDefault("customerEmail", "")));
        case "reg_privacy.php":
            return "This is a stand-in server on this machine: nothing sent to it is passed on, and it keeps only, while it runs, which e-mail addresses accepted this policy.";
        case "question.php":
            if (blank(form.get("question"))) return "Error - the question is empty.";
            return "Your question reached the stand-in server on this machine; nobody reads it and no answer will come.";
        case "order.php":
            return order(form);
        case "test.php":
            StringBuilder vars = new StringBuilder();
            new TreeMap<>(form).forEach((k, v) -> vars.append(k).append(" = ").append(v.length() > 200 ? v.substring(0, 200) + "..." : v).append('\n'));
            return vars.toString();
        default:
            return "Error - unknown service " + service;
        }
    }

    /** Makes the page the program opens in the browser after an estimate or order. */
    private String order(Map<String, String> form) {
        String kind = "1".equals(form.get("estimate")) ? "estimate" : "1".equals(form.get("deferred")) ? "deferred order" : "order";
        if ("1".equals(form.get("updated"))) kind = "updated " + kind;
        long parts = form.keySet().stream().filter(k -> k.startsWith("pieceParts[") && k.endsWith("][quoteThis]")).count();
        String path = "/jdesigner/orders/" + count.incrementAndGet() + ".html";
        pages.put(path, "<html><body><h1>No " + html(kind) + " was placed</h1>"
                + "<p>This page comes from a stand-in server on this machine. It places no order, quotes no price and charges nothing.</p>"
                + "<p>Design: " + html(form.getOrDefault("fileName", "")) + "<br>Customer: " + html(form.getOrDefault("customerName", ""))
                + "<br>Parts sent: " + parts + "<br>Fields sent: " + form.size() + "</p></body></html>");
        return address + path;
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank() || s.equals("NULL");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Reads the multipart/form-data fields of a request; file parts give their text. */
    static Map<String, String> parse(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new TreeMap<>();
        int b = type.indexOf("boundary=");
        if (b < 0) return form;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // Latin-1 keeps one char per byte, so the UTF-8 text of each part is recovered below.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (split < 0 || n < 0 || n > split) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return form;
    }

    static void send(HttpExchange ex, String text, String type) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
