/*
 * A plain stand-in for the application server (Jetty with the tracker's web application, neither of
 * which is part of this code). startJetty runs it: it answers HTTP on the given port at the given
 * path, with a short page, until its process is stopped (stopJetty).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AppServerStandIn {
    /**
     * Arguments: the HTTP port and the site's path ("/" when it is missing or empty).
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        final String path = args.length > 1 && args[1].length() > 0 ? args[1] : "/";
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(path, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = ("<html><body>Application server stand-in at " + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.out.println("Application server stand-in started on port " + port + " at " + path);
    }
}
