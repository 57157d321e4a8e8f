/*
 * Stand-in for the ad server (tests only): an HTTP server on 127.0.0.1 that answers a request for
 * the icon's own address with the icon that a test hands it, and every other request with the ad
 * description that the test hands it. Tests point the JVM's http proxy at it, so the app's own
 * address reaches it unread.
 */
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServer {
    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile String ad;
    private volatile String iconAddress;
    private volatile byte[] icon;

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            boolean isIcon = exchange.getRequestURI().toString().equals(iconAddress);
            byte[] body = isIcon ? icon : ad.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", isIcon ? "application/octet-stream" : "text/xml");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void serve(String ad, String iconAddress, byte[] icon) {
        this.ad = ad;
        this.iconAddress = iconAddress;
        this.icon = icon;
    }

    public int getRequests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }
}
