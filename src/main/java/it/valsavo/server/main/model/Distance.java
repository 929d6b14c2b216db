/*
 * JPA entity holding the travel cost between two places, identified by origin and target ids, with
 * separate distance and time figures for driving and walking. It can also render itself as DLV
 * program text. modelToPredicate picks one mode's distance and time and writes them as a distance
 * fact with four arguments. This lets stored rows be emitted directly as DLV input.
 */
package it.valsavo.server.main.model;

import it.valsavo.server.main.dlv.DLVPredicate;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

@Table
@Entity
public class Distance implements Serializable, DLVPredicate {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key assigned by the database identity column on insert; the all-arguments
     * constructor also accepts one.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Each measurement field is checked twice: bean validation rejects null with the given
     * message, and the column itself is declared NOT NULL.
     */
    @NotNull(message = "origin_id cannot be null")
    @Column(nullable = false)
    private Long originid;

    @NotNull(message = "target_id cannot be null")
    @Column(nullable = false)
    private Long targetid;

    @NotNull(message = "driving_distance cannot be null")
    @Column(nullable = false)
    private Integer driving_distance;

    @NotNull(message = "driving_time cannot be null")
    @Column(nullable = false)
    private Integer driving_time;

    @NotNull(message = "walking_distance cannot be null")
    @Column(nullable = false)
    private Integer walking_distance;

    @NotNull(message = "walking_time cannot be null")
    @Column(nullable = false)
    private Integer walking_time;

    public Distance() {
    }

    public Distance(Long id, Long originid, Long targetid,
	    Integer driving_distance, Integer driving_time,
	    Integer walking_distance, Integer walking_time) {
	super();
	this.id = id;
	this.originid = originid;
	this.targetid = targetid;
	this.driving_distance = driving_distance;
	this.driving_time = driving_time;
	this.walking_distance = walking_distance;
	this.walking_time = walking_time;
    }

    public Long getId() {
	return id;
    }

    public void setId(Long id) {
	this.id = id;
    }

    public Long getOriginid() {
	return originid;
    }

    public void setOriginid(Long originid) {
	this.originid = originid;
    }

    public Long getTargetid() {
	return targetid;
    }

    public void setTargetid(Long targetid) {
	this.targetid = targetid;
    }

    public Integer getDriving_distance() {
	return driving_distance;
    }

    public void setDriving_distance(Integer driving_distance) {
	this.driving_distance = driving_distance;
    }

    public Integer getDriving_time() {
	return driving_time;
    }

    public void setDriving_time(Integer driving_time) {
	this.driving_time = driving_time;
    }

    public Integer getWalking_distance() {
	return walking_distance;
    }

    public void setWalking_distance(Integer walking_distance) {
	this.walking_distance = walking_distance;
    }

    public Integer getWalking_time() {
	return walking_time;
    }

    public void setWalking_time(Integer walking_time) {
	this.walking_time = walking_time;
    }

    @Override
    public String toString() {
	return "Distance [id=" + id + ", originid=" + originid + ", targetid="
		+ targetid + ", driving_distance=" + driving_distance
		+ ", driving_time=" + driving_time + ", walking_distance="
		+ walking_distance + ", walking_time=" + walking_time + "]";
    }

    /**
     * Any criteria other than walking, compared case-insensitively, falls back to the driving
     * figures; a null criteria throws NullPointerException.
     */
    @Override
    public String modelToPredicate(String criteria) {
	// times are stored in seconds and emitted in minutes
	if (criteria.equalsIgnoreCase("walking")) {
	    // Integer division truncates the time. For example, origin 3, target 7, walking distance
	    // 1200 and walking time 900 give distance(3, 7, 1200, 15)., and a walking time of 150
	    // gives 2.
	    return "distance(" + originid + ", " + targetid + ", "
		    + walking_distance + ", " + walking_time / 60 + ").";
	}
	// Driving branch, also taken for values such as driving or car; for example, a driving time of
	// 59 becomes 0 minutes after truncation.
	return "distance(" + originid + ", " + targetid + ", "
		+ driving_distance + ", " + driving_time / 60 + ").";
    }

}
