// Stand-in for the SDK's upload server (JDK only): stores each POSTed body as <folder>/<kind>/<name>
// and its query as <name>.params, where the kind is the path (data, crash, anr). Answers 200, and
// 400 for a missing name or an empty body.
// By hand: java -cp target/classes uploadserver.UploadServer <port> <folder>
package uploadserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class UploadServer {

    private UploadServer() {
    }

    // Port 0 takes a free one: read it back from getAddress().
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String name = null;
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("name=")) {
                    name = new File(URLDecoder.decode(param.substring(5), StandardCharsets.UTF_8)).getName();
                }
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            int status = 400;
            if (name != null && !name.isEmpty() && body.length > 0) {
                File kind = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
                kind.mkdirs();
                Files.write(new File(kind, name).toPath(), body);
                Files.write(new File(kind, name + ".params").toPath(),
                        URLDecoder.decode(query, StandardCharsets.UTF_8).replace('&', '\n').getBytes(StandardCharsets.UTF_8));
                status = 200;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Upload server on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
