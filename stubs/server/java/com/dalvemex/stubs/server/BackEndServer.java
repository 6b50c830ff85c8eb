/*
 * Stand-in for the app's REST back end (not part of the app): a small working server on
 * 127.0.0.1 for exactly the calls rest/DelegateFactory makes, serving BORABORA under /borabora/
 * and PROENTRY under /proentry/ from stubs/server/backend-data.json. Submitted events and photos
 * are kept in memory.
 */
package com.dalvemex.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the app's REST calls from the data file: logins issue tokens, every other call needs a
 * valid token, and submitted events change the data later calls return.
 */
public class BackEndServer {

	public static final int PORT = 18080;
	public static final String DATA_FILE = "stubs/server/backend-data.json";

	private static final String JSON = "application/json; charset=utf-8";
	private static final String AUTHORIZATION = "ABCREST username=";
	private static final String TOKEN = "&token=";
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
	/** Summary fields copied from the detail's primary address. */
	private static final String[] ADDRESS_KEYS = { "street1", "street2", "city", "state", "zipcode", "latitude", "longitude" };
	/** Detail fields copied from the summary. */
	private static final String[] SHARED_KEYS = { "relatedWorkOrderId", "workOrderType", "court", "priority", "instruction", "instructionType", "inTransit", "deadline" };

	private final JSONObject data;
	/** "PLATFORM token" to username. */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** "PLATFORM eventId" to JPEG bytes. */
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	/** The last submitted event body as the app sent it. */
	private JSONObject lastReceived;
	private int nextId;
	private String upgradeStatus;
	private HttpServer server;

