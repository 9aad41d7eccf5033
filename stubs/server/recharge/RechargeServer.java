// Stand-in for the recharge service's server, which can't be had here. It answers login.aspx from the users in
// stubs/server/users.txt (read at every request) and serves the slider images in stubs/server/images.
// Start from the project root: java stubs/server/recharge/RechargeServer.java [port]
package recharge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class RechargeServer {
    private static final String[] TAGS = {"name", "email", "usertype", "balance", "balance2", "f", "s", "p", "r", "news", "color", "whatsapp"};
    private final File dir;
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private RechargeServer(File dir) {
        this.dir = dir;
    }

    public static HttpServer start(int port, File dir) throws IOException {
        RechargeServer stub = new RechargeServer(dir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login.aspx", exchange -> stub.reply(exchange, 200, "text/xml", stub.login(exchange).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/images/", exchange -> {
            File image = new File(new File(dir, "images"), new File(exchange.getRequestURI().getPath()).getName());
            if (image.isFile()) {
                stub.reply(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                stub.reply(exchange, 404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("stubs/server"));
        System.out.println("Recharge stub server at http://localhost:" + server.getAddress().getPort() + "/");
    }

    private String login(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String[] user = null;
        for (String line : Files.readAllLines(new File(dir, "users.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\\|", -1);
            if (!line.startsWith("#") && fields.length == 16 && fields[0].equals(query.get("UserName"))) {
                user = fields;
            }
        }
        if (user == null) {
            return "<data><status>Failed</status><message>Mobile number is not registered</message></data>";
        }
        if (!user[1].equals(query.get("Password"))) {
            return "<data><status>Failed</status><message>Wrong password</message></data>";
        }
        String serial = query.get("SerialNo");
        String device = devices.getOrDefault(user[0], user[15]);
        String otp = "";
        if (serial != null && (device.isEmpty() || "true".equals(query.get("SerialNoUpdate")))) {
            devices.put(user[0], serial);
        } else if (serial != null && !serial.equals(device)) {
            otp = String.valueOf(100000 + random.nextInt(900000));
        }
        StringBuilder xml = new StringBuilder("<data><status>Success</status><message>Welcome " + escape(user[2]) + "</message>");
        for (int i = 0; i < TAGS.length; i++) {
            xml.append('<').append(TAGS[i]).append('>').append(escape(user[i + 2])).append("</").append(TAGS[i]).append('>');
        }
        xml.append("<askotp>").append(otp.isEmpty() ? "no" : "yes").append("</askotp><otp>").append(otp).append("</otp>");
        for (String image : user[14].split(",")) {
            if (!image.isEmpty()) {
                xml.append("<slider><sliderimage>http://").append(exchange.getRequestHeaders().getFirst("Host")).append("/images/").append(escape(image)).append("</sliderimage></slider>");
            }
        }
        return xml.append("</data>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
