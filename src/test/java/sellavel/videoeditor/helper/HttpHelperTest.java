/*
 * Checks that HttpHelper.get reports failures: 404 for a list the app-link server does not know,
 * and -1 when nothing listens on the port.
 */
package sellavel.videoeditor.helper;

import org.junit.Test;

import sellavel.videoeditor.OnDevice;

import java.net.ServerSocket;

import static org.junit.Assert.*;

public class HttpHelperTest extends OnDevice {

    /**
     * The code is read as soon as get returns, so the listener must already have been called by
     * then; any success call fails the test.
     */
    private static int failure(String path) {
        final int[] status = {0};
        HttpHelper.get("", path, false, new HttpHelper.ResponseListener() {
            public void onSuccess(int code, String body) {
                fail(body);
            }

            public void onFailure(int code, String body) {
                status[0] = code;
            }
        });
        return status[0];
    }

    @Test
    public void reportsFailureWhenNothingAnswersOrTheListIsUnknown() throws Exception {
        assertEquals(404, failure("app_link/no_such_list/" + EditorUtils.appCode));
        String served = HttpHelper.baseUrl;
        // Binding port 0 and then closing the socket leaves a port with nothing listening. baseUrl
        // is restored in finally.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        HttpHelper.baseUrl = "http://localhost:" + socket.getLocalPort() + "/";
        try {
            assertEquals(-1, failure("app_link/colouring_splash/" + EditorUtils.appCode));
        } finally {
            HttpHelper.baseUrl = served;
        }
    }
}
