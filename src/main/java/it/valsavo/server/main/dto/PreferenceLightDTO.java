/*
 * Pairs a preference id with a level; either is null when a client leaves it out.
 */
package it.valsavo.server.main.dto;

/**
 * A new level for an existing preference.
 */
public class PreferenceLightDTO {

	private Long id;

	private Integer level;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return "PreferenceLightDTO [id=" + id + ", level=" + level + "]";
	}

}
