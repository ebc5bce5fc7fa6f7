// Stand-in for the app's content server (message batches, the category text file, the image list): serves the files of a folder over HTTP on this machine. A file's URL is http://127.0.0.1:PORT/<its path in the folder>; the Tag Manager container file (system property "kalimat.container") carries these URLs. Addresses written in the code (http://storage.googleapis.com/...) reach it through the JVM's proxy settings, -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT: the request's path is served from the folder whatever its host. Run alone: java -cp CLASSES contentserver.ContentServer FOLDER PORT.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class ContentServer {
    private final HttpServer server;

    private ContentServer(final File folder, int port) throws IOException {
        final File root = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
                boolean found = "GET".equals(exchange.getRequestMethod()) && file.isFile()
                        && file.getPath().startsWith(root.getPath() + File.separator);
                byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.getResponseHeaders().set("Content-Type",
                        file.getName().endsWith(".json") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(found ? 200 : 404, found && body.length > 0 ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** Serves folder on the loopback address; port 0 takes a free port (see port()). */
    public static ContentServer start(File folder, int port) throws IOException {
        return new ContentServer(folder, port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at http://127.0.0.1:" + server.port() + "/");
    }
}
