/*
 * Stand-in for the news site's feed server. The real server can't be had here, so this small
 * HTTP server (JDK only) keeps the site's data, read at start from a data folder, and renders it
 * as the XML feeds and tiny HTML pages the app loads. The app reaches it through the JVM proxy
 * setting (http.proxyHost/http.proxyPort); requests are answered by path, whatever the host.
 * Comments posted to it are kept in memory and served back.
 *
 * Data folder: tab-separated text, one record per line, UTF-8; empty lines and lines starting
 * with # are skipped; a trailing empty column may be missing.
 *   articles.txt    id, date (yyyy-MM-dd HH:mm), category, title, model (empty for plain news),
 *                   description, image file name; dvadesetnajnovije and trinajnovije take the plain
 *                   news, dvadesetpokategorijama the articles with a model, svevesti all of them
 *   comments.txt    article id, date (yyyy-MM-dd HH:mm), author, text
 *   videos.txt      title, description, link (absolute URL), image file name
 *   autovizija.txt  same columns as videos.txt
 *   banners.txt     number (1, 2, 6 or 7), link (absolute URL), image file name (empty = none)
 *   carmarks.txt    mark id, name, logo image file name, podaci1, podaci2, podaci3, napomena
 *   carmodels.txt   mark id, model, vrata, snaga, zapremina, duzina, sirina, visina,
 *                   prtljaznik, ubrzanje, brzina, cena, rata
 *   images/         image files, served by file name under /vesti_slike/
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Construction reads every data file once; only the comments map changes afterwards, and handler
 * threads share it by synchronizing on the map itself. Call start after construction to serve and
 * stop to end; the other lists are only read by handlers after that.
 */
public class FeedServer {

	/**
	 * Prefixed to image file names in feeds; route answers /vesti_slike/ by path alone, so these
	 * links come back here through the proxy.
	 */
	private static final String IMAGE_PREFIX = "http://www.news-portal.example/vesti_slike/";
	/**
	 * Feed links are this prefix plus id and "/"; route strips "/app" and articleKey strips
	 * "/vesti/" and trailing slashes to find the article again.
	 */
	private static final String ARTICLE_PREFIX = "http://www.news.example/vesti/";
	private static final String MARK_LINK = "http://www.newsportal.example/and/and10.php?id=";
	private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel>";
	private static final String XML_TAIL = "</channel></rss>";
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/**
	 * Tag i is filled from carmodels column i + 1, since column 0 is the mark id: 12 tags for 13
	 * columns.
	 */
	private static final String[] MODEL_TAGS = {"model", "vrata", "snaga", "zapremina", "duzina",
			"sirina", "visina", "prtljaznik", "ubrzanje", "brzina", "cena", "rata"};
	/**
	 * Keys are the path segment after "/app/xml/"; values are banner numbers as written in
	 * banners.txt.
	 */
	private static final Map<String, String> HTML_BANNERS = Map.of("banerjedan", "1", "banerdva", "2",
			"banercenovnik", "6", "banerbottom", "7");

	/**
	 * Dates are parsed while sorting, so a malformed date makes the constructor throw
	 * DateTimeParseException.
	 */
	private final List<String[]> articles;        // sorted newest first
	private final List<String[]> news = new ArrayList<>(); // the articles without a model, newest first
	private final Map<String, String[]> articleById = new HashMap<>();
	/**
	 * Article id to entries of {date, author, text}, kept in post order within each list.
	 */
	private final Map<String, List<String[]>> comments = new HashMap<>(); // guarded by itself
	private final List<String[]> videos;
	private final List<String[]> autovizija;
	/**
	 * Keyed by the number column; a repeated number replaces the earlier row.
	 */
	private final Map<String, String[]> banners = new HashMap<>();
	private final List<String[]> marks;
	private final List<String[]> models;
	/**
	 * Whole image files held in memory by file name.
	 */
	private final Map<String, byte[]> images = new HashMap<>();
	private HttpServer server;
	private ExecutorService executor;

