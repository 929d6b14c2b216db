/*
 * Runs the itinerary planner on a fresh city before each test. The city has three POIs close
 * together: museum and gallery in a liked category, and church in a disliked one. The user's
 * default profile rates the two categories 10 and 1. The tests check which POIs the plan chooses
 * under a given budget, how slots are edited, and how itineraries are read and deleted. A last
 * test covers background planning for a geocoded city.
 */
package it.valsavo.server.main;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import com.jayway.jsonpath.JsonPath;

/**
 * Planning itineraries with the real solver, in the background, editing and reading them.
 */
class ItineraryTest extends ApiTest {

	String user, city;

	int liked, disliked;

	long museum, church, gallery;

	@BeforeEach
	void cityAndProfile() throws Exception {
		// level looks each category up in the default profile by code and takes the first id. The
		// categories are therefore made before the user, so that both appear in that profile.
		liked = category();
		disliked = category();
		int location = location();
		city = "Plan" + unique();
		museum = poi(city, 39.280, 16.250, 3, liked, location);
		// The church has the highest rating, 5, but sits in the disliked category. The museum (3)
		// and the gallery (1) are liked.
		church = poi(city, 39.281, 16.251, 5, disliked, location);
		gallery = poi(city, 39.282, 16.250, 1, liked, location);
		user = newUser();
		level(liked, 10);
		level(disliked, 1);
	}

	void level(int category, int level) throws Exception {
		List<Integer> ids = JsonPath.read(ok(user, HttpMethod.GET, "/preference/all", null),
				"$.default[?(@.category.code == " + category + ")].id");
		// add-by-list takes a JSON array of preference ids and levels. Only the one entry found
		// above is changed.
		ok(user, HttpMethod.POST, "/preference/add-by-list", "[{\"id\":" + ids.get(0) + ",\"level\":" + level + "}]");
	}

	String plan(int budget) throws Exception {
		// A PUT with all inputs in the query string and no body. The start point is next to the
		// three POIs and the travel mode is walking.
		return ok(user, HttpMethod.PUT, "/itinerary/add?profile=default&city=" + city
				+ "&province=TS&latitude=39.28&longitude=16.25&budget=" + budget + "&mode=walking", null);
	}

	static List<Long> ids(String json, String path) {
		List<Number> ids = JsonPath.read(json, path);
		return ids.stream().map(Number::longValue).toList();
	}

	@Test
	void theSolverPicksWhatFitsTheBudgetAndThePreferences() throws Exception {
		// With a budget of 60 only the museum is chosen. It is liked and rated above the gallery,
		// and it beats the higher-rated but disliked church.
		String itinerary = plan(60);
		assertThat(ids(itinerary, "$.pois[*].pois[*].id")).containsExactly(museum);
		assertThat(ids(itinerary, "$.slots[*].poi.id")).containsExactly(museum);
		// The single slot runs from 480 to 540, so its length equals the budget of 60.
		assertThat((Integer) JsonPath.read(itinerary, "$.slots[0].start")).isEqualTo(480);
		assertThat((Integer) JsonPath.read(itinerary, "$.slots[0].end")).isEqualTo(540);

		itinerary = plan(200);
		assertThat(ids(itinerary, "$.pois[*].pois[*].id")).containsExactlyInAnyOrder(museum, church, gallery);
		List<Integer> ends = JsonPath.read(itinerary, "$.slots[*].end");
		// With a budget of 200 all three POIs are planned. The slot ends must be in ascending
		// order and none may pass 480 + 200 = 680.
		assertThat(ends).hasSize(3).isSorted().allMatch(end -> end <= 480 + 200);

		// Swapping the levels makes the church the only pick under the same budget of 60.
		level(liked, 1);
		level(disliked, 10);
		assertThat(ids(plan(60), "$.pois[*].pois[*].id")).containsExactly(church);
	}

