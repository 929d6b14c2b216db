/*
 * JPA entity for an application: its name, client id and secret. A many-to-one reference ties it
 * to the User who owns it, and the database generates its id.
 */
package it.valsavo.server.main.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A developer's application: its client id and secret.
 */
@Table
@Entity
public class Identity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String name;

	private String clientid;

	private String secret;

	/**
	 * Many identities may share one developer user.
	 */
	@ManyToOne
	private User developer;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public User getDeveloper() {
		return developer;
	}

	public void setDeveloper(User developer) {
		this.developer = developer;
	}

	@Override
	public String toString() {
		// Leaves out secret and developer, so logging an Identity prints neither the secret nor
		// the owning user.
		return "Identity [id=" + id + ", name=" + name + ", clientid=" + clientid + "]";
	}

}