	public FeedServer(Path dataDir) throws IOException {
		articles = read(dataDir.resolve("articles.txt"), 7);
		// List.sort is stable, so articles with the same minute keep their file order.
		articles.sort(Comparator.comparing((String[] a) -> LocalDateTime.parse(a[1], DATE)).reversed());
		for (String[] a : articles) {
			articleById.put(a[0], a);
			// With a repeated id, articleById keeps the later row while both rows stay in the
			// lists.
			if (a[4].isEmpty())
				news.add(a);
		}
		// Comments whose article id matches no article are still kept and served by commentsFeed.
		for (String[] c : read(dataDir.resolve("comments.txt"), 4))
			comments.computeIfAbsent(c[0], k -> new ArrayList<>()).add(new String[] {c[1], c[2], c[3]});
		videos = read(dataDir.resolve("videos.txt"), 4);
		autovizija = read(dataDir.resolve("autovizija.txt"), 4);
		for (String[] b : read(dataDir.resolve("banners.txt"), 3))
			banners.put(b[0], b);
		marks = read(dataDir.resolve("carmarks.txt"), 7);
		models = read(dataDir.resolve("carmodels.txt"), 13);
		Path imageDir = dataDir.resolve("images");
		// Without an images folder every /vesti_slike/ request gets 404.
		if (Files.isDirectory(imageDir)) {
			try (DirectoryStream<Path> files = Files.newDirectoryStream(imageDir)) {
				for (Path f : files)
					if (Files.isRegularFile(f))
						images.put(f.getFileName().toString(), Files.readAllBytes(f));
			}
		}
	}

