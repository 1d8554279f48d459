// Stands in for the song server that sings the name, which can't be had here: serves ready-made
// <name>.mp3 files from a folder over plain HTTP.
package songserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

public class SongServer {

    /**
     * Starts serving GET /<name>.mp3 (the name URL-encoded) from folder on port; 404 for a name
     * the folder doesn't hold or a path that leaves it.
     */
    public static HttpServer start(File folder, int port) throws IOException {
        final File dir = folder.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String raw = exchange.getRequestURI().getRawPath().substring(1);
                    File song = new File(dir, URLDecoder.decode(raw, "UTF-8")).getCanonicalFile();
                    if (!"GET".equals(exchange.getRequestMethod()) || !song.getName().endsWith(".mp3")
                            || !dir.equals(song.getParentFile()) || !song.isFile()) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
                    exchange.sendResponseHeaders(200, song.length());
                    OutputStream out = exchange.getResponseBody();
                    Files.copy(song.toPath(), out);
                    out.close();
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    /** Usage: java songserver.SongServer <folder> <port> */
    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " on http://localhost:" + args[1]);
    }
}
