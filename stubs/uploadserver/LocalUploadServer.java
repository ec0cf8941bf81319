package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the image upload server (the cloud can't be had here): a form-upload endpoint on
 * 127.0.0.1 that reads the multipart form, keeps the file's bytes and answers
 * {"key": the form's key or the bytes' hash, "hash": the bytes' SHA-1}.
 */
public class LocalUploadServer implements HttpHandler {

    private final HttpServer server;
    private final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();

    public LocalUploadServer() throws IOException {
        // Binds to loopback on a port the system picks (port 0), so clients must use host() after
        // construction; uploaded files stay only in this process's memory map and are not sent to
        // any cloud service.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The host the upload client is pointed at. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public byte[] getStored(String key) {
        return stored.get(key);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        String key = null;
        byte[] file = null;
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at >= 0) {
            String boundary = "--" + type.substring(at + 9).replace("\"", "");
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) continue;
                String head = part.substring(0, headEnd);
                String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
                if (head.contains("name=\"file\"")) {
                    file = value.getBytes(StandardCharsets.ISO_8859_1);
                } else if (head.contains("name=\"key\"")) {
                    key = value;
                }
            }
        }
        int status = 200;
        String answer;
        if (file == null) {
            status = 400;
            answer = "{\"error\":\"no file in the form\"}";
        } else {
            String hash = sha1(file);
            key = key == null ? hash : key;
            stored.put(key, file);
            answer = "{\"key\":\"" + key + "\",\"hash\":\"" + hash + "\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
