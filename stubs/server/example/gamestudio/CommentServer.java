package example.gamestudio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's comment server (comment.php), which can't be reached here: an HTTP
 * server on a loopback port. It reads each request's query, keeps the comment with its fields
 * decoded when it has a name and a comment, and answers commentSaved, or an error text otherwise.
 *
 * The app's fixed host reaches it through the JVM's http.proxyHost and http.proxyPort, so the
 * request line carries the app's whole URL. Start it with
 * java -cp target/test-classes example.gamestudio.CommentServer [port]
 */
public class CommentServer {

    private final HttpServer server;
    private final List<Map<String, String>> comments = new CopyOnWriteArrayList<Map<String, String>>();

    /** Listens on 127.0.0.1 at the port, or at a free one for 0. */
    public CommentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The comments accepted so far, each with its decoded fields. */
    public List<Map<String, String>> comments() {
        return comments;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        // The app ends the query with "&" and a random number, which names no field.
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
        String reply;
        if (isBlank(fields.get("name")) || isBlank(fields.get("comment"))) {
            reply = "error: a name and a comment are needed";
        } else {
            comments.add(fields);
            System.out.println("comment saved: " + fields);
            reply = "commentSaved";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static void main(String[] args) throws IOException {
        CommentServer server = new CommentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("comment server on 127.0.0.1:" + server.port());
    }
}
