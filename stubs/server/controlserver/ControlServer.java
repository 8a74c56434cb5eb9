// Stand-in for the control server that hands out the config and the ad pages. It listens on this
// machine's loopback: a POST of a config request answers with control_config_{gameChannel}.json
// from its folder (404 when there is none); a GET answers the file of the request's path.
package controlserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class ControlServer implements HttpHandler {
    /** The port of mili_string_control_url. */
    public static final int PORT = 18321;
    /** The shipped folder: the config for the shipped channel and the pages it names. */
    public static final File FOLDER = new File("stubs/server/www");

    private final File folder;
    private final HttpServer server;

    public ControlServer(File folder) throws IOException {
        this.folder = folder;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        this.server.createContext("/", this);
        this.server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file;
        if ("POST".equals(exchange.getRequestMethod())) {
            String channel = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), "utf-8")).getString("gameChannel");
            file = new File(folder, "control_config_" + channel + ".json");
        } else {
            file = new File(folder, exchange.getRequestURI().getPath());
        }
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
