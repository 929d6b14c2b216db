/*
 * JPA entity for POI locations, with a database-generated id and a separate integer code, field
 * for field like Category.
 */
package it.valsavo.server.main.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A location of the points of interest, looked up by its code.
 */
@Table
@Entity
public class Location implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String name;

	private String description;

	/**
	 * POI links a Location, but POI.modelToPredicate writes no location value, so the solver facts
	 * never see this code.
	 */
	private Integer code;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	@Override
	public String toString() {
		// Prints all four fields, including description.
		return "Location [id=" + id + ", name=" + name + ", description=" + description + ", code=" + code + "]";
	}

}
