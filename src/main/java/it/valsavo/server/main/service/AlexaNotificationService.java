/*
 * Notifies Alexa devices in two HTTP steps that share one RestTemplate: a client-credentials token
 * request to tokenUrl, then a proactive MessageAlert event posted to eventUrl under that token.
 * The only state is the four injected settings, so calls don't affect each other. The event body
 * is the same on each call apart from its timestamps and a new random referenceId.
 */
package it.valsavo.server.main.service;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Tells the user's Alexa devices, through a proactive event, that an itinerary is ready.
 */
@Service
public class AlexaNotificationService {

	Logger logger = LoggerFactory.getLogger(AlexaNotificationService.class);

	/**
	 * The value is only written to the log line. The event sent is a MessageAlert whatever
	 * constant is passed.
	 */
	public enum NOTIFICATION_TYPE {
		MESSAGE_ALERT
	}

	@Value("${alexa.token-url}")
	String tokenUrl;

	@Value("${alexa.event-url}")
	String eventUrl;

	@Value("${alexa.client-id}")
	String clientId;

	@Value("${alexa.client-secret}")
	String clientSecret;

	@SuppressWarnings("unchecked")
	public void send_notification(NOTIFICATION_TYPE type) throws ParseException {

		RestTemplate restTemplate = new RestTemplate();

		// access token by client credentials
		MultiValueMap<String, String> credentials = new LinkedMultiValueMap<String, String>();
		// Form fields of an OAuth2 client-credentials grant, posted form-encoded. The scope asks
		// for a token that is valid only for proactive events.
		credentials.add("grant_type", "client_credentials");
		credentials.add("client_id", clientId);
		credentials.add("client_secret", clientSecret);
		credentials.add("scope", "alexa::proactive_events");
		HttpHeaders formHeaders = new HttpHeaders();
		formHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		String answer = restTemplate.postForObject(tokenUrl, new HttpEntity<>(credentials, formHeaders), String.class);
		// The answer must be a JSON object. If it has no access_token, token is null and goes to
		// setBearerAuth as it is.
		String token = (String) ((JSONObject) new JSONParser().parse(answer)).get("access_token");

		// the proactive event
		JSONObject state = new JSONObject();
		state.put("status", "UNREAD");
		state.put("freshness", "NEW");
		JSONObject group = new JSONObject();
		JSONObject creator = new JSONObject();
		creator.put("name", "Itinerary planner");
		group.put("creator", creator);
		group.put("count", 1);
		group.put("urgency", "URGENT");
		JSONObject payload = new JSONObject();
		payload.put("state", state);
		payload.put("messageGroup", group);
		JSONObject event = new JSONObject();
		event.put("name", "AMAZON.MessageAlert.Activated");
		event.put("payload", payload);
		JSONObject audience = new JSONObject();
		audience.put("type", "Multicast");
		// A Multicast audience with an empty payload names no single user.
		audience.put("payload", new JSONObject());
		Instant now = Instant.now();
		JSONObject body = new JSONObject();
		body.put("timestamp", now.toString());
		body.put("referenceId", UUID.randomUUID().toString());
		// Instant.toString gives ISO-8601 UTC text ending in Z. The event expires exactly one day
		// after its own timestamp.
		body.put("expiryTime", now.plus(1, ChronoUnit.DAYS).toString());
		body.put("event", event);
		body.put("relevantAudience", audience);

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		headers.setBearerAuth(token);
		// The response body is ignored. RestTemplate's default error handler throws on a 4xx or
		// 5xx status, so the log line below is reached only after a successful post.
		restTemplate.postForEntity(eventUrl, new HttpEntity<>(body.toJSONString(), headers), String.class);
		logger.info("ALEXA_NOTIFICATION sent " + type);

	}

}