	/**
	 * Reads the data file from the stream (the stream is closed).
	 */
	public BackEndServer(InputStream in) throws IOException, JSONException {
		try {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		nextId = data.getInt("nextId");
		upgradeStatus = data.optString("upgradeStatus", "unavailable");
		for (String name : new String[] { "BORABORA", "PROENTRY" }) {
			JSONObject stored = data.getJSONObject(name).getJSONObject("photos");
			for (Iterator<String> ids = stored.keys(); ids.hasNext();) {
				String id = ids.next();
				photos.put(name + " " + id, Base64.getDecoder().decode(stored.getString(id)));
			}
		}
	}

	/**
	 * Starts the server on 127.0.0.1:18080 with the data file named by the first argument (default
	 * stubs/server/backend-data.json).
	 */
	public static void main(String[] args) throws Exception {
		BackEndServer backEnd = new BackEndServer(new FileInputStream(args.length > 0 ? args[0] : DATA_FILE));
		backEnd.start(PORT);
		System.out.println("Back end listening on http://127.0.0.1:" + PORT + "/borabora/ and /proentry/");
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The body of the last event the app submitted.
	 */
	public synchronized JSONObject lastReceived() {
		return lastReceived;
	}

	/**
	 * The x_abcClientUpgradeStatus value sent from now on.
	 */
	public synchronized void setUpgradeStatus(String upgradeStatus) {
		this.upgradeStatus = upgradeStatus;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String[] path = ex.getRequestURI().getRawPath().split("/", 3);
			String name = path.length == 3 ? path[1].toUpperCase(Locale.US) : "";
			JSONObject platform = (name.equals("BORABORA") || name.equals("PROENTRY")) ? data.getJSONObject(name) : null;
			String method = ex.getRequestMethod();
			String[] call = path.length == 3 ? path[2].split("/", -1) : new String[0];
			if (platform == null) {
				send(ex, 404, null, null);
			} else if (method.equals("GET") && call.length == 3 && call[0].equals("user")) {
				login(ex, name, platform, URLDecoder.decode(call[1], "UTF-8"), URLDecoder.decode(call[2], "UTF-8"));
			} else {
				String token = token(ex, name);
				JSONObject user = token == null ? null : find(platform.getJSONArray("users"), "username", tokens.get(name + " " + token));
				if (user == null) {
					send(ex, 401, null, null);
				} else if (method.equals("GET")) {
					get(ex, name, platform, user, token, call);
				} else if (method.equals("PUT") && path[2].equals("event")) {
					JSONObject result = submit(name, platform, user, new JSONObject(body(ex)));
					sendJson(ex, result == null ? 404 : 200, result);
				} else if (method.equals("PUT") && path[2].equals("events")) {
					JSONArray events = new JSONArray(body(ex));
					JSONArray results = new JSONArray();
					for (int i = 0; i < events.length(); i++) {
						JSONObject result = submit(name, platform, user, events.getJSONObject(i));
						results.put(result != null ? result : new JSONObject().put("error", "Work order not found"));
					}
					send(ex, 200, JSON, results.toString().getBytes(StandardCharsets.UTF_8));
				} else if (method.equals("POST") && path[2].equals("event/photo")) {
					Map<String, byte[]> parts = parts(ex);
					JSONObject result = submit(name, platform, user, new JSONObject(new String(parts.get("event"), StandardCharsets.UTF_8)));
					if (result != null && result.has("event")) {
						photos.put(name + " " + result.getInt("event"), parts.get("photo"));
					}
					sendJson(ex, result == null ? 404 : 200, result);
				} else {
					send(ex, 404, null, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, null, null);
		}
	}

	private void login(HttpExchange ex, String name, JSONObject platform, String username, String password) throws IOException, JSONException {
		JSONObject user = find(platform.getJSONArray("users"), "username", username);
		if (user == null && username.indexOf('@') < 0) {
			user = find(platform.getJSONArray("users"), "username", username + "@firm.example");
		}
		if (user == null || !user.getString("password").equals(password)) {
			send(ex, 401, null, null);
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.put(name + " " + token, user.getString("username"));
		sendJson(ex, 200, new JSONObject().put("user", user(user, token)));
	}

	private void get(HttpExchange ex, String name, JSONObject platform, JSONObject user, String token, String[] call) throws IOException, JSONException {
		JSONArray orders = platform.getJSONArray("workorders");
		JSONObject order = call.length > 1 ? find(orders, "trackingNumber", call[1]) : null;
		String path = String.join("/", call);
		JSONObject reply = new JSONObject();
		if (path.equals("user")) {
			reply.put("user", user(user, token));
		} else if (path.equals("workorders")) {
			JSONArray summaries = new JSONArray();
			for (int i = 0; i < orders.length(); i++) {
				summaries.put(summary(orders.getJSONObject(i)));
			}
			reply.put("workorders", summaries);
		} else if (call.length == 2 && call[0].equals("workorders") && order != null) {
			reply.put("workorder", detail(order));
		} else if (call.length == 3 && call[0].equals("workorder") && call[2].equals("events") && order != null) {
			reply.put("events", order.getJSONArray("events"));
		} else if (call.length == 5 && call[0].equals("workorder") && call[2].equals("event") && call[4].equals("photo")
				&& order != null && photos.containsKey(name + " " + call[3])) {
			send(ex, 200, "image/jpeg", photos.get(name + " " + call[3]));
			return;
		} else if (call.length == 2 && call[0].equals("options") && options(call[1]) != null) {
			reply.put("options", options(call[1]));
		} else if (path.equals("packinglist/")) {
			JSONArray entries = new JSONArray();
			for (int i = 0; i < orders.length(); i++) {
				JSONObject entry = summary(orders.getJSONObject(i));
				entry.put("workorder", detail(orders.getJSONObject(i)));
				entry.put("events", orders.getJSONObject(i).getJSONArray("events"));
				entries.put(entry);
			}
			JSONArray options = new JSONArray();
			for (Iterator<String> types = data.getJSONObject("options").keys(); types.hasNext();) {
				String type = types.next();
				options.put(new JSONObject().put("type", type).put("options", options(type)));
			}
			reply.put("workorders", entries).put("options", options).put("directedwork", directedWork(platform))
					.put("payitems", payItems(platform, "status", "UNPAID")).put("payments", platform.getJSONArray("payments"));
		} else if (path.equals("directedwork")) {
			reply.put("directedwork", directedWork(platform));
		} else if (call.length == 2 && call[0].equals("payitems")) {
			reply.put("payitems", payItems(platform, "status", call[1]));
		} else if (call.length == 3 && call[0].equals("payment") && call[2].equals("payitems") && find(platform.getJSONArray("payments"), "id", call[1]) != null) {
			reply.put("payitems", payItems(platform, "paymentId", call[1]));
		} else if (path.equals("payments/RECENT")) {
			reply.put("payments", platform.getJSONArray("payments"));
		} else {
			send(ex, 404, null, null);
			return;
		}
		sendJson(ex, 200, reply);
	}

	/**
	 * Stores one submitted event and applies what it does to its work order. Returns the reply
	 * ({"event": id} or {"error": text}), or null when the work order is unknown.
	 */
	private JSONObject submit(String name, JSONObject platform, JSONObject user, JSONObject event) throws JSONException {
		JSONObject order = find(platform.getJSONArray("workorders"), "trackingNumber", event.getJSONObject("workOrder").optString("id"));
		if (order == null) {
			return null;
		}
		lastReceived = new JSONObject(event.toString());
		JSONObject detail = order.getJSONObject("workorder");
		String type = event.isNull("type") ? "address" : event.getString("type").toLowerCase(Locale.US);
		JSONObject target = event.isNull("id") ? null : find(order.getJSONArray("events"), "id", event.getString("id"));
		JSONObject address = event.optJSONObject("serviceAddress");
		if (address != null) {
			address.remove("serviceAreaId");
		}
		if ((type.equals("void") || type.equals("respond")) && target == null) {
			return new JSONObject().put("error", "Event " + event.opt("id") + " not found");
		}
		int id = nextId++;
		if (type.equals("void") || type.equals("respond")) {
			if (type.equals("void")) {
				target.put("voided", true);
				if (target.getString("type").equalsIgnoreCase("served")) {
					detail.put("wasServed", false);
				}
			}
			JSONArray responses = event.optJSONArray("transgressions");
			for (int i = 0; responses != null && i < responses.length(); i++) {
				JSONObject response = responses.getJSONObject(i);
				JSONObject transgression = find(target.optJSONArray("transgressions"), "id", response.getString("id"));
				if (transgression != null) {
					transgression.put("response", response.opt("response"));
				}
			}
			return new JSONObject().put("event", id);
		}
		if (type.equals("served")) {
			detail.put("wasServed", true);
			for (String key : new String[] { "unknownTenantName", "unknownTenantId", "unknownSpouseName", "unknownSpouseId" }) {
				if (!event.isNull(key)) {
					detail.put(key, event.get(key));
				}
			}
		} else if (type.equals("attempt") && !event.isNull("allOtherOccupantSubject")) {
			detail.put("occupantEvent", id);
		} else if (type.equals("receive")) {
			order.put("inTransit", false);
		}
		JSONObject alternate = detail.optJSONObject("alternateAddress");
		if (name.equals("PROENTRY") && (type.equals("newaddress") && address != null || (type.equals("flipaddress") || type.equals("badaddress"))
				&& alternate != null && !alternate.isNull("street1") && !alternate.isNull("city") && !alternate.isNull("state"))) {
			// The alternate (or the new address) becomes primary and the old primary alternate.
			detail.put("alternateAddress", detail.get("primaryAddress"));
			detail.put("primaryAddress", type.equals("newaddress") ? address : alternate);
		} else if (name.equals("BORABORA") && type.equals("newaddress") && address != null && address.optBoolean("activate")) {
			// An activated new address opens a new order there, whose tracking number is the reply.
			JSONObject activated = new JSONObject(order.toString());
			activated.put("trackingNumber", id).put("relatedWorkOrderId", order.get("trackingNumber")).put("events", new JSONArray());
			activated.getJSONObject("workorder").put("primaryAddress", address).put("wasServed", false).remove("alternateAddress");
			platform.getJSONArray("workorders").put(activated);
		}
		JSONObject stored = new JSONObject().put("id", id).put("workOrderId", order.get("trackingNumber")).put("type", type)
				.put("when", when(event.isNull("occurred") ? null : event.getString("occurred"))).put("server", true);
		stored.put("comments", !event.isNull("comments") ? event.get("comments") : !event.isNull("subjectTitleAndDesc") ? event.get("subjectTitleAndDesc")
				: type + " by " + user.getString("firstName") + " " + user.getString("lastName"));
		if (!event.isNull("relatedEventId")) {
			stored.put("relatedEventId", event.get("relatedEventId"));
		}
		order.getJSONArray("events").put(stored);
		return new JSONObject().put("event", id);
	}

	/**
	 * "yyyy-MM-dd'T'HH:mm:ss+HH:MM" (as the app sends it) as "MM/dd/yyyy HH:mm Z"; null is now.
	 */
	private static String when(String occurred) {
		Date date = new Date();
		if (occurred != null) {
			try {
				date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(occurred.replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2"));
			} catch (ParseException e) {
				// keep now
			}
		}
		return new SimpleDateFormat("MM/dd/yyyy HH:mm Z").format(date);
	}

	private static JSONObject user(JSONObject user, String token) throws JSONException {
		return new JSONObject(user.toString()).put("securityToken", token);
	}

	/**
	 * The order without its detail and events, with the primary address's location fields.
	 */
	private static JSONObject summary(JSONObject order) throws JSONException {
		JSONObject summary = new JSONObject(order.toString());
		summary.remove("workorder");
		summary.remove("events");
		JSONObject address = order.getJSONObject("workorder").optJSONObject("primaryAddress");
		for (String key : ADDRESS_KEYS) {
			summary.put(key, address == null ? null : address.opt(key));
		}
		return summary;
	}

	/**
	 * The order's detail with its id and the fields it shares with the summary.
	 */
	private static JSONObject detail(JSONObject order) throws JSONException {
		JSONObject detail = new JSONObject(order.getJSONObject("workorder").toString());
		detail.put("workOrderId", order.get("trackingNumber"));
		for (String key : SHARED_KEYS) {
			detail.put(key, order.opt(key));
		}
		return detail;
	}

	/**
	 * The options of an event type; newaddress and flipaddress use those of address.
	 */
	private JSONObject options(String type) throws JSONException {
		JSONObject options = data.getJSONObject("options");
		return options.has(type) ? options.getJSONObject(type)
				: (type.equals("newaddress") || type.equals("flipaddress")) ? options.getJSONObject("address") : null;
	}

	/**
	 * The listed events that still need an edit or a response.
	 */
	private static JSONArray directedWork(JSONObject platform) throws JSONException {
		JSONArray ids = platform.getJSONArray("directedwork");
		JSONArray orders = platform.getJSONArray("workorders");
		JSONArray work = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject event = null;
			for (int j = 0; event == null && j < orders.length(); j++) {
				event = find(orders.getJSONObject(j).getJSONArray("events"), "id", ids.getString(i));
			}
			boolean respond = false;
			JSONArray transgressions = event == null ? null : event.optJSONArray("transgressions");
			for (int k = 0; transgressions != null && k < transgressions.length(); k++) {
				respond |= transgressions.getJSONObject(k).isNull("response");
			}
			if (event != null && !event.optBoolean("voided") && (event.optBoolean("editRequired") || respond)) {
				work.put(event);
			}
		}
		return work;
	}

	/**
	 * Pay items whose key has the value; status UNPAID means every status but PAID.
	 */
	private static JSONArray payItems(JSONObject platform, String key, String value) throws JSONException {
		JSONArray items = platform.getJSONArray("payitems");
		JSONArray found = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			String itemValue = items.getJSONObject(i).optString(key);
			if (value.equals("UNPAID") ? !itemValue.equals("PAID") : value.equals(itemValue)) {
				found.put(items.getJSONObject(i));
			}
		}
		return found;
	}

	/**
	 * The first object in the array whose key has the value (compared as text), or null.
	 */
	private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (int i = 0; array != null && value != null && i < array.length(); i++) {
			if (value.equals(array.getJSONObject(i).optString(key))) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The token of an "ABCREST username=U&token=T" header, or null.
	 */
	private String token(HttpExchange ex, String name) {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		int at = header == null ? -1 : header.lastIndexOf(TOKEN);
		if (at < 0 || !header.startsWith(AUTHORIZATION)) {
			return null;
		}
		String token = header.substring(at + TOKEN.length());
		return header.substring(AUTHORIZATION.length(), at).equals(tokens.get(name + " " + token)) ? token : null;
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * The parts of a multipart/form-data body by name.
	 */
	private static Map<String, byte[]> parts(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = PART_NAME.matcher(part);
			if (head >= 0 && name.find() && name.start() < head) {
				parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	private void sendJson(HttpExchange ex, int status, JSONObject reply) throws IOException {
		send(ex, status, JSON, reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Every 200 carries the upgrade status; other statuses carry no body.
	 */
	private void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		if (status == 200) {
			ex.getResponseHeaders().set("x_abcClientUpgradeStatus", upgradeStatus);
			ex.getResponseHeaders().set("Content-Type", contentType);
		} else {
			body = null;
		}
		ex.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}
}
