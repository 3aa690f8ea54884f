// Stand-in for the school-list and version server and for each school's own server (not
// reachable here): one HTTP server on 127.0.0.1, its data in stubs/data.json, kept in memory.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
	private static final String DIR = "stubs/";
	private static HttpServer server;
	private static JSONObject data;
	private static String base;
	/** session id -> {school id, user id} */
	private static final Map<String, String[]> sessions = new HashMap<String, String[]>();
	/** Feedback received, as "school id/user id: text". */
	public static final List<String> feedback = new ArrayList<String>();

	/** Starts the server on the port of rootUrl (the app's R.string.rootUrl), once per process. */
	public static synchronized void start(String rootUrl) throws Exception {
		if (server != null) {
			return;
		}
		int port = URI.create(rootUrl).getPort();
		base = "http://127.0.0.1:" + port + "/";
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR + "data.json").toPath()), StandardCharsets.UTF_8));
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			System.out.println("stub server: port " + port + " is taken, using the server already on it");
			return;
		}
		server.createContext("/", StubServer::handle);
		server.start();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			if (path.startsWith("/mp/download/")) {
				File file = new File(DIR + "download/" + path.substring("/mp/download/".length()));
				if (!file.isFile()) {
					send(ex, 404, new byte[0]);
				} else {
					send(ex, 200, Files.readAllBytes(file.toPath()));
				}
				return;
			}
			Object answer;
			synchronized (StubServer.class) {
				answer = path.startsWith("/mp/") ? root(path.substring(4), q) : school(ex, path, q);
			}
			if (answer == null) {
				send(ex, 404, new byte[0]);
			} else {
				ex.getResponseHeaders().add("Content-Type", (answer instanceof String ? "text/html" : "application/json") + ";charset=UTF-8");
				send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The school-list and version server. */
	private static JSONObject root(String path, Map<String, String> q) throws Exception {
		if (path.equals("home/homeService/listSchool")) {
			JSONArray list = new JSONArray();
			JSONArray schools = data.getJSONArray("schools");
			for (int i = 0; i < schools.length(); i++) {
				JSONObject s = schools.getJSONObject(i);
				if (s.getString("type").equals(q.get("type"))) {
					list.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name"))
							.put("icon", "").put("url", base + "school/" + s.getString("id") + "/"));
				}
			}
			return reply(200, "", list);
		}
		if (path.startsWith("version/info/")) {
			int code = Integer.parseInt(path.substring("version/info/".length()));
			JSONObject v = data.getJSONObject("version");
			int newest = v.getInt("codeVersion");
			String type = code >= newest ? "0" : code < v.getInt("forcedBelow") ? "2" : "1";
			return reply(200, "", new JSONObject().put("typeUpgrade", type).put("message", v.getString("message"))
					.put("codeVersion", String.valueOf(newest)).put("nameVersion", v.getString("nameVersion"))
					.put("updateAction", base + "mp/download/" + v.getString("download")));
		}
		if (path.equals("update")) {
			JSONObject v = data.getJSONObject("version");
			return new JSONObject().put("versionCode", v.getInt("codeVersion")).put("versionName", v.getString("nameVersion"))
					.put("log", v.getString("message")).put("path", base + "mp/download/" + v.getString("download"));
		}
		return null;
	}

	/** Each school's own server, under /school/{id}/. */
	private static Object school(HttpExchange ex, String path, Map<String, String> q) throws Exception {
		String[] parts = path.split("/", 4);
		JSONObject school = parts.length < 4 || !"school".equals(parts[1]) ? null : findSchool(parts[2]);
		if (school == null) {
			return null;
		}
		String schoolId = parts[2], call = parts[3], sessionId = cookie(ex);
		String[] session = sessions.get(sessionId);
		JSONObject user = session != null && session[0].equals(schoolId) ? findUser(schoolId, session[1]) : null;
		if (call.equals("login")) {
			JSONObject found = findUser(schoolId, q.get("user"));
			if (found == null || !found.getString("psw").equals(q.get("psw"))) {
				return reply(500, "用户名或密码错误", null);
			}
			String id = UUID.randomUUID().toString();
			sessions.put(id, new String[] { schoolId, found.getString("userId") });
			ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + id + "; Path=/");
			return reply(200, id, profile(found));
		}
		if (call.equals("home/homeService/welcome")) {
			JSONArray steps = school.optJSONArray("procedure");
			StringBuilder page = new StringBuilder("<html><body><h3>" + school.getString("name") + " 迎新流程</h3><ol>");
			for (int i = 0; steps != null && i < steps.length(); i++) {
				page.append("<li>").append(steps.getString(i)).append("</li>");
			}
			return page.append("</ol></body></html>").toString();
		}
		if (call.equals("home/homeService/checkLogin")) {
			return reply(200, "", user != null);
		}
		if (user == null) {
			return reply(401, "请先登录", null);
		}
		if (call.equals("logout")) {
			sessions.remove(sessionId);
			return reply(200, "", null);
		}
		if (call.equals("home/homeService/getUser")) {
			JSONObject found = findUser(schoolId, q.get("idUser"));
			return found == null ? reply(404, "用户不存在", null) : reply(200, "", profile(found));
		}
		if (call.equals("home/homeService/modifyUser")) {
			String email = q.get("email"), mobile = q.get("mobile");
			if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return reply(500, "邮箱格式不正确", null);
			}
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return reply(500, "手机号格式不正确", null);
			}
			user.put("email", email).put("mobileNum", mobile).put("tel", mobile);
			return reply(200, "修改成功", null);
		}
		if (call.equals("home/homeService/circles")) {
			JSONArray list = new JSONArray();
			JSONArray circles = school.optJSONArray("circles");
			for (int i = 0; circles != null && i < circles.length(); i++) {
				list.put(new JSONObject().put("id", circles.getJSONObject(i).getString("id")).put("name", circles.getJSONObject(i).getString("name")));
			}
			return reply(200, "", list);
		}
		if (call.equals("home/homeService/myCircles")) {
			return reply(200, "", user.optJSONObject("circles") == null ? new JSONObject() : user.getJSONObject("circles"));
		}
		if (call.equals("home/homeService/feedback")) {
			feedback.add(schoolId + "/" + session[1] + ": " + q.get("content"));
			return reply(200, "", null);
		}
		return null;
	}

	private static JSONObject profile(JSONObject user) throws Exception {
		JSONObject p = new JSONObject(user.toString());
		p.remove("psw");
		return p;
	}

	private static JSONObject findSchool(String id) throws Exception {
		JSONArray schools = data.getJSONArray("schools");
		for (int i = 0; i < schools.length(); i++) {
			if (schools.getJSONObject(i).getString("id").equals(id)) {
				return schools.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject findUser(String schoolId, String userId) throws Exception {
		JSONArray users = findSchool(schoolId).getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("userId").equals(userId)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject reply(int code, String msg, Object body) throws Exception {
		JSONObject jsonp = new JSONObject().put("code", code).put("msg", msg);
		if (body != null) {
			jsonp.put("data", body);
		}
		return new JSONObject().put("jsonp", jsonp);
	}

	private static String cookie(HttpExchange ex) {
		String header = ex.getRequestHeaders().getFirst("Cookie");
		if (header != null) {
			for (String c : header.split(";\\s*")) {
				if (c.startsWith("SESSIONID=")) {
					return c.substring("SESSIONID=".length());
				}
			}
		}
		return "";
	}

	private static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
