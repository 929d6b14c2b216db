/*
 * Runs once per request, before UsernamePasswordAuthenticationFilter. It reads a Bearer token,
 * gets its username from JwtTokenUtil, loads that user through JwtUserDetailsService and puts an
 * authenticated token into the SecurityContext. A request without a usable token still goes down
 * the chain unauthenticated, and the rules in WebSecurityConfig then answer 401 for protected
 * paths.
 */
package it.valsavo.server.main.security;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.web.filter.OncePerRequestFilter;

import io.jsonwebtoken.JwtException;

/**
 * Signs in the user named by the "Authorization: Bearer" token of a request.
 */
public class JwtRequestFilter extends OncePerRequestFilter {

	Logger logger = LoggerFactory.getLogger(JwtRequestFilter.class);

	private final JwtTokenUtil jwtTokenUtil;

	private final JwtUserDetailsService userDetailsService;

	public JwtRequestFilter(JwtTokenUtil jwtTokenUtil, JwtUserDetailsService userDetailsService) {
		this.jwtTokenUtil = jwtTokenUtil;
		this.userDetailsService = userDetailsService;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		String header = request.getHeader("Authorization");
		// Any other header, or none, leaves the request unauthenticated.
		if (header != null && header.startsWith("Bearer ")) {
			try {
				// substring(7) drops the seven characters of "Bearer ". The user is loaded again
				// on every request, so a user removed after the token was issued fails here.
				UserDetails user = userDetailsService.loadUserByUsername(jwtTokenUtil.getUsernameFromToken(header.substring(7)));
				// The three-argument constructor marks the token as authenticated; credentials are
				// null because the JWT stands in for the password.
				SecurityContextHolder.getContext().setAuthentication(
						new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
			} catch (JwtException | UsernameNotFoundException e) {
				// A bad or expired token, or an unknown user, is logged and swallowed rather than
				// answered here.
				logger.warn("JWT refused: " + e.getMessage());
			}
		}
		// Reached on every path that does not throw, so the filter itself never ends a request.
		chain.doFilter(request, response);
	}

}
