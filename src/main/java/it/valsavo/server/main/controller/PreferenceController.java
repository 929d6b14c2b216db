/*
 * Manages a logged-in user's category preferences, grouped into named profiles; each Preference
 * ties a user, a category, a level and a profile name. Each endpoint finds the caller through the
 * Principal name and works on that user's rows. The exception is the list update, which also lets
 * an ADMIN change other users' entries. Reads return a map from profile name to its preferences,
 * while profile creation, rename and delete touch every row of that profile. The first unfiltered
 * read by a user with no preferences creates a "default" profile.
 */
package it.valsavo.server.main.controller;

import it.valsavo.server.main.dto.PreferenceDTO;
import it.valsavo.server.main.dto.PreferenceLightDTO;
import it.valsavo.server.main.exception.CategoryNotFoundException;
import it.valsavo.server.main.model.Category;
import it.valsavo.server.main.model.Preference;
import it.valsavo.server.main.model.Role;
import it.valsavo.server.main.model.User;
import it.valsavo.server.main.repository.CategoryRepository;
import it.valsavo.server.main.repository.PreferenceRepository;
import it.valsavo.server.main.repository.RoleRepository;
import it.valsavo.server.main.repository.UserRepository;

import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.modelmapper.Converter;
import org.modelmapper.ModelMapper;
import org.modelmapper.spi.MappingContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping(path = "/preference")
@PreAuthorize("hasAuthority('USER')")
public class PreferenceController {

	Logger logger = LoggerFactory.getLogger(PreferenceController.class);

	@Autowired
	private PreferenceRepository preferenceRepository;
	
	@Autowired 
	private UserRepository userRepository;
	
	@Autowired
	private CategoryRepository categoryRepository;
	
	@Autowired
	private RoleRepository roleRepository;

    @Autowired
    private ModelMapper modelMapper;
    
	/**
	 * Groups the user's preferences by profile: rows (home, cat 1), (home, cat 2) and (work, cat
	 * 1) give {home: 2 items, work: 1 item}. A user with no rows gets a default profile created as
	 * a side effect, and that profile's map is returned instead.
	 */
	@GetMapping(path = "/all")
	Map<String,List<Preference>> getAll(Principal principal) {
		logger.info(String.format("PREFERENCE_ALL filtered by user = %s", principal.getName()));
		User user = userRepository.findByUsername(principal.getName());
		Map<String,List<Preference>> output = new HashMap<String, List<Preference>>();
		Iterable<Preference> data = preferenceRepository.findByUser(user);
		data.forEach(preference -> {
			if(!output.containsKey(preference.getProfile()))
				output.put(preference.getProfile(), new ArrayList<Preference>());
			output.get(preference.getProfile()).add(preference);
		});
		if(output.isEmpty()) {
			return addProfile(principal, "default");
		} else {
			return output;
		}
	}

	/**
	 * Same grouping limited to one profile, so the map holds that single key, or is empty when the
	 * user has no such profile; nothing is created here.
	 */
	@GetMapping(path = "/all/{profile}")
	Map<String,List<Preference>> getAll(Principal principal, @PathVariable String profile) {
		logger.info(String.format("PREFERENCE_ALL filtered by user = %s and profile = %s", principal.getName(), profile));
		User user = userRepository.findByUsername(principal.getName());
		Map<String,List<Preference>> output = new HashMap<String, List<Preference>>();
		Iterable<Preference> data = preferenceRepository.findByUserAndProfile(user, profile);
		data.forEach(preference -> {
			if(!output.containsKey(preference.getProfile()))
				output.put(preference.getProfile(), new ArrayList<Preference>());
			output.get(preference.getProfile()).add(preference);
		});
		return output;
	}

    /**
     * Any user from the request body is overwritten with the caller, so the preference is stored
     * for the logged-in user.
     */
    @PostMapping(path = "/add")
    Preference add(Principal principal,@RequestBody PreferenceDTO newPreference) {
		logger.info("PREFERENCE_ADD added by DTO: " + newPreference.toString());
		User user = userRepository.findByUsername(principal.getName());
		Preference preference = convertToEntity(newPreference);
		preference.setUser(user);
        return preferenceRepository.save(preference);
    }

