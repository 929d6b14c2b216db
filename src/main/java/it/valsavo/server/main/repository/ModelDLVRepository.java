/*
 * Spring Data repository for ModelDLV entities, with only the inherited JpaRepository methods.
 */
package it.valsavo.server.main.repository;

import it.valsavo.server.main.model.ModelDLV;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ModelDLVRepository extends JpaRepository<ModelDLV, Long> {

}
