/*
 * Serves a user's itineraries under /itinerary: listing and picking them, deleting them, and
 * creating or editing them with DLVHandler, which fills the itinerary's POI models and time slots.
 * Every endpoint resolves the caller to a User from the Principal name and queries
 * ItineraryRepository scoped to that user. Synchronous creation computes POIs, then slots, and
 * saves once; the async variant geocodes the city through the configured maps service, saves an
 * empty itinerary, computes on a new thread, saves again and sends an Alexa notification, removing
 * the row on failure. Slot edits change every ModelDLV of the itinerary and may then recompute the
 * slots.
 */
package it.valsavo.server.main.controller;

import it.valsavo.server.main.dlv.DLVHandler;
import it.valsavo.server.main.exception.ItineraryNotFoundException;
import it.valsavo.server.main.exception.POINotFoundException;
import it.valsavo.server.main.model.Itinerary;
import it.valsavo.server.main.model.ModelDLV;
import it.valsavo.server.main.model.POI;
import it.valsavo.server.main.model.Slot;
import it.valsavo.server.main.model.User;
import it.valsavo.server.main.repository.ItineraryRepository;
import it.valsavo.server.main.repository.ModelDLVRepository;
import it.valsavo.server.main.repository.POIRepository;
import it.valsavo.server.main.repository.SlotRepository;
import it.valsavo.server.main.repository.UserRepository;
import it.valsavo.server.main.service.AlexaNotificationService;
import it.cynotro.mat.wrapper.DLVInvocationException;

import java.io.IOException;
import java.net.URI;
import java.security.Principal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@RestController
@RequestMapping(path = "/itinerary")
@PreAuthorize("hasAuthority('USER')")
public class ItineraryController {
	
	Logger logger = LoggerFactory.getLogger(ItineraryController.class);

	@Autowired
	DLVHandler dlvHandler;
	
	@Autowired
	POIRepository poiRepository;
	
	@Autowired
	SlotRepository slotRepository;
	
	@Autowired
	ModelDLVRepository modelDLVRepository;
	
	@Autowired
	UserRepository userRepository;
	
	@Autowired
	ItineraryRepository itineraryRepository;
	
	@Autowired
	AlexaNotificationService alexaNotificationService;
	
	/**
	 * Base URL and key of the geocoding service used by retrieve_lat_lng_province.
	 */
	@Value("${maps.base-url}")
	String mapsBaseUrl;
	
	@Value("${maps.key}")
	String mapsKey;
	
	
	
	@GetMapping(path = "/all")
	List<Itinerary> getAll(Principal principal) {
		
		logger.info("ITINERARY_ALL");
		User user = userRepository.findByUsername(principal.getName());
		return itineraryRepository.findAllByUser(user); 
		
	}
	
	@GetMapping(path = "/cities")
	List<String> getCities(Principal principal) {
		
		logger.info("ITINERARY_CITIES");
		User user = userRepository.findByUsername(principal.getName());
		// Yields one city per itinerary, so a city with several itineraries appears several times.
		return itineraryRepository.findAllByUser(user)
				.stream()
				.map(Itinerary::getCity)
				.collect(Collectors.toList()); 
		
	}
	
	
	/**
	 * Spring picks this overload over the plain /all whenever a profile request parameter is
	 * present.
	 */
	@GetMapping(path = "/all", params="profile")
	List<Itinerary> getAll(Principal principal, String profile) {
		
		logger.info(String.format("ITINERARY_ALL filtered by profile = %s", profile));
		User user = userRepository.findByUsername(principal.getName());
		return itineraryRepository.findAllByUserAndProfile(user, profile);
		
	}
	
	
	@GetMapping(path = "/{id}")
	Itinerary getOne(Principal principal, @PathVariable Long id) {
		
		logger.info(String.format("ITINERARY_ONE filtered by id = %d", id));
		User user = userRepository.findByUsername(principal.getName());
		// Looking up by user and id means an id belonging to another user gives
		// ItineraryNotFoundException, the same as a missing one.
		return itineraryRepository.findOneByUserAndId(user, id)
				.orElseThrow(() -> new ItineraryNotFoundException(id));
		
	}
	
	
	/**
	 * Without a city every itinerary of the user is a candidate; an empty candidate list throws
	 * ItineraryNotFoundException, carrying the city when one was given.
	 */
	@GetMapping(path = "/")
	Itinerary getOne(Principal principal, @RequestParam(required = false) Optional<String> city) {
		
		User user = userRepository.findByUsername(principal.getName());
		List<Itinerary> list_itinerary;
		if (city.isPresent()) {
			
			logger.info(String.format("ITINERARY_ONE filtered by city = %s and last timestamp", city.get()));
			list_itinerary = itineraryRepository.findAllByUserAndCity(user, city.get());
			if ( list_itinerary.isEmpty() ) 
				throw new ItineraryNotFoundException(city.get());
			
		} else {
			
			logger.info("ITINERARY_ONE filtered by last timestamp");
			list_itinerary = itineraryRepository.findAllByUser(user);
			if ( list_itinerary.isEmpty() ) 
				throw new ItineraryNotFoundException();
			
		}
		
		// Sorting uses Itinerary's own compareTo, and the last element, the greatest under that
		// ordering, is returned; the list cannot be empty here because both branches throw on
		// empty.
		Collections.sort(list_itinerary);
		return list_itinerary.get(list_itinerary.size()-1);
					
	}
	
	
	@GetMapping(path = "/slots")
	List<Slot> getOneBySlots(Principal principal, @RequestParam(required = false) Optional<String> city) {
		
		User user = userRepository.findByUsername(principal.getName());
		List<Itinerary> list_itinerary;
		if (city.isPresent()) {
			logger.info(String.format("ITINERARY_ONE_BY_SLOTS filtered by city = %s and last timestamp", city.get()));
			list_itinerary = itineraryRepository.findAllByUserAndCity(user, city.get());
			if ( list_itinerary.isEmpty() ) 
				throw new ItineraryNotFoundException(city.get());
			
		} else {
			logger.info("ITINERARY_ONE_BY_SLOTS filtered by last timestamp");
			list_itinerary = itineraryRepository.findAllByUser(user);
			if ( list_itinerary.isEmpty() ) 
				throw new ItineraryNotFoundException();
		}
		
		Collections.sort(list_itinerary);
		// Same selection as the city-filtered getOne, but only the chosen itinerary's slots are
		// returned.
		return list_itinerary.get(list_itinerary.size()-1).getSlots();
					
	}

	
	
