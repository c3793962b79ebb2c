// Replacement for the app's backend (its REST server does not exist here): a small working server
// on this machine that keeps users, sessions, meetings, tasks, comments, files, inbox items and
// canvases in memory and answers the app's REST calls from what the app sent before.
package memo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MemoServer {

    static final String NOT_AUTHORISED = "User Not Autherised";
    static final String ORGANISATION_ID = "1";

    static class User {
        int id;
        String name, email, password, organisation, appToken = "";
    }

    static class Attendee {
        int userId;
        String status, role;
    }

    static class Meeting {
        int id, ownerId;
        String title, time, duration, place, agenda, memo = "", status = "MEETING_ACTIVE", canvasIp;
        final Map<Integer, Attendee> attendees = new LinkedHashMap<>();
    }

    static class Task {
        int id, meetingId, assignedTo, assignedBy;
        String title, description, date, status = "TASK_ADDED", level = "0", lastComment = "";
        final List<JSONObject> followUps = new ArrayList<>();
    }

    static class Comment {
        int meetingId, userId;
        String text, time;
    }

    static class SharedFile {
        int meetingId, userId;
        String name, type, url, time;
    }

    static class InboxItem {
        int id, userId;
        String type, message, body, time, readStatus = "MSG_SEND";
    }

    /** Told of what the socket server sends: the users of a meeting and a message for them. */
    public interface SocketSender {
        void sendToUsers(Collection<String> userIds, JSONObject message);
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final Map<Integer, Meeting> meetings = new LinkedHashMap<>();
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<SharedFile> files = new ArrayList<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<InboxItem> inbox = new ArrayList<>();
    private final Map<String, String> canvases = new ConcurrentHashMap<>();
    private int nextId = 1;
    private HttpServer http;
    private SocketSender socketSender;

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public MemoServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void setSocketSender(SocketSender socketSender) {
        this.socketSender = socketSender;
    }

    /** A canvas device makes itself known; its random id is the text of its QR code. */
    public String registerCanvas(String address) {
        String randomId = UUID.randomUUID().toString().substring(0, 8);
        canvases.put(randomId, address);
        return randomId;
    }

    /** The push token the user's last login sent. */
    public synchronized String appTokenOf(String email) {
        User user = userByEmail(email);
        return user == null ? null : user.appToken;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/uploads/") && "GET".equals(exchange.getRequestMethod())) {
                serveUpload(exchange, path.substring("/uploads/".length()));
                return;
            }
            JSONObject reply;
            synchronized (this) {
                reply = route(exchange, path, body);
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject route(HttpExchange exchange, String path, byte[] body) throws JSONException {
        String endpoint = path.replaceFirst("^/api/office/", "");
        if (endpoint.equals("meeting/upload")) {
            return upload(exchange, body);
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        switch (endpoint) {
            case "user/register":
                return register(exchange, request);
            case "user/login":
                return login(exchange, request);
            case "user/edit":
                return forgotPassword(request);
        }
        Integer userId = sessionUser(exchange);
        if (userId == null) {
            return error(NOT_AUTHORISED);
        }
        User user = users.get(userId);
        switch (endpoint) {
            case "user/logout":
                sessions.remove(sessionToken(exchange));
                return ok();
            case "organisation/get":
                return organisation(request);
            case "meeting/list":
                return meetingList(user);
            case "meeting/create":
                return createOrEdit(user, request, false);
            case "meeting/edit":
                return createOrEdit(user, request, true);
            case "meeting/rsvp":
                return rsvp(user, request);
            case "meeting/start":
                return start(user, request);
            case "meeting/join":
                return join(user, request);
            case "meeting/exit":
                return exit(user, request);
            case "meeting/end":
                return end(user, request);
            case "meeting/submit":
                return submit(user, request);
            case "meeting/selectcanvas":
                return selectCanvas(user, request);
            case "meeting/tasks":
                return taskList(user);
            case "meeting/fetchtask":
                return fetchTask(request);
            case "meeting/assigntask":
                return assignTask(user, request);
            case "meeting/taskupdate":
                return taskUpdate(user, request);
            case "meeting/requesttaskupdate":
                return requestTaskUpdate(user, request);
            case "meeting/taskresponse":
                return taskResponse(user, request);
            case "meeting/getcomment":
                return commentList(request);
            case "meeting/addcomment":
                return addComment(user, request);
            case "meeting/resources":
                return fileList(request);
            case "user/inbox":
                return inboxList(user);
            case "meeting/messageread":
                return messageRead(user, request);
            default:
                return error("Unknown endpoint " + path);
        }
    }

    private Integer sessionUser(HttpExchange exchange) {
        String token = sessionToken(exchange);
        return token == null ? null : sessions.get(token);
    }

    private static String sessionToken(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("cookie");
        for (String part : cookie == null ? new String[0] : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("sid")) {
                return pair[1];
            }
        }
        return null;
    }

    private void newSession(HttpExchange exchange, User user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.id);
        exchange.getResponseHeaders().add("Set-Cookie", "sid=" + token + "; Path=/");
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        return output.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(code, data.length);
        OutputStream output = exchange.getResponseBody();
        output.write(data);
        output.close();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "OK").put("code", "200");
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("errormessage", message);
    }

    static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(date);
    }

    /** The client sends yyyy-MM-ddTHH:mm:ssZ in UTC; it is kept as yyyy-MM-ddTHH:mm:ss.SSSZ. */
    private static String normaliseTime(String time) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format(utc.parse(time.substring(0, 19)));
        } catch (ParseException | IndexOutOfBoundsException e) {
            return time;
        }
    }

    // ------------------------------------------------------------------ accounts

    private User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject register(HttpExchange exchange, JSONObject request) throws JSONException {
        String email = request.optString("email").trim(), name = request.optString("name").trim(), password = request.optString("password");
        if (email.isEmpty() || name.isEmpty() || password.isEmpty()) {
            return error("Name, email and password are required");
        }
        User user = userByEmail(email);
        if (user != null && user.password != null) {
            return error("This email is already registered");
        }
        if (user == null) {
            user = new User();
            user.id = nextId++;
            user.email = email;
            users.put(user.id, user);
        }
        // a guest invited before signing up keeps the id the meetings know
        user.name = name;
        user.password = password;
        user.organisation = ORGANISATION_ID;
        newSession(exchange, user);
        return ok().put("result", new JSONObject().put("userId", user.id));
    }

    private JSONObject login(HttpExchange exchange, JSONObject request) throws JSONException {
        User user = userByEmail(request.optString("email").trim());
        if (user == null || user.password == null || !user.password.equals(request.optString("password"))) {
            return error("Wrong email or password");
        }
        user.appToken = request.optString("app_token");
        newSession(exchange, user);
        return ok().put("result", new JSONObject().put("userId", user.id)
                .put("organisation", new JSONObject().put("id", user.organisation)));
    }

    /** No mail can be sent from here: a known address is answered as if it were. */
    private JSONObject forgotPassword(JSONObject request) throws JSONException {
        User user = userByEmail(request.optString("user_email").trim());
        if (user == null || user.password == null) {
            return error("No account with this email");
        }
        return ok().put("message", "A new password was sent to " + user.email);
    }

    private JSONObject organisation(JSONObject request) throws JSONException {
        JSONArray employees = new JSONArray();
        for (User user : users.values()) {
            if (request.optString("organisation_id").equals(user.organisation)) {
                employees.put(new JSONObject().put("user", new JSONObject()
                        .put("id", user.id).put("name", user.name).put("email", user.email)));
            }
        }
        return ok().put("data", new JSONObject().put("employees", employees));
    }

    // ------------------------------------------------------------------ meetings

    private JSONObject meetingJson(Meeting meeting, int forUser) throws JSONException {
        Attendee mine = meeting.attendees.get(forUser);
        JSONArray attendees = new JSONArray();
        for (Attendee attendee : meeting.attendees.values()) {
            User user = users.get(attendee.userId);
            attendees.put(new JSONObject().put("id", user.id).put("name", user.name).put("email", user.email)
                    .put("status", attendee.status).put("role", attendee.role));
        }
        int commentCount = 0;
        for (Comment comment : comments) {
            if (comment.meetingId == meeting.id) {
                commentCount++;
            }
        }
        return new JSONObject().put("meeting_id", meeting.id).put("meeting_title", meeting.title)
                .put("meeting_time", meeting.time).put("meeting_duration", meeting.duration)
                .put("meeting_place", meeting.place).put("meeting_agenda", meeting.agenda)
                .put("meeting_owner_id", meeting.ownerId).put("meeting_status", meeting.status)
                .put("meeting_attendee_status", mine == null ? "RSVP_PENDING" : mine.status)
                .put("role", mine == null ? "ATTENDEE" : mine.role)
                .put("comment_count", commentCount).put("meeting_memo", meeting.memo).put("attendees", attendees);
    }

    private JSONObject meetingList(User user) throws JSONException {
        JSONArray results = new JSONArray();
        for (Meeting meeting : meetings.values()) {
            if (meeting.attendees.containsKey(user.id)) {
                results.put(meetingJson(meeting, user.id));
            }
        }
        return ok().put("results", results);
    }

    private Meeting meeting(JSONObject request, String key) {
        try {
            return meetings.get(Integer.parseInt(request.optString(key).trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private User userForInvite(String email) {
        User user = userByEmail(email);
        if (user == null) {
            user = new User();
            user.id = nextId++;
            user.email = email;
            user.name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
            user.organisation = "guest";
            users.put(user.id, user);
        }
        return user;
    }

    private JSONObject createOrEdit(User owner, JSONObject request, boolean edit) throws JSONException {
        JSONArray invitees = request.optJSONArray("invitees");
        if (request.optString("meetingTitle").trim().isEmpty() || invitees == null || invitees.length() == 0) {
            return error("A meeting needs a title and at least one invitee");
        }
        Meeting meeting;
        Set<Integer> before = new LinkedHashSet<>();
        if (edit) {
            meeting = meeting(request, "meetingId");
            if (meeting == null) {
                return error("No such meeting");
            }
            if (meeting.ownerId != owner.id) {
                return error("Only the owner can edit this meeting");
            }
            before.addAll(meeting.attendees.keySet());
        } else {
            meeting = new Meeting();
            meeting.id = nextId++;
            meeting.ownerId = owner.id;
            meetings.put(meeting.id, meeting);
        }
        meeting.title = request.optString("meetingTitle");
        meeting.place = request.optString("meetingPlace");
        meeting.agenda = request.optString("meetingAgenda");
        meeting.duration = request.optString("meetingDuration");
        meeting.time = normaliseTime(request.optString("meetingTime"));

        Map<Integer, Attendee> kept = new LinkedHashMap<>(meeting.attendees);
        meeting.attendees.clear();
        Attendee host = kept.containsKey(owner.id) ? kept.get(owner.id) : new Attendee();
        host.userId = owner.id;
        host.role = "HOST";
        if (host.status == null) {
            host.status = "RSVP_ACCEPTED";
        }
        meeting.attendees.put(owner.id, host);
        for (int i = 0; i < invitees.length(); i++) {
            JSONObject invitee = invitees.getJSONObject(i);
            User user = userForInvite(invitee.getString("email").trim());
            if (user.id == owner.id) {
                continue;
            }
            Attendee attendee = kept.containsKey(user.id) ? kept.get(user.id) : new Attendee();
            attendee.userId = user.id;
            attendee.role = "HOST".equalsIgnoreCase(invitee.optString("role")) ? "HOST" : "ATTENDEE";
            if (attendee.status == null) {
                attendee.status = "RSVP_PENDING";
            }
            meeting.attendees.put(user.id, attendee);
        }
        for (int userId : meeting.attendees.keySet()) {
            if (userId != owner.id) {
                boolean invited = !before.contains(userId);
                addInbox(userId, invited ? "INVITE" : "EDIT", String.valueOf(meeting.id),
                        owner.name + (invited ? " invited you to <b>" : " changed <b>") + meeting.title + "</b>");
            }
        }
        return ok().put("meeting", meetingJson(meeting, owner.id));
    }

    private JSONObject rsvp(User user, JSONObject request) throws JSONException {
        Meeting meeting = meeting(request, "meeting_id");
        if (meeting == null || !meeting.attendees.containsKey(user.id)) {
            return error("You are not invited to this meeting");
        }
        int response = request.optInt("response");
        if (response != 1 && response != 2) {
            return error("The response must be 1 (accept) or 2 (reject)");
        }
        meeting.attendees.get(user.id).status = response == 1 ? "RSVP_ACCEPTED" : "RSVP_REJECTED";
        return ok();
    }

    private JSONObject start(User user, JSONObject request) throws JSONException {
        Meeting meeting = meeting(request, "meeting_id");
        if (meeting == null || meeting.ownerId != user.id) {
            return error("Only the owner can start this meeting");
        }
        if (meeting.status.equals("MEETING_OVER")) {
            return error("This meeting is over");
        }
        meeting.status = "MEETING_STARTED";
        meeting.attendees.get(user.id).status = "OWNER_JOINED";
        notifyAttendees(meeting, user.id, "START", "<b>" + meeting.title + "</b> has started");
        return ok();
    }

    private JSONObject join(User user, JSONObject request) throws JSONException {
        Meeting meeting = meeting(request, "meeting_id");
        if (meeting == null || !meeting.attendees.containsKey(user.id)) {
            return error("You are not invited to this meeting");
        }
        if (!meeting.status.equals("MEETING_STARTED")) {
            return error("This meeting has not started");
        }
        meeting.attendees.get(user.id).status = "RSVP_JOINED";
        return ok();
    }

    private JSONObject exit(User user, JSONObject request) throws JSONException {
        Meeting meeting = meeting(request, "meeting_id");
        if (meeting == null || !meeting.attendees.containsKey(user.id)) {
            return error("You are not in this meeting");
        }
        meeting.attendees.get(user.id).status = "RSVP_EXIT";
        return ok();
    }

    private JSONObject end(User user, JSONObject request) throws JSONException {
        Meeting meeting = meeting(request, "meeting_id");
        if (meeting == null || meeting.ownerId != user.id) {
            return error("Only the owner can stop this meeting");
        }
        JSONArray list = new JSONArray();
        for (Task task : tasks.values()) {
            if (task.meetingId == meeting.id) {
                list.put(new JSONObject().put("id", task.id).put("task_title", task.title));
            }
        }
        return ok().put("tasks", list);
    }

    /** Keeps the memo and the listed tasks and ends the meeting. */
    private JSONObject submit(User user, JSONObject request) throws JSONException {
        Meeting meeting = meeting(request, "meeting_id");
        if (meeting == null || meeting.ownerId != user.id) {
            return error("Only the owner can write the minutes");
        }
        Set<Integer> keep = new LinkedHashSet<>();
        JSONArray kept = request.optJSONArray("meeting_tasks");
        for (int i = 0; kept != null && i < kept.length(); i++) {
            keep.add(kept.optInt(i));
        }
        tasks.values().removeIf(task -> task.meetingId == meeting.id && !keep.contains(task.id));
        meeting.memo = request.optString("meeting_memo");
        meeting.status = "MEETING_OVER";
        meeting.attendees.get(user.id).status = "OWNER_ATTENDED";
        notifyAttendees(meeting, user.id, "OVER", "The minutes of <b>" + meeting.title + "</b> are ready");
        JSONArray list = new JSONArray();
        for (Task task : tasks.values()) {
            if (task.meetingId == meeting.id) {
                list.put(taskJson(task, true));
            }
        }
        return ok().put("meeting", new JSONObject().put("meeting_memo", meeting.memo).put("meeting_tasks", list));
    }

    private JSONObject selectCanvas(User user, JSONObject request) throws JSONException {
        Meeting meeting = meeting(request, "meeting_id");
        if (meeting == null || !meeting.attendees.containsKey(user.id)) {
            return new JSONObject().put("status", "error").put("message", "You are not in this meeting");
        }
        String address = canvases.get(request.optString("canvas_random_id").trim());
        if (address == null) {
            return new JSONObject().put("status", "error").put("message", "No canvas has this code");
        }
        meeting.canvasIp = address;
        sendToMeeting(meeting, new JSONObject().put("type", "CANVAS_ADDED")
                .put("canvas", new JSONObject().put("canvas_ip", address).put("meeting_id", meeting.id)));
        return ok().put("meeting", new JSONObject().put("canvas_ip", address));
    }

    private void notifyAttendees(Meeting meeting, int from, String type, String message) {
        for (int userId : meeting.attendees.keySet()) {
            if (userId != from) {
                addInbox(userId, type, String.valueOf(meeting.id), message);
            }
        }
    }

    private void sendToMeeting(Meeting meeting, JSONObject message) {
        if (socketSender != null) {
            List<String> userIds = new ArrayList<>();
            for (int userId : meeting.attendees.keySet()) {
                userIds.add(String.valueOf(userId));
            }
            socketSender.sendToUsers(userIds, message);
        }
    }

    // ------------------------------------------------------------------ tasks

    private JSONObject person(int userId) throws JSONException {
        User user = users.get(userId);
        return new JSONObject().put("id", user.id).put("user_id", user.id).put("name", user.name).put("email", user.email);
    }

    /** With objects the assignee and assigner are {id, user_id, name, email}, else plain ids. */
    private JSONObject taskJson(Task task, boolean objects) throws JSONException {
        return new JSONObject().put("id", task.id).put("task_title", task.title)
                .put("task_description", task.description).put("task_date", task.date)
                .put("task_meeting_id", task.meetingId).put("task_status", task.status)
                .put("task_level", task.level).put("task_last_comment", task.lastComment)
                .put("task_assigned_to", objects ? person(task.assignedTo) : task.assignedTo)
                .put("task_assigned_by", objects ? person(task.assignedBy) : task.assignedBy);
    }

    private Task task(JSONObject request) {
        try {
            return tasks.get(Integer.parseInt(request.optString("task_id").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JSONObject taskList(User user) throws JSONException {
        JSONArray list = new JSONArray();
        for (Task task : tasks.values()) {
            Meeting meeting = meetings.get(task.meetingId);
            if (task.assignedTo == user.id || task.assignedBy == user.id || meeting.attendees.containsKey(user.id)) {
                list.put(taskJson(task, true));
            }
        }
        return ok().put("tasks", list);
    }

    private JSONObject fetchTask(JSONObject request) throws JSONException {
        Task task = task(request);
        if (task == null) {
            return error("No such task");
        }
        return ok().put("result", taskJson(task, false).put("Task_follow_ups", new JSONArray(task.followUps)));
    }

    private JSONObject assignTask(User user, JSONObject request) throws JSONException {
        Meeting meeting = meeting(request, "meeting_id");
        if (meeting == null || !meeting.attendees.containsKey(user.id)) {
            return error("You are not in this meeting");
        }
        int assignee = request.optInt("task_assigned_to", -1);
        if (!meeting.attendees.containsKey(assignee)) {
            return error("The assignee is not an attendee of this meeting");
        }
        if (request.optString("task_title").trim().isEmpty()) {
            return error("A task needs a title");
        }
        Task task = new Task();
        task.id = nextId++;
        task.meetingId = meeting.id;
        task.assignedTo = assignee;
        task.assignedBy = user.id;
        task.title = request.optString("task_title");
        task.description = request.optString("task_description");
        task.date = normaliseTime(request.optString("task_date"));
        tasks.put(task.id, task);
        addInbox(assignee, "TASK_ACCEPT_REQUEST", String.valueOf(task.id),
                user.name + " assigned you <b>" + task.title + "</b>");
        return ok().put("task", taskJson(task, false));
    }

    private JSONObject followUp(Task task, String comment, String type) throws JSONException {
        return new JSONObject().put("id", nextId++).put("task_id", task.id).put("comment", comment)
                .put("comment_type", type).put("level", task.level);
    }

    private JSONObject taskUpdate(User user, JSONObject request) throws JSONException {
        Task task = task(request);
        if (task == null || task.assignedTo != user.id) {
            return error("Only the assignee can update this task");
        }
        String comment = request.optString("task_comment").trim();
        if (comment.isEmpty()) {
            return error("An update needs a comment");
        }
        task.level = request.optString("task_level", task.level);
        task.lastComment = comment;
        task.followUps.add(followUp(task, comment, "COMMENT"));
        addInbox(task.assignedBy, "TASK_UPDATE", String.valueOf(task.id),
                user.name + " updated <b>" + task.title + "</b> to " + task.level + " %");
        return ok();
    }

    private JSONObject requestTaskUpdate(User user, JSONObject request) throws JSONException {
        Task task = task(request);
        if (task == null || task.assignedBy != user.id) {
            return error("Only the one who assigned this task can ask for an update");
        }
        String comment = request.optString("task_comment").trim();
        task.followUps.add(followUp(task, comment, "UPDATE_REQUEST"));
        addInbox(task.assignedTo, "TASK_UPDATE_REQUEST", String.valueOf(task.id),
                user.name + " asks for an update on <b>" + task.title + "</b>: " + comment);
        return ok();
    }

    private JSONObject taskResponse(User user, JSONObject request) throws JSONException {
        Task task = task(request);
        if (task == null || task.assignedTo != user.id) {
            return error("Only the assignee can answer this task");
        }
        int response = request.optInt("task_response");
        if (response != 1 && response != 2) {
            return error("The response must be 1 (accept) or 2 (reject)");
        }
        task.status = response == 1 ? "TASK_ACCEPTED" : "TASK_REJECTED";
        addInbox(task.assignedBy, "TASK_RESPONSE", String.valueOf(task.id),
                user.name + (response == 1 ? " accepted <b>" : " rejected <b>") + task.title + "</b>");
        return ok();
    }

    // ------------------------------------------------------------------ comments and files

    private JSONObject commentList(JSONObject request) throws JSONException {
        Meeting meeting = meeting(request, "meeting_id");
        JSONArray results = new JSONArray();
        for (Comment comment : comments) {
            if (meeting != null && comment.meetingId == meeting.id) {
                User user = users.get(comment.userId);
                results.put(new JSONObject().put("user", new JSONObject().put("name", user.name).put("email", user.email))
                        .put("comment", comment.text).put("user_id", user.id).put("comment_time", comment.time)
                        .put("meeting_id", comment.meetingId));
            }
        }
        return ok().put("results", results);
    }

    private JSONObject addComment(User user, JSONObject request) throws JSONException {
        Meeting meeting = meeting(request, "meeting_id");
        if (meeting == null || !meeting.attendees.containsKey(user.id)) {
            return error("You are not in this meeting");
        }
        String text = request.optString("comment").trim();
        if (text.isEmpty()) {
            return error("A comment needs text");
        }
        Comment comment = new Comment();
        comment.meetingId = meeting.id;
        comment.userId = user.id;
        comment.text = text;
        comment.time = now();
        comments.add(comment);
        notifyAttendees(meeting, user.id, "COMMENT", user.name + " commented on <b>" + meeting.title + "</b>: " + text);
        return ok();
    }

    private JSONObject fileList(JSONObject request) throws JSONException {
        Meeting meeting = meeting(request, "meeting_id");
        JSONArray data = new JSONArray();
        for (SharedFile file : files) {
            if (meeting != null && file.meetingId == meeting.id) {
                data.put(new JSONObject().put("file_name", file.name).put("file_type", file.type)
                        .put("file_url", file.url).put("file_shared_by", new JSONObject().put("id", file.userId))
                        .put("file_shared_time", file.time));
            }
        }
        return ok().put("data", data);
    }

    private JSONObject upload(HttpExchange exchange, byte[] body) throws JSONException {
        Integer userId = sessionUser(exchange);
        if (userId == null) {
            return error(NOT_AUTHORISED);
        }
        Map<String, Multipart.Part> parts = Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        Multipart.Part filePart = null;
        for (Multipart.Part part : parts.values()) {
            if (part.fileName != null) {
                filePart = part;
            }
        }
        Multipart.Part meetingPart = parts.containsKey("meeting_id") ? parts.get("meeting_id") : parts.get("file_meeting_id");
        Meeting meeting = meetingPart == null ? null : meetings.get(Integer.parseInt(meetingPart.text().trim()));
        if (meeting == null || !meeting.attendees.containsKey(userId) || filePart == null) {
            return error("A file and a meeting of yours are needed");
        }
        SharedFile file = new SharedFile();
        file.meetingId = meeting.id;
        file.userId = userId;
        file.name = nextId++ + "_" + filePart.fileName.replaceAll("[/\\\\\\s]", "_");
        file.type = filePart.fileName.contains(".") ? filePart.fileName.substring(filePart.fileName.lastIndexOf('.') + 1) : "";
        file.url = "/uploads/" + file.name;
        file.time = now();
        files.add(file);
        uploads.put(file.name, filePart.data);
        User user = users.get(userId);
        for (int attendee : meeting.attendees.keySet()) {
            if (attendee == userId) {
                continue;
            }
            InboxItem item = addInbox(attendee, "FILE_SHARED", String.valueOf(meeting.id),
                    user.name + " shared <b>" + filePart.fileName + "</b> in <b>" + meeting.title + "</b>");
            if (socketSender != null) {
                socketSender.sendToUsers(java.util.Collections.singletonList(String.valueOf(attendee)), new JSONObject()
                        .put("type", "FILE_SHARED")
                        .put("data", new JSONObject().put("user_id", userId).put("file_name", file.name)
                                .put("file_type", file.type).put("file_url", file.url)
                                .put("meeting_id", meeting.id).put("file_time", file.time))
                        .put("notification", inboxJson(item)));
            }
        }
        return ok().put("file_url", file.url).put("meeting_resource_url", file.url).put("file_name", file.name);
    }

    private void serveUpload(HttpExchange exchange, String name) throws IOException {
        byte[] data = uploads.get(name);
        if (data == null) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/octet-stream", data);
        }
    }

    // ------------------------------------------------------------------ inbox

    private InboxItem addInbox(int userId, String type, String body, String message) {
        InboxItem item = new InboxItem();
        item.id = nextId++;
        item.userId = userId;
        item.type = type;
        item.body = body;
        item.message = message;
        item.time = now();
        inbox.add(item);
        return item;
    }

    private static JSONObject inboxJson(InboxItem item) throws JSONException {
        return new JSONObject().put("inbox_id", item.id).put("title", item.type).put("message", item.message)
                .put("body", item.body).put("time_send", item.time).put("read_status", item.readStatus);
    }

    private JSONObject inboxList(User user) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = inbox.size() - 1; i >= 0; i--) {
            if (inbox.get(i).userId == user.id) {
                data.put(inboxJson(inbox.get(i)));
            }
        }
        return ok().put("data", data);
    }

    private JSONObject messageRead(User user, JSONObject request) throws JSONException {
        JSONArray ids = request.optJSONArray("notification_id_list");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            for (InboxItem item : inbox) {
                if (item.userId == user.id && String.valueOf(item.id).equals(ids.optString(i))) {
                    item.readStatus = "MSG_READ";
                }
            }
        }
        return ok();
    }
}
