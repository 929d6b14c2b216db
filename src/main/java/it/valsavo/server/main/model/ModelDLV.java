package it.valsavo.server.main.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/**
 * One answer set of the solver: a set of POIs that fits the itinerary's budget.
 */
@Table
@Entity
public class ModelDLV implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * A POI can belong to many models, and deleting a model leaves its POIs in place.
	 */
	@ManyToMany
	private List<POI> pois = new ArrayList<POI>();

	public Long getId() {
		return id;
	}

	public List<POI> getPois() {
		return pois;
	}

	/**
	 * Keeps the order of addition and does not drop duplicates or nulls.
	 */
	public void addPoi(POI poi) {
		pois.add(poi);
	}

}