	@Test
	void slotsAreAddedAndRemoved() throws Exception {
		Number id = JsonPath.read(plan(60), "$.id");
		String itinerary = ok(user, HttpMethod.PUT, "/itinerary/update/add/slot?id=" + id + "&poi_id=" + church, null);
		// Adding the church puts it into the first POI group next to the museum, while the slot
		// list then holds only the church.
		assertThat(ids(itinerary, "$.pois[0].pois[*].id")).containsExactlyInAnyOrder(museum, church);
		assertThat(ids(itinerary, "$.slots[*].poi.id")).containsExactly(church);

		// A remove without a mode takes the church out of the POI group but leaves the slots
		// unchanged. mode=schedule then changes the slots to the museum alone.
		itinerary = ok(user, HttpMethod.PUT, "/itinerary/update/remove/slot?id=" + id + "&pois_ids=" + church, null);
		assertThat(ids(itinerary, "$.pois[0].pois[*].id")).containsExactly(museum);
		assertThat(ids(itinerary, "$.slots[*].poi.id")).containsExactly(church);
		itinerary = ok(user, HttpMethod.PUT, "/itinerary/update/remove/slot?id=" + id + "&pois_ids=" + church + "&mode=schedule", null);
		assertThat(ids(itinerary, "$.slots[*].poi.id")).containsExactly(museum);

		call(user, HttpMethod.PUT, "/itinerary/update/add/slot?id=" + id + "&poi_id=-1", null).andExpect(status().isNotFound());
		// Another user asking for this itinerary gets a 404 with the not-found message, not a 403.
		call(newUser(), HttpMethod.PUT, "/itinerary/update/add/slot?id=" + id + "&poi_id=" + church, null)
				.andExpect(status().isNotFound()).andExpect(content().string("Could not find itinerary with id " + id));
	}

	@Test
	void itinerariesAreReadLatestLastAndDeleted() throws Exception {
		Number first = JsonPath.read(plan(60), "$.id");
		// Two plans for the same city. /itinerary/cities lists the city once for each itinerary,
		// and both the city lookup and the bare lookup return the later one.
		Number latest = JsonPath.read(plan(130), "$.id");
		assertThat(ids(ok(user, HttpMethod.GET, "/itinerary/all", null), "$[*].id")).containsExactlyInAnyOrder(first.longValue(), latest.longValue());
		assertThat(ids(ok(user, HttpMethod.GET, "/itinerary/all?profile=default", null), "$[*].id")).hasSize(2);
		assertThat(ok(user, HttpMethod.GET, "/itinerary/cities", null)).isEqualTo("[\"" + city + "\",\"" + city + "\"]");
		assertThat((Number) JsonPath.read(ok(user, HttpMethod.GET, "/itinerary/?city=" + city, null), "$.id")).isEqualTo(latest);
		assertThat((Number) JsonPath.read(ok(user, HttpMethod.GET, "/itinerary/", null), "$.id")).isEqualTo(latest);
		// The budget of 130 leaves the latest itinerary with two slots.
		assertThat(ids(ok(user, HttpMethod.GET, "/itinerary/slots?city=" + city, null), "$[*].poi.id")).hasSize(2);
		call(user, HttpMethod.GET, "/itinerary/?city=Nowhere", null).andExpect(status().isNotFound())
				.andExpect(content().string("Could not find itinerary with city Nowhere"));

		ok(user, HttpMethod.DELETE, "/itinerary/delete/" + first, null);
		call(user, HttpMethod.GET, "/itinerary/" + first, null).andExpect(status().isNotFound());
		ok(user, HttpMethod.GET, "/itinerary/" + latest, null);
	}

	@Test
	void backgroundPlanningGeocodesTheCity() throws Exception {
		// The request only starts the planning. The itinerary is found by polling the list up to
		// 100 times at 100 ms until it holds a POI.
		ok(user, HttpMethod.PUT, "/itinerary/add/async?profile=default&city=Rende&start=2026-06-01&end=2026-06-02&user_id=1", null);
		String itineraries = "[]";
		for (int i = 0; i < 100 && ids(itineraries, "$[*].pois[*].id").isEmpty(); i++) {
			Thread.sleep(100);
			itineraries = ok(user, HttpMethod.GET, "/itinerary/all", null);
		}
		// Province and latitude come from geocoding the city name. The stored budget is asserted
		// as 720 + 480 = 1200.
		assertThat((String) JsonPath.read(itineraries, "$[0].province")).isEqualTo("CS");
		assertThat((Double) JsonPath.read(itineraries, "$[0].latitude")).isEqualTo(39.331652);
		assertThat((Integer) JsonPath.read(itineraries, "$[0].budget")).isEqualTo(720 + 480);

		String other = newUser();
		// A city the geocoder can't resolve gives a 404, and nothing is stored for that user.
		call(other, HttpMethod.PUT, "/itinerary/add/async?profile=default&city=Atlantis&start=2026-06-01&end=2026-06-02&user_id=1", null)
				.andExpect(status().isNotFound());
		assertThat(ok(other, HttpMethod.GET, "/itinerary/all", null)).isEqualTo("[]");
	}

}
