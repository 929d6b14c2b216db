/*
 * Exposes /user endpoints for account data. Admin-only routes list, fetch, create, overwrite and
 * delete users by id or username. Any USER can read their own record and role names, and can
 * change their own email, name and surname. Created or edited users are persisted through
 * JwtUserDetailsService, while reads and deletes use UserRepository directly.
 */
package it.valsavo.server.main.controller;

import it.valsavo.server.main.model.Role;
import it.valsavo.server.main.model.User;
import it.valsavo.server.main.repository.RoleRepository;
import it.valsavo.server.main.repository.UserRepository;
import it.valsavo.server.main.security.JwtUserDetailsService;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/user")
@PreAuthorize("hasAuthority('USER')")
public class UserController {

	Logger logger = LoggerFactory.getLogger(UserController.class);

	@Autowired private UserRepository userRepository;

	@Autowired private RoleRepository roleRepository;

	@Autowired private JwtUserDetailsService userDetailsService;

	@GetMapping(path = "/all")
	@PreAuthorize("hasAuthority('ADMIN')")
    Iterable<User> getAll() {
        logger.info("USER_ALL");
        return userRepository.findAll();
    }	

	/**
	 * Returns the authenticated caller's record, found by Principal name.
	 */
	@GetMapping(path = "/me")
    @ResponseBody
    public User getUserByUsername(Principal principal) {
        logger.info(String.format("USER_ME filtered by username = %s", principal.getName()));
		return userRepository.findByUsername(principal.getName());
    }
	
	/**
	 * Unlike /me, this lets an ADMIN fetch any user by username.
	 */
	@GetMapping(path = "/{username}")
	@PreAuthorize("hasAuthority('ADMIN')")
    @ResponseBody
    public User getUserByUsername(@PathVariable String username) {
        logger.info(String.format("USER_ONE filtered by username = %s", username));
        return userRepository.findByUsername(username);
    }

	/**
	 * The USER role is added before saving, so each created account carries it in addition to any
	 * roles sent in the body.
	 */
	@PostMapping(path = "/add")
	@PreAuthorize("hasAuthority('ADMIN')")
	ResponseEntity<User> add(@RequestBody User newUser) {
		logger.info("USER_ADD added user by ENTITY: " + newUser.toString());
		Role user_role = roleRepository.findByRole("USER");
		newUser.addRole(user_role);
		return ResponseEntity.ok(userDetailsService.save(newUser));
	}

	/**
	 * An existing user gets username, password, email, name, surname and roles replaced from the
	 * body. When no user has that id, the body itself is saved under the query-parameter id.
	 */
	@PutMapping(path = "/update", params = {"id"})
	@PreAuthorize("hasAuthority('ADMIN')")
    ResponseEntity<User> update(@RequestBody User newUser, Long id) {
		logger.info("USER_UPDATE updated user with id = " + id + " by ENTITY " + newUser.toString());
        return userRepository.findById(id).map(user -> {
            user.setUsername(newUser.getUsername());
            user.setPassword(newUser.getPassword());
			user.setEmail(newUser.getEmail());
			user.setName(newUser.getName());
			user.setSurname(newUser.getSurname());
			user.setRoles(newUser.getRoles());
			return ResponseEntity.ok(userDetailsService.save(user));
        }).orElseGet(() -> {
			newUser.setId(id);
			return ResponseEntity.ok(userDetailsService.save(newUser));
        });
	}

	/**
	 * Flattens the caller's Role entities into their names; a user holding USER and ADMIN gets a
	 * list with both strings.
	 */
	@GetMapping(path = "/roles")
	public ResponseEntity<List<String>> getRoles(Principal principal) {
        User user = userRepository.findByUsername(principal.getName());
		List<String> roles = new ArrayList<>();
		for(Role role : user.getRoles())
			roles.add(role.getRole());
		return ResponseEntity.ok(roles);
	}

	/**
	 * Only email, name and surname are copied. Username, password and roles stay as stored, and
	 * saving goes through saveUserInfo rather than save.
	 */
	@PostMapping(path = "/updateUserInfo")
	ResponseEntity<User> updateUserInfo(@RequestBody User newUser, Principal principal) {
		logger.info("USER_UPDATE updated user with username = " + principal.getName() + " by ENTITY " + newUser.toString());
		User user = userRepository.findByUsername(principal.getName());
		user.setEmail(newUser.getEmail());
		user.setName(newUser.getName());
		user.setSurname(newUser.getSurname());
		return ResponseEntity.ok(userDetailsService.saveUserInfo(user));
	}

	/**
	 * Removes the user with this id through the repository; restricted to ADMIN.
	 */
	@GetMapping(path = "/delete/{id}")
	@PreAuthorize("hasAuthority('ADMIN')")
	void deleteById(@PathVariable Long id){
		logger.info(String.format("USER_DELETE deleted user with id: %d",id));
		userRepository.deleteById(id);
	}
}
