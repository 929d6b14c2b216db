/*
 * Spring Data user lookups: findByUsername returns null when absent, while findByCode wraps the
 * result in an Optional.
 */
package it.valsavo.server.main.repository;

import it.valsavo.server.main.model.User;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserRepository extends JpaRepository<User, Long> {
    User findByUsername(String username);

    Optional<User> findByCode(String code);
}
