/*
 * Serves the /poi REST endpoints for points of interest: filtered listing, lookup by id or by
 * exact coordinates, and admin-only create, update and delete. The filter endpoints first turn
 * numeric location and category codes into entities through their repositories, failing with a
 * not-found exception on an unknown code. They then hand those entities to the matching
 * POIRepository finder. Writes go through convertToEntity, which registers two code-to-entity
 * converters on the shared ModelMapper before mapping a POIDTO. Creating a POI saves it and then
 * passes it, together with the full POI list, to DistanceService.
 */
package it.valsavo.server.main.controller;

import it.valsavo.server.main.dto.POIDTO;
import it.valsavo.server.main.exception.CategoryNotFoundException;
import it.valsavo.server.main.exception.LocationNotFoundException;
import it.valsavo.server.main.exception.POINotFoundException;
import it.valsavo.server.main.model.Category;
import it.valsavo.server.main.model.Location;
import it.valsavo.server.main.model.POI;
import it.valsavo.server.main.repository.CategoryRepository;
import it.valsavo.server.main.repository.LocationRepository;
import it.valsavo.server.main.repository.POIRepository;
import it.valsavo.server.main.service.DistanceService;

import org.modelmapper.Converter;
import org.modelmapper.ModelMapper;
import org.modelmapper.spi.MappingContext;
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
@RequestMapping(path = "/poi")
@PreAuthorize("hasAuthority('USER')")
public class POIController {

	Logger logger = LoggerFactory.getLogger(POIController.class);

	@Autowired POIRepository poiRepository;

	@Autowired CategoryRepository categoryRepository;

	@Autowired LocationRepository locationRepository;

	@Autowired DistanceService distanceService;

	@Autowired ModelMapper modelMapper;

	/**
	 * The /all mappings differ only in their required query parameters, so Spring routes a request
	 * by which of province, city, location_code and category_code it carries; this one needs all
	 * four. The location is resolved first, so an unknown location code fails with
	 * LocationNotFoundException before the category code is checked.
	 */
	@GetMapping(path = "/all", params = {"province", "city", "location_code", "category_code"})
	Iterable<POI> getAllProvinceAndCityAndLocationAndCategory(String province, String city, Integer location_code, Integer category_code) {
		logger.info(String.format("POI_ALL filtered by province = %s and city = %s and location_code = %d and category_code = %d", province, city, location_code, category_code));
		Location location = locationRepository.findByCode(location_code).orElseThrow(() -> new LocationNotFoundException(location_code));
		Category category = categoryRepository.findByCode(category_code).orElseThrow(() -> new CategoryNotFoundException(category_code));
		return poiRepository.findByProvinceAndCityAndLocationAndCategory(province, city, location, category);
	}
	@GetMapping(path = "/all", params = {"province", "city", "location_code"})
	Iterable<POI> getAllProvinceAndCityAndLocation(String province, String city, Integer location_code) {
		logger.info(String.format("POI_ALL filtered by province = %s and city = %s and location_code = %d", province, city, location_code));
		Location location = locationRepository.findByCode(location_code).orElseThrow(() -> new LocationNotFoundException(location_code));
		return poiRepository.findByProvinceAndCityAndLocation(province, city, location);
	}
	@GetMapping(path = "/all", params = {"province", "city", "category_code"})
	Iterable<POI> getAllProvinceAndCityAndCategory(String province, String city, Integer category_code) {
		logger.info(String.format("POI_ALL filtered by province = %s and city = %s and category_code = %d", province, city, category_code));
		Category category = categoryRepository.findByCode(category_code).orElseThrow(() -> new CategoryNotFoundException(category_code));
		return poiRepository.findByProvinceAndCityAndCategory(province, city, category);
	}
	/**
	 * Province and city go to the finder as given; no code lookup is needed for this variant.
	 */
	@GetMapping(path = "/all", params = {"province", "city"})
	Iterable<POI> getAllProvinceAndCity(String province, String city) {
		logger.info(String.format("POI_ALL filtered by province = %s and city = %s", province, city));
		return poiRepository.findByProvinceAndCity(province, city);
	}
	@GetMapping(path = "/all", params = {"location_code", "category_code"})
	Iterable<POI> getAllByLocationAndCategory(Integer location_code, Integer category_code) {
		logger.info(String.format("POI_ALL filtered by location_code = %d and category_code = %d", location_code, category_code));
		Location location = locationRepository.findByCode(location_code).orElseThrow(() -> new LocationNotFoundException(location_code));
		Category category = categoryRepository.findByCode(category_code).orElseThrow(() -> new CategoryNotFoundException(category_code));
		return poiRepository.findByLocationAndCategory(location, category);
	}

