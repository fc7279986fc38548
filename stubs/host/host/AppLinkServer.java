// Stand-in for the maker's app-link server: serves the promoted-app lists of stubs/host/app_links.json
// on loopback, as GET /app_link/<list>/<appCode>.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A small HTTP server answering each list of the data file as {"data":[...]}; anything else (an
 * unknown list, the icons) is 404.
 */
public class AppLinkServer {

    /**
     * Starts the server once per JVM (Robolectric loads this class once per sandbox, so the flag is
     * a system property); its threads are daemons.
     */
    public static synchronized void start(int port) {
        if (System.getProperty("applink.started") != null) {
            return;
        }
        try {
            final Map<String, String> answers = new HashMap<>();
            JSONObject lists = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/host/app_links.json")), "UTF-8"));
            Iterator<String> names = lists.keys();
            while (names.hasNext()) {
                String name = names.next();
                answers.put(name, new JSONObject().put("data", lists.getJSONArray(name)).toString());
            }
            final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    // "/app_link/colouring_exit/videoeditor" splits into "", "app_link", list, app code.
                    String[] parts = exchange.getRequestURI().getPath().split("/");
                    String body = parts.length == 4 && parts[1].equals("app_link") ? answers.get(parts[2]) : null;
                    int status = body == null ? 404 : 200;
                    byte[] bytes = (body == null ? "{\"error\":\"not found\"}" : body).getBytes("UTF-8");
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    exchange.sendResponseHeaders(status, bytes.length);
                    exchange.getResponseBody().write(bytes);
                    exchange.close();
                }
            });
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    server.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("applink.started", String.valueOf(port));
        } catch (IOException | JSONException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
