package com.obrato;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrato.stub.StubServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

/**
 * The tests' side of the API stand-in: signs in as the web login does, announces results, and
 * waits for the app's callbacks on the main looper.
 */
final class StandIn {
    static final String LOGIN = "https://api.photoscore.example/api/auth/login/";

    private StandIn() {
    }

    static void start() throws IOException {
        StubServer.start();
    }

    static void stop() throws Exception {
        StubServer.stop();
    }

    /**
     * A request that leaves redirects to the caller, as a WebView hands them to its client.
     */
    static HttpURLConnection get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.getResponseCode();
        return connection;
    }

    /**
     * Signs a new user in; gives the session cookie.
     */
    static String signIn(String type) throws IOException {
        return get(LOGIN + type).getHeaderField("Set-Cookie").split(";")[0];
    }

    static void announce(String winnerIds) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.service.example/api/contest/results").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(winnerIds.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("announce: " + connection.getResponseCode());
        }
    }

    /**
     * Runs the main looper until the value is there, for at most ten seconds.
     */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the app's callback never came");
    }
}
