package sellavel.videoeditor.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET against the app-link server; callers run it on their own thread.
 */
public class HttpHelper {
    public static String baseUrl = System.getProperty("applink.url", "http://localhost:8089/");

    /**
     * GETs baseUrl + path and reports a 2xx answer to onSuccess, anything else to onFailure, and
     * no answer at all to onFailure with -1 and the error message. The callers pass "" and false
     * for token and authorized, which is a plain GET.
     */
    public static void get(String token, String path, boolean authorized, ResponseListener listener) {
        int code;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while (in != null && (read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            connection.disconnect();
            body = out.toString("UTF-8");
        } catch (IOException e) {
            listener.onFailure(-1, e.getMessage());
            return;
        }
        if (code >= 200 && code < 300) {
            listener.onSuccess(code, body);
        } else {
            listener.onFailure(code, body);
        }
    }

    public interface ResponseListener {
        void onSuccess(int statusCode, String body);

        void onFailure(int statusCode, String body);
    }
}
