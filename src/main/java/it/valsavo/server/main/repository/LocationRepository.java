/*
 * Spring Data access to locations; findByCode gives an empty Optional when no location has the
 * code.
 */
package it.valsavo.server.main.repository;

import it.valsavo.server.main.model.Location;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface LocationRepository extends JpaRepository<Location, Long> {

    Optional<Location> findByCode(Integer code);
}
