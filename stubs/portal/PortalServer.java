// Stand-in for the school portal's mobile service (http://portal.example/MobileApp/User/Service), which can't be had here.
// sid=1 checks loginid and loginpwd against accounts.tsv beside this file and answers the account's students;
// sid=16 records a device for push. From the repository's root: java stubs/portal/PortalServer.java 8080,
// then point the app's JVM at it with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=8080.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortalServer {
    private static final String[] STUDENT_FIELDS = {"LogInId", "StudId", "StudentName", "ClassName", "SectionName", "InstName"};
    public final List<Map<String, String>> devices = Collections.synchronizedList(new ArrayList<>());
    private final List<String[]> accounts = new ArrayList<>();
    private final HttpServer server;

    public PortalServer(int port, Path accountsFile) throws IOException {
        List<String> lines = Files.readAllLines(accountsFile);
        for (String line : lines.subList(1, lines.size())) {
            accounts.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/MobileApp/User/Service", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PortalServer portal = new PortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Path.of(args.length > 1 ? args[1] : "stubs/portal/accounts.tsv"));
        System.out.println("portal stand-in on localhost:" + portal.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        String body;
        switch (query.getOrDefault("sid", "")) {
            case "1":
                body = login(query.get("loginid"), query.get("loginpwd"));
                break;
            case "16":
                devices.add(query);
                System.out.println("device registered: loginid=" + query.get("loginid") + " imeino=" + query.get("imeino")
                        + " deviceid=" + query.get("deviceid"));
                body = "[{\"ServiceStatus\":\"100\"}]";
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // one object a student of the account, or one object with another ServiceStatus for a wrong id or password
    private String login(String loginId, String password) {
        List<String> students = new ArrayList<>();
        for (String[] account : accounts) {
            if (account[0].equals(loginId) && account[1].equals(password)) {
                StringBuilder student = new StringBuilder("{\"ServiceStatus\":\"100\"");
                for (int i = 0; i < STUDENT_FIELDS.length; i++) {
                    student.append(",\"").append(STUDENT_FIELDS[i]).append("\":\"")
                            .append(account[i + 2].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                }
                students.add(student.append('}').toString());
            }
        }
        return students.isEmpty() ? "[{\"ServiceStatus\":\"101\"}]" : "[" + String.join(",", students) + "]";
    }
}
