/*
 * JPA entity for accounts: credentials, personal data and a set of Role entities.
 * JwtUserDetailsService reads username, password and roles at sign-in and on every token check.
 * Identity, Itinerary and Preference each point to a User through a many-to-one reference.
 */
package it.valsavo.server.main.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

@Table
@Entity
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * Sign-in finds users by this value through UserRepository.findByUsername, and tokens carry it
	 * as their subject.
	 */
	private String username;

	/**
	 * BCrypt-encoded once saved through JwtUserDetailsService.save.
	 */
	private String password;

	private String email;

	private String name;

	private String surname;

	private String code;

	/**
	 * Read eagerly: sign-in turns them into authorities outside any web request.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	private Set<Role> roles = new HashSet<Role>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Set<Role> getRoles() {
		return roles;
	}

	/**
	 * Replaces the set object itself; addRole then adds to whichever set is current.
	 */
	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}

	/**
	 * Role defines no equals of its own, so the set drops only a second add of the same instance.
	 */
	public void addRole(Role role) {
		roles.add(role);
	}

	@Override
	public String toString() {
		// Leaves out password, code and roles.
		return "User [id=" + id + ", username=" + username + ", email=" + email + ", name=" + name
				+ ", surname=" + surname + "]";
	}

}
