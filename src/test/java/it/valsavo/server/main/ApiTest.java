/*
 * Base for the endpoint tests. It sends requests through MockMvc, signs in through /authenticate
 * to get bearer tokens, and builds fixtures through the admin endpoints. SEQUENCE gives each
 * fixture a fresh number, so names and codes stay unique within a run. newUser, category, location
 * and poi each sign in as admin again on every call.
 */
package it.valsavo.server.main;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

/**
 * Calls the endpoints through the security filters with real tokens, against the README's MariaDB,
 * clingo and stand-in. Every test makes its own users, codes and cities, so runs don't meet.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTest {

	/**
	 * The counter is seeded with seconds since the epoch, mod 1,000,000, times 1000. For example,
	 * seconds ending in 123456 give a first unique() of 123,456,001. Runs started at different
	 * seconds therefore begin in different blocks of 1000. The largest possible seed, 999,999,000,
	 * still fits in an int.
	 */
	static final AtomicInteger SEQUENCE = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 1_000_000) * 1000);

	@Autowired
	MockMvc mvc;

	static int unique() {
		return SEQUENCE.incrementAndGet();
	}

	/**
	 * A null token sends no Authorization header, and a null body sends no JSON content.
	 */
	ResultActions call(String token, HttpMethod method, String path, String body) throws Exception {
		MockHttpServletRequestBuilder builder = request(method, path);
		if (token != null)
			builder.header("Authorization", "Bearer " + token);
		if (body != null)
			builder.contentType(MediaType.APPLICATION_JSON).content(body);
		return mvc.perform(builder);
	}

	String ok(String token, HttpMethod method, String path, String body) throws Exception {
		// Fails the test unless the status is 200, and returns the response body as text.
		return call(token, method, path, body).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
	}

	String token(String username, String password) throws Exception {
		// The credentials are spliced into JSON unescaped, so they must not contain quotes or
		// backslashes.
		return JsonPath.read(ok(null, HttpMethod.POST, "/authenticate",
				"{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}"), "$.token");
	}

	String admin() throws Exception {
		// The database must already hold an admin account with this password. Otherwise every
		// fixture helper fails.
		return token("admin", "admin");
	}

	/**
	 * A new user with only the USER role, signed in.
	 */
	String newUser() throws Exception {
		String username = "user" + unique();
		ok(admin(), HttpMethod.POST, "/user/add", "{\"username\":\"" + username + "\",\"password\":\"pw\"}");
		return token(username, "pw");
	}

	/**
	 * A new category; its code.
	 */
	int category() throws Exception {
		int code = unique();
		ok(admin(), HttpMethod.POST, "/category/add", "{\"name\":\"c" + code + "\",\"code\":" + code + "}");
		return code;
	}

	int location() throws Exception {
		int code = unique();
		ok(admin(), HttpMethod.POST, "/location/add", "{\"name\":\"l" + code + "\",\"code\":" + code + "}");
		return code;
	}

	/**
	 * A new POI in the city; its id.
	 */
	long poi(String city, double latitude, double longitude, int rating, int category, int location) throws Exception {
		String poi = ok(admin(), HttpMethod.POST, "/poi/add", "{\"name\":\"p" + unique() + "\",\"latitude\":" + latitude
				+ ",\"longitude\":" + longitude + ",\"province\":\"TS\",\"city\":\"" + city + "\",\"rating\":" + rating
				+ ",\"category\":" + category + ",\"location\":" + location + "}");
		// JsonPath returns Integer or Long depending on the size of the number, so the id is read
		// as a Number.
		return ((Number) JsonPath.read(poi, "$.id")).longValue();
	}

}
