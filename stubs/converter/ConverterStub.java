// Stand-in for the converter server that service/Server talks to.
// DIR holds one source file per video id (DIR/<videoId>); a conversion copies it, over about two
// seconds, to DIR/<videoId>.mp3, which index.php?mp3= then serves.
// Run: java stubs/converter/ConverterStub.java PORT DIR

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class ConverterStub {

    static class Job {
        volatile int progress;
        volatile boolean done;
        volatile boolean error;
        final StringBuffer log = new StringBuffer();
    }

    public static HttpServer start(int port, File dir) throws IOException {
        Map<String, Job> jobs = new ConcurrentHashMap<>();
        AtomicLong ids = new AtomicLong(System.currentTimeMillis());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/getinfo.php", ex -> {
            String video = videoId(form(ex).get("youtubeURL"));
            boolean converted = video != null && new File(dir, video + ".mp3").isFile();
            reply(ex, 200, converted ? video + ".mp3" : String.valueOf(ids.incrementAndGet()));
        });
        server.createContext("/index.php", ex -> {
            if (ex.getRequestMethod().equals("GET")) {
                String name = query(ex).get("mp3");
                File file = new File(dir, name == null ? "" : name);
                if (name == null || !name.matches("[\\w-]+\\.mp3") || !file.isFile()) {
                    reply(ex, 404, "Not found");
                    return;
                }
                ex.sendResponseHeaders(200, file.length());
                try (OutputStream out = ex.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
                return;
            }
            Map<String, String> form = form(ex);
            String video = videoId(form.get("youtubeURL"));
            String id = form.get("uniqueID");
            if (video == null || id == null || id.isEmpty() || !new File(dir, video).isFile()) {
                reply(ex, 200, "<html><body>Error downloading video</body></html>");
                return;
            }
            Job job = new Job();
            jobs.put(id, job);
            String mp3 = video + ".mp3";
            new Thread(() -> convert(new File(dir, video), new File(dir, mp3), job)).start();
            reply(ex, 200, jsEscape("<script>location.href=\"/index.php?uniqueId=" + id + "&mp3=" + mp3
                    + "\";updateConversionProgress(\"" + mp3 + "\");</script>"));
        });
        server.createContext("/logs/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/logs/".length());
            Job job = jobs.get(name.replaceFirst("\\.log$", ""));
            reply(ex, 200, String.valueOf(job == null ? 0 : job.progress));
        });
        server.createContext("/ffmpeg_progress.php", ex -> {
            String id = form(ex).get("uniqueId");
            Job job = id == null ? null : jobs.get(id);
            reply(ex, 200, job == null ? "0|0|0|1"
                    : job.progress + "|" + job.log.length() + "|" + (job.done ? 1 : 0) + "|" + (job.error ? 1 : 0));
        });
        server.start();
        return server;
    }

    static void convert(File source, File target, Job job) {
        try {
            byte[] bytes = Files.readAllBytes(source.toPath());
            File part = new File(target.getPath() + ".part");
            try (OutputStream out = Files.newOutputStream(part.toPath())) {
                for (int i = 0; i < 10; i++) {
                    out.write(bytes, bytes.length * i / 10, bytes.length * (i + 1) / 10 - bytes.length * i / 10);
                    job.progress = i * 10;
                    job.log.append(String.format("size=%8dkB progress=%3d%%%n", bytes.length * (i + 1) / 10240, i * 10));
                    Thread.sleep(200);
                }
            }
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            job.progress = 100;
            job.done = true;
        } catch (Exception e) {
            job.error = true;
        }
    }

    static String videoId(String url) {
        if (url == null || !url.contains("v=")) {
            return null;
        }
        String id = url.substring(url.indexOf("v=") + 2).split("&")[0];
        return id.matches("[\\w-]+") ? id : null;
    }

    static String jsEscape(String text) {
        return text.replace("/", "\\/").replace("&", "\\u0026").replace("\"", "\\u0022");
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        return decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    static Map<String, String> query(HttpExchange ex) {
        return decode(ex.getRequestURI().getRawQuery());
    }

    static Map<String, String> decode(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Converter stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
