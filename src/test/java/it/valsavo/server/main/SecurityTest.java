/*
 * Checks that a token from sign-in opens the endpoints, and that a bad password, a missing token
 * or an altered token give 401. It also checks that the USER role is refused the admin-only
 * endpoints.
 */
package it.valsavo.server.main;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class SecurityTest extends ApiTest {

	@Test
	void signInGivesATokenThatOpensTheEndpoints() throws Exception {
		ok(admin(), HttpMethod.GET, "/category/all", null);
	}

	@Test
	void badPasswordMissingOrForgedTokenAre401() throws Exception {
		call(null, HttpMethod.POST, "/authenticate", "{\"username\":\"admin\",\"password\":\"wrong\"}")
				.andExpect(status().isUnauthorized());
		call(null, HttpMethod.GET, "/category/all", null).andExpect(status().isUnauthorized());
		String token = admin();
		int signature = token.lastIndexOf('.') + 1;
		// Changes the first character of the signature segment, the part after the last dot, from
		// A to B or from anything else to A. For example, x.y.Az becomes x.y.Bz, so the signature
		// no longer matches.
		String forged = token.substring(0, signature) + (token.charAt(signature) == 'A' ? 'B' : 'A') + token.substring(signature + 1);
		call(forged, HttpMethod.GET, "/category/all", null).andExpect(status().isUnauthorized());
	}

	@Test
	void rolesDecideWhatAUserMayCall() throws Exception {
		String user = newUser();
		ok(user, HttpMethod.GET, "/category/all", null);
		// A signed-in plain user gets 403, not 401.
		call(user, HttpMethod.POST, "/category/add", "{\"name\":\"x\",\"code\":" + unique() + "}")
				.andExpect(status().isForbidden());
		call(user, HttpMethod.GET, "/user/all", null).andExpect(status().isForbidden());
		call(user, HttpMethod.GET, "/identity/all", null).andExpect(status().isForbidden());
	}

}
