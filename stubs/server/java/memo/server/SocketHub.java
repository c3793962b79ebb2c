// Replacement for the app's Socket.IO server: maps users to their sockets (SET_USER), keeps each
// whiteboard's actions, hands them to the board's room and replays them on a join, and sends the backend's events
// (FILE_SHARED, CANVAS_ADDED) to the users they concern.
package memo.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SocketHub implements MemoServer.SocketSender {

    private final Map<String, Set<UUID>> userSockets = new ConcurrentHashMap<>();
    private final Map<String, List<Received>> boards = new ConcurrentHashMap<>();
    /** "board/user" for each user that has joined a board. */
    private final Set<String> joined = ConcurrentHashMap.newKeySet();
    private SocketIOServer server;

    /** Starts on 127.0.0.1 at the given port. */
    public SocketHub start(int port) {
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(port);
        configuration.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(configuration);
        server.addEventListener("message", Map.class, (client, data, ack) -> {
            JSONObject message = new JSONObject(data);
            if ("SET_USER".equals(message.optString("type"))) {
                userSockets.computeIfAbsent(message.optString("user_id"), k -> ConcurrentHashMap.newKeySet())
                        .add(client.getSessionId());
            }
        });
        server.addEventListener("whiteboard-join", Map.class, (client, data, ack) -> {
            JSONObject join = new JSONObject(data);
            String board = join.optString("whiteboard_id");
            client.joinRoom(board);
            // A user's first join gets the whole history; a later one only what came after the
            // last action it received (last_update).
            boolean joinedBefore = !joined.add(board + "/" + join.optString("user_id"));
            long since = joinedBefore && join.has("last_update")
                    ? Instant.parse(join.getString("last_update")).toEpochMilli() : Long.MIN_VALUE;
            JSONArray actions = new JSONArray();
            for (Received received : history(board)) {
                if (received.time > since) {
                    actions.put(received.action);
                }
            }
            client.sendEvent("message", new JSONObject().put("message", "ADDED")
                    .put("data", new JSONArray().put(new JSONObject().put("actions", actions))).toString());
        });
        server.addEventListener("whiteboard-action", Map.class, (client, data, ack) -> {
            JSONObject action = new JSONObject(data);
            String board = action.optString("whiteboard_id");
            history(board).add(new Received(action));
            server.getRoomOperations(board).sendEvent("message", action.toString());
        });
        server.addDisconnectListener(client -> {
            for (Set<UUID> sockets : userSockets.values()) {
                sockets.remove(client.getSessionId());
            }
        });
        server.start();
        return this;
    }

    /** A whiteboard action and when it came in. */
    private static class Received {
        final JSONObject action;
        final long time = System.currentTimeMillis();

        Received(JSONObject action) {
            this.action = action;
        }
    }

    private List<Received> history(String board) {
        return boards.computeIfAbsent(board, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    public void stop() {
        server.stop();
    }

    @Override
    public void sendToUsers(Collection<String> userIds, JSONObject message) {
        for (String userId : userIds) {
            for (UUID socket : userSockets.getOrDefault(userId, java.util.Collections.emptySet())) {
                SocketIOClient client = server.getClient(socket);
                if (client != null) {
                    client.sendEvent("message", message.toString());
                }
            }
        }
    }

    private static MemoServer running;
    /** The canvas in the room, on this machine, and the text of its QR code. */
    public static CanvasDevice canvas;
    public static String canvasCode;

    /**
     * The REST backend with this socket server beside it and one canvas registered with it,
     * started once per process.
     */
    public static synchronized MemoServer startBackend(int restPort, int socketPort) throws Exception {
        if (running == null) {
            MemoServer backend = new MemoServer().start(restPort);
            backend.setSocketSender(new SocketHub().start(socketPort));
            canvas = new CanvasDevice().start();
            canvasCode = backend.registerCanvas("127.0.0.1");
            running = backend;
        }
        return running;
    }

    /** Runs the backend alone: ports 8080 (REST) and 8000 (Socket.IO) unless given. */
    public static void main(String[] args) throws Exception {
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 8000;
        MemoServer backend = startBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080, socketPort);
        System.out.println("Memo backend on " + backend.baseUrl() + ", Socket.IO on http://127.0.0.1:" + socketPort
                + "; a canvas on 127.0.0.1 has the code " + canvasCode);
    }
}
