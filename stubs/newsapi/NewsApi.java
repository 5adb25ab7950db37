/*
 * Stand-in for the news API, which can't be had here: a small HTTP server on localhost, written
 * with the JDK alone, that builds every answer from the plain data file beside it
 * (news-data.txt) and the request. Publish dates are kept as days before today, so they stay
 * current. Start it from the project's root:
 *
 *     java stubs/newsapi/NewsApi.java [port] [data file]
 *
 * The port defaults to the one BASE_URl names (src/main/res/values/strings.xml).
 */
package com.torletia.newsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class NewsApi {

    public static final int PORT = 8089;
    public static final String DATA = "stubs/newsapi/news-data.txt";
    static final String PREFIX = "/api/";
    static final DateTimeFormatter PUBLISHED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    record Category(String id, String parent, String title, String alias) {
    }

    record Article(String id, String categoryId, LocalDateTime published, String hits, String comments,
                   String title, List<String> images, String fullText) {
    }

    record Ad(String adSlot, String name, String status, String src, String url) {
    }

    final List<Category> categories = new ArrayList<>();
    final List<Article> articles = new ArrayList<>();
    final List<Ad> ads = new ArrayList<>();

    /** Reads the data file: one tab-separated record a line, led by its kind; # starts a comment. */
    NewsApi(Path data) throws IOException {
        LocalDate today = LocalDate.now();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            switch (f[0]) {
                case "category" -> categories.add(new Category(f[1], f[2], f[3], f[4]));
                case "article" -> articles.add(new Article(f[1], f[2],
                        today.minusDays(Integer.parseInt(f[3])).atTime(LocalTime.parse(f[4])),
                        f[5], f[6], f[7], Arrays.asList(f[8].split(",")), f[9]));
                case "ad" -> ads.add(new Ad(f[1], f[2], f[3], f[4], f[5]));
                default -> throw new IOException("Unknown record: " + line);
            }
        }
        articles.sort(Comparator.comparing(Article::published).thenComparing(Article::id).reversed());
    }

    public static HttpServer start(int port, Path data) throws IOException {
        NewsApi api = new NewsApi(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", api::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, Path.of(args.length > 1 ? args[1] : DATA));
        System.out.println("News API stand-in on http://localhost:" + port + PREFIX);
    }

    void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            exchange.getRequestBody().readAllBytes();
            if (!method.equals("GET") && !method.equals("POST")) {
                status = 405;
                body = "{\"error\":\"method not allowed\"}";
            } else if (!path.startsWith(PREFIX) || (body = answer(path.substring(PREFIX.length()).split("/", -1))) == null) {
                status = 404;
                body = "{\"error\":\"not found\"}";
            }
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"error\":\"bad request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to a path split at its slashes, or null where no path matches. */
    String answer(String[] p) {
        if (p.length == 1 && p[0].equals("fullcategorylist")) {
            return "{\"categorylist\":" + categoryList("", false) + "}";
        }
        if (p.length == 1 && p[0].equals("fullcategorylistwithchildapp")) {
            return "{\"categorylist\":" + categoryList("0", true) + "}";
        }
        if (p.length == 7 && (p[0].equals("appcategory") || p[0].equals("appcategorythreeday"))
                && p[1].equals("categoryid") && p[3].equals("count") && p[5].equals("start")) {
            String id = p[2];
            LocalDateTime since = LocalDate.now().minusDays(2).atStartOfDay();
            Predicate<Article> filter = a -> a.categoryId().equals(id)
                    && (p[0].equals("appcategory") || !a.published().isBefore(since));
            return "{\"articles\":" + page(filter, p[4], p[6]) + ",\"category\":"
                    + join(categories.stream().filter(c -> c.id().equals(id)).map(this::category).toList()) + "}";
        }
        if (p.length == 11 && p[0].equals("archivesearch") && p[1].equals("categoryid") && p[3].equals("datefrom")
                && p[5].equals("dateto") && p[7].equals("count") && p[9].equals("start")) {
            String id = p[2];
            LocalDate from = date(p[4]);
            LocalDate to = date(p[6]);
            Predicate<Article> filter = a -> (id.equals("0") || a.categoryId().equals(id))
                    && !a.published().toLocalDate().isBefore(from) && !a.published().toLocalDate().isAfter(to);
            return "{\"articles\":" + page(filter, p[8], p[10]) + "}";
        }
        if (p.length == 3 && p[0].equals("adsapp") && p[1].equals("adslot")) {
            List<String> slots = ads.stream().filter(a -> a.adSlot().equals(p[2]))
                    .map(a -> quote(a.name()) + ":{\"STATUS\":" + quote(a.status()) + ",\"SRC\":" + quote(a.src())
                            + ",\"URL\":" + quote(a.url()) + "}").toList();
            return "{\"ads\":{" + String.join(",", slots) + "}}";
        }
        return null;
    }

    /** The categories under the parent ("" for all), each with its children where asked. */
    String categoryList(String parent, boolean withChildren) {
        return join(categories.stream().filter(c -> parent.isEmpty() || c.parent().equals(parent)).map(c -> {
            String entry = category(c);
            return withChildren ? entry.substring(0, entry.length() - 1) + ",\"SUBCATEGORIES\":"
                    + categoryList(c.id(), false) + "}" : entry;
        }).toList());
    }

    String category(Category c) {
        return "{\"CATEGORY_ID\":" + quote(c.id()) + ",\"TITLE\":" + quote(c.title()) + ",\"ALIAS\":" + quote(c.alias()) + "}";
    }

    /** count articles that pass the filter, newest first, from the offset start. */
    String page(Predicate<Article> filter, String count, String start) {
        return join(articles.stream().filter(filter).skip(Integer.parseInt(start)).limit(Integer.parseInt(count))
                .map(this::article).toList());
    }

    String article(Article a) {
        String categoryAlias = categories.stream().filter(c -> c.id().equals(a.categoryId()))
                .map(Category::alias).findFirst().orElse("");
        return "{\"ARTICLE_ID\":" + quote(a.id())
                + ",\"TITLE\":" + quote(a.title())
                + ",\"ALIAS\":" + quote(a.title().replaceAll("[^A-Za-z0-9]+", "-"))
                + ",\"PUBLISH_DATE\":" + quote(a.published().format(PUBLISHED))
                + ",\"HITS\":" + quote(a.hits())
                + ",\"COMMENTS\":" + quote(a.comments())
                + ",\"FULL_TEXT\":" + quote(a.fullText())
                + ",\"SPEECH\":" + quote(a.fullText().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim())
                + ",\"IMAGES\":" + join(a.images().stream().map(i -> "{\"FIELD_VALUE\":" + quote(i) + "}").toList())
                + ",\"URL_CATEGORY\":[{\"ALIAS\":" + quote(categoryAlias) + "}]}";
    }

    /** A date as the app sends it, unpadded: 2026-3-5. */
    static LocalDate date(String text) {
        String[] parts = text.split("-");
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    static String join(List<String> items) {
        return "[" + String.join(",", items) + "]";
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"' -> out.append("\\\"");
                case '\\' -> out.append("\\\\");
                case '\n' -> out.append("\\n");
                case '\t' -> out.append("\\t");
                default -> out.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return out.append('"').toString();
    }
}
