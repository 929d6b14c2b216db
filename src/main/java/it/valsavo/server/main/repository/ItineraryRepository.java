/*
 * Spring Data queries over itineraries, each scoped to one user. findOneByUserAndId returns empty
 * when the id exists but belongs to another user.
 */
package it.valsavo.server.main.repository;

import it.valsavo.server.main.model.Itinerary;
import it.valsavo.server.main.model.User;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ItineraryRepository extends JpaRepository<Itinerary, Long> {
    List<Itinerary> findAllByUserAndCity(User user, String city);
    
    Optional<Itinerary> findOneByUserAndId(User user, Long id);
    
    List<Itinerary> findAllByUser(User user);
    
    List<Itinerary> findAllByUserAndProfile(User user, String profile);
}
