package com.lordarel.memo;

import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Callable;

import memo.server.MemoServer;
import memo.server.SocketHub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement backend once, where the memo.base_url and memo.socket_url properties
 * point the app, and lets a test act as another user of it.
 */
public class TestBackend {

    public static MemoServer server;
    public static SocketHub hub;

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = new MemoServer().start(URI(System.getProperty("memo.base_url")).getPort());
            hub = new SocketHub().start(URI(System.getProperty("memo.socket_url")).getPort());
            server.setSocketSender(hub);
        }
    }

    private static java.net.URI URI(String url) {
        return java.net.URI.create(url);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static String uniqueEmail(String name) {
        return name + "-" + UUID.randomUUID().toString().substring(0, 6) + "@memo.test";
    }

    /** Another user of the backend, talking to it as the app does. */
    public static class User {
        public final String email;
        public final String password = "secret";
        public String id;
        private String cookie = "";

        public User(String name) throws Exception {
            email = uniqueEmail(name);
            call("user/register", new JSONObject().put("email", email).put("password", password).put("name", name));
            id = call("user/login", new JSONObject().put("email", email).put("password", password))
                    .getJSONObject("result").getString("userId");
        }

        public JSONObject call(String endpoint, JSONObject body) throws Exception {
            JSONObject reply = TestBackend.call(cookie, endpoint, body);
            if (reply.has("set-cookie")) {
                cookie = reply.getString("set-cookie");
            }
            return reply;
        }
    }

    /** A call with the given session cookie; a new cookie comes back under "set-cookie". */
    public static JSONObject call(String cookie, String endpoint, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("memo.base_url") + "/api/office/" + endpoint).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("cookie", cookie);
        connection.setDoOutput(true);
        OutputStream output = connection.getOutputStream();
        output.write(body.toString().getBytes(StandardCharsets.UTF_8));
        output.close();
        String setCookie = connection.getHeaderField("Set-Cookie");
        InputStream input = connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            reply.write(buffer, 0, count);
        }
        JSONObject json = new JSONObject(reply.toString("UTF-8"));
        return setCookie == null ? json : json.put("set-cookie", setCookie.split(";")[0]);
    }
}
