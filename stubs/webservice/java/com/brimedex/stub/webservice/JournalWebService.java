/*
 * Stand-in for the journal's web service (the Brimedex REST API), which cannot be had here.
 * It answers every call of com.brimedex.restservice.WebServiceObjectClient on the same paths,
 * headers and JSON shapes, keeps its users, tokens, bookmarks and recorded impressions in memory,
 * and serves the issue, update, advertisement and journal-info files under files/, zipping a
 * folder of its data on request. Start it with main() (see README.md) or start() from a test.
 */
package com.brimedex.stub.webservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class JournalWebService {

	public static final int DEFAULT_PORT = 8089;

	// response codes; 0 is success
	public static final int OK = 0, UNKNOWN_USER = 1, WRONG_PASSWORD = 2, USER_NAME_TAKEN = 3, BAD_TOKEN = 4,
			BAD_REQUEST = 5;

	private final HttpServer server;
	private final File dataDir;
	private final JsonObject catalogue;
	private final String baseUrl;

	private final Map<String, JsonObject> users = new HashMap<>(); // by user name
	private final Map<String, String> tokens = new HashMap<>(); // token -> user name
	private final Map<String, Map<String, JsonObject>> bookmarks = new HashMap<>(); // user id -> uuid -> bookmark
	private final Map<String, List<JsonObject>> recorded = new HashMap<>(); // kind -> impressions
	private final Map<String, String> pushRegistrations = new HashMap<>();

	private JournalWebService(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		this.catalogue = JsonParser.parseString(
				new String(Files.readAllBytes(new File(dataDir, "catalogue.json").toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
	}

	public static JournalWebService start(int port, File dataDir) throws IOException {
		JournalWebService service = new JournalWebService(port, dataDir);
		service.server.start();
		return service;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File data = new File(args.length > 1 ? args[1] : "stubs/webservice/data");
		JournalWebService service = start(port, data);
		System.out.println("Journal web service stand-in listening on " + service.baseUrl);
	}

	public void stop() {
		server.stop(0);
	}

	/** The impressions of a kind recorded so far (issueDownload, article, articleLink, ...). */
	public synchronized List<JsonObject> recorded(String kind) {
		return new ArrayList<>(recorded.computeIfAbsent(kind, k -> new ArrayList<>()));
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			if (path.startsWith("files/")) {
				serveFile(exchange, path.substring("files/".length()));
				return;
			}
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			JsonObject body = "POST".equals(exchange.getRequestMethod()) ? body(exchange) : new JsonObject();
			JsonObject answer;
			synchronized (this) {
				answer = answer(path, exchange, query, body);
			}
			if (answer == null) {
				send(exchange, 404, "text/plain", "No such call".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject answer(String path, HttpExchange exchange, Map<String, String> query, JsonObject body) {
		String token = exchange.getRequestHeaders().getFirst("token");
		switch (path) {
		case "api/v1/issue/check":
			return checkIssues(body);
		case "api/v1/anlytics/issue/download":
			record("issueDownload", body);
			return code(OK);
		case "api/v1/anlytics/article/impressions": {
			JsonObject answer = code(OK);
			answer.add("recordedImpressions", recordAll("article", body.get("asyncArticleImpressions")));
			answer.add("recordedLinkImpressions", recordAll("articleLink", body.get("asyncArticleLinkImpressions")));
			answer.add("recordedVideoImpressions", recordAll("articleVideo", body.get("asyncArticleVideoImpressions")));
			return answer;
		}
		case "registerpushnotifications":
			if (!body.has("registrationId")) {
				return code(BAD_REQUEST);
			}
			pushRegistrations.put(body.get("registrationId").getAsString(), exchange.getRequestHeaders().getFirst("deviceUUID"));
			return code(OK);
		case "api/v1/advertisement/check":
			return checkAdvertisements(body);
		case "api/v1/advertisement/sync/impressions": {
			JsonObject answer = code(OK);
			answer.add("recordedImpressions", recordAll("ad", body.get("asyncAdImpressions")));
			answer.add("recordedLinkImpressions", recordAll("adLink", body.get("asyncAdLinkImpressions")));
			answer.add("recordedVideoImpressions", recordAll("adVideo", body.get("asyncAdVideoImpressions")));
			return answer;
		}
		case "api/v1/application/resources": {
			JsonObject answer = code(OK);
			for (Map.Entry<String, JsonElement> e : catalogue.getAsJsonObject("resources").entrySet()) {
				answer.add(e.getKey(), e.getKey().endsWith("Url") ? url(e.getValue()) : e.getValue());
			}
			return answer;
		}
		case "api/v1/anlytics/in_app_billing/impressions": {
			JsonObject answer = code(OK);
			answer.add("recordedImpressions", recordAll("inAppBilling", body.get("asyncInAppBillingImpressions")));
			return answer;
		}
		case "api/v1/user/login":
			return login(exchange);
		case "api/v1/user/check_if_available":
			return code(users.containsKey(query.get("userName")) ? USER_NAME_TAKEN : OK);
		case "api/v1/user/signup":
			return signUp(body);
		case "api/v1/user/forgotpassword":
			return code(users.containsKey(query.get("userName")) ? OK : UNKNOWN_USER);
		case "api/v1/user/update/profile": {
			JsonObject user = userOf(token);
			if (user == null) {
				return code(BAD_TOKEN);
			}
			for (String field : new String[] { "firstName", "lastName", "phoneNumber" }) {
				if (body.has(field)) {
					user.add(field, body.get(field));
				}
			}
			return withUser(user, token);
		}
		case "api/v1/user/update/password": {
			JsonObject user = userOf(token);
			if (user == null) {
				return code(BAD_TOKEN);
			}
			if (!md5(string(body, "currentPassword")).equals(user.get("password").getAsString())) {
				return code(WRONG_PASSWORD);
			}
			user.addProperty("password", md5(string(body, "newPassword")));
			return code(OK);
		}
		case "api/v1/user/profile": {
			JsonObject user = userOf(query.get("authenticationToken"));
			return user == null ? code(BAD_TOKEN) : withUser(user, query.get("authenticationToken"));
		}
		case "api/v1/user/logout":
			return code(tokens.remove(query.get("authToken")) == null ? BAD_TOKEN : OK);
		case "api/v1/user/update/email_preferences": {
			JsonObject user = userOf(query.get("authenticationToken"));
			if (user == null) {
				return code(BAD_TOKEN);
			}
			user.addProperty("emailNotification", Integer.parseInt(query.get("emailFlag")));
			return withUser(user, query.get("authenticationToken"));
		}
		case "api/v1/sync/bookmark":
			return syncBookmarks(body);
		default:
			return null;
		}
	}

	/** New issues are those of the catalogue that the user lacks; updated, those held in an older version. */
	private JsonObject checkIssues(JsonObject request) {
		Map<String, String> held = new HashMap<>();
		JsonArray userIssues = request.has("userIssueArray") ? request.getAsJsonArray("userIssueArray") : new JsonArray();
		for (JsonElement e : userIssues) {
			JsonObject issue = e.getAsJsonObject();
			held.put(string(issue, "uniqueIdentity"), string(issue, "version"));
		}
		JsonArray newIssues = new JsonArray(), updated = new JsonArray();
		for (JsonElement e : catalogue.getAsJsonArray("issues")) {
			JsonObject issue = withUrls(e.getAsJsonObject(), "zipURL", "thumbnailURL");
			String uid = string(issue, "uniqueIdentity");
			if (!held.containsKey(uid)) {
				newIssues.add(issue);
			} else if (held.get(uid) != null && Float.parseFloat(held.get(uid)) < Float.parseFloat(string(issue, "version"))) {
				updated.add(issue);
			}
		}
		JsonObject data = new JsonObject();
		data.add("newIssue", newIssues);
		data.add("suppliment", new JsonArray());
		data.add("updated", updated);
		JsonObject answer = code(OK);
		answer.add("data", data);
		return answer;
	}

	/** New ads are the running ones the user lacks; expired, the held ones past their end or withdrawn. */
	private JsonObject checkAdvertisements(JsonObject request) {
		long now = System.currentTimeMillis() / 1000L;
		Map<String, JsonObject> running = new HashMap<>();
		for (JsonElement e : catalogue.getAsJsonArray("ads")) {
			JsonObject ad = withUrls(e.getAsJsonObject(), "zipURL");
			if (ad.get("endDate").getAsLong() > now) {
				running.put(string(ad, "adId"), ad);
			}
		}
		JsonArray newAds = new JsonArray(), expired = new JsonArray(), updatedCount = new JsonArray();
		JsonArray held = request.has("userAdvertisementArray") ? request.getAsJsonArray("userAdvertisementArray") : new JsonArray();
		for (JsonElement e : held) {
			JsonObject ad = e.getAsJsonObject();
			String adId = string(ad, "adId");
			if (running.remove(adId) == null) {
				expired.add(ad);
			} else {
				JsonObject count = new JsonObject();
				count.addProperty("adId", adId);
				count.addProperty("currentImpressionCount",
						recorded("ad").stream().filter(i -> adId.equals(string(i, "adId"))).count());
				updatedCount.add(count);
			}
		}
		running.values().forEach(newAds::add);
		JsonObject answer = code(OK);
		answer.add("newAds", newAds);
		answer.add("expired", expired);
		answer.add("updatedCount", updatedCount);
		return answer;
	}

	private JsonObject login(HttpExchange exchange) {
		String userName = exchange.getRequestHeaders().getFirst("username");
		String password = exchange.getRequestHeaders().getFirst("password");
		JsonObject user = users.get(userName);
		if (user == null) {
			return code(UNKNOWN_USER);
		}
		if (!user.get("password").getAsString().equalsIgnoreCase(password)) {
			return code(WRONG_PASSWORD);
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, userName);
		return withUser(user, token);
	}

	private JsonObject signUp(JsonObject request) {
		JsonObject user = request.has("user") ? request.getAsJsonObject("user") : null;
		if (user == null || string(user, "userName") == null || string(user, "password") == null) {
			return code(BAD_REQUEST);
		}
		if (users.containsKey(string(user, "userName"))) {
			return code(USER_NAME_TAKEN);
		}
		JsonObject stored = user.deepCopy();
		stored.addProperty("userId", UUID.randomUUID().toString());
		stored.addProperty("password", md5(string(user, "password")));
		stored.addProperty("emailNotification", 1);
		users.put(string(user, "userName"), stored);
		return code(OK);
	}

	/**
	 * Keeps each user's bookmarks by uuid: a new one takes over the user's bookmark of the same
	 * chapter or gets a uuid; the later updatedOn wins. Answers all of the user's bookmarks.
	 */
	private JsonObject syncBookmarks(JsonObject request) {
		JsonObject user = userOf(string(request, "authenticationToken"));
		if (user == null) {
			return code(BAD_TOKEN);
		}
		Map<String, JsonObject> kept = bookmarks.computeIfAbsent(string(user, "userId"), k -> new HashMap<>());
		List<JsonElement> incoming = new ArrayList<>();
		for (String list : new String[] { "newBookmarks", "existingBookmarks" }) {
			if (request.has(list) && request.get(list).isJsonArray()) {
				request.getAsJsonArray(list).forEach(incoming::add);
			}
		}
		for (JsonElement e : incoming) {
			JsonObject bookmark = e.getAsJsonObject().deepCopy();
			String uuid = string(bookmark, "uuid");
			if (uuid == null || uuid.isEmpty()) {
				uuid = kept.values().stream().filter(b -> string(b, "chapterId").equals(string(bookmark, "chapterId")))
						.map(b -> string(b, "uuid")).findFirst().orElse(UUID.randomUUID().toString());
				bookmark.addProperty("uuid", uuid);
			}
			JsonObject old = kept.get(uuid);
			if (old == null || old.get("updatedOn").getAsLong() <= bookmark.get("updatedOn").getAsLong()) {
				kept.put(uuid, bookmark);
			}
		}
		JsonArray all = new JsonArray();
		kept.values().forEach(all::add);
		JsonObject answer = code(OK);
		answer.addProperty("lastSyncedOn", System.currentTimeMillis() / 1000L);
		answer.add("bookmarks", all);
		return answer;
	}

	private JsonObject userOf(String token) {
		return token == null || !tokens.containsKey(token) ? null : users.get(tokens.get(token));
	}

	private JsonObject withUser(JsonObject user, String token) {
		JsonObject data = user.deepCopy();
		data.remove("password");
		data.addProperty("authenticationToken", token);
		JsonObject answer = code(OK);
		answer.add("data", data);
		return answer;
	}

	private JsonArray recordAll(String kind, JsonElement impressions) {
		JsonArray recordedNow = new JsonArray();
		if (impressions != null && impressions.isJsonArray()) {
			for (JsonElement e : impressions.getAsJsonArray()) {
				JsonObject impression = e.getAsJsonObject();
				if (string(impression, "txId") != null || string(impression, "entryId") != null) {
					record(kind, impression);
					recordedNow.add(impression);
				}
			}
		}
		return recordedNow;
	}

	private void record(String kind, JsonObject impression) {
		recorded.computeIfAbsent(kind, k -> new ArrayList<>()).add(impression);
	}

	private JsonObject withUrls(JsonObject item, String... fields) {
		JsonObject copy = item.deepCopy();
		for (String field : fields) {
			if (copy.has(field)) {
				copy.add(field, url(copy.get(field)));
			}
		}
		return copy;
	}

	private JsonElement url(JsonElement relative) {
		return new Gson().toJsonTree(baseUrl + relative.getAsString());
	}

	/** files/NAME is a file of the data, or NAME.zip a folder of it zipped with the folder at the top. */
	private void serveFile(HttpExchange exchange, String name) throws IOException {
		File root = new File(dataDir, "files").getCanonicalFile();
		File file = new File(root, name).getCanonicalFile();
		File folder = new File(root, name.replaceAll("\\.zip$", "")).getCanonicalFile();
		if (!file.toPath().startsWith(root.toPath())) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else if (file.isFile()) {
			send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
		} else if (name.endsWith(".zip") && folder.isDirectory()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zipFolder(zip, folder, folder.getName() + "/");
			}
			send(exchange, 200, "application/zip", bytes.toByteArray());
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private static void zipFolder(ZipOutputStream zip, File folder, String prefix) throws IOException {
		zip.putNextEntry(new ZipEntry(prefix));
		zip.closeEntry();
		File[] children = folder.listFiles();
		java.util.Arrays.sort(children);
		for (File child : children) {
			if (child.isDirectory()) {
				zipFolder(zip, child, prefix + child.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + child.getName()));
				zip.write(Files.readAllBytes(child.toPath()));
				zip.closeEntry();
			}
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(content);
		}
	}

	private static JsonObject body(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			JsonElement parsed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
		}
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

	private static String string(JsonObject object, String field) {
		JsonElement value = object.get(field);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static JsonObject code(int responseCode) {
		JsonObject answer = new JsonObject();
		answer.addProperty("responseCode", responseCode);
		answer.addProperty("responseMessage", responseCode == OK ? "Success" : "Failed");
		return answer;
	}

	/** The app sends login passwords as MD5 hex; sign-up and password changes send them plain. */
	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
