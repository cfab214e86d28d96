/*
 * Stand-in for the outside web, which can't be reached here. It is an HTTP proxy on 127.0.0.1
 * that the JVM's proxy settings point at, so the app's own URLs stay as written; HTTPS comes
 * through CONNECT and is answered with the certificate of stubs/web/standin.p12, which the runs
 * trust. It answers:
 *  - api.flickr.com: flickr.photos.search over stubs/web/photos.json by the words of "text", and
 *    flickr.photos.getInfo by "photo_id" (Flickr's failure answer for an unknown or deleted photo),
 *  - farm*.static.flickr.com: an image of each known photo, small (_n) and large,
 *  - api.datamarket.azure.com: the Bing image search over the same photos,
 *  - any other host with the plain files under stubs/web/files/<host>/<path> (the sources' RSS,
 *    their icons and their articles' images).
 */
package standin;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StandInWeb {

    private static final String ROOT = "stubs/web/";
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final Pattern IMAGE = Pattern.compile("/(\\w+)/([0-9]+)_([0-9a-f]+)(_n)?\\.jpg");

    static class Photo {
        String id, secret, server, owner, title, description, taken, tags;
        int farm;
        boolean deleted;
    }

    private final Gson gson = new Gson();
    private final List<Photo> photos;
    private final SSLContext ssl;
    private final ServerSocket server;

    private StandInWeb() throws Exception {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(ROOT + "photos.json"), StandardCharsets.UTF_8)) {
            photos = Arrays.asList(gson.fromJson(in, Photo[].class));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ROOT + "standin.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = new ServerSocket(0);
    }

    /**
     * Starts the stand-in once per JVM and points the JVM's proxy settings at it. It also has
     * URL.getContent() hand back the answer's stream, as Android does, where the JVM would give an
     * AWT image for an image. Call it from a test, once Robolectric has set up the Android
     * environment: its TLS must come from Robolectric's Conscrypt.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty("http.proxyHost") != null) {
            return;
        }
        StandInWeb web = new StandInWeb();
        String port = String.valueOf(web.server.getLocalPort());
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        URLConnection.setContentHandlerFactory(mimetype -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws IOException {
                return connection.getInputStream();
            }
        });
        Thread accepting = new Thread(web::serve, "stand-in web");
        accepting.setDaemon(true);
        accepting.start();
    }

    private void serve() {
        while (true) {
            try {
                Socket socket = server.accept();
                Thread connection = new Thread(() -> handle(socket));
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            String[] request = readRequest(s.getInputStream());
            if (request[0].equals("CONNECT")) {
                String host = request[1].split(":")[0];
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                try (SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(s, host, 443, true)) {
                    tls.setUseClientMode(false);
                    String[] inner = readRequest(tls.getInputStream());
                    answer(URI.create("https://" + host + inner[1]), tls.getOutputStream());
                }
            } else {
                answer(URI.create(request[1]), s.getOutputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the request line and the headers; gives the request line's words. */
    private static String[] readRequest(InputStream in) throws IOException {
        String first = readLine(in);
        while (!readLine(in).isEmpty()) {
            // headers: nothing in them changes the answer
        }
        return first.split(" ");
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private void answer(URI uri, OutputStream out) throws IOException {
        String host = uri.getHost();
        Map<String, String> query = query(uri.getRawQuery());
        if (host.equals("api.flickr.com")) {
            // The body is always plain JSON; Flickr wraps JSON in jsonFlickrApi(...) unless
            // nojsoncallback=1 is asked.
            send(out, 200, "application/json", gson.toJson(flickr(query)).getBytes(StandardCharsets.UTF_8));
        } else if (host.equals("api.datamarket.azure.com")) {
            send(out, 200, "application/json", gson.toJson(bing(query)).getBytes(StandardCharsets.UTF_8));
        } else if (host.endsWith(".static.flickr.com")) {
            image(uri.getPath(), out);
        } else {
            Path file = Paths.get(ROOT, "files", host, uri.getPath().endsWith("/") ? uri.getPath() + "index.xml" : uri.getPath());
            if (Files.isRegularFile(file)) {
                // Every file that is not .png goes out as application/rss+xml whatever its kind,
                // unlike a real host.
                send(out, 200, file.toString().endsWith(".png") ? "image/png" : "application/rss+xml", Files.readAllBytes(file));
            } else {
                send(out, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private Object flickr(Map<String, String> query) {
        // api_key is never checked; Flickr answers code 100, "Invalid API Key", when it is missing
        // or wrong.
        String method = String.valueOf(query.get("method"));
        if (method.equals("flickr.photos.search")) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Photo p : matching(query.get("text"))) {
                found.add(Map.of("id", p.id, "secret", p.secret, "server", p.server, "farm", p.farm, "title", p.title));
            }
            // Flickr's search answer also has perpage and, for each photo, the owner and the
            // ispublic, isfriend and isfamily flags; these are left out.
            return Map.of("photos", Map.of("page", 1, "pages", 1, "total", found.size(), "photo", found), "stat", "ok");
        }
        if (!method.equals("flickr.photos.getInfo")) {
            return fail(112, "Method \"" + method + "\" not found");
        }
        Photo p = find(query.get("photo_id"), null, null);
        if (p == null) {
            return fail(1, "Photo \"" + query.get("photo_id") + "\" not found (invalid ID)");
        }
        Map<String, Object> info = new HashMap<>();
        info.put("id", p.id);
        info.put("secret", p.secret);
        info.put("server", p.server);
        info.put("farm", p.farm);
        info.put("dates", Map.of("taken", p.taken));
        info.put("title", Map.of("_content", p.title));
        info.put("description", Map.of("_content", p.description));
        // Flickr's getInfo also gives the owner's nsid and username, the posted date and much
        // more; only these fields are sent.
        info.put("owner", Map.of("realname", p.owner));
        return Map.of("photo", info, "stat", "ok");
    }

    private static Object fail(int code, String message) {
        return Map.of("stat", "fail", "code", code, "message", message);
    }

    /** The Bing answer: one result per photo that matches the quoted query and still exists. */
    private Object bing(Map<String, String> query) {
        // The Authorization key is never checked, and each result has only Title and MediaUrl of
        // the fields the Bing service gave.
        List<Map<String, Object>> results = new ArrayList<>();
        for (Photo p : matching(String.valueOf(query.get("Query")).replace("'", ""))) {
            if (!p.deleted) {
                results.add(Map.of("Title", p.title, "MediaUrl", "http://farm" + p.farm + ".static.flickr.com/"
                        + p.server + "/" + p.id + "_" + p.secret + ".jpg"));
            }
        }
        return Map.of("d", Map.of("results", results));
    }

    /**
     * The photos whose title, description or tags hold every word of the text, deleted ones
     * included: the search index still lists them.
     */
    private List<Photo> matching(String text) {
        List<Photo> found = new ArrayList<>();
        for (Photo p : photos) {
            List<String> words = Arrays.asList((p.title + " " + p.description + " " + p.tags).toLowerCase().split("\\W+"));
            if (text != null && words.containsAll(Arrays.asList(text.toLowerCase().trim().split("\\s+")))) {
                found.add(p);
            }
        }
        return found;
    }

    /** A photo that still exists, by id and, when given, its secret and server. */
    private Photo find(String id, String secret, String server) {
        for (Photo p : photos) {
            if (p.id.equals(id) && !p.deleted && (secret == null || (p.secret.equals(secret) && p.server.equals(server)))) {
                return p;
            }
        }
        return null;
    }

    /** A solid image in the photo's own colour: 320 pixels wide for _n, 1024 for the large size. */
    private void image(String path, OutputStream out) throws IOException {
        Matcher m = IMAGE.matcher(path);
        // Only the plain and _n forms match; other size suffixes that Flickr serves, such as _b or
        // _z, get 404.
        Photo p = m.matches() ? find(m.group(2), m.group(3), m.group(1)) : null;
        if (p == null) {
            send(out, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Flickr's size without a suffix is 500 pixels on the longest side, not 1024; the 320 of
        // _n matches Flickr.
        int width = m.group(4) != null ? 320 : 1024;
        BufferedImage img = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((p.id.hashCode() % 12) / 12f, 0.6f, 0.7f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpeg);
        send(out, 200, "image/jpeg", jpeg.toByteArray());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
