/*
 * Carries a POI's fields as a request body, using only plain getters and setters. It has no id
 * field, so it cannot name a stored POI. All fields are boxed types, so any field a client leaves
 * out stays null.
 */
package it.valsavo.server.main.dto;

/**
 * A POI as clients send it: the category and the location by their codes.
 */
public class POIDTO {

	private String name;

	private Double latitude;

	private Double longitude;

	private String province;

	private String city;

	/**
	 * Null when omitted; code that reads this must check for null before unboxing it to an int.
	 */
	private Integer rating;

	private Integer category;

	private Integer location;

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

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public Integer getLocation() {
		return location;
	}

	public void setLocation(Integer location) {
		this.location = location;
	}

	@Override
	public String toString() {
		// Prints every field, with absent ones shown as null, so a log line shows exactly what a
		// client sent.
		return "POIDTO [name=" + name + ", latitude=" + latitude + ", longitude=" + longitude + ", province=" + province
				+ ", city=" + city + ", rating=" + rating + ", category=" + category + ", location=" + location + "]";
	}

}
