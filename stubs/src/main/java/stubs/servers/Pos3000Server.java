/*
 * Stand-in for the POS3000 bending machine's SOAP remote-access service (a device, not rebuilt).
 * It answers GetPOS3000Version, CalculateBendRadiusAndShortening2, CalculateBendShortening and
 * CalculateBendShortenings, computing each bend shortening from the request's numbers with a
 * k-factor from the radius to thickness ratio; the machine's own tables are not known.
 * Start: java stubs/src/main/java/stubs/servers/Pos3000Server.java [port]   (default 50072)
 * then set pos3000Address in the config file to http://localhost:PORT/POS3000.RemoteAccess
 */
package stubs.servers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Pos3000Server {

    static final String NS = "http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000.RemoteAccess/IRemoteAccess";
    static final String VERSION = "stand-in 1.0";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 50072;
        start(port);
        System.out.println("POS3000 stand-in on http://localhost:" + port + "/POS3000.RemoteAccess");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", Pos3000Server::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
            Element body = (Element) doc.getElementsByTagNameNS("*", "Body").item(0);
            reply = answer(body);
        } catch (Exception e) {
            status = 500;
            reply = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></SOAP-ENV:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body>" + reply
                + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static String answer(Element body) {
        Element call = firstElement(body);
        if (call == null) throw new IllegalArgumentException("empty body");
        String op = call.getLocalName();
        switch (op) {
        case "GetPOS3000Version":
            return "<i2:GetPOS3000VersionResponse xmlns:i2=\"" + NS + "\"><return>" + VERSION + "</return></i2:GetPOS3000VersionResponse>";
        case "CalculateBendRadiusAndShortening2":
        case "CalculateBendShortening":
            return "<i2:" + op + "Response xmlns:i2=\"" + NS + "\"><TotalBendShortening>" + shortening(call)
                    + "</TotalBendShortening></i2:" + op + "Response>";
        case "CalculateBendShortenings":
            StringBuilder items = new StringBuilder();
            for (Element array : elements(body, "Array")) {
                for (Element item : elements(array, "item")) {
                    items.append("<item>").append(shortening(item)).append("</item>");
                }
            }
            return "<i2:CalculateBendShorteningsResponse xmlns:i2=\"" + NS + "\"><return href=\"#ref-4\"/></i2:CalculateBendShorteningsResponse>"
                    + "<SOAP-ENC:Array id=\"ref-4\">" + items + "</SOAP-ENC:Array>";
        default:
            throw new IllegalArgumentException("unknown method " + op);
        }
    }

    /**
     * Shortening in millimetres, as the machine reports it: the bend allowance (r + k t) * angle
     * less the two outside set-backs, (r + t) * tan(angle / 2), held at (r + t) from 90 degrees on.
     */
    static double shortening(Element params) {
        double t = number(params, "MaterialThickness");
        double r = number(params, "InnerRadius");
        double angle = Math.abs(number(params, "BendAngleDeg"));
        if (t <= 0 || angle == 0) throw new IllegalArgumentException("thickness and angle must not be zero");
        double k = Math.max(0.0, Math.min(0.5, (0.65 + 0.5 * Math.log10(Math.max(r, 1e-9) / t)) / 2));
        double setBack = (r + t) * (angle >= 90 ? 1.0 : Math.tan(Math.toRadians(angle) / 2));
        return (r + k * t) * Math.toRadians(angle) - 2 * setBack;
    }

    static double number(Element parent, String name) {
        List<Element> found = elements(parent, name);
        if (found.isEmpty()) throw new IllegalArgumentException("missing " + name);
        return Double.parseDouble(found.get(0).getTextContent().trim());
    }

    static List<Element> elements(Element parent, String localName) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && localName.equals(localName(n))) list.add((Element) n);
        }
        return list;
    }

    static Element firstElement(Element parent) {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) return (Element) nodes.item(i);
        }
        return null;
    }

    static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName().replaceFirst(".*:", "");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