	@GetMapping(path = "/all", params = {"location_code"})
	Iterable<POI> getAllByLocation(Integer location_code) {
		logger.info(String.format("POI_ALL filtered by location_code = %d",location_code));
		Location location = locationRepository.findByCode(location_code).orElseThrow(() -> new LocationNotFoundException(location_code));
		return poiRepository.findByLocation(location);
	}

	@GetMapping(path = "/all", params = {"category_code"})
	Iterable<POI> getAllByCategory(Integer category_code) {
		logger.info(String.format("POI_ALL filtered by category_code = %d", category_code));
		Category category = categoryRepository.findByCode(category_code).orElseThrow(() -> new CategoryNotFoundException(category_code));
		return poiRepository.findByCategory(category);
	}

	/**
	 * Chosen when none of the filter parameters is present.
	 */
	@GetMapping(path = "/all")
	Iterable<POI> getAll() {
		logger.info("POI_ALL");
		return poiRepository.findAll();
	}

	/**
	 * A missing id raises POINotFoundException with that id.
	 */
	@GetMapping(path = "/{id}")
	POI getOne(@PathVariable Long id) {
		logger.info(String.format("POI_ONE filtered by id = %d", id));
		return poiRepository.findById(id).orElseThrow(() -> new POINotFoundException(id));
	}

	/**
	 * Matches stored coordinates exactly, so 45.12345678 will not find a POI saved as 45.12345679.
	 * A miss raises POINotFoundException carrying both values.
	 */
	@GetMapping(path = "/", params = {"latitude", "longitude"})
	POI getOne(Double latitude, Double longitude) {
		logger.info(String.format("POI_ONE filtered by latitude = %2.8f and longitude = %2.8f", latitude, longitude));
		return poiRepository.findByLatitudeAndLongitude(latitude, longitude).orElseThrow(() -> new POINotFoundException(latitude, longitude));
	}

	/**
	 * Requires ADMIN. A rating left out of the body is stored as 0.
	 */
	@PreAuthorize("hasAuthority('ADMIN')")
	@PostMapping(path = "/add")
	POI add(@RequestBody POIDTO poiDTO) {
		logger.info("POI_ADD added by DTO: " + poiDTO.toString());
		if (poiDTO.getRating() == null) poiDTO.setRating(0);
		POI origin = convertToEntity(poiDTO);
		// Saving first means the following findAll already contains the new POI alongside the
		// existing ones when both are passed to the distance service.
		origin = poiRepository.save(origin);
		distanceService.generate_distance(origin,poiRepository.findAll());
		return origin;
	}

	@PreAuthorize("hasAuthority('ADMIN')")
	@PutMapping(path = "/update/{id}")
	POI update(@RequestBody POIDTO newPoiDTO, @PathVariable Long id) {
		logger.info("POI_UPDATE updated POI with id = " + id + " by DTO: " + newPoiDTO.toString());
		// Conversion runs before the lookup, so an unknown category or location code in the body
		// throws even when the POI already exists.
		POI newPoi = convertToEntity(newPoiDTO);
		return poiRepository.findById(id)
				.map(poi -> {
					poi.setName(newPoi.getName());
					return poiRepository.save(poi);
				})
				.orElseGet(() -> {
					newPoi.setId(id);
					return poiRepository.save(newPoi);
				});
	}

	@PreAuthorize("hasAuthority('ADMIN')")
	@DeleteMapping(path = "/delete/{id}")
	void delete(@PathVariable Long id) {
		logger.info(String.format("POI_DELETE deleted POI with id = %d", id));
        poiRepository.deleteById(id);
	}

	/**
	 * Both converters are added to the injected ModelMapper on each call before mapping, so the
	 * integer category and location codes in the DTO become entities fetched from the
	 * repositories.
	 */
	private POI convertToEntity(POIDTO poiDTO) {
		modelMapper.addConverter(category_converter);
		modelMapper.addConverter(location_converter);
		return modelMapper.map(poiDTO, POI.class);
	}

	/**
	 * Looks up the category by the integer code being mapped and throws CategoryNotFoundException
	 * carrying that code when none exists. The repository is read at conversion time, after
	 * injection has filled the field.
	 */
	private Converter<Integer, Category> category_converter =new Converter<Integer, Category>() {
		@Override
		public Category convert(MappingContext<Integer, Category> context) {
			return categoryRepository.findByCode(context.getSource())
					.orElseThrow(() -> new CategoryNotFoundException(context.getSource()));
		}
	};
	/**
	 * Same lookup as category_converter, applied to location codes and LocationNotFoundException.
	 */
	private Converter<Integer, Location> location_converter =new Converter<Integer, Location>() {
		@Override
		public Location convert(MappingContext<Integer, Location> context) {
			return locationRepository.findByCode(context.getSource())
					.orElseThrow(() -> new LocationNotFoundException(context.getSource()));
		}
	};
}