	@DeleteMapping(path = "/delete/{id}")
	void delete(Principal principal, @PathVariable Long id) {
		
		logger.info(String.format("ITINERARY_DELETE deleted itinerary with id = %d", id));
		User user = userRepository.findByUsername(principal.getName());
		
		// Fetching through the owner first means only the caller's own itinerary can be deleted;
		// any other id throws ItineraryNotFoundException.
		Itinerary del = itineraryRepository.findOneByUserAndId(user, id)
				.orElseThrow(() -> new ItineraryNotFoundException(id));
		itineraryRepository.delete(del);
		
	}

	
	
	@PutMapping(path="/add", params = {"profile","city" ,"province", "latitude","longitude","budget","mode"} )
	Itinerary add(Principal principal, String profile, String city, String province , Double latitude, Double longitude, Integer budget, String mode) throws DLVInvocationException, IOException, ParseException {

		User user = userRepository.findByUsername(principal.getName());
				
		Itinerary itinerary = new Itinerary();
		itinerary.setUser(user);
		itinerary.setProfile(profile);
		itinerary.setCity(city);
		itinerary.setProvince(province);
		// The stored budget is the requested value shifted by DLVHandler.START.
		itinerary.setBudget(budget+DLVHandler.START);
		itinerary.setMode(mode);
		itinerary.setLatitude(latitude);
		itinerary.setLongitude(longitude);
				
		// POIs are computed before slots, and this method saves nothing until both calls return.
		dlvHandler.CalculatePoisSet(itinerary);
		dlvHandler.CalculateSlotsSet(itinerary,null,null);
		
		return itineraryRepository.save(itinerary);

	}



	@PutMapping(path="/add/async", params = {"profile","city" ,"start","end", "user_id"} )
	void add_async(Principal principal, String profile, String city, String start , String end, String user_id) throws RestClientException, ParseException, org.json.simple.parser.ParseException {

		User user = userRepository.findByUsername(principal.getName());
		List<String> data = new ArrayList<String>();
		// Geocoding runs on the request thread before the worker starts, so an unknown city or a
		// service error reaches the caller; on success data holds latitude, longitude and province
		// short name at indices 0, 1 and 2.
		retrieve_lat_lng_province(city, data);
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Dates are also parsed before the thread starts, so a malformed date fails the request
		// with ParseException.
		Date start_to_date = formatter.parse(start);
		Date end_to_date = formatter.parse(end);
		// budget in minute
		Integer budget = Math.round( (end_to_date.getTime()-start_to_date.getTime()) / (1000 * 60 * 60 * 24))*720;
		String mode = "walking";
				
		// The request returns as soon as this thread is started; the client sees the result only
		// later, through the stored itinerary and the notification.
		Thread t = new Thread(new Runnable() {
		    public void run() {
		    	// istanza dell'itinerario ove salvare le liste delle riposte di DLV
		    	Itinerary itinerary = new Itinerary();
		    	try {
		    		
		    		itinerary.setUser(user);
		    		itinerary.setProfile(profile);
		    		itinerary.setCity(city);
		    		itinerary.setProvince(data.get(2));
		    		itinerary.setBudget(budget+DLVHandler.START);
		    		itinerary.setMode(mode);
		    		itinerary.setLatitude(Double.parseDouble(data.get(0)));
		    		itinerary.setLongitude(Double.parseDouble(data.get(1)));
		    		
		    		// Saving first gives the itinerary an id, which the catch block uses to remove
		    		// the partial row if computation fails; the returned entity replaces the local
		    		// one.
		    		itinerary = itineraryRepository.save(itinerary);
		    				    		
		    		dlvHandler.CalculatePoisSet(itinerary);
		    		dlvHandler.CalculateSlotsSet(itinerary,null,null);
		    		
		    		logger.info("Thread ended itinerary computation");
		    		itineraryRepository.save(itinerary);	
		    		
		    		alexaNotificationService.send_notification(AlexaNotificationService.NOTIFICATION_TYPE.MESSAGE_ALERT);
		    		
		    	} catch (NumberFormatException | DLVInvocationException | IOException | ParseException | org.json.simple.parser.ParseException e) {
					logger.error("Itinerary computation failed for city " + city, e);
					// A null id means the first save never happened, so there is no row to delete.
					if (itinerary.getId() != null)
						itineraryRepository.deleteById(itinerary.getId());
				}      
		    }
		});
		
		t.start();
	}
	
