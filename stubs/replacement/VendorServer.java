/*
 * Replacement of the vendor's servers, which can't be had: the account, server-list, version,
 * role, language and pay-list services, the back office's login log and ad monitoring, customer
 * service, the pay screen's UI control and web pay page, the gift services, the game's update
 * server, and Google's sign-in page and userinfo service as the app meets them. One small HTTP
 * server on 127.0.0.1:80, plus HTTPS on 443 for Google's userinfo and for the services that take
 * passwords or claim gifts, which refuse plain HTTP; stubs/hosts maps every host name the code
 * names to 127.0.0.1 and runs give the JVM -Djdk.net.hosts.file. Everything lives in memory and
 * every answer is computed from the request.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VendorServer {

	/** Set JVM-wide once a server listens, so that every class loader starts it only once. */
	private static final String STARTED = "replacement.VendorServer.started";

	static final String LOGIN_SIGNATURE = "GET/allGame/login.do";
	static final String SERVERLIST_SIGNATURE = "GET/allGame/listserver.do";
	static final String VERSION_SIGNATURE = "GET/Updol.do/getVersionInfo_appandroid";
	static final String ROLE_SEC_ID = "GET/GameUserRelatedAction";
	static final String BACK_LOG_SIGNATURE = "POST/allGame/getMobileMessage.do";
	/** The key EncryptionDecryption() encrypts new passwords with. */
	static final String PASSWORD_KEY = "VelritoK";
	static final Map<String, String> PARTNER_SIGNATURES = new HashMap<String, String>();
	static {
		PARTNER_SIGNATURES.put("fb", "GET/allGame/fblogin.do");
		PARTNER_SIGNATURES.put("go", "GET/allGame/go.do");
	}
	static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9_.\\-]+@([A-Za-z0-9\\-]+\\.)+[A-Za-z]{2,}$");

	/** Game code: latest version, versions below the second are forced to update. */
	static final Map<String, String[]> GAMES = new HashMap<String, String[]>();
	static {
		GAMES.put("AUTH", new String[] {"1.0", "0.9"});
		GAMES.put("HZHX", new String[] {"1.0", "0.9"});
	}
	static final String APP_KEY = "YOUR_APP_KEY";

	/** serverid, name, address, port, status ("1" = maintenance), info. */
	static final String[][] SERVERS = {
		{"1", "S1 Bangkok", "127.0.0.1", "7001", "0", "recommended"},
		{"2", "S2 Chiang Mai", "127.0.0.1", "7002", "0", "new"},
		{"3", "S3 Phuket", "127.0.0.1", "7003", "1", "under maintenance until 18:00"},
	};

	static final class Account {
		long id;
		String name;
		String password;
		int state;
		String usertype;
		String machineId;
		String token;
		String ck;
		String key;
	}

	static final class Question {
		int id;
		String userid;
		int type;
		String sname;
		String grole;
		String title;
		String content;
		String ctime;
		boolean answered;
		final List<String[]> answers = new ArrayList<String[]>();
	}

	interface Route {
		String answer(Request request) throws Exception;
	}

	static final class Request {
		String host;
		String path;
		String method;
		Map<String, String> query = new HashMap<String, String>();
		Map<String, String> body = new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();
		String contentType = "application/json;charset=UTF-8";
		/** A binary answer, sent instead of the text. */
		byte[] binary;

		String param(String name) {
			String value = body.get(name);
			return value != null ? value : query.get(name);
		}

		String header(String name) {
			return headers.get(name.toLowerCase());
		}
	}

	private static final Map<String, Route> ROUTES = new LinkedHashMap<String, Route>();
	/** The routes that take passwords or claim gifts, which answer on HTTPS only. */
	private static final java.util.Set<String> HTTPS_ONLY = new java.util.HashSet<String>(java.util.Arrays.asList(
			"/allGame.do?anLogin", "/allGame.do?anRegisterAuth", "/allGame.do?anChangeAuthPassword",
			"/guessLogin.do?guessBind", "/guessLogin.do?anGuessBind", "/mobileActivite.do?sendGoods"));
	private static final List<Account> ACCOUNTS = new ArrayList<Account>();
	private static final List<String> MAILS = new ArrayList<String>();
	/** uid, login type, site code of each login recorded. */
	private static final List<String[]> LOGIN_LOGS = new ArrayList<String[]>();
	private static final List<String> AD_MACHINES = new ArrayList<String>();
	/** What the vendor published on the update servers ("prod", "test") over the default file. */
	private static final Map<String, Map<String, String>> PUBLISHED = new HashMap<String, Map<String, String>>();
	private static final List<Question> QUESTIONS = new ArrayList<Question>();
	/** The gifts given: "share:uid:server:activity" and "goods:uid:activity". */
	private static final java.util.Set<String> GIFTS = new java.util.HashSet<String>();
	static final String EXTRA_PACKAGE = repeat("LoveDance extra resources\n", 160);
	private static long nextId = 100001;

	private VendorServer() {
	}

	/**
	 * Starts the server unless one already listens in this JVM.
	 */
	public static synchronized void start() throws Exception {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		routes();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", VendorServer::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		String store = System.getProperty("javax.net.ssl.trustStore");
		if (store != null) {
			char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keyStore.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", VendorServer::handle);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		}
		System.setProperty(STARTED, "true");
	}

	static void route(String path, Route route) {
		ROUTES.put(path, route);
	}

	private static void routes() {
		route("/allGame.do?anLogin", VendorServer::login);
		route("/allGame.do?anRegisterAuth", VendorServer::register);
		route("/allGame.do?anChangeAuthPassword", VendorServer::changePassword);
		route("/allGame.do?anListserver", VendorServer::serverList);
		route("/allGame.do?anCheckSession", VendorServer::checkSession);
		route("/guessLogin.do?guessLogin", VendorServer::guestLogin);
		route("/guessLogin.do?anGuessLogin", VendorServer::guestLogin);
		route("/guessLogin.do?guessBind", VendorServer::guestBind);
		route("/guessLogin.do?anGuessBind", VendorServer::guestBind);
		route("/login.do?anPartnerLogin", VendorServer::partnerLogin);
		route("/GameAccess/Login/forget_password_mobile.jsp", VendorServer::forgetPassword);
		route("/Updol/anVerInfo.do?getAnAppVersionInfo", VendorServer::checkVersion);
		route("/Updol/appVer.do?getAnAppVersionInfo", VendorServer::checkVersion);
		route("/interface/gamerole.jsp", VendorServer::gameRole);
		route("/jsp/mobileMgLang.jsp", VendorServer::languages);
		route("/jsp/andMgLang.jsp", VendorServer::payList);
		route("/allGame.do?getAnMobileMessage", VendorServer::loginLog);
		route("/allGame.do?loginLogs", VendorServer::loginLogs);
		route("/mobileAdv.do?mobile_adv_saveuse", VendorServer::adMonitoring);
		route("/update/version.txt", VendorServer::versionFile);
		route("/update/publish", VendorServer::publishVersion);
		route("/update/extra.pkg", request -> EXTRA_PACKAGE);
		route("/update/lovedance.apk", request -> "LoveDance " + request.query.get("v"));
		route("/question/gameQuestion.do?js_getQuestionListMobile", VendorServer::questionList);
		route("/question/gameQuestion.do?js_getQuestionMobile", VendorServer::questionDetail);
		route("/question/gameQuestion.do?js_questionMobile", VendorServer::submitQuestion);
		route("/question/gameQuestion.do?js_answerMobile", VendorServer::playerReply);
		route("/question/gameQuestion.do?csAnswer", VendorServer::customerServiceAnswer);
		route("/inter/getUiControl.jsp", VendorServer::payUiControl);
		route("/pay/banner.png", VendorServer::payBanner);
		route("/webpay/pay.jsp", VendorServer::webPayPage);
		route("/mobileActivite.do?shareGift", VendorServer::shareGift);
		route("/mobileActivite.do?sendGoods", VendorServer::sendGoods);
		route("/google/login.jsp", VendorServer::googleLogin);
		route("/oauth2/v1/userinfo", VendorServer::googleUserInfo);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String answer;
		Request request = new Request();
		try {
			request.host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
			request.path = exchange.getRequestURI().getPath();
			parseForm(exchange.getRequestURI().getRawQuery(), request.query);
			parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request.body);
			for (String name : exchange.getRequestHeaders().keySet()) {
				request.headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
			}
			request.method = request.query.get("method");
			String key = request.path + (request.method != null ? "?" + request.method : "");
			Route route = ROUTES.get(key);
			if (route == null) {
				route = ROUTES.get(request.path);
			}
			if (HTTPS_ONLY.contains(key) && !(exchange instanceof HttpsExchange)) {
				status = 403;
				answer = "HTTPS only";
			} else if (route == null) {
				status = 404;
				answer = "not found";
			} else {
				synchronized (VendorServer.class) {
					answer = route.answer(request);
				}
				if (answer == null) {
					status = 401;
					answer = "";
				}
			}
		} catch (Exception e) {
			status = 500;
			answer = String.valueOf(e);
		}
		byte[] bytes = request.binary != null ? request.binary : answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", request.contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	// ---------------------------------------------------------------- helpers

	static String md5(String text) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	static String hmacSha1(String data, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** The decoded text, or null when it is not Base64. */
	static String unbase64(String text) {
		try {
			return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	static String code(String code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message).toString();
	}

	static Account byName(String name) {
		for (Account account : ACCOUNTS) {
			if (account.name != null && account.name.equalsIgnoreCase(name)) {
				return account;
			}
		}
		return null;
	}

	static Account byId(String id) {
		for (Account account : ACCOUNTS) {
			if (String.valueOf(account.id).equals(id)) {
				return account;
			}
		}
		return null;
	}

	private static Account newAccount(String name, String password, int state, String usertype) {
		Account account = new Account();
		account.id = nextId++;
		account.name = name;
		account.password = password;
		account.state = state;
		account.usertype = usertype;
		ACCOUNTS.add(account);
		return account;
	}

	/** A new session for the account, answered with its fields. */
	private static String session(Account account, String code, String message) throws JSONException {
		account.token = UUID.randomUUID().toString().replace("-", "");
		account.ck = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		account.key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		return new JSONObject().put("code", code).put("message", message).put("userid", account.id)
				.put("state", account.state).put("usertype", account.usertype)
				.put("sessionid", base64(account.token)).put("ck", account.ck).put("key", account.key)
				.toString();
	}

	// ---------------------------------------------------------------- accounts

	private static String login(Request request) throws Exception {
		String timestamp = request.header("timestamp");
		if (timestamp == null || !md5(LOGIN_SIGNATURE + timestamp).equals(request.header("signature"))) {
			return code("1006", "signature error");
		}
		String credentials = unbase64(String.valueOf(request.header("Authorization")));
		int colon = credentials == null ? -1 : credentials.indexOf(':');
		Account account = colon < 0 ? null : byName(credentials.substring(0, colon));
		if (account == null) {
			return code("1004", "account does not exist");
		}
		if (!account.password.equals(credentials.substring(colon + 1))) {
			return code("1005", "wrong password");
		}
		return session(account, "1000", "login success");
	}

	private static String register(Request request) throws Exception {
		if (isEmpty(request.header("gameCode")) || isEmpty(request.header("timestamp"))
				|| isEmpty(request.header("signature"))) {
			return code("1006", "signature error");
		}
		String name = request.param("username");
		String password = unbase64(String.valueOf(request.param("password")));
		if (name == null || !EMAIL.matcher(name).matches()) {
			return code("1004", "user name must be an e-mail");
		}
		if (password == null || password.length() < 6) {
			return code("1005", "password must have 6 characters or more");
		}
		if (byName(name) != null) {
			return code("1003", "user name already taken");
		}
		return session(newAccount(name, password, 0, "velrito"), "1000", "register success");
	}

	private static String changePassword(Request request) throws Exception {
		String credentials = unbase64(String.valueOf(request.header("Authorization")));
		int colon = credentials == null ? -1 : credentials.indexOf(':');
		Account account = colon < 0 ? null : byName(credentials.substring(0, colon));
		if (account == null || !String.valueOf(account.id).equals(request.param("uid"))) {
			return code("1005", "account does not exist");
		}
		if (!account.password.equals(credentials.substring(colon + 1))) {
			return code("1006", "wrong old password");
		}
		String newPassword = decryptPassword(request.param("newPassword"));
		if (newPassword == null || newPassword.length() < 6) {
			return code("1004", "new password is not valid");
		}
		account.password = newPassword;
		return code("1000", "password changed");
	}

	/** Undoes EncryptionDecryption().encrypt(base64(password)); null when it does not decode. */
	private static String decryptPassword(String hex) {
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			byte[] key = new byte[8];
			byte[] given = PASSWORD_KEY.getBytes(StandardCharsets.UTF_8);
			System.arraycopy(given, 0, key, 0, Math.min(8, given.length));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
			return unbase64(new String(cipher.doFinal(data), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		}
	}

	private static String guestLogin(Request request) throws Exception {
		String machineId = request.param("machineid");
		String expected = md5(LOGIN_SIGNATURE + machineId + request.param("gamecode") + request.param("regfrom"));
		if (isEmpty(machineId) || !expected.equals(request.param("signature"))) {
			return code("1006", "signature error");
		}
		for (Account account : ACCOUNTS) {
			if (account.state == 1 && machineId.equals(account.machineId)) {
				return session(account, "1000", "guest login success");
			}
		}
		Account guest = newAccount(null, null, 1, "guest");
		guest.machineId = machineId;
		return session(guest, "1000", "guest login success");
	}

	private static String guestBind(Request request) throws Exception {
		String name = request.param("username");
		String password = unbase64(String.valueOf(request.param("password")));
		if (name == null || !EMAIL.matcher(name).matches()) {
			return code("10004", "user name must be an e-mail");
		}
		if (byName(name) != null) {
			return code("10003", "user name already taken");
		}
		Account guest = byId(request.param("uid"));
		if (guest == null || guest.state != 1 || !guest.machineId.equals(request.param("machineid"))
				|| password == null) {
			return code("10005", "no such guest on this device");
		}
		guest.name = name;
		guest.password = password;
		guest.state = 0;
		guest.usertype = "velrito";
		return session(guest, "10000", "bind success");
	}

	private static String partnerLogin(Request request) throws Exception {
		String regFrom = request.header("regFrom");
		String loginId = request.param("loginId");
		String secret = PARTNER_SIGNATURES.get(regFrom);
		if (secret == null || isEmpty(loginId)
				|| !md5(secret + "loginId=" + loginId + request.header("timestamp")).equals(request.header("signature"))) {
			return code("1006", "signature error");
		}
		String name = regFrom + ":" + loginId;
		Account account = byName(name);
		if (account == null) {
			account = newAccount(name, UUID.randomUUID().toString(), 0, regFrom);
		}
		return session(account, "1000", "login success");
	}

	private static String forgetPassword(Request request) throws Exception {
		String email = request.param("email");
		if (email == null || !EMAIL.matcher(email).matches()) {
			return code("1005", "not an e-mail");
		}
		if (byName(request.param("username")) == null) {
			return code("1001", "account does not exist");
		}
		MAILS.add(email);
		return code("9905", "a mail to reset the password was sent to " + email);
	}

	private static String checkSession(Request request) throws Exception {
		String uid = request.param("uid");
		Account account = byId(uid);
		if (account != null && account.token != null && md5(account.token + uid + request.param("ts")
				+ "GET/AllGameUserAction" + "anCheckSession").equals(request.param("sid"))) {
			return new JSONObject(code("1000", "session valid")).put("key", account.key).put("ck", account.ck).toString();
		}
		return code("1002", "session invalid");
	}

	/** The back office's record of a login: answered 1000 for a known user and a good signature. */
	private static String loginLog(Request request) throws Exception {
		String uid = request.param("uid");
		String expected = md5(BACK_LOG_SIGNATURE + uid + request.param("logintype") + request.param("sitecode")
				+ request.param("timestamp"));
		if (!expected.equals(request.param("signature"))) {
			return code("1006", "signature error");
		}
		if (byId(uid) == null) {
			return code("1001", "account does not exist");
		}
		LOGIN_LOGS.add(new String[] {uid, request.param("logintype"), request.param("sitecode")});
		return code("1000", "login recorded");
	}

	/** The back office's view of a user's recorded logins: login type and site code of each. */
	private static String loginLogs(Request request) throws Exception {
		JSONArray logs = new JSONArray();
		for (String[] log : LOGIN_LOGS) {
			if (log[0].equals(request.param("uid"))) {
				logs.put(new JSONObject().put("logintype", log[1]).put("sitecode", log[2]));
			}
		}
		return logs.toString();
	}

	private static String adMonitoring(Request request) throws Exception {
		if (isEmpty(request.param("machineid"))) {
			return code("1001", "no machine id");
		}
		AD_MACHINES.add(request.param("machineid"));
		return code("1000", "recorded");
	}

	// ---------------------------------------------------------------- game data

	private static String serverList(Request request) throws Exception {
		String timestamp = request.header("timestamp");
		if (timestamp == null || !md5(SERVERLIST_SIGNATURE + timestamp).equals(request.header("signature"))) {
			return code("1006", "signature error");
		}
		JSONArray servers = new JSONArray();
		for (String[] s : SERVERS) {
			servers.put(new JSONObject().put("serverid", s[0]).put("name", s[1]).put("address", s[2])
					.put("port", s[3]).put("game", request.header("gameCode")).put("type", "1")
					.put("iswalled", "0").put("vers", "1.0").put("md5", md5(s[0] + s[2]))
					.put("status", s[4]).put("info", s[5]));
		}
		return servers.toString();
	}

	private static String checkVersion(Request request) throws Exception {
		String version = request.param("realVersionStr");
		if (!md5(VERSION_SIGNATURE + request.param("timestamp") + version).equals(request.param("signature"))) {
			return code("1006", "signature error");
		}
		String[] game = GAMES.get(request.param("gamecode"));
		if (game == null) {
			return code("1002", "unknown game");
		}
		if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
			return code("1003", "not a version");
		}
		if (compareVersions(version, game[0]) >= 0) {
			return new JSONObject(code("1001", "up to date")).put("ischeck", "0").toString();
		}
		return new JSONObject(code("1000", "a new version is out")).put("version", game[0])
				.put("update_c", "New version " + game[0]).put("correct_c", "Fixes")
				.put("addtime", 1700000000000L)
				.put("file_path", "http://apps.game-sdk.example/download/" + request.param("gamecode") + "-" + game[0] + ".apk")
				.put("realVersion", game[0]).put("ischeck", compareVersions(version, game[1]) < 0 ? "1" : "0")
				.toString();
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parseInt(x[i]) : 0;
			int q = i < y.length ? parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String gameRole(Request request) throws Exception {
		String uid = request.param("uid");
		String ts = request.param("ts");
		Account account = byId(uid);
		if (account == null || account.token == null) {
			return code("1004", "account does not exist");
		}
		String sid = base64(hmacSha1(account.token + uid + ts + ROLE_SEC_ID + "getGameRole", APP_KEY));
		String ds = base64(hmacSha1(uid + request.param("mf") + ts + ROLE_SEC_ID, APP_KEY));
		if (!sid.equals(request.param("sid")) || !ds.equals(request.param("ds"))) {
			return code("1002", "session invalid");
		}
		JSONArray roles = new JSONArray();
		for (String[] s : SERVERS) {
			if (s[0].equals(request.param("sc"))) {
				roles.put(new JSONObject().put("roleid", uid + s[0]).put("rolename", "Hero" + uid)
						.put("level", 1).put("server", s[1]));
			}
		}
		return new JSONObject(code("1000", "ok")).put("roles", roles).toString();
	}

	private static String languages(Request request) throws Exception {
		JSONArray languages = new JSONArray();
		if (GAMES.containsKey(request.param("gamecode"))) {
			languages.put(new JSONObject().put("language", "th_TH").put("name", "Thai"));
			languages.put(new JSONObject().put("language", "en_US").put("name", "English"));
		}
		return new JSONObject().put("gamecode", request.param("gamecode")).put("languages", languages).toString();
	}

	private static String payList(Request request) throws Exception {
		JSONArray entries = new JSONArray();
		String gamecode = request.param("gamecode");
		if (GAMES.containsKey(gamecode)) {
			entries.put(payEntry(1, "http://images.publisher.example/pay/google.png",
					"googleplay", gamecode + "_GOLD_GP"));
			entries.put(payEntry(2, "http://images.publisher.example/pay/web.png",
					"http://mpay.platform.example/pay.jsp?gameCode=" + gamecode, gamecode + "_GOLD_WEB"));
		}
		return entries.toString();
	}

	private static JSONObject payEntry(int type, String picture, String skip, String gold) throws JSONException {
		return new JSONObject().put("type", type).put("language", "th_TH").put("pic_url", picture)
				.put("skip_url", skip).put("gold_code", gold).put("areacode", "TaiWan");
	}

	// ---------------------------------------------------------------- customer service

	/** Customer-service answers come wrapped as null(<json>). */
	private static String wrapped(JSONObject json) {
		return "null(" + json + ")";
	}

	private static String csCode(String code) throws JSONException {
		return wrapped(new JSONObject().put("code", code));
	}

	private static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/** The question of that id asked by that user; null when there is none. */
	private static Question question(Request request) {
		for (Question q : QUESTIONS) {
			if (String.valueOf(q.id).equals(request.param("gqid"))
					&& (request.param("userid") == null || q.userid.equals(request.param("userid")))) {
				return q;
			}
		}
		return null;
	}

	/** The user's questions, newest first, one page of pagesize. */
	private static String questionList(Request request) throws Exception {
		String userid = request.param("userid");
		int page = parseInt(String.valueOf(request.param("pageid")));
		int size = parseInt(String.valueOf(request.param("pagesize")));
		if (isEmpty(userid) || page < 1 || size < 1) {
			return csCode("4901");
		}
		if (byId(userid) == null) {
			return csCode("1010");
		}
		List<Question> mine = new ArrayList<Question>();
		for (int i = QUESTIONS.size() - 1; i >= 0; i--) {
			if (QUESTIONS.get(i).userid.equals(userid)) {
				mine.add(QUESTIONS.get(i));
			}
		}
		JSONArray info = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
			Question q = mine.get(i);
			info.put(new JSONObject().put("id", q.id).put("title", q.title).put("isanswer", q.answered ? 1 : 0)
					.put("type", q.type).put("ctime", q.ctime));
		}
		return wrapped(new JSONObject().put("code", "4900").put("info", info).put("totalRecords", mine.size())
				.put("total", (mine.size() + size - 1) / size));
	}

	private static String questionDetail(Request request) throws Exception {
		if (isEmpty(request.param("gqid")) || isEmpty(request.param("userid"))) {
			return csCode("4901");
		}
		Question q = question(request);
		if (q == null) {
			return csCode("4902");
		}
		JSONArray answers = new JSONArray();
		for (String[] a : q.answers) {
			answers.put(new JSONObject().put("uname", a[0]).put("date", a[1]).put("content", a[2])
					.put("type", Integer.parseInt(a[3])));
		}
		return wrapped(new JSONObject().put("code", "4900").put("title", q.title).put("content", q.content)
				.put("ctime", q.ctime).put("isanswer", q.answered ? 1 : 0).put("totalRecord", answers.length())
				.put("answerList", answers));
	}

	private static String submitQuestion(Request request) throws Exception {
		String userid = request.param("userid");
		if (isEmpty(userid) || isEmpty(request.param("type")) || isEmpty(request.param("title"))
				|| isEmpty(request.param("content"))) {
			return csCode("4901");
		}
		if (byId(userid) == null) {
			return csCode("1010");
		}
		Question q = new Question();
		q.id = 5001 + QUESTIONS.size();
		q.userid = userid;
		q.type = parseInt(request.param("type"));
		q.sname = request.param("sname");
		q.grole = request.param("grole");
		q.title = request.param("title");
		q.content = request.param("content");
		q.ctime = now();
		QUESTIONS.add(q);
		return wrapped(new JSONObject().put("code", "4900").put("gqid", q.id));
	}

	private static String playerReply(Request request) throws Exception {
		if (isEmpty(request.param("gqid")) || isEmpty(request.param("userid")) || isEmpty(request.param("content"))) {
			return csCode("4901");
		}
		Question q = question(request);
		if (q == null) {
			return csCode("4902");
		}
		q.answers.add(new String[] {isEmpty(q.grole) ? "player" : q.grole, now(), request.param("content"), "1"});
		return csCode("4900");
	}

	/** Customer service answers a question (the back office's side). */
	private static String customerServiceAnswer(Request request) throws Exception {
		if (isEmpty(request.param("gqid")) || isEmpty(request.param("content"))) {
			return csCode("4901");
		}
		Question q = question(request);
		if (q == null) {
			return csCode("4902");
		}
		String uname = request.param("uname");
		q.answers.add(new String[] {isEmpty(uname) ? "CS" : uname, now(), request.param("content"), "0"});
		q.answered = true;
		return csCode("4900");
	}

	// ---------------------------------------------------------------- pay

	/** A 320x90 banner, one solid colour. */
	private static final String BANNER_PNG = "iVBORw0KGgoAAAANSUhEUgAAAUAAAABaCAYAAADJqo/jAAABAUlEQVR42u3UMQEAAAjDMMShDydoBCHLEQM9WtN7AIlKBMAAAQwQwAABDBDAAAEMEMAAAQwQwAABDBDAAAEMEMAAAQwQwAABDBDAAAEMEMAAAQwQwAABDBDAAAEMEMAAAQwQwAABDBAwQCEAAwQwQAADBDBAAAMEMEAAAwQwQAADBDBAAAMEMEAAAwQwQAADBDBAAAMEMEAAAwQwQAADBDBAAAMEMEAAAwQwQAADBDBAwAABDBDAAAEMEMAAAQwQwAABDBDAAAEMEMAAAQwQwAABDBDAAAEMEMAAAQwQwAABDBDAAAEMEMAAAQwQwAABDBDAAAEMEDBAEQADBDBAgAwP6S9vafw4k/cAAAAASUVORK5CYII=";

	/**
	 * What the pay screen shows, by game, level and server: web pay from level 10 (with a 20%
	 * sale on server 2), the banner from level 20. An unknown server gets an answer without a code.
	 */
	private static String payUiControl(Request request) throws Exception {
		boolean knownServer = false;
		for (String[] server : SERVERS) {
			knownServer |= server[0].equals(request.param("servercode"));
		}
		if (!knownServer) {
			return new JSONObject().put("message", "unknown server").toString();
		}
		if (!GAMES.containsKey(request.param("gamecode"))) {
			return new JSONObject().put("code", 9101).put("message", "unknown game").toString();
		}
		int level = parseInt(String.valueOf(request.param("level")));
		JSONObject control = new JSONObject().put("paySign", level >= 10 ? 0 : 1);
		boolean sale = "2".equals(request.param("servercode"));
		control.put("percentSign", sale ? 0 : 1).put("percentNum", sale ? "20%" : "");
		control.put("bannerSign", level >= 20 ? 0 : 1).put("bannerUrl", "http://images.publisher.example/pay/banner.png");
		return new JSONObject().put("code", 9100).put("andPayJson", control).toString();
	}

	private static String payBanner(Request request) {
		request.contentType = "image/png";
		request.binary = Base64.getDecoder().decode(BANNER_PNG);
		return "";
	}

	/**
	 * The web pay page; it talks to the app through its closeView interface (close, sendCoin,
	 * sendSms).
	 */
	private static String webPayPage(Request request) {
		request.contentType = "text/html;charset=UTF-8";
		String role = String.valueOf(request.param("roleName"));
		return "<html><head><script>function smsDone(code){document.getElementById('s').innerText='SMS '+code;}</script>"
				+ "</head><body><h3>Web pay for " + role.replace("<", "&lt;") + " (uid " + request.param("uid") + ")</h3>"
				+ "<button onclick=\"closeView.sendCoin('100')\">Buy 100 coins</button>"
				+ "<button onclick=\"closeView.sendSms('4545','PAY " + request.param("uid") + " 100','','smsDone')\">Pay by SMS</button>"
				+ "<button onclick=\"closeView.close()\">Close</button><p id='s'></p></body></html>";
	}

	// ---------------------------------------------------------------- gifts

	/** The gift for sharing: once per user, server and activity, when the sn checks out. */
	private static String shareGift(Request request) throws Exception {
		String uid = request.param("uid");
		String expected = md5(uid + request.param("gc") + request.param("sc") + request.param("ps")
				+ request.param("ac") + request.param("tp") + request.param("ts"));
		if (byId(uid) == null || !expected.equals(request.param("sn"))) {
			return code("1006", "signature error");
		}
		if (!GIFTS.add("share:" + uid + ":" + request.param("sc") + ":" + request.param("ac"))) {
			return code("1004", "gift already sent");
		}
		return code("1000", "gift sent");
	}

	/** A gift of an activity: once per user and activity code. */
	private static String sendGoods(Request request) throws Exception {
		String uid = request.param("uid");
		if (isEmpty(uid) || isEmpty(request.param("type")) || isEmpty(request.param("activitecode"))
				|| isEmpty(request.param("gamecode")) || parseInt(String.valueOf(request.param("count"))) <= 0) {
			return code("1001", "parameter error");
		}
		if (!GIFTS.add("goods:" + uid + ":" + request.param("activitecode"))) {
			return code("1004", "gift already sent");
		}
		return code("1000", "gift sent");
	}

	// ---------------------------------------------------------------- the game's update server

	static String repeat(String text, int times) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < times; i++) {
			sb.append(text);
		}
		return sb.toString();
	}

	private static String updateServer(Request request) {
		return request.host.startsWith("ts") ? "test" : "prod";
	}

	/**
	 * The game's version file (a properties text): the version and whether it is forced, its
	 * download, the game's servers, the upload and download servers and the extra package, with
	 * what the vendor published on top.
	 */
	private static String versionFile(Request request) {
		request.contentType = "text/plain;charset=UTF-8";
		Map<String, String> file = new LinkedHashMap<String, String>();
		file.put("version", GAMES.get("AUTH")[0]);
		file.put("force", "0");
		file.put("section", String.valueOf(SERVERS.length));
		for (int i = 0; i < SERVERS.length; i++) {
			String[] s = SERVERS[i];
			file.put("sectionname" + (i + 1), s[1]);
			file.put("sectionip" + (i + 1), s[2]);
			file.put("sectionstate" + (i + 1), s[4]);
			file.put("sectionstatestr" + (i + 1), "1".equals(s[4]) ? s[5] : "open");
			file.put("sectionrecommend" + (i + 1), i == 0 ? "1" : "0");
			file.put("sectionsortid" + (i + 1), s[0]);
		}
		file.put("ismaintain", "0");
		file.put("strmaintain", "All servers are under maintenance");
		file.put("uploadip", "127.0.0.1");
		file.put("uploadport", "7101");
		file.put("downloadip", "127.0.0.1");
		file.put("downloadport", "7102");
		file.put("extraurl", "http://apps.game-sdk.example/update/extra.pkg");
		file.put("extrasize", String.valueOf(EXTRA_PACKAGE.length()));
		Map<String, String> published = PUBLISHED.get(updateServer(request));
		if (published != null) {
			file.putAll(published);
		}
		file.put("apkurl", "http://apps.game-sdk.example/update/lovedance.apk?v=" + file.get("version"));
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : file.entrySet()) {
			text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
		}
		return text.toString();
	}

	/** The vendor publishes keys of the version file (reset=1 goes back to the default file). */
	private static String publishVersion(Request request) {
		String server = updateServer(request);
		if ("1".equals(request.body.remove("reset"))) {
			PUBLISHED.remove(server);
		}
		Map<String, String> published = PUBLISHED.get(server);
		if (published == null) {
			published = new HashMap<String, String>();
			PUBLISHED.put(server, published);
		}
		published.putAll(request.body);
		return versionFile(request);
	}

	// ---------------------------------------------------------------- Google

	/**
	 * The sign-in page: asks for the Google account's e-mail; after it is sent, the page hands
	 * its identity to the app's getIdentity ("" on cancel).
	 */
	private static String googleLogin(Request request) throws Exception {
		request.contentType = "text/html;charset=UTF-8";
		String email = request.param("email");
		String call;
		if (email == null) {
			return "<html><body><form method='post'>Google account e-mail: <input name='email'/>"
					+ "<input type='submit' value='Sign in'/></form>"
					+ "<a href='#' onclick='velrito.getIdentity(\"\")'>Cancel</a></body></html>";
		}
		call = EMAIL.matcher(email).matches() ? googleId(email) : "";
		return "<html><body onload='velrito.getIdentity(\"" + call + "\")'>Signing in...</body></html>";
	}

	/** Google's numeric account id, made from the e-mail. */
	static String googleId(String email) throws Exception {
		// Google gives out account ids itself. Here the id is the first 15 hex digits of the MD5
		// of the lower-cased e-mail, read as a decimal number. So one address always gets the same
		// id whatever the case of its letters, and the id stays below 16^15.
		return new java.math.BigInteger(md5(email.toLowerCase()).substring(0, 15), 16).toString();
	}

	/**
	 * userinfo for an access token; the tokens of this replacement are the account's e-mail in
	 * Base64. Anything else is refused with 401.
	 */
	private static String googleUserInfo(Request request) throws Exception {
		String email = unbase64(String.valueOf(request.param("access_token")));
		if (email == null || !EMAIL.matcher(email).matches()) {
			// A refused token reaches handle as null, so the answer is status 401 with an empty
			// body. Google's userinfo answers a refused token with a 401 and a JSON error object.
			return null;
		}
		// Google's userinfo gives more fields than these four, such as verified_email. Here the
		// name is only the part of the e-mail before the at sign, and the picture link is built
		// from the derived id.
		return new JSONObject().put("id", googleId(email)).put("email", email)
				.put("name", email.substring(0, email.indexOf('@')))
				.put("picture", "https://www.googleapis.com/picture/" + googleId(email) + ".png").toString();
	}
}
