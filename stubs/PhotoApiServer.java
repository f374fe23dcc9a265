// Stand-in server for the photo API (/api/) and the Bing image API (/Bing/Search/v1/Image), which
// can't be reached here. It searches catalog.tsv beside it and serves a solid-colour JPEG for each
// catalog image. Run: java stubs/PhotoApiServer.java [port]   (port 0 or none: any free port)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PhotoApiServer {

    /** One catalog line: id, user, colour, views, favorites, downloads, comments, tags. */
    static class Photo {
        final String[] fields;
        final List<String> words;

        Photo(String line) {
            fields = line.split("\t");
            words = Arrays.asList(fields[7].toLowerCase().split("[^a-z]+"));
        }

        boolean matches(String query) {
            for (String word : query.toLowerCase().trim().split("\\s+")) {
                if (!word.isEmpty() && !words.contains(word)) {
                    return false;
                }
            }
            return true;
        }
    }

    private static final List<Photo> catalog = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(System.getProperty("catalog.dir", "stubs"));
        for (String line : Files.readAllLines(dir.resolve("catalog.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                catalog.add(new Photo(line));
            }
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 0), 0);
        server.createContext("/api/", PhotoApiServer::photoApi);
        server.createContext("/Bing/Search/v1/Image", PhotoApiServer::bingApi);
        server.createContext("/images/", PhotoApiServer::image);
        server.start();
        System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static List<Photo> search(String query) {
        List<Photo> hits = new ArrayList<>();
        for (Photo photo : catalog) {
            if (photo.matches(query)) {
                hits.add(photo);
            }
        }
        return hits;
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
    }

    private static String string(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void photoApi(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        List<Photo> hits = search(params.getOrDefault("q", ""));
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int perPage = Integer.parseInt(params.getOrDefault("per_page", "20"));
        int from = (page - 1) * perPage;
        if (page < 1 || perPage < 1 || (page > 1 && from >= hits.size())) {
            send(exchange, 400, "text/plain", "[ERROR 400] \"page\" is out of valid range.".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder json = new StringBuilder("{\"total\":" + hits.size() + ",\"totalHits\":" + hits.size() + ",\"hits\":[");
        String base = base(exchange);
        for (int i = from; i < Math.min(from + perPage, hits.size()); i++) {
            String[] f = hits.get(i).fields;
            json.append(i > from ? "," : "")
                    .append("{\"id\":").append(f[0])
                    .append(",\"previewURL\":").append(string(base + f[0] + "_150.jpg"))
                    .append(",\"webformatURL\":").append(string(base + f[0] + "_640.jpg"))
                    .append(",\"userImageURL\":").append(string(base + f[0] + "_250.jpg"))
                    .append(",\"user\":").append(string(f[1]))
                    .append(",\"views\":").append(f[3])
                    .append(",\"favorites\":").append(f[4])
                    .append(",\"downloads\":").append(f[5])
                    .append(",\"comments\":").append(f[6])
                    .append(",\"tags\":").append(string(f[7])).append("}");
        }
        send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * No account key or authorization header is checked here, whereas the hosted Bing Search API
     * rejects requests that carry none.
     */
    private static void bingApi(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        String term = params.getOrDefault("Query", "").replaceAll("^'|'$", "");
        List<Photo> hits = search(term);
        int top = Integer.parseInt(params.getOrDefault("$top", "50"));
        StringBuilder json = new StringBuilder("{\"d\":{\"results\":[");
        String base = base(exchange);
        for (int i = 0; i < Math.min(top, hits.size()); i++) {
            String[] f = hits.get(i).fields;
            String url = base + f[0] + "_640.jpg";
            json.append(i > 0 ? "," : "")
                    .append("{\"ID\":").append(string(f[0]))
                    .append(",\"Title\":").append(string(f[7]))
                    .append(",\"Url\":").append(string(url))
                    .append(",\"DisplayUrl\":").append(string(url)).append("}");
        }
        send(exchange, 200, "application/json", json.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /images/ID_WIDTH.jpg: a JPEG of the catalog image's colour, WIDTH wide and 2/3 as high. */
    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        String[] parts = name.replace(".jpg", "").split("_");
        for (Photo photo : catalog) {
            if (parts.length == 2 && photo.fields[0].equals(parts[0])) {
                int width = Math.min(Integer.parseInt(parts[1]), 1280);
                BufferedImage image = new BufferedImage(width, width * 2 / 3, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics graphics = image.getGraphics();
                graphics.setColor(Color.decode(photo.fields[2]));
                graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", out);
                send(exchange, 200, "image/jpeg", out.toByteArray());
                return;
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
