/*
 * Stand-in for the app's server (the "micrecord" web services that BaseHttpPost posts to), which
 * cannot be had here. A small working replacement on the JDK's com.sun.net.httpserver, listening on
 * 127.0.0.1: the 13 services the app calls, as form-encoded POST to <base URL><svcName>, each
 * answered with {"Status","Message","Result"} computed from an in-memory state seeded from a JSON
 * data file. It also serves the update APK (GET apk/<file>), pictures (GET pictures/<name>) and the
 * user guide pages (GET mmpguide.htm, mmpguide_tw.htm, mmpguide_en.htm, from guide/) from the
 * folders beside the data file.
 *
 * Run: java -cp ~/.m2/repository/com/google/code/gson/gson/2.15.0/gson-2.15.0.jar \
 *          stubs/backend/backend/BackendServer.java 8000 stubs/backend/data.json
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server on this machine. State lives in memory and every answer is computed from it and
 * the request; changes (new users, names, plates, passwords, photo counters, delivered messages)
 * last until the server stops.
 */
public class BackendServer {

	/** Rows per page of SearchAlertWarm and SearchInformation. */
	private static final int PAGE_SIZE = 10;
	private static final String ROOT = "/micrecord/";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer server;
	private final ExecutorService pool;
	/** Folder of the data file: holds apk/, pictures/ and guide/. */
	private final File folder;
	/** Base URL of this server, ending in "/micrecord/". */
	private final String base;

	private final Map<String, JsonObject> users = new LinkedHashMap<>();
	/** GPS fixes by DeviceID, oldest first. */
	private final Map<String, List<JsonObject>> fixes = new HashMap<>();
	/** Alarms by DeviceID, newest first. */
	private final Map<String, List<JsonObject>> alarms = new HashMap<>();
	/** News items, newest first. */
	private final List<JsonObject> news = new ArrayList<>();
	/** Push messages not yet delivered, by UserID. */
	private final Map<String, List<JsonObject>> pushes = new HashMap<>();
	/** Pictures a remote-photo command sends back, in turn. */
	private final List<String> remotePictures = new ArrayList<>();
	private int remoteCount;
	private String versionName;
	private String apkFile;