	public int start(int port) throws IOException {
		// Bound to loopback only; port 0 lets the system choose, which is why the bound port is
		// returned.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// Daemon threads, so a running server does not keep the JVM alive on its own.
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "feed-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	/**
	 * Null checks make this a no-op before start or when called twice; start may be called again
	 * afterwards.
	 */
	public void stop() {
		if (server != null)
			server.stop(0);
		if (executor != null)
			executor.shutdownNow();
		server = null;
		executor = null;
	}

	/**
	 * A missing file gives an empty list rather than an error.
	 */
	private static List<String[]> read(Path file, int columns) throws IOException {
		List<String[]> rows = new ArrayList<>();
		if (!Files.exists(file))
			return rows;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			// Strips carriage returns left by CRLF files.
			line = line.replace("\r", "");
			if (line.isBlank() || line.startsWith("#"))
				continue;
			// The -1 limit keeps trailing empty fields; copyOf pads short rows with null and cuts
			// extra columns, so "a\tb" with 4 columns becomes {"a", "b", "", ""}.
			String[] row = Arrays.copyOf(line.split("\t", -1), Math.max(columns, 1));
			for (int i = 0; i < row.length; i++)
				row[i] = row[i] == null ? "" : row[i].trim();
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Malformed percent escapes make URLDecoder throw IllegalArgumentException, answered 400;
	 * other runtime errors give 500, while an IOException reaches HttpServer. The exchange is
	 * closed in every case.
	 */
	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			route(ex, path == null ? "" : path, q);
		} catch (IllegalArgumentException e) {
			send(ex, 400, "text/plain; charset=UTF-8", "bad request");
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=UTF-8", "error: " + e);
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		if (path.startsWith("/vesti_slike/")) {
			// Only the last segment is looked up, so "/vesti_slike/x/a.jpg" serves "a.jpg".
			byte[] img = images.get(path.substring(path.lastIndexOf('/') + 1));
			if (img == null)
				notFound(ex);
			else
				send(ex, 200, "application/octet-stream", img);
			return;
		}
		if (path.startsWith("/app/vesti/")) {
			String[] a = articleById.get(articleKey(path.substring("/app".length())));
			if (a == null)
				notFound(ex);
			else
				html(ex, "<h1>" + esc(a[3]) + "</h1><p>" + esc(a[1]) + " | " + esc(a[2]) + "</p><img src=\""
						+ esc(imageUrl(a[6])) + "\"><p>" + esc(a[5]) + "</p>");
			return;
		}
		// substring(9) is the text after the 9 characters of "/app/xml/".
		if (path.startsWith("/app/xml/") && HTML_BANNERS.containsKey(path.substring(9))) {
			String[] b = banners.get(HTML_BANNERS.get(path.substring(9)));
			// A missing banner or one without an image gives an empty 200 page, not 404.
			if (b == null || b[2].isEmpty())
				send(ex, 200, "text/html; charset=UTF-8", new byte[0]);
			else
				html(ex, "<a href=\"" + esc(b[1]) + "\"><img src=\"" + esc(imageUrl(b[2])) + "\"></a>");
			return;
		}
		if (path.startsWith("/and/and_baner") && path.endsWith(".php")) {
			// "/and/and_baner6.php" looks up banner "6"; a banner without an image yields an empty
			// uvodnaslika tag.
			String[] b = banners.get(path.substring("/and/and_baner".length(), path.length() - 4));
			if (b == null)
				notFound(ex);
			else
				xml(ex, "<item>" + tag("naslov", b[1]) + tag("uvodnaslika", imageUrl(b[2])) + "</item>");
			return;
		}
		switch (path) {
			// subList caps the feed at 20, or fewer when there are fewer plain news items.
			case "/app/xml/dvadesetnajnovije" -> xml(ex, articleItems(news.subList(0, Math.min(20, news.size()))));
			case "/app/xml/trinajnovije" -> xml(ex, articleItems(news.subList(0, Math.min(3, news.size()))));
			case "/app/xml/svevesti" -> xml(ex, articleItems(articles));
			case "/app/xml/dvadesetpokategorijama" -> xml(ex, articleItems(byCategories()));
			case "/app/xml/video" -> xml(ex, videoItems(videos));
			case "/app/xml/autovizija" -> xml(ex, videoItems(autovizija));
			case "/and/and7p.php" -> commentsFeed(ex, q);
			case "/and/and8p.php" -> addComment(ex, q);
			case "/and/and9.php" -> {
				StringBuilder sb = new StringBuilder();
				for (String[] m : marks)
					sb.append("<item>").append(tag("naslov", m[1])).append(tag("uvodnaslika", imageUrl(m[2])))
							.append(tag("link", MARK_LINK + m[0])).append("</item>");
				xml(ex, sb.toString());
			}
			case "/and/and10.php" -> priceList(ex, q.getOrDefault("id", ""));
			default -> notFound(ex);
		}
	}

	/**
	 * Deals articles out round-robin: round r takes the r-th newest of each category, categories
	 * in the order they first appear in the newest-first list. With A having 3 and B having 1,
	 * output is A1, B1, A2, A3. Stops at 20 items or when a round adds nothing.
	 */
	private List<String[]> byCategories() {
		Map<String, List<String[]>> cats = new LinkedHashMap<>(); // articles are newest first already
		for (String[] a : articles)
			if (!a[4].isEmpty())
				cats.computeIfAbsent(a[2], k -> new ArrayList<>()).add(a);
		List<String[]> out = new ArrayList<>();
		for (int round = 0; out.size() < 20; round++) {
			boolean any = false;
			for (List<String[]> list : cats.values()) {
				if (round < list.size() && out.size() < 20) {
					out.add(list.get(round));
					any = true;
				}
			}
			if (!any)
				break;
		}
		return out;
	}

	private String articleItems(List<String[]> list) {
		StringBuilder sb = new StringBuilder();
		for (String[] a : list)
			sb.append("<item>").append(tag("naslov", a[3])).append(tag("markaimodel", a[4]))
					.append(tag("opis", a[5])).append(tag("uvodnaslika", imageUrl(a[6])))
					.append(tag("kategorija", a[2])).append(tag("link", ARTICLE_PREFIX + a[0] + "/"))
					.append(tag("datum", a[1])).append(tag("brojkomentara", String.valueOf(commentCount(a[0]))))
					.append("</item>");
		return sb.toString();
	}

	private String videoItems(List<String[]> list) {
		StringBuilder sb = new StringBuilder();
		for (String[] v : list)
			sb.append("<item>").append(tag("naslov", v[0])).append(tag("opis", v[1])).append(tag("link", v[2]))
					.append(tag("uvodnaslika", imageUrl(v[3]))).append("</item>");
		return sb.toString();
	}

	/**
	 * Locked because addComment may append from another handler thread at the same time.
	 */
	private int commentCount(String articleId) {
		synchronized (comments) {
			List<String[]> list = comments.get(articleId);
			return list == null ? 0 : list.size();
		}
	}

	/** "/vesti/12", "/vesti/12/" or "12" -> "12". */
	private static String articleKey(String id) {
		// "/vesti/12/" becomes "/vesti/12" after the regex removes trailing slashes, then "12".
		String key = id.trim().replaceAll("/+$", "");
		return key.startsWith("/vesti/") ? key.substring("/vesti/".length()) : key;
	}

	private void commentsFeed(HttpExchange ex, Map<String, String> q) throws IOException {
		String id = articleKey(q.getOrDefault("id", ""));
		List<String[]> list;
		synchronized (comments) {
			// Copied under the lock so sorting and rendering run without holding it.
			list = new ArrayList<>(comments.getOrDefault(id, List.of()));
		}
		// The yyyy-MM-dd HH:mm format sorts as text in time order, so comments come oldest first.
		list.sort(Comparator.comparing((String[] c) -> c[0])); // stable: same minute keeps post order
		StringBuilder sb = new StringBuilder();
		for (String[] c : list)
			sb.append("<item>").append(tag("autor", c[1])).append(tag("opis", c[2])).append(tag("datum", c[0]))
					.append("</item>");
		xml(ex, sb.toString());
	}

	/**
	 * An unknown article gives 404 before empty fields are checked, which give 400.
	 */
	private void addComment(HttpExchange ex, Map<String, String> q) throws IOException {
		String id = articleKey(q.getOrDefault("id", ""));
		String name = q.getOrDefault("ime", "").trim();
		String text = q.getOrDefault("komentar", "").trim();
		if (!articleById.containsKey(id)) {
			notFound(ex);
			return;
		}
		if (name.isEmpty() || text.isEmpty()) {
			send(ex, 400, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rezultat>greska</rezultat>");
			return;
		}
		synchronized (comments) {
			// New comments take the server's local time, to the minute, in the same format as
			// comments.txt.
			comments.computeIfAbsent(id, k -> new ArrayList<>())
					.add(new String[] {LocalDateTime.now().format(DATE), name, text});
		}
		send(ex, 200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rezultat>ok</rezultat>");
	}

	private void priceList(HttpExchange ex, String markId) throws IOException {
		// Linear scan; with repeated mark ids the first row wins.
		String[] mark = marks.stream().filter(m -> m[0].equals(markId.trim())).findFirst().orElse(null);
		if (mark == null) {
			notFound(ex);
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(tag("marka", mark[1])).append(tag("podaci1", mark[3])).append(tag("podaci2", mark[4]))
				.append(tag("podaci3", mark[5])).append(tag("napomena", mark[6]));
		// Models are listed in file order; a mark with no models still returns its header tags.
		for (String[] m : models) {
			if (!m[0].equals(mark[0]))
				continue;
			sb.append("<item>");
			for (int i = 0; i < MODEL_TAGS.length; i++)
				sb.append(tag(MODEL_TAGS[i], m[i + 1]));
			sb.append("</item>");
		}
		xml(ex, sb.toString());
	}

	/** Raw query split on '&' (empty parts skipped, so "&&" works); values URL-decoded as UTF-8. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null)
			return q;
		for (String part : raw.split("&")) {
			if (part.isEmpty())
				continue;
			int eq = part.indexOf('=');
			String key = eq < 0 ? part : part.substring(0, eq);
			String value = eq < 0 ? "" : part.substring(eq + 1);
			q.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return q;
	}

	private static String imageUrl(String file) {
		// An empty file name gives an empty URL instead of the bare prefix.
		return file == null || file.isEmpty() ? "" : IMAGE_PREFIX + file;
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	private static String esc(String s) {
		// Ampersands are replaced first so the entities added by later replacements are not
		// escaped again.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void xml(HttpExchange ex, String items) throws IOException {
		send(ex, 200, "text/xml; charset=UTF-8", XML_HEAD + items + XML_TAIL);
	}

	private void html(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/html; charset=UTF-8",
				"<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>");
	}

	private void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain; charset=UTF-8", "not found");
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// HttpExchange takes -1 as no body, whereas 0 would announce a chunked body of unknown
		// length.
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
