/*
 * Spring Data queries for POIs, matched by exact coordinates or by combinations of province, city,
 * location and category. Each query is derived from the method name and requires every named
 * property to match.
 */
package it.valsavo.server.main.repository;

import it.valsavo.server.main.model.Category;
import it.valsavo.server.main.model.Location;
import it.valsavo.server.main.model.POI;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface POIRepository extends JpaRepository<POI, Long> {

    /**
     * Uses exact Double equality on both coordinates and returns empty when nothing matches.
     */
    Optional<POI> findByLatitudeAndLongitude(Double latitude, Double longitude);

    List<POI> findByProvinceAndCityAndLocationAndCategory(String province,
	    String city, Location location, Category category);

    List<POI> findByProvinceAndCityAndLocation(String province, String city,
	    Location location);

    List<POI> findByProvinceAndCityAndCategory(String province, String city,
	    Category category);

    List<POI> findByProvinceAndCity(String province, String city);

    /**
     * Omits province and city, so matches come from every city.
     */
    List<POI> findByLocationAndCategory(Location location, Category category);

    List<POI> findByLocation(Location location);

    List<POI> findByCategory(Category category);
}
