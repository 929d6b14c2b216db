/*
 * Covers user administration by the admin, a user's own profile edits, and a role change that
 * opens the identity endpoints. It also checks how identities get their client id and secret.
 */
package it.valsavo.server.main;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import com.jayway.jsonpath.JsonPath;

/**
 * Users and developer identities.
 */
class UserTest extends ApiTest {

	@Test
	void adminManagesUsersAndUsersTheirOwnInfo() throws Exception {
		String admin = admin();
		String username = "user" + unique();
		String added = ok(admin, HttpMethod.POST, "/user/add", "{\"username\":\"" + username + "\",\"password\":\"first\"}");
		Number id = JsonPath.read(added, "$.id");
		// The response includes the stored password, which must be a BCrypt hash with the $2a$
		// prefix.
		assertThat((String) JsonPath.read(added, "$.password")).startsWith("$2a$");
		String user = token(username, "first");
		assertThat(ok(user, HttpMethod.GET, "/user/roles", null)).isEqualTo("[\"USER\"]");

		// The username in this body is not applied. The email changes, and the old password still
		// signs in afterwards.
		ok(user, HttpMethod.POST, "/user/updateUserInfo", "{\"username\":\"other\",\"email\":\"me@here\",\"name\":\"N\"}");
		String me = ok(user, HttpMethod.GET, "/user/me", null);
		assertThat((String) JsonPath.read(me, "$.email")).isEqualTo("me@here");
		assertThat((String) JsonPath.read(me, "$.username")).isEqualTo(username);
		token(username, "first");

		// The admin update replaces both the password and the roles. Adding the DEVELOPER role is
		// what lets the user read /identity/all.
		ok(admin, HttpMethod.PUT, "/user/update?id=" + id, "{\"username\":\"" + username
				+ "\",\"password\":\"second\",\"roles\":[{\"id\":1,\"role\":\"USER\"},{\"id\":3,\"role\":\"DEVELOPER\"}]}");
		ok(token(username, "second"), HttpMethod.GET, "/identity/all", null);
		assertThat((String) JsonPath.read(ok(admin, HttpMethod.GET, "/user/" + username, null), "$.username")).isEqualTo(username);
		assertThat((List<String>) JsonPath.read(ok(admin, HttpMethod.GET, "/user/all", null), "$[*].username")).contains(username);

		// Deletion goes through a GET. After it, the old credentials get 401.
		ok(admin, HttpMethod.GET, "/user/delete/" + id, null);
		call(null, HttpMethod.POST, "/authenticate", "{\"username\":\"" + username + "\",\"password\":\"second\"}")
				.andExpect(status().isUnauthorized());
	}

	@Test
	void developersGetIdentities() throws Exception {
		String admin = admin();
		String name = "app" + unique();
		String identity = ok(admin, HttpMethod.PUT, "/identity/add?name=" + name, null);
		Number id = JsonPath.read(identity, "$.id");
		// The expected client id is the hex of the bytes of "admin", the name and
		// LocalDate.now().toString(), two digits per byte. For example, "ab" becomes 6162.
		StringBuilder hex = new StringBuilder();
		for (byte b : ("admin" + name + LocalDate.now()).getBytes())
			hex.append(String.format("%02x", b));
		assertThat((String) JsonPath.read(identity, "$.clientid")).isEqualTo(hex.toString());
		// 64 hex digits means a 32-byte secret.
		assertThat((String) JsonPath.read(identity, "$.secret")).matches("[0-9a-f]{64}");
		assertThat((String) JsonPath.read(ok(admin, HttpMethod.GET, "/identity/" + id, null), "$.name")).isEqualTo(name);

		ok(admin, HttpMethod.PUT, "/identity/update/" + id, "{\"name\":\"renamed\",\"clientid\":\"c\"}");
		assertThat((List<String>) JsonPath.read(ok(admin, HttpMethod.GET, "/identity/all", null), "$[*].name")).contains("renamed");
		ok(admin, HttpMethod.DELETE, "/identity/delete/" + id, null);
		call(admin, HttpMethod.GET, "/identity/" + id, null).andExpect(status().isNotFound())
				.andExpect(content().string("Could not find identity with id " + id));
	}

}
