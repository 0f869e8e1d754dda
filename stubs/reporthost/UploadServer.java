/*
 * Stand-in for the report host that "/sampler report <file> --download" uploads to: an HTTP
 * server on 127.0.0.1 that keeps each POSTed body and answers with the address on itself where a
 * GET gives those bytes back. Start it with the port as its argument (8765 when none is given),
 * and the game with -Dsampler.uploadUrl=http://127.0.0.1:<port>/upload.
 */
package reporthost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadServer {
    public static void main(String[] args) throws IOException {
        final Map reports = new ConcurrentHashMap();
        final AtomicInteger lastId = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8765), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                if (exchange.getRequestMethod().equals("POST")) {
                    String id = "reports/" + lastId.incrementAndGet();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    InputStream in = exchange.getRequestBody();
                    byte[] buffer = new byte[65536];
                    for (int n; (n = in.read(buffer)) > 0;)
                        bytes.write(buffer, 0, n);
                    reports.put(id, bytes.toByteArray());
                    body = (base + id).getBytes("UTF-8");
                } else {
                    body = (byte[])reports.get(exchange.getRequestURI().getPath().substring(1));
                }
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null)
                    exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        System.out.println("Upload server listening, upload address: " + base + "upload");
    }
}
