/*
 * Starts the Node server from stubs/server as a child process, reads its port from the first
 * output line and writes the resulting URL into the app's server_url preference. A daemon thread
 * then keeps collecting the rest of the output for lines(), and token signs in over HTTP as the
 * app does.
 */
package hu.ralvador;

import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Runs stubs/server on a free local port and points the app's server_url setting at it. */
public final class ServerStandIn implements AutoCloseable {
    private final Process process;
    private final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    public final String url;

    public ServerStandIn() throws IOException {
        // Error output is merged into standard output, so error lines also end up in lines().
        process = new ProcessBuilder("node", "stubs/server/server.js").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // Blocks until the server prints a line or exits; anything other than listening on <port>
        // kills the process and fails test setup.
        String first = out.readLine();
        if (first == null || !first.startsWith("listening on ")) {
            process.destroy();
            throw new IOException("server stand-in did not start: " + first);
        }
        url = "http://127.0.0.1:" + first.substring("listening on ".length());
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // the process ended
            }
        });
        // A daemon thread, so a reader blocked on the output never keeps the JVM running.
        reader.setDaemon(true);
        reader.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("server_url", url).commit();
    }

    /** What the stand-in printed so far. */
    public List<String> lines() {
        // Copies the list under its own lock, because iterating a synchronized list needs that
        // lock while the reader thread is appending.
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    /** Signs in as the app does and returns the token. */
    public String token(String eventEntryId) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "/auth/locationreceiver").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream body = connection.getOutputStream()) {
            body.write(("{\"evententryid\": \"" + eventEntryId + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            String quoted = in.readLine();
            // The body's first line is a JSON string in quotes; cutting the first and last
            // character turns "abc" into abc.
            return quoted.substring(1, quoted.length() - 1);
        }
    }

    @Override
    public void close() {
        process.destroy();
    }
}
