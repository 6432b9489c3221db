package testing;

import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.net.ServerSocket;

/** Makes an app's HTTP client fail as with no way to the server, at once and without retries. */
public final class Unreachable {
    private Unreachable() {
    }

    /** Sends the client's requests through a proxy port where nothing listens. */
    public static void cutOff(AsyncHttpClient client) throws IOException {
        // Port 0 takes a free port; the socket closes when the try ends, so nothing listens there.
        try (ServerSocket closed = new ServerSocket(0)) {
            client.setProxy("localhost", closed.getLocalPort());
        }
        // No retries and no pause before one, so a request fails at once.
        client.setMaxRetriesAndTimeout(0, 0);
    }
}
