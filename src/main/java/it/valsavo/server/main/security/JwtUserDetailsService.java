/*
 * Connects the User entity to Spring Security: loadUserByUsername builds a UserDetails from the
 * username, stored password and role names. Sign-in and JwtRequestFilter both rely on it. save and
 * saveUserInfo both persist through UserRepository and differ only in whether the password is
 * encoded first.
 */
package it.valsavo.server.main.security;

import it.valsavo.server.main.model.Role;
import it.valsavo.server.main.model.User;
import it.valsavo.server.main.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * Users for sign-in, their role names as authorities.
 */
@Service
public class JwtUserDetailsService implements UserDetailsService {

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private PasswordEncoder passwordEncoder;

	@Override
	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
		User user = userRepository.findByUsername(username);
		// A missing user must throw rather than return null, as UserDetailsService requires;
		// JwtRequestFilter catches this exception and goes on unauthenticated.
		if (user == null)
			throw new UsernameNotFoundException("User not found with username: " + username);
		List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
		// Each role string becomes one authority as it is, with no prefix added.
		for (Role role : user.getRoles())
			authorities.add(new SimpleGrantedAuthority(role.getRole()));
		// This is Spring Security's User, not the entity; its constructor rejects a null username
		// or password.
		return new org.springframework.security.core.userdetails.User(user.getUsername(), user.getPassword(), authorities);
	}

	/**
	 * Encodes the password with BCrypt, then saves.
	 */
	public User save(User user) {
		// Encodes whatever is in the field, so a password that is already encoded would be encoded
		// twice, and sign-in would then fail.
		user.setPassword(passwordEncoder.encode(user.getPassword()));
		return userRepository.save(user);
	}

	/**
	 * Saves the user as it is: its password is already encoded.
	 */
	public User saveUserInfo(User user) {
		return userRepository.save(user);
	}

}
