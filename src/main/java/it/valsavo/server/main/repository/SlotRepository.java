/*
 * Spring Data repository for Slot entities, offering only inherited methods.
 */
package it.valsavo.server.main.repository;

import it.valsavo.server.main.model.Slot;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SlotRepository extends JpaRepository<Slot, Long> {

}
