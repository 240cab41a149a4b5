// Stand-in for Restlet 1.x's Server: serves HTTP through the JDK's com.sun.net.httpserver and hands
// each call to its target Restlet.
package org.restlet;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.restlet.data.Form;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Protocol;
import org.restlet.data.Reference;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.resource.StringRepresentation;

public class Server {

    private final int port;
    private final Restlet target;
    private HttpServer httpServer;

    /**
     * The protocol argument is ignored and plain HTTP is always served, whereas Restlet's Server
     * uses it to pick a connector.
     */
    public Server(Protocol protocol, int port, Restlet target) {
        this.port = port;
        this.target = target;
    }

    public void start() throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(port), 0);
        httpServer.createContext("/", this::handle);
        httpServer.start();
    }

    public void stop() {
        httpServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Request request = new Request(Method.valueOf(exchange.getRequestMethod()), new Reference(exchange.getRequestURI().toString()),
                new StringRepresentation(body, contentType == null ? null : new MediaType(contentType)));
        Form headers = new Form();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            for (String value : header.getValue()) {
                headers.add(header.getKey(), value);
            }
        }
        request.getAttributes().put("org.restlet.http.headers", headers);
        Response response = new Response(request);
        target.handle(request, response);
        byte[] content = new byte[0];
        if (response.getEntity() != null) {
            content = response.getEntity().getText().getBytes(StandardCharsets.UTF_8);
            // The charset is always declared as UTF-8 here, whereas Restlet takes it from the
            // representation's own character set.
            exchange.getResponseHeaders().set("Content-Type", response.getEntity().getMediaType().getName() + "; charset=UTF-8");
        }
        exchange.sendResponseHeaders(response.getStatus().getCode(), content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
