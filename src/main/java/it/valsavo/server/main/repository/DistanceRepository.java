/*
 * Spring Data access to distance rows looked up by origin and target ids.
 */
package it.valsavo.server.main.repository;

import it.valsavo.server.main.model.Distance;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface DistanceRepository extends JpaRepository<Distance, Long> {

  /**
   * Results are cached under distances, keyed by both ids; a missing pair returns null.
   */
  @Cacheable("distances")
    Distance findByOriginidAndTargetid(Long originid, Long targetid);
}
