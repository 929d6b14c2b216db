/*
 * Exercises the category and location CRUD endpoints through one shared routine. It also tests POI
 * listing with its province, city, category and location filters, and lookup of a single POI by id
 * or by coordinates. Each test makes its own categories, locations and city through the ApiTest
 * helpers.
 */
package it.valsavo.server.main;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import com.jayway.jsonpath.JsonPath;

/**
 * Categories, locations and browsing the POIs.
 */
class CatalogTest extends ApiTest {

	/**
	 * Works for any endpoint with add, update, get, all and delete paths. It adds "a", renames it
	 * to "b" with the same code, and checks both the read and the listing. After deleting, it
	 * expects a 404 whose body is notFound followed by the id.
	 */
	void crud(String path, String notFound) throws Exception {
		String admin = admin();
		int code = unique();
		Number id = JsonPath.read(ok(admin, HttpMethod.POST, path + "/add",
				"{\"name\":\"a\",\"description\":\"d\",\"code\":" + code + "}"), "$.id");
		ok(admin, HttpMethod.PUT, path + "/update/" + id, "{\"name\":\"b\",\"description\":\"d\",\"code\":" + code + "}");
		assertThat((String) JsonPath.read(ok(admin, HttpMethod.GET, path + "/" + id, null), "$.name")).isEqualTo("b");
		assertThat((List<Integer>) JsonPath.read(ok(admin, HttpMethod.GET, path + "/all", null), "$[*].code")).contains(code);
		ok(admin, HttpMethod.DELETE, path + "/delete/" + id, null);
		call(admin, HttpMethod.GET, path + "/" + id, null).andExpect(status().isNotFound())
				.andExpect(content().string(notFound + id));
	}

	@Test
	void categories() throws Exception {
		crud("/category", "Could not find category with id ");
	}

	@Test
	void locations() throws Exception {
		crud("/location", "Could not find location with id ");
	}

	@Test
	void poisAreFilteredByEveryParameterGiven() throws Exception {
		String user = newUser();
		String city = "Browse" + unique();
		int museum = category(), park = category(), centre = location(), outskirts = location();
		long a = poi(city, 10.1, 20.1, 3, museum, centre);
		long b = poi(city, 10.2, 20.2, 4, park, centre);
		long c = poi(city, 10.3, 20.3, 5, museum, outskirts);
		String where = "/poi/all?province=TS&city=" + city;
		assertThat(ids(user, where)).containsExactlyInAnyOrder(a, b, c);
		assertThat(ids(user, where + "&location_code=" + centre)).containsExactlyInAnyOrder(a, b);
		assertThat(ids(user, where + "&category_code=" + museum)).containsExactlyInAnyOrder(a, c);
		assertThat(ids(user, where + "&location_code=" + centre + "&category_code=" + museum)).containsExactly(a);
		// Without province and city the whole table is searched. The codes are new, so only c can
		// match.
		assertThat(ids(user, "/poi/all?location_code=" + outskirts + "&category_code=" + museum)).containsExactly(c);
		assertThat(ids(user, "/poi/all?location_code=" + outskirts)).containsExactly(c);
		assertThat(ids(user, "/poi/all?category_code=" + park)).containsExactly(b);
		// The unfiltered list also holds POIs from other tests, hence contains rather than an
		// exact match.
		assertThat(ids(user, "/poi/all")).contains(a, b, c);
		// An unknown code gives a 404 with a message naming the missing category or location.
		call(user, HttpMethod.GET, "/poi/all?category_code=-1", null).andExpect(status().isNotFound())
				.andExpect(content().string("Could not find category with code -1"));
		call(user, HttpMethod.GET, where + "&location_code=-1", null).andExpect(status().isNotFound())
				.andExpect(content().string("Could not find location with code -1"));
	}

	@Test
	void onePoiByIdOrCoordinates() throws Exception {
		String user = newUser();
		// Gives a latitude below 80 from the counter, so the coordinate lookup finds this POI. For
		// example, 123456789 % 80000 = 16789, which becomes 16.789.
		double latitude = unique() % 80000 / 1000.0;
		long id = poi("One" + unique(), latitude, 21.654321, 2, category(), location());
		ok(user, HttpMethod.GET, "/poi/" + id, null);
		assertThat(((Number) JsonPath.read(ok(user, HttpMethod.GET, "/poi/?latitude=" + latitude + "&longitude=21.654321", null),
				"$.id")).longValue()).isEqualTo(id);
		call(user, HttpMethod.GET, "/poi/-5", null).andExpect(status().isNotFound())
				.andExpect(content().string("Could not find poi -5"));
	}

	List<Long> ids(String token, String path) throws Exception {
		List<Number> ids = JsonPath.read(ok(token, HttpMethod.GET, path, null), "$[*].id");
		// JsonPath yields Integer or Long, so each id is widened to long for comparison with the
		// fixture ids.
		return ids.stream().map(Number::longValue).toList();
	}

}
