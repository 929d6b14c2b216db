/*
 * Exposes CRUD endpoints under /location for Location rows through LocationRepository, logging
 * each call. The class-level USER rule covers the reads; add, update and delete each require
 * ADMIN, which Spring method security uses instead of the class rule.
 */
package it.valsavo.server.main.controller;

import it.valsavo.server.main.exception.LocationNotFoundException;
import it.valsavo.server.main.model.Location;
import it.valsavo.server.main.repository.LocationRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/location")
@PreAuthorize("hasAuthority('USER')")
public class LocationController {
	
	Logger logger = LoggerFactory.getLogger(LocationController.class);
	
	@Autowired
	private LocationRepository locationRepository;
	
	
	@GetMapping(path = "/all")
	Iterable<Location> getAll() {
		
		logger.info("LOCATION_ALL");
		return locationRepository.findAll(); 
		
	}
	
	@GetMapping(path = "/{id}")
	Location getOne(@PathVariable Long id) {
		
		logger.info(String.format("LOCATION_ONE filtered by id = %d", id));
		// An absent row becomes LocationNotFoundException, so callers never receive a null body.
		return locationRepository.findById(id)
				.orElseThrow(() -> new LocationNotFoundException(id)); 
		
	}
	
	@PreAuthorize("hasAuthority('ADMIN')")
	@PostMapping(path = "/add")
	Location add(@RequestBody Location newLocation) {
		
		logger.info("LOCATION_ADD added by ENTITY: "+newLocation.toString());
		return locationRepository.save(newLocation);
		
	}
	
	@PreAuthorize("hasAuthority('ADMIN')")
	@PutMapping(path = "/update/{id}")
	Location updateLocation(@RequestBody Location newLocation, @PathVariable Long id) {
		
		logger.info(String.format("LOCATION_UPDATE updated location with id = "+id+" by ENTITY: "+newLocation));
		// Upsert: a found row takes name, description and code from the body and is saved, while
		// an unknown id saves the body with the path id set on it.
		return locationRepository.findById(id)
			      .map(location -> {
			        location.setName(newLocation.getName());
			        location.setDescription(newLocation.getDescription());
			        location.setCode(newLocation.getCode());
			        return locationRepository.save(location);
			      })
			      .orElseGet(() -> {
			        newLocation.setId(id);
			        return locationRepository.save(newLocation);
			      });
		
	}
	
	@PreAuthorize("hasAuthority('ADMIN')")
	@DeleteMapping(path = "/delete/{id}")
	void deleteById(@PathVariable Long id) {
		
		logger.info(String.format("LOCATION_DELETED deleted location with id = %d", id));
		// No existence check comes before the delete; an unknown id is handled by deleteById
		// itself.
		locationRepository.deleteById(id);
		
	}

}
