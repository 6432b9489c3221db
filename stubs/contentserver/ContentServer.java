// Stand-in for the app's content servers: serves the app's JSON and images from stubs/contentserver/data/ on localhost:8089.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's GET requests from the JSON files in the data folder (system property
 * {@code contentserver.data}, default {@code stubs/contentserver/data} under the project root),
 * filtering them by what each request asks for. A parameter given twice counts with its last value.
 * An item with a "language" field is served only for that language ({@code language}, default en).
 */
public final class ContentServer {
  public static final int PORT = 8089;
  public static final int VIDEO_PAGE = 5;
  // A system property, not a field: each Robolectric sandbox loads this class again.
  private static final String STARTED = "contentserver.started";
  private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  private static final Pattern LANGUAGE_SUFFIX = Pattern.compile("_([a-z]{2})$");
  private static Path data;

  private ContentServer() {}

  /** Starts the server once per JVM, on daemon threads; waits up to 3 minutes for a busy port. */
  public static synchronized void start() {
    if (System.getProperty(STARTED) != null) {
      return;
    }
    data = Paths.get(System.getProperty("contentserver.data", "stubs/contentserver/data"));
    try {
      HttpServer server = bind(System.currentTimeMillis() + 180_000);
      server.createContext("/", ContentServer::handle);
      server.setExecutor(Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "content-server");
        t.setDaemon(true);
        return t;
      }));
      // The dispatcher thread takes its daemon flag from the thread that starts it.
      Thread starter = new Thread(server::start);
      starter.setDaemon(true);
      starter.start();
      starter.join();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IllegalStateException(e);
    }
    System.setProperty(STARTED, "true");
  }

  public static void main(String[] args) throws InterruptedException {
    start();
    System.out.println("Content server on http://localhost:" + PORT + ", data in " + data.toAbsolutePath());
    Thread.currentThread().join();
  }

  private static HttpServer bind(long deadline) throws IOException, InterruptedException {
    while (true) {
      try {
        return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
      } catch (BindException busy) {
        if (System.currentTimeMillis() > deadline) {
          throw busy;
        }
        Thread.sleep(1000);
      }
    }
  }

  private static void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    int status = 200;
    String type = "application/json; charset=utf-8";
    byte[] body;
    try {
      if (!exchange.getRequestMethod().equals("GET")) {
        status = 405;
        type = "text/plain";
        body = "GET only".getBytes(StandardCharsets.UTF_8);
      } else if (path.endsWith(".png")) {
        Path image = data.resolve("images").resolve(path.substring(path.lastIndexOf('/') + 1));
        status = Files.isRegularFile(image) ? 200 : 404;
        type = "image/png";
        body = status == 200 ? Files.readAllBytes(image) : new byte[0];
      } else if (path.startsWith("/article/")) {
        JsonObject article = article(path.substring("/article/".length()));
        status = article == null ? 404 : 200;
        type = "text/html; charset=utf-8";
        body = (article == null ? "no such article" : articlePage(article)).getBytes(StandardCharsets.UTF_8);
      } else {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonElement json = route(path, query, "http://" + exchange.getRequestHeaders().getFirst("Host"));
        status = json == null ? 404 : 200;
        body = (json == null ? "{\"error\":\"not found\"}" : GSON.toJson(json)).getBytes(StandardCharsets.UTF_8);
      }
    } catch (IOException | RuntimeException e) {
      status = 500;
      type = "text/plain";
      body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
    }
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  /** The JSON answer for a path, or null when the path or the thing it names is unknown. */
  private static JsonElement route(String path, Map<String, String> query, String base) throws IOException {
    String language = query.getOrDefault("language", "en");
    if (path.startsWith("/languages/")) {
      JsonElement languages = load("languages.json").getAsJsonObject().get(path.substring("/languages/".length()));
      return languages == null ? null : wrap("languages", languages);
    }
    switch (path) {
      case "/splash.php": {
        String page = query.getOrDefault("apppage", "home");
        return wrap("splashes", select(load("splashes.json"), s -> str(s, "page").equals(page) && inLanguage(s, language)));
      }
      case "/app-console/get-learn-series-apps-list-api.php": {
        String app = query.getOrDefault("appname", "list");
        return select(load("courses.json"), c -> app.equals("list") || str(c, "package_name").equals(app));
      }
      case "/app-console/get-learn-series-api.php": {
        String course = query.get("appname");
        JsonArray plans = select(load("plans.json"), p -> course == null || str(p, "course").equals(course));
        return wrap("home", wrap("plans", plans));
      }
      case "/videos":
        return videos(query);
      case "/articles": {
        Matcher suffix = LANGUAGE_SUFFIX.matcher(query.getOrDefault("appname", ""));
        String articleLanguage = suffix.find() ? suffix.group(1) : language;
        String id = query.get("id");
        return page(select(load("articles.json"), a -> inLanguage(a, articleLanguage) && (id == null || str(a, "id").equals(id))), query);
      }
      case "/RIA/textMagic/neo/textMagic.php":
        return textSearch(query.getOrDefault("q", ""), language, base);
      case "/apps-grouping-console/get-apps-api.php":
        return wrap("home", wrap("groups", load("groups.json")));
      case "/referral/referral.php": {
        if (str(query, "devid").isEmpty() || str(query, "src").isEmpty()) {
          return null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.addProperty("devid", query.get("devid"));
        answer.addProperty("src", query.get("src"));
        return answer;
      }
      default:
        if (path.startsWith("/videos_api/cdn/")) {
          String app = path.substring("/videos_api/cdn/".length());
          return select(load("categories.json"), c -> str(c, "app").equals(app) && inLanguage(c, language));
        }
        return null;
    }
  }

  /**
   * lurl naming a tile set gives its steps as {"tiles":[...]}; otherwise the videos whose category
   * is lurl or whose title holds it, with tag among their tags, and q in their title or tags.
   */
  private static JsonElement videos(Map<String, String> query) throws IOException {
    String lurl = str(query, "lurl").toLowerCase(Locale.ROOT);
    for (JsonElement set : load("tiles.json").getAsJsonArray()) {
      if (str(set.getAsJsonObject(), "code").toLowerCase(Locale.ROOT).equals(lurl)) {
        return wrap("tiles", set.getAsJsonObject().get("tiles"));
      }
    }
    String tag = str(query, "tag").toLowerCase(Locale.ROOT);
    String words = str(query, "q").toLowerCase(Locale.ROOT);
    // The videos come in pages (page from 1) of VIDEO_PAGE unless num says otherwise.
    Map<String, String> paging = new HashMap<>(query);
    paging.putIfAbsent("num", String.valueOf(VIDEO_PAGE));
    return page(select(load("videos.json"), v -> {
      String title = str(v, "title").toLowerCase(Locale.ROOT);
      String tags = v.get("tags").toString().toLowerCase(Locale.ROOT);
      return (lurl.isEmpty() || str(v, "category").toLowerCase(Locale.ROOT).equals(lurl) || title.contains(lurl))
          && (tag.isEmpty() || tags.contains("\"" + tag + "\""))
          && (words.isEmpty() || title.contains(words) || tags.contains(words));
    }), paging);
  }

  /** Articles with any word of three letters or more from q in their title or description. */
  private static JsonArray textSearch(String q, String language, String base) throws IOException {
    JsonArray found = new JsonArray();
    for (JsonElement e : load("articles.json").getAsJsonArray()) {
      JsonObject a = e.getAsJsonObject();
      String text = (str(a, "Title") + " " + a.get("decsription")).toLowerCase(Locale.ROOT);
      boolean hit = false;
      for (String word : q.toLowerCase(Locale.ROOT).split("\\W+")) {
        hit |= word.length() >= 3 && text.contains(word);
      }
      if (hit && inLanguage(a, language)) {
        JsonObject result = new JsonObject();
        result.addProperty("heading", str(a, "Title"));
        result.addProperty("url", base + "/article/" + str(a, "id"));
        result.addProperty("img", a.getAsJsonArray("img").get(0).getAsString());
        result.addProperty("sentences", a.getAsJsonArray("decsription").get(0).getAsString());
        found.add(result);
      }
    }
    return found;
  }

  private static JsonObject article(String id) throws IOException {
    JsonArray match = select(load("articles.json"), a -> str(a, "id").equals(id));
    return match.size() == 0 ? null : match.get(0).getAsJsonObject();
  }

  private static String articlePage(JsonObject article) {
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(str(article, "Title")) + "</title></head><body>"
        + "<h1>" + html(str(article, "Title")) + "</h1><p>" + html(str(article, "Author")) + "</p>"
        + "<img src=\"" + html(article.getAsJsonArray("img").get(0).getAsString()) + "\" alt=\"\">"
        + "<p>" + html(article.getAsJsonArray("decsription").get(0).getAsString()) + "</p></body></html>";
  }

  /** Page {@code page} (from 1) of {@code num} items; all items when num is not given. */
  private static JsonArray page(JsonArray items, Map<String, String> query) {
    if (!query.containsKey("num")) {
      return items;
    }
    int num = Integer.parseInt(query.get("num"));
    int from = (Math.max(1, Integer.parseInt(query.getOrDefault("page", "1"))) - 1) * num;
    JsonArray out = new JsonArray();
    for (int i = from; i < Math.min(from + num, items.size()); i++) {
      out.add(items.get(i));
    }
    return out;
  }

  private static JsonArray select(JsonElement items, Predicate<JsonObject> keep) {
    JsonArray out = new JsonArray();
    for (JsonElement e : items.getAsJsonArray()) {
      if (keep.test(e.getAsJsonObject())) {
        out.add(e);
      }
    }
    return out;
  }

  private static boolean inLanguage(JsonObject item, String language) {
    return !item.has("language") || str(item, "language").equals(language);
  }

  private static JsonObject wrap(String key, JsonElement value) {
    JsonObject o = new JsonObject();
    o.add(key, value);
    return o;
  }

  private static String str(JsonObject o, String key) {
    return o.has(key) ? o.get(key).getAsString() : "";
  }

  private static String str(Map<String, String> query, String key) {
    return query.getOrDefault(key, "");
  }

  private static JsonElement load(String name) throws IOException {
    return JsonParser.parseString(new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8));
  }

  private static Map<String, String> parseQuery(String raw) {
    Map<String, String> query = new HashMap<>();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        int eq = pair.indexOf('=');
        String key = eq < 0 ? pair : pair.substring(0, eq);
        String value = eq < 0 ? "" : pair.substring(eq + 1);
        query.put(decode(key), decode(value));
      }
    }
    return query;
  }

  private static String decode(String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
      return s;
    }
  }

  private static String html(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
