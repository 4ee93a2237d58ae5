/*
 * Stand-in for the video feed server, which can't be had: a small HTTP server on this machine
 * that answers any feed request with JSON {"data":[...]} of entries built from the video files
 * in a folder it is given, and serves those files itself. It reads only the "page" parameter;
 * the request's other parameters are neither printed nor kept.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedServer {
    /** Most entries one page holds. */
    public static final int PAGE_SIZE = 6;
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "webm", "3gp", "mkv");
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "webp");

    private final File mediaFolder;
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    public FeedServer(File mediaFolder) {
        this.mediaFolder = mediaFolder;
    }

    /** Starts the server on a free port of 127.0.0.1 and returns the feed URL. */
    public String start() throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.base = "http://127.0.0.1:" + this.server.getAddress().getPort();
        this.server.createContext("/feed", this::answerFeed);
        this.server.createContext("/media/", this::answerFile);
        this.executor = Executors.newCachedThreadPool();
        this.server.setExecutor(this.executor);
        this.server.start();
        return this.base + "/feed";
    }

    public void stop() {
        this.server.stop(0);
        this.executor.shutdownNow();
    }

    /** One page of entries: the folder's videos by name, taken round from page * size on. */
    private void answerFeed(HttpExchange exchange) throws IOException {
        int page = 0;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("page=")) {
                page = Integer.parseInt(pair.substring(5));
            }
        }
        List<File> videos = new ArrayList<>();
        File[] files = this.mediaFolder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (VIDEO_TYPES.contains(extension(file.getName()))) {
                videos.add(file);
            }
        }
        videos.sort(null);
        StringBuilder json = new StringBuilder("{\"data\":[");
        int size = Math.min(PAGE_SIZE, videos.size());
        for (int k = 0; k < size; k++) {
            int index = page * size + k;
            File video = videos.get(index % videos.size());
            String name = video.getName().substring(0, video.getName().lastIndexOf('.'));
            String videoUrl = mediaUrl(video.getName());
            String imageUrl = videoUrl;
            for (String type : IMAGE_TYPES) {
                if (new File(this.mediaFolder, name + "." + type).isFile()) {
                    imageUrl = mediaUrl(name + "." + type);
                    break;
                }
            }
            json.append(k == 0 ? "" : ",").append("{\"id\":\"").append(index)
                    .append("\",\"name\":\"").append(name.replace("\\", "\\\\").replace("\"", "\\\""))
                    .append("\",\"imgurl\":\"").append(imageUrl)
                    .append("\",\"videourl\":\"").append(videoUrl).append("\"}");
        }
        json.append("]}");
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a file of the media folder whole. */
    private void answerFile(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/media/".length()), "UTF-8");
        File file = new File(this.mediaFolder, name);
        if (!file.isFile() || !this.mediaFolder.equals(file.getParentFile())) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = extension(name);
        String contentType = VIDEO_TYPES.contains(type) ? "video/" + type : "image/" + (type.equals("jpg") ? "jpeg" : type);
        send(exchange, 200, contentType, Files.readAllBytes(file.toPath()));
    }

    private String mediaUrl(String fileName) throws IOException {
        return this.base + "/media/" + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
    }

    private static String extension(String fileName) {
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
