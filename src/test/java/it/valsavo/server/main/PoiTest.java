/*
 * Adds POIs and checks the distance rows stored for every ordered pair, then updates, deletes and
 * tests delete rights. DistanceRepository is read directly, alongside the HTTP calls.
 */
package it.valsavo.server.main;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import it.valsavo.server.main.model.Distance;
import it.valsavo.server.main.repository.DistanceRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.jayway.jsonpath.JsonPath;

/**
 * Adding POIs with their travel distances from the maps stand-in, updating and deleting.
 */
class PoiTest extends ApiTest {

	@Autowired
	DistanceRepository distanceRepository;

	@Test
	void addingPoisLeavesDistancesBothWays() throws Exception {
		String city = "Distance" + unique();
		int category = category(), location = location();
		long[] pois = { poi(city, 39.28, 16.25, 1, category, location), poi(city, 39.29, 16.26, 1, category, location),
				poi(city, 39.30, 16.24, 1, category, location) };
		// Three POIs give six ordered pairs, and each pair must have its own row.
		for (long origin : pois)
			for (long target : pois)
				if (origin != target) {
					Distance distance = distanceRepository.findByOriginidAndTargetid(origin, target);
					// The points are at least 0.01 degrees apart, which is over 1.1 km in latitude
					// alone, so the driving distance exceeds 1000 m. Walking must take longer than
					// driving.
					assertThat(distance.getDriving_distance()).isGreaterThan(1000);
					assertThat(distance.getWalking_time()).isGreaterThan(distance.getDriving_time());
				}
	}

	@Test
	void updateRenamesAndDeleteRemoves() throws Exception {
		String admin = admin();
		int category = category(), location = location();
		long id = poi("Edit" + unique(), 1, 2, 1, category, location);
		ok(admin, HttpMethod.PUT, "/poi/update/" + id, "{\"name\":\"renamed\",\"category\":" + category + ",\"location\":" + location + "}");
		assertThat((String) JsonPath.read(ok(admin, HttpMethod.GET, "/poi/" + id, null), "$.name")).isEqualTo("renamed");
		ok(admin, HttpMethod.DELETE, "/poi/delete/" + id, null);
		call(admin, HttpMethod.GET, "/poi/" + id, null).andExpect(status().isNotFound());
		// A plain user gets 403 even for an id that is already deleted.
		call(newUser(), HttpMethod.DELETE, "/poi/delete/" + id, null).andExpect(status().isForbidden());
	}

}
