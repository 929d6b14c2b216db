/*
 * JPA entity for one scheduled visit. It has no setters, so the POI and minutes are fixed at
 * construction; the no-argument constructor is for JPA.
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
 * The visit of one POI, from minute start to minute end of the day.
 */
@Table
@Entity
public class Slot implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@ManyToOne
	private POI poi;

	private Integer start;

	private Integer end;

	public Slot() {
	}

	/**
	 * DLVHandler passes end = start + 60. Example: the first slot runs from 480 to 540, and the
	 * next starts at 540 plus the travel minutes.
	 */
	public Slot(POI poi, Integer start, Integer end) {
		this.poi = poi;
		this.start = start;
		this.end = end;
	}

	public Long getId() {
		return id;
	}

	public POI getPoi() {
		return poi;
	}

	public Integer getStart() {
		return start;
	}

	public Integer getEnd() {
		return end;
	}

}
