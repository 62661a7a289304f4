/*
 * Stand-in for the app's backend, which can't be had (stubs/, named in the README). A
 * com.sun.net.httpserver server on 127.0.0.1 and a free port that answers /Interface/<Name> and the
 * upload servlet by path, whatever the host (the app reaches it through http.proxyHost and
 * http.proxyPort), from its own data in stubs/server/data.json: it filters, sorts and pages, stores
 * subscriptions, suggestions, submissions and uploads, counts reads, and serves the files its data
 * points at under /files/ (solid-colour PNGs made here, the article pages, the update APK).
 *
 * Every list pages by 20. Cursor lists are newest (or highest) first: isRefresh 0 = first page,
 * 1 = the next 20 below the cursor, 2 = up to 20 above it (the ones next to it), still newest first.
 * pageNum lists (ArticleBrowserPost, LocCategoryAccountPost, SubAccClassifyPost) are 1-based; 0 reads as 1.
 *
 * Parameters of the endpoints whose screens are missing:
 *   AccountDetailsPost, GuessYouLikePost: id = the account's "id" extra; without it accountID, else
 *     accountName. AccountDetailsPost's imgUrl holds the screenshot URLs joined by '#' (isScreen 0
 *     and "" when there are none); article = the account's newest 5 articles.
 *   ArticleListByAccPost: articleAcc = account name (or id / accountID / accountName as above);
 *     isRefresh and articleId = cursor (0 on the first page, else the last item's articleId).
 *   SubjectAssignPost: subId = the topic's subId; answers all its accounts.
 *   WxArticleDetailsGet: articleId (query string or form); each call counts one read.
 */
