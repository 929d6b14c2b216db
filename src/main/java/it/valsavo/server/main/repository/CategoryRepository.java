/*
 * Spring Data access to categories; findByCode returns an empty Optional when no category has that
 * code.
 */
package it.valsavo.server.main.repository;

import it.valsavo.server.main.model.Category;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CategoryRepository extends JpaRepository<Category, Long> {
    Optional<Category> findByCode(Integer code);
}
