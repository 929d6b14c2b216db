/*
 * Holds a request body's category code, level and profile name. It carries no id and no user.
 */
package it.valsavo.server.main.dto;

/**
 * A preference as clients send it: the category by its code.
 */
public class PreferenceDTO {

	private Integer category;

	private Integer level;

	/**
	 * A free string: Preference is looked up by user and profile together, so this name picks
	 * which of a user's preference sets is meant.
	 */
	private String profile;

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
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

	@Override
	public String toString() {
		return "PreferenceDTO [category=" + category + ", level=" + level + ", profile=" + profile + "]";
	}

}
