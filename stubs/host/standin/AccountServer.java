package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's account server, which cannot be had here: a small working HTTP server on
 * this machine for the paths of APIHttp that the app's jobs call. Users and sessions (a cookie) live
 * in memory; email codes of 4 digits are written to the console in place of mail (type 1 to register
 * or bind an email, type 2 to reset a password). Answers carry "code" ("0" or an ErrorType code);
 * the password change answers under "c". Device locations, device info and suggestions are stored
 * and printed.
 *
 * Start: java stubs/host/standin/AccountServer.java [port]   (8001 when none is given)
 */
public class AccountServer {

	static class User {
		String uid, account, password, nickname, email, first_name = "", last_name = "", birthday = "", tel = "", address = "";
		int sex = 1;
	}

	public final List<Map<String, String>> locations = new ArrayList<>();
	public final List<Map<String, String>> deviceInfos = new ArrayList<>();
	public final List<Map<String, String>> suggestions = new ArrayList<>();
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, User> sessions = new HashMap<>();
	/** "type:email" -> code */
	private final Map<String, String> codes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final PrintStream console;
	private final HttpServer server;
	private int nextUid = 10001;

	public AccountServer(int port, PrintStream console) throws IOException {
		this.console = console;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		AccountServer server = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 8001, System.out);
		System.out.println("account server on http://127.0.0.1:" + server.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = params(exchange);
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String session = cookie == null ? null : cookie.replaceAll(".*sessionid=([^;]*).*", "$1");
		User me = session == null ? null : sessions.get(session);
		Map<String, Object> answer = new LinkedHashMap<>();
		String error = null;
		switch (exchange.getRequestURI().getPath()) {
		case "/account/login/":
			String type = p.getOrDefault("type", "");
			User user = users.get(p.get("account"));
			if (user == null && type.matches("[0-5]") && !empty(p.get("account"))) {
				// a first social sign-in makes the account
				user = addUser(p.get("account"), p.get("password"), p.get("nickname"), null);
			}
			if (!type.matches("[0-6]")) {
				error = "40014";
			} else if (type.equals("6") && !isEmail(p.get("account"))) {
				error = "40001";
			} else if (user == null) {
				error = "40003";
			} else if (!user.password.equals(p.get("password"))) {
				error = "40005";
			} else {
				String id = UUID.randomUUID().toString();
				sessions.put(id, user);
				exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + id + "; Path=/");
			}
			break;
		case "/account/captchaEmail/":
			String email = p.get("email");
			String codeType = p.getOrDefault("type", "");
			User owner = userWithEmail(email);
			if (!isEmail(email)) {
				error = "40015";
			} else if (codeType.equals("1") && owner != null) {
				error = me == null ? "40002" : "40018";
			} else if (codeType.equals("2") && owner == null) {
				error = "40003";
			} else if (!codeType.matches("[12]")) {
				error = "40014";
			} else {
				String code = String.format("%04d", random.nextInt(10000));
				codes.put(codeType + ":" + email, code);
				console.println("[mail to " + email + "] code " + code + " (type " + codeType + ")");
			}
			break;
		case "/account/register/":
			if (!isEmail(p.get("account"))) {
				error = "40001";
			} else if (userWithEmail(p.get("account")) != null) {
				error = "40002";
			} else if (p.getOrDefault("password", "").length() < 6) {
				error = "40004";
			} else if (!p.getOrDefault("code", "").equals(codes.get("1:" + p.get("account")))) {
				error = "40011";
			} else {
				codes.remove("1:" + p.get("account"));
				answer.put("data", Map.of("uid", addUser(p.get("account"), p.get("password"), p.get("nickname"), p.get("account")).uid));
			}
			break;
		case "/account/pwd/reset/":
			String resetEmail = emailOfCode("2", p.get("code"));
			if (p.getOrDefault("newPassword", "").length() < 6) {
				error = "40004";
			} else if (resetEmail == null) {
				error = "40011";
			} else {
				codes.remove("2:" + resetEmail);
				userWithEmail(resetEmail).password = p.get("newPassword");
			}
			break;
		case "/account/add_email/":
			String bindEmail = emailOfCode("1", p.get("code"));
			if (me == null) {
				error = "50001";
			} else if (bindEmail == null) {
				error = "40011";
			} else if (userWithEmail(bindEmail) != null) {
				error = "40018";
			} else {
				codes.remove("1:" + bindEmail);
				me.email = bindEmail;
			}
			break;
		case "/account/info/":
			if (me == null) {
				error = "50001";
			} else {
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("nickname", me.nickname);
				data.put("first_name", me.first_name);
				data.put("last_name", me.last_name);
				data.put("sex", me.sex);
				data.put("birthday", me.birthday);
				data.put("tel", me.tel);
				data.put("address", me.address);
				data.put("email", me.email);
				answer.put("data", data);
			}
			break;
		case "/account/update/":
			if (me == null) {
				error = "50001";
			} else if (empty(p.get("nickname"))) {
				error = "40007";
			} else if (!p.getOrDefault("sex", "").matches("[01]")) {
				error = "40008";
			} else if (!p.getOrDefault("birthday", "").matches("\\d{4}-\\d{2}-\\d{2}")) {
				error = "40009";
			} else if (empty(p.get("address"))) {
				error = "40010";
			} else if (empty(p.get("last_name"))) {
				error = "40012";
			} else if (empty(p.get("first_name"))) {
				error = "40013";
			} else {
				me.nickname = p.get("nickname");
				me.sex = Integer.parseInt(p.get("sex"));
				me.birthday = p.get("birthday");
				me.address = p.get("address");
				me.last_name = p.get("last_name");
				me.first_name = p.get("first_name");
				me.tel = p.getOrDefault("tel", "");
			}
			break;
		case "/account/pwd/update/":
			String c = "0";
			if (me == null) {
				c = "50001";
			} else if (!me.password.equals(p.get("oldPassword"))) {
				c = "40005";
			} else if (p.getOrDefault("newPassword", "").length() < 6) {
				c = "40004";
			} else {
				me.password = p.get("newPassword");
			}
			answer.put("c", c);
			break;
		case "/account/logout/":
			if (me == null) {
				error = "50001";
			} else {
				sessions.remove(session);
			}
			break;
		case "/common/suggest/":
			if (me == null) {
				error = "50001";
			} else if (empty(me.email)) {
				error = "40017";
			} else {
				p.put("uid", me.uid);
				store(suggestions, "suggestion", p);
			}
			break;
		case "/account/add_device_location/":
			if (!isNumber(p.get("lng")) || !isNumber(p.get("lat"))) {
				error = "40016";
			} else {
				store(locations, "device location", p);
			}
			break;
		case "/device/add_info/":
			if (empty(p.get("type"))) {
				error = "60001";
			} else if (empty(p.get("camera_type"))) {
				error = "60002";
			} else {
				store(deviceInfos, "device info", p);
			}
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		if (!answer.containsKey("c")) {
			answer.put("code", error == null ? "0" : error);
		}
		byte[] body = json(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private User addUser(String account, String password, String nickname, String email) {
		User user = new User();
		user.uid = String.valueOf(nextUid++);
		user.account = account;
		user.password = password == null ? "" : password;
		user.nickname = nickname;
		user.email = email;
		users.put(account, user);
		return user;
	}

	private User userWithEmail(String email) {
		for (User user : users.values()) {
			if (email != null && email.equals(user.email)) {
				return user;
			}
		}
		return null;
	}

	private String emailOfCode(String type, String code) {
		for (Map.Entry<String, String> entry : codes.entrySet()) {
			if (entry.getKey().startsWith(type + ":") && entry.getValue().equals(code)) {
				return entry.getKey().substring(2);
			}
		}
		return null;
	}

	private void store(List<Map<String, String>> list, String what, Map<String, String> p) {
		list.add(p);
		console.println("[" + what + "] " + p);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static boolean isEmail(String s) {
		return s != null && s.matches("[^@\\s]+@[^@\\s]+");
	}

	private static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** The query string and a form body, decoded. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(body);
		}
		String query = exchange.getRequestURI().getRawQuery();
		String all = (query == null ? "" : query + "&") + body.toString(StandardCharsets.UTF_8);
		Map<String, String> params = new LinkedHashMap<>();
		for (String pair : all.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
			}
			return sb.append('}').toString();
		}
		if (value == null || value instanceof Number) {
			return String.valueOf(value);
		}
		return "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
