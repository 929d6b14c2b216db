/*
 * Role lookup by name, keyed by Integer; findByRole returns null when absent.
 */
package it.valsavo.server.main.repository;

import it.valsavo.server.main.model.Role;

import org.springframework.data.repository.CrudRepository;

public interface RoleRepository extends CrudRepository<Role, Integer> {
    Role findByRole(String role);
}
