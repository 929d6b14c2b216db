/*
 * Sets up stateless token security. It provides BCrypt as the password encoder and exposes the
 * AuthenticationManager that Spring builds, so the controller can inject it. Its filter chain runs
 * JwtRequestFilter before the username-password filter. A request that reaches a protected path
 * without authentication gets a bare 401 from HttpStatusEntryPoint.
 */
package it.valsavo.server.main.security;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.HttpStatusEntryPoint;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Every path but /authenticate needs a token; the controllers' @PreAuthorize checks the roles.
 */
@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class WebSecurityConfig {

	/**
	 * This bean encodes in JwtUserDetailsService.save and checks passwords at sign-in; replacing
	 * it would leave existing stored hashes unverifiable.
	 */
	@Bean
	public PasswordEncoder passwordEncoder() {
		return new BCryptPasswordEncoder();
	}

	/**
	 * Exposed as a bean because JwtAuthenticationController autowires an AuthenticationManager.
	 */
	@Bean
	public AuthenticationManager authenticationManager(AuthenticationConfiguration configuration) throws Exception {
		return configuration.getAuthenticationManager();
	}

	@Bean
	public SecurityFilterChain filterChain(HttpSecurity http, JwtTokenUtil jwtTokenUtil,
			JwtUserDetailsService userDetailsService) throws Exception {
		// /error stays open so that an error response is not itself turned into a 401. CSRF is off
		// because the token travels in a header, not a cookie. STATELESS keeps sessions from being
		// created, so every request must carry its token.
		http.csrf().disable()
				.authorizeRequests().antMatchers("/authenticate", "/error").permitAll()
				.anyRequest().authenticated()
				.and().exceptionHandling().authenticationEntryPoint(new HttpStatusEntryPoint(HttpStatus.UNAUTHORIZED))
				.and().sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS)
				.and().addFilterBefore(new JwtRequestFilter(jwtTokenUtil, userDetailsService),
						UsernamePasswordAuthenticationFilter.class);
		return http.build();
	}

}
