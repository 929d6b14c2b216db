/*
 * Handles POST /authenticate. It passes the username and password to the AuthenticationManager
 * and, on success, returns a token from JwtTokenUtil for the name that authentication reports.
 */
package it.valsavo.server.main.security;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Sign-in: {"username", "password"} gives {"token"}; bad credentials answer 401.
 */
@RestController
public class JwtAuthenticationController {

	Logger logger = LoggerFactory.getLogger(JwtAuthenticationController.class);

	@Autowired
	private AuthenticationManager authenticationManager;

	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	@PostMapping(path = "/authenticate")
	Map<String, String> authenticate(@RequestBody Map<String, String> request) {
		// Logs only the username, never the password.
		logger.info("AUTHENTICATE user = " + request.get("username"));
		// authenticate throws on bad credentials instead of returning, so the token line runs only
		// for a verified user.
		String username = authenticationManager.authenticate(
				new UsernamePasswordAuthenticationToken(request.get("username"), request.get("password"))).getName();
		return Collections.singletonMap("token", jwtTokenUtil.generateToken(username));
	}

}
