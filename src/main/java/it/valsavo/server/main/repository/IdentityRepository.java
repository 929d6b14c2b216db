/*
 * Spring Data access to identities. One lookup matches a client id with its secret, the other an
 * identity id owned by the given developer.
 */
package it.valsavo.server.main.repository;

import it.valsavo.server.main.model.Identity;
import it.valsavo.server.main.model.User;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IdentityRepository extends JpaRepository<Identity, Long> {

	Optional<Identity> findByClientidAndSecret(String clientid, String secret);

	Optional<Identity> findByDeveloperAndId(User authedUser, Long identityId);

}
