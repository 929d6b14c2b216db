package it.valsavo.server.main.security;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Date;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

/**
 * Signed tokens that name a user, valid for jwt.validity seconds.
 */
@Component
public class JwtTokenUtil {

	@Value("${jwt.secret}")
	private String secret;

	@Value("${jwt.validity}")
	private long validity;

	public String generateToken(String username) {
		Date now = new Date();
		return Jwts.builder()
				.setSubject(username)
				.setIssuedAt(now)
				.setExpiration(new Date(now.getTime() + validity * 1000))
				.signWith(key())
				.compact();
	}

	/**
	 * Throws io.jsonwebtoken.JwtException when the token is badly signed, malformed or expired.
	 */
	public String getUsernameFromToken(String token) {
		// The key is rebuilt from the secret on each call.
		return Jwts.parserBuilder().setSigningKey(key()).build().parseClaimsJws(token).getBody().getSubject();
	}

	private Key key() {
		// hmacShaKeyFor needs at least 32 bytes and throws WeakKeyException otherwise, so a
		// shorter jwt.secret stops every token call.
		return Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
	}

}