    /**
     * Updates only the level of existing preferences named by id; the rest of each DTO is ignored.
     * Items are processed in order, and each is passed to save before the next is checked, so a
     * later 404 or 401 stops the loop after earlier items were saved.
     */
    @PostMapping(path = "/add-by-list")
    List<Preference> add(Principal principal,@RequestBody List<PreferenceLightDTO> newPreferences) {
		logger.info("LIST_PREFERENCE_ADD added by DTOs: " + newPreferences.toString());
		User user = userRepository.findByUsername(principal.getName());
		Role admin = roleRepository.findByRole("ADMIN");
		List<Preference> output = new ArrayList<>();
    	for(PreferenceLightDTO preferenceDTO : newPreferences){
    		output.add(preferenceRepository.findById(preferenceDTO.getId()).map(preference -> {
    			// Allowed for a holder of the ADMIN role or for the owner of the preference;
    			// anyone else gets 401. A null level is stored as 0.
    			if(user.getRoles().contains(admin) || preference.getUser().getId().equals(user.getId())) {
		    		if(preferenceDTO.getLevel() == null) preference.setLevel(0);
		    		else preference.setLevel(preferenceDTO.getLevel());
		    		return preferenceRepository.save(preference);
	    		} else {
					throw new ResponseStatusException(HttpStatus.UNAUTHORIZED);
	    		}
	        }).orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND)));
    	}
        return output;
    }

	/**
	 * Creates one preference per existing category, at level 5, under the new profile name, then
	 * returns that profile through the filtered getAll. With no categories the result is an empty
	 * map.
	 */
	@PutMapping(path = "/add_profile/{newProfile}")
	Map<String, List<Preference>> addProfile(Principal principal, @PathVariable String newProfile) {
		logger.info("PROFILE_ADD added by user = " + principal.getName() + " with name = " + newProfile);
		User user = userRepository.findByUsername(principal.getName());
    	categoryRepository.findAll().forEach(category -> {
    		Preference newPreference = new Preference();
    		newPreference.setCategory(category);
    		newPreference.setLevel(5);
    		newPreference.setUser(user);
    		newPreference.setProfile(newProfile);
    		preferenceRepository.save(newPreference);
    	});
        return this.getAll(principal, newProfile);
	}

	/**
	 * Renames by rewriting the profile field on each of the caller's rows for oldProfile. Rows
	 * already under newProfile appear merged with the renamed ones in the returned map.
	 */
	@PutMapping(path = "/modify_profile/{oldProfile}/{newProfile}")
	Map<String, List<Preference>> modifyProfile(Principal principal, @PathVariable String oldProfile, @PathVariable String newProfile) {
		logger.info(String.format("PROFILE_UPDATE renamed profile from %s to %s", oldProfile, newProfile));
		User user = userRepository.findByUsername(principal.getName());
		Iterable<Preference> preferences = preferenceRepository.findByUserAndProfile(user, oldProfile);
		preferences.forEach(preference -> {
			preference.setProfile(newProfile);
			preferenceRepository.save(preference);
		});
		return this.getAll(principal, newProfile);
	}

    /**
     * Deletes, row by row, each preference the caller has under that profile; an unknown profile
     * deletes nothing.
     */
    @DeleteMapping(path = "/delete/{profile}")
	void deletePreference(Principal principal, @PathVariable String profile) {
    	logger.info(String.format("PROFILE_DELETE deleted profile with name = %s", profile));
		User user = userRepository.findByUsername(principal.getName());
        preferenceRepository.findByUserAndProfile(user, profile).forEach(preference -> {
            preferenceRepository.delete(preference);
        });
    }

    /**
     * Registers the category converter on the shared ModelMapper before mapping, so the DTO's
     * integer category code becomes a Category entity.
     */
    Preference convertToEntity(PreferenceDTO newPreference) {
        modelMapper.addConverter(category_converter);
        return modelMapper.map(newPreference, Preference.class);
    }

    /**
     * Resolves the code through CategoryRepository at conversion time; an unknown code raises
     * CategoryNotFoundException with that code.
     */
    Converter<Integer, Category> category_converter =new Converter<Integer, Category>() {
        @Override
        public Category convert(MappingContext<Integer, Category> context) {
            return categoryRepository.findByCode(context.getSource())
                    .orElseThrow(() -> new CategoryNotFoundException(context.getSource()));   
        }
    };

}
