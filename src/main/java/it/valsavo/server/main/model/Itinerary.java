/*
 * JPA entity holding a plan's inputs (user, profile, city, province, budget, mode) and its two
 * outputs. DLVHandler.CalculatePoisSet adds one ModelDLV per answer set to pois. CalculateSlotsSet
 * then rebuilds slots from those models. Both lists are owned through cascade ALL with
 * orphanRemoval: entries added are saved with the itinerary, and entries removed, such as the
 * slots cleared by CalculateSlotsSet, are deleted on save.
 */
package it.valsavo.server.main.model;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * A user's plan for a city: the POI sets the solver chose and the slots they were ordered into.
 * Itineraries sort by creation time, the latest last.
 */
@Table
@Entity
public class Itinerary implements Serializable, Comparable<Itinerary> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@ManyToOne
	private User user;

	private String profile;

	private String city;

	private String province;

	/**
	 * Minute of the day by which the slots end; they start at minute 480 (08:00).
	 */
	private Integer budget;

	/**
	 * walking or driving: which travel times the slots are planned with.
	 */
	private String mode;

	private Double latitude;

	private Double longitude;

	/**
	 * Each CalculatePoisSet call appends to this list without clearing it, so calling it twice
	 * keeps the earlier sets.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	private List<ModelDLV> pois = new ArrayList<ModelDLV>();

	/**
	 * Loaded slots come back ordered by start minute. A list built in memory keeps insertion
	 * order, which CalculateSlotsSet already makes increasing.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("start")
	private List<Slot> slots = new ArrayList<Slot>();

	/**
	 * Set when the object is constructed; an itinerary read from the database gets the stored
	 * value instead.
	 */
	private LocalDateTime timestamp = LocalDateTime.now();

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

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public Integer getBudget() {
		return budget;
	}

	public void setBudget(Integer budget) {
		this.budget = budget;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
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

	/**
	 * Returns the live list, not a copy: DLVHandler adds to it directly.
	 */
	public List<ModelDLV> getPois() {
		return pois;
	}

	/**
	 * Returns the live list: DLVHandler clears it and adds the new slots in place.
	 */
	public List<Slot> getSlots() {
		return slots;
	}

	public LocalDateTime getTimestamp() {
		return timestamp;
	}

	@Override
	public int compareTo(Itinerary other) {
		// Equal timestamps compare as 0; a null timestamp on either side throws
		// NullPointerException.
		return timestamp.compareTo(other.timestamp);
	}

}
