// Stand-in for the app's backend, which can't be had here: the endpoints the app posts its
// forms to, answering in plain text as the app reads it. Users live in memory while it runs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers form POSTs by endpoint name: handle decodes the urlencoded body into a map, takes the
 * last path segment as the endpoint, and answer replies in plain text with status 200.
 * Registration and login-style endpoints find users by username; the rest look the user up by the
 * "id" field, assigned from a counter starting at 100001. Users sit in an in-memory map, and
 * answer is synchronized.
 */
public class Backend implements HttpHandler {

    private static class User {
        String id, username, password, phone, email, ips, history = "";
        int balance, refer;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private int nextId = 100001;

    /** Answers one form POST to an endpoint, such as "login.php". */
    public synchronized String answer(String endpoint, Map<String, String> form) {
        switch (endpoint) {
            case "registration.php":
                return register(form);
            case "login.php":
            case "user.php": {
                User user = byName(form.get("username"));
                if (user == null) {
                    return "User not found";
                }
                if (!user.password.equals(form.get("password"))) {
                    return "Wrong password";
                }
                return endpoint.equals("login.php") ? "Login success"
                        : user.id + "-" + user.username + "-" + user.phone + "-" + user.email + "-" + user.balance;
            }
        }
        User user = users.get(form.get("id"));
        if (user == null) {
            return "User not found";
        }
        switch (endpoint) {
            case "balance.php":
                return String.valueOf(user.balance);
            case "addbalance.php":
                user.balance = Integer.parseInt(form.get("balance"));
                return String.valueOf(user.balance);
            case "refer.php":
                return String.valueOf(user.refer);
            case "addrefer.php":
                user.refer = Integer.parseInt(form.get("balance"));
                return String.valueOf(user.refer);
            case "history.php":
                return user.history;
            case "addhistory.php":
                user.history = form.get("withdrawal");
                return user.history;
            default:
                return "Unknown endpoint " + endpoint;
        }
    }

    private String register(Map<String, String> form) {
        String username = form.get("username");
        if (username == null || username.isEmpty() || form.get("password") == null) {
            return "Username and password are required";
        }
        if (byName(username) != null) {
            return "Username already taken";
        }
        User user = new User();
        user.id = String.valueOf(nextId++);
        user.username = username;
        user.password = form.get("password");
        user.phone = form.get("phone");
        user.email = form.get("emailid");
        user.ips = form.get("ips");
        users.put(user.id, user);
        return "successfully Registerd";
    }

    private User byName(String username) {
        for (User user : users.values()) {
            if (user.username.equals(username)) {
                return user;
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        byte[] reply = answer(path.substring(path.lastIndexOf('/') + 1), form).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
