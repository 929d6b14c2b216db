/*
 * Stand-in for the outside web services that the server calls and that can't be reached from here:
 * the maps API (geocoding, distance matrix) and the Alexa API (access token, proactive events).
 * It answers on this machine only, its base URLs are settings in application.properties.
 * Run it with: java stubs/OutsideServices.java [port]   (port 8090 by default)
 *
 *   GET  /maps/api/geocode/json?address=City       the city from a small table of its own;
 *                                                  ZERO_RESULTS for any other
 *   GET  /maps/api/distancematrix/json?origins=lat,lng&destinations=lat,lng&mode=walking|driving
 *                                                  great-circle metres, seconds at the mode's speed
 *   POST /auth/o2/token                            grant_type=client_credentials: a new token
 *   POST /v1/proactiveEvents/stages/development    only with a token it issued; logs the event
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OutsideServices {

	/** city: latitude, longitude, province short name, province, region */
	static final Map<String, String[]> CITIES = Map.of(
			"cosenza", new String[] { "39.2982629", "16.2537357", "CS", "Provincia di Cosenza", "Calabria" },
			"rende", new String[] { "39.3316520", "16.1819470", "CS", "Provincia di Cosenza", "Calabria" },
			"roma", new String[] { "41.9027835", "12.4963655", "RM", "Citta Metropolitana di Roma", "Lazio" },
			"napoli", new String[] { "40.8517746", "14.2681244", "NA", "Citta Metropolitana di Napoli", "Campania" },
			"milano", new String[] { "45.4642035", "9.1899820", "MI", "Citta Metropolitana di Milano", "Lombardia" });

	/** metres per second */
	static final double WALKING_SPEED = 1.4, DRIVING_SPEED = 11.0;

	static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/maps/api/geocode/json", OutsideServices::geocode);
		server.createContext("/maps/api/distancematrix/json", OutsideServices::distanceMatrix);
		server.createContext("/auth/o2/token", OutsideServices::token);
		server.createContext("/v1/proactiveEvents/stages/development", OutsideServices::event);
		server.start();
		System.out.println("outside services stand-in on http://localhost:" + port);
	}

	static void geocode(HttpExchange exchange) throws IOException {
		String city = query(exchange.getRequestURI().getRawQuery()).getOrDefault("address", "");
		// Only these five names resolve, and any other address gives ZERO_RESULTS. The real
		// geocoding service resolves most addresses.
		String[] row = CITIES.get(city.trim().toLowerCase());
		if (row == null) {
			answer(exchange, 200, "{\"results\": [], \"status\": \"ZERO_RESULTS\"}");
			return;
		}
		String components = component(city, city, "locality") + ", "
				+ component(city, city, "administrative_area_level_3") + ", "
				+ component(row[3], row[2], "administrative_area_level_2") + ", "
				+ component(row[4], row[4], "administrative_area_level_1") + ", "
				+ component("Italia", "IT", "country");
		answer(exchange, 200, "{\"results\": [{\"address_components\": [" + components + "], \"formatted_address\": \""
				+ city + ", " + row[2] + ", Italia\", \"geometry\": {\"location\": {\"lat\": " + row[0] + ", \"lng\": "
				+ row[1] + "}}}], \"status\": \"OK\"}");
	}

	static String component(String longName, String shortName, String type) {
		return "{\"long_name\": \"" + longName + "\", \"short_name\": \"" + shortName + "\", \"types\": [\"" + type + "\"]}";
	}

	static void distanceMatrix(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String[] origin = query.getOrDefault("origins", "").split(",");
		String[] destination = query.getOrDefault("destinations", "").split(",");
		if (origin.length != 2 || destination.length != 2) {
			answer(exchange, 200, "{\"rows\": [], \"status\": \"INVALID_REQUEST\"}");
			return;
		}
		// Gives straight-line great-circle metres, where the real distance-matrix service reports
		// route distance. Any mode other than walking is timed at driving speed.
		double metres = greatCircle(Double.parseDouble(origin[0]), Double.parseDouble(origin[1]),
				Double.parseDouble(destination[0]), Double.parseDouble(destination[1]));
		double speed = "walking".equals(query.get("mode")) ? WALKING_SPEED : DRIVING_SPEED;
		long distance = Math.round(metres), duration = Math.round(metres / speed);
		answer(exchange, 200, "{\"rows\": [{\"elements\": [{\"distance\": {\"text\": \"" + distance / 1000.0
				+ " km\", \"value\": " + distance + "}, \"duration\": {\"text\": \"" + duration / 60
				+ " mins\", \"value\": " + duration + "}, \"status\": \"OK\"}]}], \"status\": \"OK\"}");
	}

	static double greatCircle(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	static void token(HttpExchange exchange) throws IOException {
		Map<String, String> form = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		// Only the presence of client_id and client_secret is checked, not their values. The real
		// token service rejects unknown credentials.
		if (!"POST".equals(exchange.getRequestMethod()) || !"client_credentials".equals(form.get("grant_type"))
				|| form.get("client_id") == null || form.get("client_secret") == null) {
			answer(exchange, 400, "{\"error\": \"invalid_request\"}");
			return;
		}
		String token = UUID.randomUUID().toString();
		// Issued tokens stay valid until the process stops, despite the expires_in of 3600 given
		// in the answer.
		TOKENS.add(token);
		answer(exchange, 200, "{\"access_token\": \"" + token
				+ "\", \"expires_in\": 3600, \"scope\": \"alexa::proactive_events\", \"token_type\": \"bearer\"}");
	}

	static void event(HttpExchange exchange) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (authorization == null || !TOKENS.contains(authorization.replaceFirst("^Bearer ", ""))) {
			answer(exchange, 401, "{\"message\": \"invalid token\"}");
			return;
		}
		System.out.println("proactive event received: " + body);
		answer(exchange, 202, "");
	}

	static Map<String, String> query(String query) {
		Map<String, String> values = new HashMap<String, String>();
		if (query != null)
			for (String pair : query.split("&")) {
				String[] keyValue = pair.split("=", 2);
				if (keyValue.length == 2)
					values.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
							URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
			}
		return values;
	}

	static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

}