	@PutMapping(path="/update/add/slot", params = {"id", "poi_id"})
	Itinerary update_add_slot(Principal principal, Long id, Long poi_id) throws DLVInvocationException, IOException, ParseException {
		
		
		User user = userRepository.findByUsername(principal.getName());
		Itinerary itinerary = itineraryRepository.findOneByUserAndId(user, id).orElseThrow(() -> new ItineraryNotFoundException(id));
		POI poi_to_add = poiRepository.findById(poi_id).orElseThrow(() -> new POINotFoundException(poi_id));
				
		// The POI is appended to every ModelDLV of the itinerary that does not already hold it,
		// and each changed model is saved; models that already contain it are left untouched.
		for (ModelDLV model : itinerary.getPois()) {
			
			if (!model.getPois().contains(poi_to_add)) {
				
				
				model.addPoi(poi_to_add);
				modelDLVRepository.save(model);
				
			}
			
		}
		
		// Slots are recomputed with the added POI passed as the third argument, and only then is
		// the itinerary saved.
		dlvHandler.CalculateSlotsSet(itinerary,null,poi_to_add);
		return itineraryRepository.save(itinerary);
	
	}
	
	
	@PutMapping(path="/update/remove/slot", params = {"id", "pois_ids"})
	Itinerary update_remove_slot(Principal principal, Long id, Long[] pois_ids, Optional<String> mode) throws DLVInvocationException, IOException, ParseException {
		
		User user = userRepository.findByUsername(principal.getName());
		Itinerary itinerary = itineraryRepository.findOneByUserAndId(user, id).orElseThrow(() -> new ItineraryNotFoundException(id));
		
		List<POI> poi_to_remove = new ArrayList<POI>();
		
		// Every id is resolved before any model changes, so a single unknown id throws
		// POINotFoundException with nothing removed.
		for (Long idx : pois_ids) {
			
			POI poi = poiRepository.findById(idx).orElseThrow(() -> new POINotFoundException(idx));
			poi_to_remove.add(poi);
			
		}			
		
		for (ModelDLV modelDLV : itinerary.getPois()) {
						
			modelDLV.getPois().removeAll(poi_to_remove);
			modelDLVRepository.save(modelDLV);
						
		}
		
		// Slots are recomputed only when mode equals schedule, ignoring case; otherwise the POI
		// lists shrink but the stored slots stay as they were.
		if (mode.isPresent() && mode.get().equalsIgnoreCase("schedule")) {
			
			dlvHandler.CalculateSlotsSet(itinerary,null,null);
			
		}
		
		return itineraryRepository.save(itinerary);
		
	}
	
	
	
	
	
	
	/**
	 * Geocodes a city and appends, in this order, latitude, longitude and the short name of the
	 * third address component to data, which callers read by index. Only the first result is used,
	 * and ItineraryNotFoundException is thrown when there are no results or fewer than three
	 * address components.
	 */
	void retrieve_lat_lng_province(String city, List<String> data) throws RestClientException, org.json.simple.parser.ParseException {
		
		
		RestTemplate restTemplate = new RestTemplate();
	
		JSONParser parser = new JSONParser();
		// Calling encode before buildAndExpand escapes the city and key as URI variable values, so
		// spaces or reserved characters in a city name do not break the query.
		URI uri = UriComponentsBuilder.fromHttpUrl(mapsBaseUrl+"/geocode/json?address={city}&key={key}&mode=walking")
				.encode().buildAndExpand(city, mapsKey).toUri();
		JSONObject output = (JSONObject) parser.parse(restTemplate.getForObject(uri, String.class));
		
		JSONArray results = (JSONArray) output.get("results");
		if (results.isEmpty())
			throw new ItineraryNotFoundException(city);
		JSONObject result = (JSONObject) results.get(0);
		JSONObject geometry = (JSONObject) result.get("geometry");
		JSONObject location = (JSONObject) geometry.get("location");
		data.add(location.get("lat").toString());
		data.add(location.get("lng").toString());
		JSONArray address_components = (JSONArray) result.get("address_components");
		if (address_components.size() < 3)
			throw new ItineraryNotFoundException(city);
		JSONObject administrative_area = (JSONObject) address_components.get(2);
		data.add(administrative_area.get("short_name").toString());
				
					
	}
	
}
