/*
 * Lets callers with the DEVELOPER authority list, read, create, update and delete Identity
 * records, each tied to a developer User. Creation looks up the caller by Principal name, builds a
 * client id from the username, the chosen name and the current date, and asks CodeGenerator for a
 * secret before saving. Update and delete add their own ADMIN rule on top.
 */
package it.valsavo.server.main.controller;

import it.valsavo.server.main.exception.IdentityNotFoundException;
import it.valsavo.server.main.model.Identity;
import it.valsavo.server.main.model.User;
import it.valsavo.server.main.repository.IdentityRepository;
import it.valsavo.server.main.repository.UserRepository;
import it.valsavo.server.main.service.CodeGenerator;

import java.security.Principal;
import java.time.LocalDate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/identity")
@PreAuthorize("hasAuthority('DEVELOPER')")
public class IdentityController {
	
	Logger logger = LoggerFactory.getLogger(IdentityController.class);
	
	@Autowired
	IdentityRepository identityRepository;
	
	@Autowired
	UserRepository userRepository;
	
	@Autowired
	CodeGenerator codeGenerator;
	
	
	@GetMapping(path = "/all")
	Iterable<Identity> getAll() {
		
		logger.info("IDENTITY_ALL");
		return identityRepository.findAll(); 
		
	}
	
	
	@GetMapping(path = "/{id}")
	Identity getOne(@PathVariable Long id) {
		
		logger.info(String.format("IDENTITY_ONE filtered by id = %d", id));
		// An unknown id becomes IdentityNotFoundException rather than an empty response.
		return identityRepository.findById(id)
				.orElseThrow(() -> new IdentityNotFoundException(id)); 
		
	}
	
	
	/**
	 * Mapped only when a name request parameter is present; the owner of the new Identity is the
	 * calling user, not a value sent by the client.
	 */
	@PutMapping(path = "/add", params = "name")
	Identity creare_identity(Principal principal, String name) {
		
		logger.info("IDENTITY_ADD added identity to user = "+principal.getName()+" with name = "+ name);
		/*
		 * Find the user that want associate a new identity to its application
		 */
		User user = userRepository.findByUsername(principal.getName());
		
		Identity identity = new Identity();
		identity.setDeveloper(user);
		identity.setName(name);
		// set client_id
		String client_id = user.getUsername() + name + LocalDate.now();
		byte[] client_id_byte = client_id.getBytes();
		identity.setClientid(codeGenerator.toHexString(client_id_byte));
		// set client_secret
		String secret = codeGenerator.generate_secret(32);
		identity.setSecret(secret);
		
		return identityRepository.save(identity);
		
	}
	
	
	@PreAuthorize("hasAuthority('ADMIN')")
	@PutMapping(path = "/update/{id}")
	Identity updateIdentity(Principal principal, @RequestBody Identity newIdentity, @PathVariable Long id) {
		
		logger.info("IDENTITY_UPDATE updated identity of user = "+principal.getName()+" with id = "+id+" by ENTITY: "+newIdentity);
		User user = userRepository.findByUsername(principal.getName());
		// When the caller owns a row with this id, its name and client id are replaced from the
		// body; otherwise the body is saved with the path id set on it.
		return identityRepository.findByDeveloperAndId(user,id)
			      .map(identity -> {
			    	identity.setName(newIdentity.getName());
			    	identity.setClientid(newIdentity.getClientid());
			    	identity.setSecret(identity.getSecret());
			        return identityRepository.save(identity);
			      })
			      .orElseGet(() -> {
			        newIdentity.setId(id);
			        return identityRepository.save(newIdentity);
			      });
		
	}
	
	
	@PreAuthorize("hasAuthority('ADMIN')")
	@DeleteMapping(path = "/delete/{id}")
	void deleteById(@PathVariable Long id) {
		
		logger.info("IDENTITY_DELETE with id = "+id);
		// Unlike update, no owner lookup is made here; the row is removed by id alone.
		identityRepository.deleteById(id);
		
	}

}