	private BackendServer(int port, File dataJson) throws IOException {
		folder = dataJson.getAbsoluteFile().getParentFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
		load(JsonParser.parseString(new String(Files.readAllBytes(dataJson.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject());
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext(ROOT, this::handle);
		server.start();
	}

	/**
	 * Starts the server on 127.0.0.1 at the given port (0 picks a free one), seeded from dataJson.
	 */
	public static BackendServer start(int port, File dataJson) {
		try {
			return new BackendServer(port, dataJson);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Args: port (default 8000), data file (default stubs/backend/data.json). */
	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
		File data = new File(args.length > 1 ? args[1] : "stubs/backend/data.json");
		BackendServer backend = start(port, data);
		System.out.println("backend stand-in listening at " + backend.base);
	}

	/** Fills the state from the data file; file names of pictures become URLs on this server. */
	private void load(JsonObject data) {
		for (JsonElement e : data.getAsJsonArray("users")) {
			users.put(str(e.getAsJsonObject(), "UserID"), e.getAsJsonObject());
		}
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("gps").entrySet()) {
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement f : e.getValue().getAsJsonArray()) {
				// The data file gives plain latitude/longitude (BD-09). The app draws every fix at
				// new LatLng(gps.getLng(), gps.getLat()), and LatLng takes (latitude, longitude), so
				// the reply's "Lng" carries the latitude and "Lat" the longitude: the car then lands
				// where the data file puts it.
				JsonObject gps = f.getAsJsonObject().deepCopy();
				gps.add("Lng", gps.remove("latitude"));
				gps.add("Lat", gps.remove("longitude"));
				gps.addProperty("IsGPS", true);
				list.add(gps);
			}
			list.sort(Comparator.comparing(g -> str(g, "GPSDateTime")));
			fixes.put(e.getKey(), list);
		}
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("alarms").entrySet()) {
			alarms.put(e.getKey(), newestFirst(e.getValue().getAsJsonArray()));
		}
		news.addAll(newestFirst(data.getAsJsonArray("news")));
		for (JsonObject n : news) {
			n.addProperty("FileName", pictureUrl(str(n, "FileName")));
		}
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("push").entrySet()) {
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement m : e.getValue().getAsJsonArray()) {
				JsonObject msg = m.getAsJsonObject();
				if ("图片".equals(str(msg, "PushType"))) {
					msg.addProperty("Content", pictureUrl(str(msg, "Content")));
				}
				list.add(msg);
			}
			pushes.put(e.getKey(), list);
		}
		for (JsonElement e : data.getAsJsonArray("remotePictures")) {
			remotePictures.add(e.getAsString());
		}
		JsonObject version = data.getAsJsonObject("version");
		versionName = str(version, "VersionName");
		apkFile = str(version, "APKFile");
	}

	private static List<JsonObject> newestFirst(JsonArray array) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
		list.sort(Comparator.comparing((JsonObject o) -> str(o, "CreatedTime")).reversed());
		return list;
	}

	private String pictureUrl(String name) {
		return name.contains("://") ? name : base + "pictures/" + name;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(ROOT.length());
			if ("GET".equals(ex.getRequestMethod()) && (path.startsWith("apk/") || path.startsWith("pictures/"))) {
				sendFile(ex, path);
				return;
			}
			if ("GET".equals(ex.getRequestMethod()) && path.matches("mmpguide(_tw|_en)?\\.htm")) {
				sendFile(ex, "guide/" + path);
				return;
			}
			if (!"POST".equals(ex.getRequestMethod())) {
				send(ex, 405, "text/plain; charset=UTF-8", "POST only");
				return;
			}
			String svc = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String reply;
			try {
				synchronized (this) {
					reply = call(svc, form);
				}
			} catch (RuntimeException e) {
				reply = envelope("systemError", String.valueOf(e), "");
			}
			if (reply == null) {
				send(ex, 404, "application/json; charset=UTF-8", envelope("Error", "未知服务: " + svc, ""));
			} else {
				send(ex, 200, "application/json; charset=UTF-8", reply);
			}
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	/** Serves apk/<file>, pictures/<name> or guide/<page> from the folders beside the data file. */
	private void sendFile(HttpExchange ex, String path) throws IOException {
		int slash = path.indexOf('/');
		String name = path.substring(slash + 1);
		File file = new File(new File(folder, path.substring(0, slash)), name);
		if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found");
			return;
		}
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: name.endsWith(".png") ? "image/png" : name.endsWith(".htm") ? "text/html; charset=UTF-8"
				: "image/jpeg");
		ex.sendResponseHeaders(200, file.length());
		try (OutputStream out = ex.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String envelope(String status, String message, String result) {
		Map<String, String> reply = new LinkedHashMap<>();
		reply.put("Status", status);
		reply.put("Message", message);
		reply.put("Result", result);
		return GSON.toJson(reply);
	}

	private static String ok(JsonElement result) {
		return envelope("Success", "", GSON.toJson(result));
	}

	private static String ok(String result) {
		return envelope("Success", "", result);
	}

	private static String fail(String message) {
		return envelope("Fail", message, "");
	}

	/** Answers one service call; null for an unknown service. */
	private String call(String svc, Map<String, String> p) {
		String userID = p.getOrDefault("userID", "").trim();
		JsonObject user = users.get(userID);
		switch (svc) {
		case "Login":
			if (user == null) return fail("用户不存在");
			if (!str(user, "Password").equals(p.get("password"))) return fail("密码错误");
			return ok(publicUser(user));
		case "RegUser": {
			String password = p.getOrDefault("passoword", "");
			if (userID.isEmpty() || password.isEmpty()) return fail("账号和密码不能为空");
			if (user != null) return fail("该账号已被注册");
			if (!password.equals(p.get("confirmPassword"))) return fail("两次输入的密码不一致");
			JsonObject created = new JsonObject();
			created.addProperty("UserID", userID);
			created.addProperty("Password", password);
			created.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			created.add("Devices", new JsonArray());
			users.put(userID, created);
			return ok("true");
		}
		case "SetUserPassword": {
			if (user == null) return fail("用户不存在");
			if (!str(user, "Password").equals(p.get("oldPassword"))) return fail("原密码错误");
			String password = p.getOrDefault("newPassword", "");
			if (password.isEmpty()) return fail("新密码不能为空");
			if (!password.equals(p.get("confirmPassword"))) return fail("两次输入的新密码不一致");
			user.addProperty("Password", password);
			return ok("true");
		}
		case "GetUserByUserID":
			if (user == null) return fail("用户不存在");
			return ok(publicUser(user));
		case "SetUserName": {
			if (user == null) return fail("用户不存在");
			String name = p.getOrDefault("userName", "").trim();
			if (name.isEmpty()) return fail("用户名不能为空");
			user.addProperty("UserName", name);
			return ok(publicUser(user));
		}
		case "SetCarNumber": {
			if (user == null) return fail("用户不存在");
			JsonObject device = firstDevice(user);
			if (device == null) return fail("该用户没有绑定终端设备");
			String plate = p.getOrDefault("carNumber", "").trim();
			if (plate.isEmpty()) return fail("车牌号不能为空");
			device.addProperty("CarNumber", plate);
			return ok(publicUser(user));
		}
		case "GetGPSPositionWithoutServerName": {
			JsonObject device;
			if (p.containsKey("userID")) {
				if (user == null) return fail("用户不存在");
				device = firstDevice(user);
			} else {
				device = deviceBySim(p.getOrDefault("simID", "").trim());
			}
			if (device == null) return fail("没有找到终端设备");
			List<JsonObject> list = fixes.getOrDefault(str(device, "DeviceID"), List.of());
			// No fix yet: Success with an empty Result, which the app shows as "no location".
			return list.isEmpty() ? ok("") : ok(list.get(list.size() - 1));
		}
		case "GetGPSHistory": {
			JsonObject device = deviceBySim(p.getOrDefault("simID", "").trim());
			if (device == null) return fail("没有找到终端设备");
			String from = p.getOrDefault("strStarttime", ""), to = p.getOrDefault("strEndtime", "");
			if (!from.matches("\\d{14}") || !to.matches("\\d{14}")) return fail("时间格式错误");
			JsonArray data = new JsonArray();
			for (JsonObject gps : fixes.getOrDefault(str(device, "DeviceID"), List.of())) {
				// "yyyy-MM-dd HH:mm:ss" without its separators compares with "yyyyMMddHHmmss" as text.
				String time = str(gps, "GPSDateTime").replaceAll("\\D", "");
				if (time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
					data.add(gps);
				}
			}
			JsonObject items = new JsonObject();
			items.add("Data", data);
			return ok(items);
		}
		case "SearchAlertWarm": {
			String deviceID = p.getOrDefault("deviceID", "").trim();
			if (deviceByID(deviceID) == null) return fail("终端设备不存在");
			return ok(page(alarms.getOrDefault(deviceID, List.of()), p.get("pageIndex")));
		}
		case "SearchInformation":
			if (user == null) return fail("用户不存在");
			return ok(page(news, p.get("pageIndex")));
		case "CheckUpdateVersion": {
			String local = p.getOrDefault("localVersion", "").trim();
			if (local.isEmpty()) return fail("缺少本地版本号");
			JsonObject version = new JsonObject();
			version.addProperty("HaveNewVersion", compareVersions(versionName, local) > 0 ? "1" : "0");
			version.addProperty("VersionName", versionName);
			version.addProperty("APKUrl", base + "apk/" + apkFile);
			return ok(version);
		}
		case "SaveUserCommand_RemotePicture": {
			if (user == null) return fail("用户不存在");
			JsonObject device = firstDevice(user);
			if (device == null) return fail("该用户没有绑定终端设备");
			int left = count(user, "NoTakePhoto");
			if (left <= 0) return fail("本月拍照次数已用完");
			// The device takes the photo at once: one less left this month, one more taken, and
			// the picture waits for the next SearchPushMessage.
			user.addProperty("NoTakePhoto", String.valueOf(left - 1));
			user.addProperty("CurrentMonthTakePhoto", String.valueOf(count(user, "CurrentMonthTakePhoto") + 1));
			JsonObject msg = new JsonObject();
			msg.addProperty("PushType", "图片");
			msg.addProperty("Title", "远程拍照 " + str(device, "CarNumber"));
			msg.addProperty("Content", pictureUrl(remotePictures.get(remoteCount++ % remotePictures.size())));
			pushes.computeIfAbsent(userID, k -> new ArrayList<>()).add(msg);
			return ok(publicUser(user));
		}
		case "SearchPushMessage": {
			if (user == null) return fail("用户不存在");
			// Handing the messages out marks them delivered: the next poll does not repeat them.
			List<JsonObject> pending = pushes.remove(userID);
			JsonArray data = new JsonArray();
			if (pending != null) {
				pending.forEach(data::add);
			}
			JsonObject list = new JsonObject();
			list.add("Data", data);
			return ok(list);
		}
		default:
			return null;
		}
	}

	/** The user as the app reads it (User.java's keys and Devices), without the password. */
	private static JsonObject publicUser(JsonObject user) {
		JsonObject copy = user.deepCopy();
		copy.remove("Password");
		return copy;
	}

	private static JsonObject firstDevice(JsonObject user) {
		JsonArray devices = user.getAsJsonArray("Devices");
		return devices == null || devices.size() == 0 ? null : devices.get(0).getAsJsonObject();
	}

	/** A device by its SimNumber, or the first device of the user with that UserID. */
	private JsonObject deviceBySim(String simID) {
		for (JsonObject user : users.values()) {
			for (JsonElement d : user.getAsJsonArray("Devices")) {
				if (simID.equals(str(d.getAsJsonObject(), "SimNumber"))) {
					return d.getAsJsonObject();
				}
			}
		}
		JsonObject user = users.get(simID);
		return user == null ? null : firstDevice(user);
	}

	private JsonObject deviceByID(String deviceID) {
		for (JsonObject user : users.values()) {
			for (JsonElement d : user.getAsJsonArray("Devices")) {
				if (deviceID.equals(str(d.getAsJsonObject(), "DeviceID"))) {
					return d.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/**
	 * One page of rows: PageIndex echoes the asked page (below 1 or not a number counts as 1),
	 * PageTotal = ceil(rows / PAGE_SIZE), Data is empty past the last page.
	 */
	private static JsonObject page(List<JsonObject> rows, String pageIndex) {
		int index = 1;
		try {
			index = Math.max(1, Integer.parseInt(pageIndex.trim()));
		} catch (RuntimeException e) {
			// missing or not a number: first page
		}
		JsonArray data = new JsonArray();
		for (int i = (index - 1) * PAGE_SIZE; i < Math.min(rows.size(), index * PAGE_SIZE); i++) {
			data.add(rows.get(i));
		}
		JsonObject items = new JsonObject();
		items.addProperty("PageIndex", index);
		items.addProperty("PageTotal", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		items.add("Data", data);
		return items;
	}

	/** Compares dotted version numbers part by part ("2.0" > "1.9.3"; missing parts count as 0). */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** The leading digits of a version part ("3-beta" gives 3), 0 when there are none. */
	private static int number(String part) {
		String digits = part.replaceAll("^(\\d*).*$", "$1");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private static int count(JsonObject user, String key) {
		String value = str(user, key);
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
