/*
 * Stand-in for the cutout library server (cutout_library_pdinterface.php), a small working
 * replacement: uploaded items are kept in a folder, as FOLDER/category/sub-category/file, and served
 * back. Actions: get_files_after, get_file_categories, get_file_pdc, upload_exportable,
 * get_categories, get_sub_categories, set_verified, delete_file_pdc.
 * Start: java stubs/src/main/java/stubs/servers/LibraryServer.java [port] [folder]
 *        (defaults 8082 and ./library-server); then set libraryServerAddress in the config file
 *        to http://localhost:PORT/cutout_library_pdinterface.php
 */
package stubs.servers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LibraryServer {

    static final String EOL = System.lineSeparator();
    private final File root;

    LibraryServer(File root) {
        this.root = root;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
        File folder = new File(args.length > 1 ? args[1] : "library-server");
        start(port, folder);
        System.out.println("library stand-in on http://localhost:" + port + "/cutout_library_pdinterface.php, items in " + folder.getAbsolutePath());
    }

    public static HttpServer start(int port, File folder) throws IOException {
        folder.mkdirs();
        LibraryServer library = new LibraryServer(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", ex -> {
            String reply;
            try {
                reply = library.answer(Multipart.parse(ex));
            } catch (IOException | RuntimeException e) {
                reply = "Failure - " + e.getMessage();
            }
            Multipart.reply(ex, reply);
        });
        server.start();
        return server;
    }

    String answer(Map<String, String> form) throws IOException {
        String target = form.getOrDefault("target", "");
        switch (form.getOrDefault("action", "")) {
        case "get_files_after":
            long after = target.isEmpty() ? 0 : Timestamp.valueOf(target).getTime();
            return success(items().filter(f -> f.lastModified() > after).map(File::getName));
        case "get_file_categories":
            File item = find(target);
            if (item == null) return "Failure - file not found";
            return success(Stream.of(root.toPath().relativize(item.getParentFile().toPath()).toString().split("[/\\\\]")));
        case "get_file_pdc":
            if (!target.toLowerCase().matches(".*\\.pd[acp]")) return "Failure - incorrect file type";
            File pdc = find(target);
            if (pdc == null) return "Failure - file not found";
            return "SUCCESS<br>" + Files.readString(pdc.toPath(), StandardCharsets.UTF_8);
        case "delete_file_pdc":
            File gone = find(target);
            if (gone == null || !gone.delete()) return "Failure - file not found";
            setVerified(target, false);
            return "SUCCESS";
        case "upload_exportable":
            String name = form.get("exportable_file_name");
            String file = form.get("exportable_file");
            if (name == null || file == null || name.contains("/") || name.contains("\\") || name.startsWith("."))
                return "Failure - no exportable file";
            File old = find(name);
            if (old != null) old.delete();
            File dir = new File(new File(root, folderName(form.get("exportable_category"))), folderName(form.get("exportable_sub_category")));
            dir.mkdirs();
            Files.writeString(new File(dir, name).toPath(), file, StandardCharsets.UTF_8);
            return "SUCCESS" + EOL + name + " was added to the library.";
        case "get_categories":
            return json("cat", subFolders(root));
        case "get_sub_categories":
            return json("sub_cat", subFolders(new File(root, folderName(target))));
        case "set_verified":
            if (find(target) == null) return "Failure - file not found";
            setVerified(target, Boolean.parseBoolean(form.get("verified")));
            return "SUCCESS";
        default:
            return "Failure - unknown action";
        }
    }

    private Stream<File> items() throws IOException {
        try (Stream<Path> walk = Files.walk(root.toPath())) {
            List<File> files = walk.map(Path::toFile).filter(File::isFile)
                    .filter(f -> !f.getName().startsWith(".") && !f.getParentFile().equals(root)).collect(Collectors.toList());
            return files.stream();
        }
    }

    private File find(String name) throws IOException {
        return items().filter(f -> f.getName().equals(name)).findFirst().orElse(null);
    }

    private void setVerified(String name, boolean verified) throws IOException {
        Path list = new File(root, ".verified").toPath();
        List<String> names = Files.exists(list) ? new ArrayList<>(Files.readAllLines(list)) : new ArrayList<>();
        names.remove(name);
        if (verified) names.add(name);
        Files.write(list, names);
    }

    private static String folderName(String s) {
        return s == null || s.isBlank() || s.equals("NULL") ? "Uncategorized" : s.replaceAll("[/\\\\:]", "_").replaceFirst("^\\.+", "_");
    }

    private static List<String> subFolders(File dir) {
        File[] dirs = dir.listFiles(f -> f.isDirectory() && !f.getName().startsWith("."));
        List<String> names = new ArrayList<>();
        if (dirs != null) for (File d : dirs) names.add(d.getName());
        names.sort(null);
        return names;
    }

    private static String success(Stream<String> lines) {
        return "SUCCESS" + lines.map(l -> EOL + l).collect(Collectors.joining());
    }

    private static String json(String key, List<String> values) {
        return values.stream().map(v -> "{\"" + key + "\":\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    /** Reads the multipart/form-data fields of a request; file parts give their text. */
    static class Multipart {

        static Map<String, String> parse(HttpExchange ex) throws IOException {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> form = new HashMap<>();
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

        static void reply(HttpExchange ex, String text) throws IOException {
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
    }
}
