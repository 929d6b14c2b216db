/*
 * Fills the distance table for a newly placed POI. For each other POI it makes two distance-matrix
 * requests, one driving and one walking. It then saves one Distance row for each direction, and
 * both rows carry the same figures. The repository is the only state it writes.
 */
package it.valsavo.server.main.service;

import it.valsavo.server.main.model.Distance;
import it.valsavo.server.main.model.POI;
import it.valsavo.server.main.repository.DistanceRepository;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Travel distances between POIs, from the maps distance-matrix API.
 */
@Service
public class DistanceService {

	Logger logger = LoggerFactory.getLogger(DistanceService.class);

	@Autowired
	DistanceRepository distanceRepository;

	@Value("${maps.base-url}")
	String mapsBaseUrl;

	@Value("${maps.key}")
	String mapsKey;

	/**
	 * Saves the driving and walking distance between the origin and every other POI, both ways.
	 */
	public void generate_distance(POI origin, List<POI> targets) {

		for (POI target : targets) {
			// The origin may also be in the target list. Skipping it by id keeps a zero
			// self-distance out of the table.
			if (target.getId().equals(origin.getId()))
				continue;
			// Only a ParseException is caught and logged, and the loop then moves on. An HTTP
			// error, an empty rows array or a bad cast propagates, and the remaining targets are
			// skipped.
			try {
				long[] driving = retrieve_distance(origin, target, "driving");
				long[] walking = retrieve_distance(origin, target, "walking");
				distanceRepository.save(new Distance(null, origin.getId(), target.getId(),
						(int) driving[0], (int) driving[1], (int) walking[0], (int) walking[1]));
				// The reverse row reuses the origin-to-target figures instead of querying the
				// return trip.
				distanceRepository.save(new Distance(null, target.getId(), origin.getId(),
						(int) driving[0], (int) driving[1], (int) walking[0], (int) walking[1]));
			} catch (ParseException e) {
				logger.error("DISTANCE no distance from POI " + origin.getId() + " to POI " + target.getId(), e);
			}
		}

	}

	/**
	 * Distance in metres and time in seconds from origin to target.
	 */
	long[] retrieve_distance(POI origin, POI target, String mode) throws ParseException {

		RestTemplate restTemplate = new RestTemplate();
		JSONParser parser = new JSONParser();
		// The coordinates go into the query string as decimal text, with one origin and one
		// destination, so only rows[0].elements[0] is read.
		String uri = mapsBaseUrl + "/distancematrix/json?origins=" + origin.getLatitude() + "," + origin.getLongitude()
				+ "&destinations=" + target.getLatitude() + "," + target.getLongitude() + "&mode=" + mode + "&key=" + mapsKey;
		JSONObject output = (JSONObject) parser.parse(restTemplate.getForObject(uri, String.class));

		JSONArray rows = (JSONArray) output.get("rows");
		JSONArray elements = (JSONArray) ((JSONObject) rows.get(0)).get("elements");
		JSONObject element = (JSONObject) elements.get(0);
		// json-simple parses integer numbers as Long. A fractional value would arrive as Double
		// and fail this cast.
		long distance = (Long) ((JSONObject) element.get("distance")).get("value");
		long duration = (Long) ((JSONObject) element.get("duration")).get("value");
		return new long[] { distance, duration };

	}

}
