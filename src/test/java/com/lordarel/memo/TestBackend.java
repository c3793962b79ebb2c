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
 * Starts the replacement backend, once per process, where the memo.base_url and memo.socket_url
 * properties point the app, and lets a test act as another user of it.
 */
public class TestBackend {

    public static MemoServer server;

    public static void start() throws Exception {
        server = SocketHub.startBackend(java.net.URI.create(System.getProperty("memo.base_url")).getPort(),
                java.net.URI.create(System.getProperty("memo.socket_url")).getPort());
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

    /** A UTC time the given number of minutes from now, as the app sends it. */
    public static String minutesFromNow(int minutes) {
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.ENGLISH);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return utc.format(new java.util.Date(System.currentTimeMillis() + minutes * 60000L));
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

        /** Creates a meeting of this user's at the given UTC time and returns its id. */
        public String createMeeting(String title, String time, TestBackend.User... invitees) throws Exception {
            org.json.JSONArray emails = new org.json.JSONArray();
            for (TestBackend.User invitee : invitees) {
                emails.put(new JSONObject().put("email", invitee.email));
            }
            return call("meeting/create", new JSONObject().put("meetingTitle", title).put("meetingPlace", "Room 1")
                    .put("meetingTime", time).put("meetingAgenda", "Agenda").put("meetingDuration", "30")
                    .put("invitees", emails)).getJSONObject("meeting").getString("meeting_id");
        }

        /** The meeting in this user's meeting/list whose given field has the given value, or null. */
        public JSONObject meeting(String field, String value) throws Exception {
            org.json.JSONArray meetings = call("meeting/list", new JSONObject()).getJSONArray("results");
            for (int i = 0; i < meetings.length(); i++) {
                if (meetings.getJSONObject(i).getString(field).equals(value)) {
                    return meetings.getJSONObject(i);
                }
            }
            return null;
        }

        /** Shares a file in a meeting, as the app's upload does. */
        public JSONObject upload(String meetingId, String name, byte[] data) throws Exception {
            String boundary = "test-" + UUID.randomUUID();
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("memo.base_url") + "/api/office/meeting/upload").openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("cookie", cookie);
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            connection.setDoOutput(true);
            OutputStream output = connection.getOutputStream();
            output.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"meeting_id\"\r\n\r\n" + meetingId
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                    + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            output.write(data);
            output.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            output.close();
            return new JSONObject(read(connection.getInputStream()));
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
        JSONObject json = new JSONObject(read(connection.getInputStream()));
        return setCookie == null ? json : json.put("set-cookie", setCookie.split(";")[0]);
    }

    static String read(InputStream input) throws Exception {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            reply.write(buffer, 0, count);
        }
        input.close();
        return reply.toString("UTF-8");
    }
}
