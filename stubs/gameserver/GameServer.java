/*
 * Stand-in for the game's own server (DfGameAdSdk.dfgameurl), which can't be had here. It listens
 * on 127.0.0.1 only. Run: java stubs/gameserver/GameServer.java PORT DATA_FOLDER
 *   GET <prefix>/dfgameinfo.php?id=ID&...          the JSON in DATA_FOLDER/ID.json, or null
 *   GET <prefix>/submit.php?id=ID&submittext=TEXT  appends TEXT to DATA_FOLDER/ID-feedback.txt
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class GameServer {

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(exchange, folder));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String id = query.getOrDefault("id", "");
        int status = 200;
        String reply;
        if (!id.matches("\\w+")) {
            status = 400;
            reply = "bad id";
        } else if (path.endsWith("/dfgameinfo.php")) {
            File config = new File(folder, id + ".json");
            reply = config.isFile() ? Files.readString(config.toPath()).trim() : "null";
        } else if (path.endsWith("/submit.php")) {
            Files.writeString(new File(folder, id + "-feedback.txt").toPath(), query.getOrDefault("submittext", "") + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            reply = "ok";
        } else {
            status = 404;
            reply = "not found";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("game server on http://127.0.0.1:" + server.getAddress().getPort() + "/app");
    }
}
