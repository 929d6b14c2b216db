/*
 * JPA entity holding one role name. JwtUserDetailsService turns the string, as it is, into a
 * granted authority.
 */
package it.valsavo.server.main.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A role name (USER, ADMIN, DEVELOPER), granted to its users as an authority.
 */
@Table
@Entity
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * Used as the authority text with nothing added, so its spelling and case must match the names
	 * the role checks ask for.
	 */
	private String role;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

}