package com.torrabex.wdhla.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class BackendServer {
	public static final int PAGE = 20;
	/** ArticleListAdapter's "no image" value. */
	private static final String NO_IMAGE = "http://www.site.example/";
	private static final Charset GB2312 = Charset.forName("GB2312");

	// data.json, as gson reads it
	static class Data {
		List<String> classifies, locations, subClassifies, navCategories;
		Release release;
		List<Banner> banners;
		List<Account> accounts;
		List<Article> articles;
		List<Topic> topics;
		List<Nav> navs;
	}
	static class Release { String appname, apk, info; int version, flag, lastForce; }
	static class Banner { int acc; String title, img; }
	/** classify: index into classifies; location, sub: 1-based; recom: minutes since recommended. */
	static class Account { int id, classify, location, sub; long fans; Integer recom; String name, account, desc, icon, qr; List<String> shots; }
	/** min: age in minutes at server start; ids grow with the date. logo "" = no picture. */
	static class Article { int id, acc, min, look; boolean recom; String title, logo, body; }
	/** hours: age at server start; accounts: ids. */
	static class Topic { int id, hours; boolean recom; String title, desc, logo, author; List<Integer> accounts; }
	static class Nav { int id, category; boolean recom; String name, desc, url, icon; }

	private final Data data;
	private final HttpServer http;
	private final long start = System.currentTimeMillis() / 1000;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<Integer, Integer> reads = new ConcurrentHashMap<>();
	private final Map<String, Integer> subscriptions = new ConcurrentHashMap<>();
	private final List<Map<String, String>> suggestions = new CopyOnWriteArrayList<>();
	private final List<Map<String, String>> submissions = new CopyOnWriteArrayList<>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

	private BackendServer(Data data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on a free port with the data of stubs/server/data.json (relative to the working directory). */
	public static BackendServer start() throws IOException {
		try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/data.json"), StandardCharsets.UTF_8)) {
			return new BackendServer(new Gson().fromJson(in, Data.class));
		}
	}

	public void stop() { http.stop(0); }
	public int getPort() { return http.getAddress().getPort(); }
	public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }
	/** Reads counted by WxArticleDetailsGet, by articleId. */
	public Map<Integer, Integer> getReadCounts() { return reads; }
	/** Subscribers by account name (SubAccAddOrDeletePost tag 1 adds one, tag 0 takes one off). */
	public Map<String, Integer> getSubscriptions() { return subscriptions; }
	/** SuggestMsgPost: contactWay, contactMsg, time. */
	public List<Map<String, String>> getSuggestions() { return suggestions; }
	/** CollectAccPost: the posted fields (accountName, account, classify, ..., logoUrl, qrUrl). */
	public List<Map<String, String>> getSubmissions() { return submissions; }
	/** Uploaded files by the path they are served at (/files/upload/<n>-<name>). */
	public Map<String, byte[]> getUploads() { return uploads; }
	/** Paths answered with a server error while they are in this set, as a failing host answers. */
	public final Set<String> failing = ConcurrentHashMap.newKeySet();
	/** Sets the release's lastForce (versions below it must update) and returns the one it replaces. */
	public synchronized int setLastForce(int version) { int was = data.release.lastForce; data.release.lastForce = version; return was; }

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (failing.contains(path)) {
				send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, byte[]> files = new LinkedHashMap<>();
			Map<String, String> p = params(ex, files);
			Object out;
			synchronized (this) {
				out = path.startsWith("/files/") ? file(path) : answer(path.substring(path.lastIndexOf('/') + 1), p, files);
			}
			if (out == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (out instanceof byte[]) {
				String type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g") ? "image/jpeg" : path.endsWith(".html") ? "text/html; charset=utf-8"
						: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
				send(ex, 200, type, (byte[]) out);
			} else if (out instanceof String) {
				send(ex, 200, "text/plain; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object answer(String name, Map<String, String> p, Map<String, byte[]> files) {
		String isRefresh = p.getOrDefault("isRefresh", "0");
		long now = System.currentTimeMillis() / 1000;
		switch (name) {
		case "AccRankPost": return accRank(p, now);
		case "ArticleBrowserPost": {
			String tag = p.getOrDefault("tag", "1");
			long since = since(tag, now);
			List<Article> list = filter(data.articles, t -> date(t) > since && (!tag.equals("4") || t.recom));
			list.sort(tag.equals("4") ? Comparator.comparingInt((Article t) -> -t.id)
					: Comparator.comparingInt((Article t) -> -look(t)).thenComparingInt(t -> -t.id));
			return map(page(list, p.get("pageNum")), this::art);
		}
		case "WxArticleListPost":
			return map(cursor(newestFirst(data.articles), t -> t.id, isRefresh, p.get("articleId")), this::art);
		case "WxArticleSubPost": {
			// articleDate bounds load-more (1) and pull-to-refresh (2); a first page (0) is the newest 20,
			// so the client's step back on an empty first page is never needed.
			List<String> names = gson.fromJson(p.getOrDefault("subAccount", "[]"), new TypeToken<List<String>>() {}.getType());
			List<Article> list = filter(newestFirst(data.articles), t -> names.contains(account(t.acc).name));
			return map(cursor(list, this::date, isRefresh, p.get("articleDate")), this::art);
		}
		case "ArticleListByAccPost": {
			Account a = find(p);
			List<Article> list = filter(newestFirst(data.articles), t -> a != null && t.acc == a.id);
			return map(cursor(list, t -> t.id, isRefresh, p.get("articleId")), this::art);
		}
		case "ClassifyListPost": {
			int classify = (int) num(p.get("classify"));
			return accounts(cursor(filter(idsDown(), a -> a.classify == classify), a -> a.id, isRefresh, p.get("id")));
		}
		case "NewAccountPost": return accounts(cursor(idsDown(), a -> a.id, isRefresh, p.get("id")));
		case "LocCategoryAccountPost": {
			int location = (int) num(p.get("location"));
			List<Map<String, Object>> out = accounts(page(filter(data.accounts, a -> a.location == location), p.get("pageNum")));
			out.forEach(m -> m.put("location", location));
			return out;
		}
		case "RemcommendAccountPost": {
			List<Account> list = filter(data.accounts, a -> a.recom != null);
			list.sort(Comparator.comparingInt(a -> a.recom));
			return map(cursor(list, this::recomDate, isRefresh, p.get("recomDate")), a -> {
				Map<String, Object> m = acc(a, fans(a));
				m.put("recomDate", recomDate(a));
				return m;
			});
		}
		case "HomeTopAdPost": return map(data.banners, b -> {
			Map<String, Object> m = acc(account(b.acc), fans(account(b.acc)));
			m.put("title", b.title);
			m.put("imgUrl", url(b.img));
			return m;
		});
		case "GravitySensorPost": {
			List<Account> list = new ArrayList<>(data.accounts);
			Collections.shuffle(list);
			return accounts(list.subList(0, 9));
		}
		case "AppUpdatePost": {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("appname", data.release.appname);
			m.put("lastForce", data.release.lastForce);
			m.put("serverFlag", data.release.flag);
			m.put("serverVersion", data.release.version);
			m.put("updateurl", url(data.release.apk));
			m.put("upgradeinfo", data.release.info);
			return m;
		}
		case "NavCategoryListPost": {
			int category = (int) num(p.get("navCategory"));
			return map(filter(data.navs, n -> n.category == category), this::nav);
		}
		case "NavAppRecomPost": return map(filter(data.navs, n -> n.recom), this::nav);
		case "SpecialSubjectPost": {
			boolean recom = "2".equals(p.get("tag"));
			List<Topic> list = filter(data.topics, t -> t.recom || !recom);
			list.sort(Comparator.comparingInt(t -> -t.id));
			return map(cursor(list, t -> t.id, isRefresh, p.get("subId")), this::topic);
		}
		case "SubjectAssignPost": {
			long subId = num(p.get("subId"));
			return data.topics.stream().filter(t -> t.id == subId).findFirst()
					.map(t -> accounts(map(t.accounts, this::account))).orElse(new ArrayList<>());
		}
		case "SubAccClassifyPost": {
			int sub = (int) num(p.get("classify"));
			return map(page(filter(data.accounts, a -> a.sub == sub), p.get("pageNum")), a -> {
				Map<String, Object> m = acc(a, fans(a));
				m.put("accountId", m.remove("accountID"));
				m.remove("accountContent");
				m.remove("qrUrl");
				m.put("classify", data.subClassifies.get(sub - 1));
				return m;
			});
		}
		case "SubAccAddOrDeletePost": {
			String accountName = p.getOrDefault("accountName", "");
			String tag = p.getOrDefault("tag", "");
			if (accountName.isEmpty() || !(tag.equals("1") || tag.equals("0"))) return "0";
			subscriptions.compute(accountName, (k, v) -> Math.max(0, (v == null ? 0 : v) + (tag.equals("1") ? 1 : -1)));
			return "1";
		}
		case "SuggestMsgPost": {
			if (p.getOrDefault("contactWay", "").isEmpty() || p.getOrDefault("contactMsg", "").isEmpty()) return "0";
			Map<String, String> m = new LinkedHashMap<>();
			m.put("contactWay", p.get("contactWay"));
			m.put("contactMsg", p.get("contactMsg"));
			m.put("time", String.valueOf(now));
			suggestions.add(m);
			return "1";
		}
		case "CollectAccPost": {
			if (p.getOrDefault("accountName", "").isEmpty() || p.getOrDefault("account", "").isEmpty()) return "0";
			submissions.add(new LinkedHashMap<>(p));
			return "1";
		}
		case "CommentArticleServlet": {
			// the stored files' URLs: first file = logo, last = QR code (one file serves as both)
			List<String> urls = new ArrayList<>();
			files.forEach((fileName, bytes) -> {
				String path = "/files/upload/" + (uploads.size() + 1) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
				uploads.put(path, bytes);
				urls.add(url(path));
			});
			if (urls.isEmpty()) return "0";
			return Base64.getEncoder().encodeToString((urls.get(0) + "#" + urls.get(urls.size() - 1)).getBytes(GB2312));
		}
		case "AccountDetailsPost": {
			Account a = find(p);
			if (a == null) return null;
			Map<String, Object> m = acc(a, fans(a));
			List<String> shots = a.shots == null ? new ArrayList<>() : a.shots;
			m.put("isScreen", shots.isEmpty() ? 0 : 1);
			m.put("imgUrl", shots.stream().map(this::url).collect(Collectors.joining("#")));
			List<Article> arts = filter(newestFirst(data.articles), t -> t.acc == a.id);
			m.put("isArticle", arts.isEmpty() ? 0 : 1);
			m.put("article", map(arts.subList(0, Math.min(5, arts.size())), this::art));
			return m;
		}
		case "GuessYouLikePost": {
			Account a = find(p);
			if (a == null) return new ArrayList<>();
			List<Account> list = filter(data.accounts, o -> o.classify == a.classify && o.id != a.id);
			list.sort(Comparator.comparingLong(o -> -fans(o)));
			return accounts(list.subList(0, Math.min(8, list.size())));
		}
		case "WxArticleDetailsGet": {
			long id = num(p.get("articleId"));
			Article t = data.articles.stream().filter(o -> o.id == id).findFirst().orElse(null);
			if (t == null) return null;
			reads.merge(t.id, 1, Integer::sum);
			Map<String, Object> m = art(t);
			List<Article> related = filter(newestFirst(data.articles), o -> o.acc == t.acc && o.id != t.id);
			m.put("relativeArticle", map(related.subList(0, Math.min(5, related.size())), this::art));
			m.put("articleContent", Base64.getEncoder().encodeToString(body(t).getBytes(GB2312)));
			return m;
		}
		default: return null;
		}
	}

	/** tag 1 by followers, 2 and 3 by the reads of the last day or week's articles; accountNum = that figure. */
	private Object accRank(Map<String, String> p, long now) {
		String tag = p.getOrDefault("tag", "1");
		long since = since(tag, now);
		Map<Account, Long> metric = new HashMap<>();
		for (Account a : data.accounts) {
			long v = tag.equals("1") ? fans(a) : data.articles.stream().filter(t -> t.acc == a.id && date(t) > since).mapToLong(this::look).sum();
			if (v > 0) metric.put(a, v);
		}
		List<Account> list = new ArrayList<>(metric.keySet());
		list.sort(Comparator.comparingLong((Account a) -> -metric.get(a)).thenComparingInt(a -> a.id));
		// accountNum is the cursor: ties would skip or repeat rows, so each figure stays below the one before
		for (int i = 1; i < list.size(); i++) {
			metric.put(list.get(i), Math.min(metric.get(list.get(i)), metric.get(list.get(i - 1)) - 1));
		}
		return map(cursor(list, metric::get, p.getOrDefault("isRefresh", "0"), p.get("accountNum")), a -> acc(a, metric.get(a)));
	}

	private static long since(String tag, long now) {
		return tag.equals("2") ? now - 86400 : tag.equals("3") ? now - 7 * 86400 : Long.MIN_VALUE;
	}

	/** list is ordered by key, highest first. */
	private static <T> List<T> cursor(List<T> list, ToLongFunction<T> key, String isRefresh, String cursor) {
		long c = num(cursor);
		if (isRefresh.equals("1")) list = filter(list, t -> key.applyAsLong(t) < c);
		if (isRefresh.equals("2")) {
			list = filter(list, t -> key.applyAsLong(t) > c);
			return list.subList(Math.max(0, list.size() - PAGE), list.size());
		}
		return list.subList(0, Math.min(PAGE, list.size()));
	}

	/** 1-based pageNum; 0 or none is the first page. */
	private static <T> List<T> page(List<T> list, String pageNum) {
		int from = (int) Math.min(list.size(), (Math.max(1, num(pageNum)) - 1) * PAGE);
		return list.subList(from, Math.min(from + PAGE, list.size()));
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static <T> List<T> filter(List<T> list, Predicate<T> keep) {
		return list.stream().filter(keep).collect(Collectors.toCollection(ArrayList::new));
	}

	private static <T, R> List<R> map(List<T> list, java.util.function.Function<T, R> f) {
		return list.stream().map(f).collect(Collectors.toCollection(ArrayList::new));
	}

	private List<Article> newestFirst(List<Article> list) {
		List<Article> out = new ArrayList<>(list);
		out.sort(Comparator.comparingInt(t -> -t.id));
		return out;
	}

	private List<Account> idsDown() {
		List<Account> out = new ArrayList<>(data.accounts);
		out.sort(Comparator.comparingInt(a -> -a.id));
		return out;
	}

	private Account account(int id) {
		return data.accounts.stream().filter(a -> a.id == id).findFirst().orElse(null);
	}

	/** By id, else accountID, else accountName or articleAcc. */
	private Account find(Map<String, String> p) {
		Account byId = account((int) num(p.get("id")));
		return byId != null ? byId : data.accounts.stream().filter(a -> accountId(a).equals(p.get("accountID"))
				|| a.name.equals(p.get("accountName")) || a.name.equals(p.get("articleAcc"))).findFirst().orElse(null);
	}

	private static String accountId(Account a) { return "gh_" + a.account; }
	private long fans(Account a) { return a.fans + subscriptions.getOrDefault(a.name, 0); }
	private long recomDate(Account a) { return start - a.recom * 60L; }
	private long date(Article t) { return start - t.min * 60L; }
	private int look(Article t) { return t.look + reads.getOrDefault(t.id, 0); }
	private String url(String path) { return getBaseUrl() + path; }
	private String body(Article t) { return t.body.replace("src=\"/files/", "src=\"" + url("/files/")); }

	private List<Map<String, Object>> accounts(List<Account> list) {
		return map(list, a -> acc(a, fans(a)));
	}

	private Map<String, Object> acc(Account a, long num) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", a.id);
		m.put("account", a.account);
		m.put("accountID", accountId(a));
		m.put("accountName", a.name);
		m.put("accountClassify", data.classifies.get(a.classify));
		m.put("accountNum", num);
		m.put("accountContent", a.desc);
		m.put("accountIcon", url(a.icon));
		m.put("qrUrl", url(a.qr));
		return m;
	}

	private Map<String, Object> art(Article t) {
		Account a = account(t.acc);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", t.id);
		m.put("articleId", t.id);
		m.put("articleTitle", t.title);
		m.put("articleDate", date(t));
		m.put("articleLook", look(t));
		m.put("articleAcc", a.name);
		m.put("articleAccId", a.id);
		m.put("articleUrl", url("/files/page/" + t.id + ".html"));
		m.put("articleLogo", t.logo.isEmpty() ? NO_IMAGE : url(t.logo));
		m.put("accountIcon", url(a.icon));
		return m;
	}

	private Map<String, Object> topic(Topic t) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("subId", t.id);
		m.put("subTitle", t.title);
		m.put("subDescribe", t.desc);
		m.put("subLogo", url(t.logo));
		m.put("subDate", start - t.hours * 3600L);
		m.put("subAuthor", t.author);
		m.put("subNumber", t.accounts.size());
		m.put("subRecom", t.recom ? 1 : 0);
		return m;
	}

	private Map<String, Object> nav(Nav n) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("navId", n.id);
		m.put("navName", n.name);
		m.put("navIcon", url(n.icon));
		m.put("navCategory", data.navCategories.get(n.category));
		m.put("navDescription", n.desc);
		m.put("navUrl", n.url);
		return m;
	}

	/** Uploads, article pages, the APK, and a solid PNG for any other .png (its colour from its name). */
	private Object file(String path) throws IOException {
		if (uploads.containsKey(path)) return uploads.get(path);
		Matcher page = Pattern.compile("/files/page/(\\d+)\\.html").matcher(path);
		if (page.matches()) {
			long id = num(page.group(1));
			return data.articles.stream().filter(t -> t.id == id).findFirst().map(t -> ("<html><head><meta charset=\"utf-8\"><title>"
					+ t.title + "</title></head><body><h3>" + t.title + "</h3>" + body(t) + "</body></html>").getBytes(StandardCharsets.UTF_8)).orElse(null);
		}
		if (path.equals(data.release.apk)) {
			byte[] apk = new byte[16 * 1024];
			Arrays.fill(apk, (byte) data.release.version);
			return apk;
		}
		if (!path.endsWith(".png")) return null;
		boolean banner = path.startsWith("/files/banner/"), shot = path.startsWith("/files/shot/");
		BufferedImage img = new BufferedImage(banner ? 480 : shot ? 240 : 120, banner ? 200 : shot ? 400 : 120, BufferedImage.TYPE_INT_RGB);
		int rgb = (path.hashCode() & 0x7f7f7f) | 0x404040;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Query string, then an urlencoded or multipart body (fields UTF-8; file parts go to files by file name). */
	private static Map<String, String> params(HttpExchange ex, Map<String, byte[]> files) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/form-data") && boundary.find()) {
			byte[] delim = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			byte[] b = new byte[body.length + 2];
			b[0] = '\r';
			b[1] = '\n';
			System.arraycopy(body, 0, b, 2, body.length);
			for (int at = indexOf(b, delim, 0), next; at >= 0; at = next) {
				next = indexOf(b, delim, at + delim.length);
				int head = at + delim.length + 2, end = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
				if (next < 0 || end < 0 || end > next) break;
				String headers = new String(b, head, end - head, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(b, end + 4, next);
				String name = attr(headers, "name"), fileName = attr(headers, "filename");
				if (fileName != null) files.put(fileName, content);
				else if (name != null) p.put(name, new String(content, StandardCharsets.UTF_8));
			}
		} else {
			form(new String(body, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer:
		for (int i = from; i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (b[i + j] != what[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
