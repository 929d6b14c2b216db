/*
 * Covers preference profiles: their default contents, creating, renaming and deleting them, and
 * who may change levels. It reads the /preference/all map, which is keyed by profile name.
 */
package it.valsavo.server.main;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import com.jayway.jsonpath.JsonPath;

/**
 * Preference profiles.
 */
class PreferenceTest extends ApiTest {

	@Test
	void profilesAreMadeRenamedAndDeleted() throws Exception {
		int code = category();
		String user = newUser();
		Map<String, List<Object>> all = JsonPath.read(ok(user, HttpMethod.GET, "/preference/all", null), "$");
		// A new user starts with only the default profile, where the category made just before has
		// level 5.
		assertThat(all.keySet()).containsExactly("default");
		assertThat((List<Integer>) JsonPath.read(ok(user, HttpMethod.GET, "/preference/all/default", null),
				"$.default[?(@.category.code == " + code + ")].level")).containsExactly(5);

		// Adding a preference under "trip" creates that profile. "city" is created empty and then
		// renamed to "sea", so "city" no longer appears.
		ok(user, HttpMethod.POST, "/preference/add", "{\"category\":" + code + ",\"level\":8,\"profile\":\"trip\"}");
		ok(user, HttpMethod.PUT, "/preference/add_profile/city", null);
		ok(user, HttpMethod.PUT, "/preference/modify_profile/city/sea", null);
		all = JsonPath.read(ok(user, HttpMethod.GET, "/preference/all", null), "$");
		assertThat(all.keySet()).containsExactlyInAnyOrder("default", "trip", "sea");
		ok(user, HttpMethod.DELETE, "/preference/delete/sea", null);
		// A deleted profile reads as an empty object, not a 404.
		assertThat(ok(user, HttpMethod.GET, "/preference/all/sea", null)).isEqualTo("{}");
		call(user, HttpMethod.POST, "/preference/add", "{\"category\":-1,\"level\":8,\"profile\":\"trip\"}")
				.andExpect(status().isNotFound());
	}

	@Test
	void levelsChangeOnlyOnTheOwnersOrAnAdminsWord() throws Exception {
		// At least one category must exist, so the new default profile has an entry for
		// ids.get(0).
		category();
		String owner = newUser(), other = newUser();
		List<Integer> ids = JsonPath.read(ok(owner, HttpMethod.GET, "/preference/all", null), "$.default[*].id");
		String change = "[{\"id\":" + ids.get(0) + ",\"level\":9}]";
		// Another user changing the owner's level gets 401, not 403.
		call(other, HttpMethod.POST, "/preference/add-by-list", change).andExpect(status().isUnauthorized());
		assertThat((List<Integer>) JsonPath.read(ok(owner, HttpMethod.POST, "/preference/add-by-list", change), "$[*].level"))
				.containsExactly(9);
		// An admin entry with no level sets the level to 0.
		ok(admin(), HttpMethod.POST, "/preference/add-by-list", "[{\"id\":" + ids.get(0) + "}]");
		assertThat((List<Integer>) JsonPath.read(ok(owner, HttpMethod.GET, "/preference/all", null),
				"$.default[?(@.id == " + ids.get(0) + ")].level")).containsExactly(0);
		call(owner, HttpMethod.POST, "/preference/add-by-list", "[{\"id\":-1,\"level\":1}]").andExpect(status().isNotFound());
	}

}
