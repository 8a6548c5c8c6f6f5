/*
 * Stub club service: a small working replacement of the app's web service, for tests and local
 * runs. It answers the app's ASMX-style GET and form POST calls with XML computed from an
 * in-memory Store seeded from seed.xml, serves uploaded media and RSS feeds built from the store,
 * and answers the points-of-interest calls. Run alone: java clubservice.ClubService PORT
 */
package clubservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ClubService {

	static final String SERVICE = "/service.asmx/", MEDIA = "/media/", POI = "/poi/service.asmx/", RSS = "/rss/";
	/** Categories are "near" when one of their places lies within this many kilometres. */
	static final double NEAR_KM = 50;

	public final Store store;
	/** Each request's method and URI, as a server's access log keeps them. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;
	private final String credentials;

	public ClubService(int port, String user, String password) throws Exception {
		store = Store.seeded();
		credentials = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		ClubService service = new ClubService(Integer.parseInt(args[0]), "iteamzws", "YOUR_AUTH_PASSWORD");
		System.out.println("service " + service.base() + SERVICE + "\nmedia   " + service.base() + MEDIA
				+ "\npoi     " + service.base() + POI);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			log.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			Map<String, String> p = parameters(exchange);
			if (path.startsWith(MEDIA)) {
				media(exchange, path.substring(MEDIA.length()), p);
			} else if (path.startsWith(RSS)) {
				send(exchange, 200, "application/rss+xml", feed(path.substring(RSS.length())).getBytes(StandardCharsets.UTF_8));
			} else if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"club\"");
				send(exchange, 401, "text/plain", new byte[0]);
			} else if (path.startsWith(SERVICE) || path.startsWith(POI)) {
				String xml = call(path.substring(path.lastIndexOf('/') + 1), p);
				if (xml == null)
					send(exchange, 404, "text/plain", new byte[0]);
				else
					send(exchange, 200, "text/xml; charset=utf-8",
							("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The query's and a form body's parameters; a name given twice keeps its first value. */
	private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), p);
		if ("POST".equals(exchange.getRequestMethod()))
			decode(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void decode(String query, Map<String, String> into) {
		if (query == null)
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() > 0)
				into.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Answers one service call, or null for an unknown method. */
	private String call(String method, Map<String, String> p) {
		switch (method) {
		case "LoginOrganization":
			return login(store.one("Member", "EmailAddress", p.get("EmailAddress")), p.get("Password"));
		case "RegisterOrganizationMember":
			return register(p);
		case "ForgotPassword":
			return forgotPassword(p.get("EmailAddress"));
		case "GetMemberOrganizations": {
			List<Map<String, String>> orgs = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : store.where("OrganizationMember", "MemberID", p.get("MemberID")))
				orgs.add(store.one("Organization", "ID", m.get("OrganizationID")));
			return list("Organization", orgs, "ID", "Name", "OwnerName");
		}
		case "GetGroupOrganizations":
			return list("Organization", store.where("Organization", "GroupID", p.get("GroupID")), "ID", "TypeID", "ExternalKey", "Name");
		case "GetOrganizationsSearch": {
			List<Map<String, String>> orgs = new ArrayList<Map<String, String>>();
			for (Map<String, String> org : store.table("Organization"))
				if (org.get("Name").toLowerCase(Locale.ROOT).contains(p.get("Name").toLowerCase(Locale.ROOT)))
					orgs.add(org);
			return list("Organization", orgs, "ID", "Name", "OwnerName");
		}
		case "CreateOrganization":
			return scalar("int", store.add("Organization", record("Name", p.get("Name"), "OwnerName", "", "TypeID", p.get("TypeID"),
					"ExternalKey", p.get("ExternalKey"), "GroupID", "0", "Image", "", "Mission", "")).get("ID"));
		case "AddDeviceToken":
			return addDeviceToken(p);
		case "GetOrganizationImage":
			return scalar("base64Binary", field("Organization", p.get("OrganizationID"), "Image"));
		case "GetOptions":
			return list("Option", store.where("Option", "OrganizationID", p.get("OrganizationID")), "Name", "Value");
		case "GetOrganizationNews":
			return list("News", newestFirst(store.where("News", "OrganizationID", p.get("OrganizationID"))),
					"ID", "OrganizationID", "DateAndTime", "Title");
		case "GetOrganizationNewsStory":
			return scalar("string", field("News", p.get("NewsID"), "Story"));
		case "GetOrganizationRSS": {
			List<Map<String, String>> feeds = new ArrayList<Map<String, String>>();
			for (Map<String, String> feed : store.where("RSS", "OrganizationID", p.get("OrganizationID"))) {
				Map<String, String> withUrl = new LinkedHashMap<String, String>(feed);
				withUrl.putIfAbsent("URL", base() + RSS + feed.get("ID")); // an outside feed keeps its own URL
				feeds.add(withUrl);
			}
			return list("RSS", feeds, "ID", "OrganizationID", "Name", "URL");
		}
		case "GetOrganizationMissionStatement":
			return scalar("string", field("Organization", p.get("OrganizationID"), "Mission"));
		case "GetOrganizationStaff":
			return list("Staff", store.where("Staff", "OrganizationID", p.get("OrganizationID")), "ID", "Name", "TypeID");
		case "GetOrganizationTeamCoaches": {
			List<Map<String, String>> coaches = new ArrayList<Map<String, String>>();
			for (Map<String, String> coach : store.where("Coach", "OrganizationID", p.get("OrganizationID"))) {
				Map<String, String> withTeam = new LinkedHashMap<String, String>(coach);
				withTeam.put("TeamName", field("Team", coach.get("TeamID"), "Name"));
				coaches.add(withTeam);
			}
			return list("Coach", coaches, "ID", "OrganizationID", "Name", "TeamID", "TeamName", "EmailAddress", "Phone", "TypeID");
		}
		case "GetOrganizationSports":
			return list("Sport", store.where("Sport", "OrganizationID", p.get("OrganizationID")), "SportID", "Name", "Sex");
		case "GetOrganizationTeams":
		case "GetOrganizationTeamsBySportID":
			return teams(p.get("OrganizationID"), p.get("SportID"));
		case "GetOrganizationGames":
			return list("Game", store.where("Game", "TeamID", p.get("TeamID")), "ID", "TeamID", "DateAndTime", "Location",
					"SubLocation", "LocationURL", "LocationPhone", "Opponent", "Result", "OT", "SO", "TeamScore", "OpponentScore",
					"Home", "Latitude", "Longitude", "LiveStreamURL", "GameVideoURL", "Description", "Notes");
		case "UpdateScore":
			return updateScore(p);
		case "GetPlayers":
			return list("Player", store.where("Player", "TeamID", p.get("TeamID")), "ID", "TeamID", "FirstName", "LastName",
					"Street", "City", "State", "ZipCode", "PositionFull", "JerseyNumber", "DOB", "CellPhone", "WorkPhone",
					"HomePhone", "EmailAddress", "EmailAddress2", "FatherFirstName", "FatherLastName", "FatherCellPhone",
					"FatherWorkPhone", "FatherHomePhone", "FatherEmailAddress", "FatherEmailAddress2", "MotherFirstName",
					"MotherLastName", "MotherCellPhone", "MotherWorkPhone", "MotherHomePhone", "MotherEmailAddress",
					"MotherEmailAddress2");
		case "GetPlayerPhoto":
			return scalar("base64Binary", field("Player", p.get("PlayerID"), "Photo"));
		case "UploadPlayerPhoto": {
			Map<String, String> player = store.one("Player", "ID", p.get("playerID"));
			if (player != null)
				player.put("Photo", p.get("imgPhoto"));
			return scalar("boolean", String.valueOf(player != null));
		}
		case "GetPractices":
			return list("Practice", store.where("Practice", "TeamID", p.get("TeamID")), "ID", "TeamID", "DateAndTime",
					"Location", "LocationURL", "LocationPhone");
		case "CheckIsMemberOfTeam":
			return scalar("boolean", String.valueOf(isTeamMember(p.get("TeamID"), p.get("MemberID"))));
		case "JoinTeam":
			if (!isTeamMember(p.get("TeamID"), p.get("MemberID")) && store.one("Member", "ID", p.get("MemberID")) != null)
				store.table("TeamMember").add(record("TeamID", p.get("TeamID"), "MemberID", p.get("MemberID")));
			return scalar("boolean", String.valueOf(isTeamMember(p.get("TeamID"), p.get("MemberID"))));
		case "SendOrganizationMessage":
			return sendMessage(p);
		case "GetOrganizationMessages":
			return messages(p.get("TeamID"));
		case "GetMemberNotifications":
			return scalar("boolean", notification(p.get("TeamID"), p.get("MemberID")).get("OnOff"));
		case "SetMemberNotifications":
			notification(p.get("TeamID"), p.get("MemberID")).put("OnOff", String.valueOf(Boolean.parseBoolean(p.get("OnOff"))));
			return scalar("boolean", "true");
		case "GetGamePictures":
			return mediaList("PICTURE", "GameID", p.get("GameID"));
		case "GetTeamPictures":
			return mediaList("PICTURE", "TeamID", p.get("TeamID"));
		case "GetGameVideo":
			return mediaList("VIDEO", "GameID", p.get("GameID"));
		case "GetTeamVideo":
			return mediaList("VIDEO", "TeamID", p.get("TeamID"));
		case "UploadPicture":
			return upload("PICTURE", p, p.get("imgData"));
		case "UploadVideo":
			return upload("VIDEO", p, p.get("vidData"));
		case "UploadThumbnail":
			return uploadThumbnail(p);
		case "GetPOICategories":
			return poiCategories(p);
		case "GetPOIs":
			return pois(p);
		default:
			return null;
		}
	}

	private String login(Map<String, String> member, String password) {
		boolean ok = member != null && member.get("Password").length() > 0 && member.get("Password").equals(password);
		return "<LoginResult xmlns=\"http://tempuri.org/\"><Status>" + ok + "</Status><ID>" + (ok ? member.get("ID") : "0")
				+ "</ID></LoginResult>";
	}

	/**
	 * A third-party sign-up signs in the member with that third-party id, or with that email, or
	 * makes one; any other sign-up with an email already taken fails.
	 */
	private String register(Map<String, String> p) {
		boolean thirdParty = !"0".equals(p.get("ThirdPartyAuthID"));
		Map<String, String> member = thirdParty ? store.one("Member", "ThirdPartyUID", p.get("ThirdPartyUID")) : null;
		Map<String, String> sameEmail = store.one("Member", "EmailAddress", p.get("EmailAddress"));
		if (member == null && sameEmail != null) {
			if (!thirdParty)
				return login(null, null);
			member = sameEmail;
			member.put("ThirdPartyUID", p.get("ThirdPartyUID"));
		}
		if (member == null)
			member = store.add("Member", record("EmailAddress", p.get("EmailAddress"), "Password", p.get("Password"),
					"Firstname", p.get("Firstname"), "LastName", p.get("LastName"),
					"ThirdPartyUID", thirdParty ? p.get("ThirdPartyUID") : ""));
		String org = p.get("OrganizationID");
		if (store.one("Organization", "ID", org) != null && !hasMember("OrganizationMember", "OrganizationID", org, member.get("ID")))
			store.table("OrganizationMember").add(record("OrganizationID", org, "MemberID", member.get("ID")));
		return "<LoginResult xmlns=\"http://tempuri.org/\"><Status>true</Status><ID>" + member.get("ID") + "</ID></LoginResult>";
	}

	private String forgotPassword(String email) {
		boolean known = store.one("Member", "EmailAddress", email) != null;
		if (known)
			store.table("PasswordReset").add(record("EmailAddress", email, "DateAndTime", now()));
		return scalar("boolean", String.valueOf(known));
	}

	private String addDeviceToken(Map<String, String> p) {
		for (Map<String, String> token : store.where("DeviceToken", "MemberID", p.get("MemberID")))
			if (token.get("OrganizationID").equals(p.get("OrganizationID")))
				store.table("DeviceToken").remove(token);
		store.table("DeviceToken").add(record("OrganizationID", p.get("OrganizationID"), "MemberID", p.get("MemberID"),
				"DeviceType", p.get("DeviceType"), "DeviceToken", p.get("DeviceToken")));
		return scalar("boolean", "true");
	}

	/** Teams of the organization (of one sport when sportId is given), with wins, losses, ties and forfeits counted from their games. */
	private String teams(String org, String sportId) {
		List<Map<String, String>> teams = new ArrayList<Map<String, String>>();
		for (Map<String, String> team : store.where("Team", "OrganizationID", org)) {
			if (sportId != null && !sportId.equals(team.get("SportID")))
				continue;
			Map<String, String> row = new LinkedHashMap<String, String>(team);
			Map<String, String> manager = store.one("Member", "ID", team.get("ManagerID"));
			row.put("ManagerName", manager == null ? "" : manager.get("Firstname") + " " + manager.get("LastName"));
			int[] count = new int[4];
			for (Map<String, String> game : store.where("Game", "TeamID", team.get("ID"))) {
				int i = List.of("win", "loss", "tie", "forfeit").indexOf(game.get("Result").toLowerCase(Locale.ROOT));
				if (i >= 0)
					count[i]++;
			}
			row.put("Wins", "" + count[0]);
			row.put("Losses", "" + count[1]);
			row.put("Ties", "" + count[2]);
			row.put("Forfeits", "" + count[3]);
			teams.add(row);
		}
		return list("Team", teams, "ID", "SportID", "Name", "ManagerID", "ManagerName", "Wins", "Losses", "Ties", "Forfeits", "Created");
	}

	/** Stores the new score; Final=1 also sets the result from the scores. A goal with a player or type is recorded. */
	private String updateScore(Map<String, String> p) {
		Map<String, String> game = store.one("Game", "ID", p.get("GameID"));
		if (game == null)
			return scalar("boolean", "false");
		int team = Integer.parseInt(p.get("TeamScore")), opponent = Integer.parseInt(p.get("OpponentScore"));
		game.put("TeamScore", "" + team);
		game.put("OpponentScore", "" + opponent);
		game.put("OT", p.get("OT"));
		game.put("SO", p.get("ShootOut"));
		game.put("Period", p.get("Period"));
		game.put("TimeRemainingInPeriod", p.get("TimeRemainingInPeriod"));
		if ("1".equals(p.get("Final")))
			game.put("Result", team > opponent ? "Win" : team < opponent ? "Loss" : "Tie");
		if (p.get("GoalPlayerID").length() > 0 || p.get("TypeID").length() > 0)
			store.table("Goal").add(record("GameID", game.get("ID"), "PlayerID", p.get("GoalPlayerID"), "TypeID", p.get("TypeID")));
		return scalar("boolean", "true");
	}

	private String sendMessage(Map<String, String> p) {
		boolean member = isTeamMember(p.get("TeamID"), p.get("MemberID"));
		if (member && p.get("Message").length() > 0)
			store.add("TeamMessage", record("OrganizationID", p.get("OrganizationID"), "TeamID", p.get("TeamID"),
					"MemberID", p.get("MemberID"), "Message", p.get("Message"), "DateAndTime", now()));
		return scalar("boolean", String.valueOf(member));
	}

	private String messages(String teamId) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> message : newestFirst(store.where("TeamMessage", "TeamID", teamId))) {
			Map<String, String> row = new LinkedHashMap<String, String>(message);
			row.put("AuthorName", memberName(message.get("MemberID")));
			rows.add(row);
		}
		return list("TeamMessage", rows, "ID", "AuthorName", "Message", "DateAndTime");
	}

	/** The member's notification setting for the team, made ON when first asked for. */
	private Map<String, String> notification(String teamId, String memberId) {
		for (Map<String, String> setting : store.where("Notification", "TeamID", teamId))
			if (setting.get("MemberID").equals(memberId))
				return setting;
		Map<String, String> setting = record("TeamID", teamId, "MemberID", memberId, "OnOff", "true");
		store.table("Notification").add(setting);
		return setting;
	}

	private String mediaList(String kind, String field, String value) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> media : store.where("Media", field, value)) {
			if (!kind.equals(media.get("Kind")))
				continue;
			Map<String, String> row = new LinkedHashMap<String, String>(media);
			row.put("Author", memberName(media.get("AuthorID")));
			rows.add(row);
		}
		return list("Media", rows, "ID", "Description", "Author");
	}

	private String upload(String kind, Map<String, String> p, String data) {
		Map<String, String> media = store.add("Media", record("Kind", kind, "OrganizationID", p.get("OrganizationID"),
				"TeamID", p.get("TeamID"), "GameID", p.get("GameID"), "AuthorID", p.get("AuthorID"),
				"Description", p.get("Description"), "Data", data, "Thumb", ""));
		return scalar("int", media.get("ID"));
	}

	/** Keys the thumbnail by MediaID, or else to the team's newest media. */
	private String uploadThumbnail(Map<String, String> p) {
		Map<String, String> media = p.containsKey("MediaID") ? store.one("Media", "ID", p.get("MediaID")) : null;
		if (media == null) {
			List<Map<String, String>> teamMedia = store.where("Media", "TeamID", p.get("TeamID"));
			media = teamMedia.isEmpty() ? null : teamMedia.get(teamMedia.size() - 1);
		}
		if (media != null)
			media.put("Thumb", p.get("imgData"));
		return scalar("boolean", String.valueOf(media != null));
	}

	private void media(HttpExchange exchange, String path, Map<String, String> p) throws IOException {
		String data = null, type = "image/png";
		if (path.equals("getmedia.aspx")) {
			String action = p.getOrDefault("Action", "");
			data = field("Media", p.get("ID"), action.endsWith("Thumb") ? "Thumb" : "Data");
		} else if (path.startsWith("Data/") && path.endsWith(".mp4")) {
			data = field("Media", String.valueOf(Integer.parseInt(path.substring(5, path.length() - 4))), "Data");
			type = "video/mp4";
		}
		if (data == null || data.length() == 0)
			send(exchange, 404, "text/plain", new byte[0]);
		else
			send(exchange, 200, type, Base64.getMimeDecoder().decode(data));
	}

	/** An RSS 2.0 document of the feed's items. */
	private String feed(String id) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\"><channel><title>")
				.append(esc(field("RSS", id, "Name"))).append("</title>");
		for (Map<String, String> item : store.where("RSSItem", "RSSID", id))
			xml.append(element("item", item, "title", "link", "description", "pubDate"));
		return xml.append("</channel></rss>").toString();
	}

	private String poiCategories(Map<String, String> p) {
		double lat = Double.parseDouble(p.get("Latitude")), lng = Double.parseDouble(p.get("Longitude"));
		List<Map<String, String>> near = new ArrayList<Map<String, String>>();
		for (Map<String, String> category : store.table("Category"))
			for (Map<String, String> poi : store.where("POI", "CategoryID", category.get("ID")))
				if (!near.contains(category) && distance(lat, lng, poi) <= NEAR_KM
						&& (p.getOrDefault("State", "").isEmpty() || p.get("State").equalsIgnoreCase(poi.get("State"))))
					near.add(category);
		return list("Category", near, "ID", "Name");
	}

	/** The category's places, nearest first. */
	private String pois(Map<String, String> p) {
		final double lat = Double.parseDouble(p.get("Latitude")), lng = Double.parseDouble(p.get("Longitude"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(store.where("POI", "CategoryID", p.get("CategoryID")));
		Collections.sort(rows, Comparator.comparingDouble((Map<String, String> row) -> distance(lat, lng, row)));
		return list("POI", rows, "ID", "Name", "Street", "City", "State", "Zip", "Country", "Phone", "URL", "Latitude",
				"Longitude");
	}

	/** Haversine distance in kilometres from the point to the record's Latitude/Longitude. */
	static double distance(double lat, double lng, Map<String, String> to) {
		double lat2 = Double.parseDouble(to.get("Latitude")), lng2 = Double.parseDouble(to.get("Longitude"));
		double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private boolean isTeamMember(String teamId, String memberId) {
		return hasMember("TeamMember", "TeamID", teamId, memberId);
	}

	/** Whether the table links the member to the record whose field has that value. */
	private boolean hasMember(String table, String field, String value, String memberId) {
		for (Map<String, String> m : store.where(table, field, value))
			if (m.get("MemberID").equals(memberId))
				return true;
		return false;
	}

	private String memberName(String memberId) {
		Map<String, String> member = store.one("Member", "ID", memberId);
		return member == null ? "" : member.get("Firstname") + " " + member.get("LastName");
	}

	/** A field of the record with that ID, or "" when there is none. */
	private String field(String table, String id, String field) {
		Map<String, String> record = store.one(table, "ID", id);
		return record == null || record.get(field) == null ? "" : record.get(field);
	}

	private static List<Map<String, String>> newestFirst(List<Map<String, String>> records) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(records);
		sorted.sort(Comparator.comparing((Map<String, String> r) -> r.get("DateAndTime")).reversed());
		return sorted;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
	}

	private static Map<String, String> record(String... pairs) {
		Map<String, String> record = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			record.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
		return record;
	}

	private static String scalar(String type, String value) {
		return "<" + type + " xmlns=\"http://tempuri.org/\">" + esc(value) + "</" + type + ">";
	}

	private static String list(String item, List<Map<String, String>> records, String... fields) {
		StringBuilder xml = new StringBuilder("<ArrayOf" + item + " xmlns=\"http://tempuri.org/\">");
		for (Map<String, String> record : records)
			xml.append(element(item, record, fields));
		return xml.append("</ArrayOf").append(item).append(">").toString();
	}

	private static String element(String name, Map<String, String> record, String... fields) {
		StringBuilder xml = new StringBuilder("<" + name + ">");
		for (String field : fields)
			xml.append('<').append(field).append('>').append(esc(record.getOrDefault(field, ""))).append("</").append(field).append('>');
		return xml.append("</").append(name).append('>').toString();
	}

	private static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
