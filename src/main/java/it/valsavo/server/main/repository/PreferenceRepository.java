/*
 * Spring Data queries for preferences scoped to a user, optionally narrowed by profile name;
 * findByUserAndId is empty when the id belongs to another user.
 */
package it.valsavo.server.main.repository;

import it.valsavo.server.main.model.Preference;
import it.valsavo.server.main.model.User;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PreferenceRepository extends JpaRepository<Preference, Long> {
    List<Preference> findByUser(User user);
    
    List<Preference> findByUserAndProfile(User user, String profile);
    
    Optional<Preference> findByUserAndId(User user, Long id);
}
