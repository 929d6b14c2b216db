/*
 * JPA entity tying a user, a category and a profile name to a level. DLVHandler selects one user's
 * preferences for one profile and writes each as a fact beside the POI facts.
 */
package it.valsavo.server.main.model;

import it.valsavo.server.main.dlv.DLVPredicate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * How much a user likes a category in one of their profiles, written out as a DLV fact.
 */
@Table
@Entity
public class Preference implements Serializable, DLVPredicate {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@ManyToOne
	private User user;

	@ManyToOne
	private Category category;

	private Integer level;

	/**
	 * A plain string, so one user can keep several sets of levels, one per profile name.
	 */
	private String profile;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	/**
	 * preference(category code, level); the criteria is not used.
	 */
	@Override
	public String modelToPredicate(String criteria) {
		// Example: category code 3 and level 2 give preference(3, 2). User and profile are left
		// out, because the repository query has already picked them. A null category throws
		// NullPointerException.
		return "preference(" + category.getCode() + ", " + level + ").";
	}

}
