/*
 * JPA entity for a point of interest. DLVHandler fetches POIs by province and city and writes each
 * as a fact through modelToPredicate. It then maps the solver's visit, first and next atoms back
 * to POIs by id. Category and Location are many-to-one references, so many POIs share one row of
 * each.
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
 * A point of interest of a city, written out as a DLV fact.
 */
@Table
@Entity
public class POI implements Serializable, DLVPredicate {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is the solver's name for the POI: DLVHandler parses it back out of atoms, so a POI
	 * must be saved before its fact is written.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String name;

	private Double latitude;

	private Double longitude;

	/**
	 * Together with city, this is the key DLVHandler uses to choose which POIs enter the program.
	 */
	private String province;

	private String city;

	private Integer rating;

	@ManyToOne
	private Location location;

	@ManyToOne
	private Category category;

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

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Integer getRating() {
		return rating;
	}

	public void setRating(Integer rating) {
		this.rating = rating;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	/**
	 * poi(id, category code, rating); the criteria is not used.
	 */
	@Override
	public String modelToPredicate(String criteria) {
		// Needs a loaded category; a null category throws NullPointerException, and a null id or
		// rating is written as the text null. Example: id 7, category code 3 and rating 4 give
		// poi(7, 3, 4).
		return "poi(" + id + ", " + category.getCode() + ", " + rating + ").";
	}

}
