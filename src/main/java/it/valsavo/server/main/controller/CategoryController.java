/*
 * Exposes CRUD endpoints under /category that read and write Category rows through
 * CategoryRepository, logging each call before touching the repository. Reads need the USER
 * authority set on the class, while add, update and delete carry their own ADMIN rule, which
 * Spring method security applies in place of the class-level one. A missing id on a single read
 * becomes CategoryNotFoundException.
 */
package it.valsavo.server.main.controller;

import it.valsavo.server.main.exception.CategoryNotFoundException;
import it.valsavo.server.main.model.Category;
import it.valsavo.server.main.repository.CategoryRepository;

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
@RequestMapping(path = "/category")
@PreAuthorize("hasAuthority('USER')")
public class CategoryController {
	
	Logger logger = LoggerFactory.getLogger(CategoryController.class);
	
	@Autowired
	CategoryRepository categoryRepository;
	
	@GetMapping(path = "/all")
	Iterable<Category> getAll() {
		
		logger.info("CATEGORY_ALL");
		return categoryRepository.findAll(); 
		
	}
	
	
	@GetMapping(path = "/{id}")
	Category getOne(@PathVariable Long id) {
		
		logger.info(String.format("CATEGORY_ONE filtered by id = %d", id));
		// findById returns an Optional, so an absent row turns into CategoryNotFoundException
		// instead of a null body.
		return categoryRepository.findById(id)
				.orElseThrow(() -> new CategoryNotFoundException(id)); 
		
	}
	
	@PreAuthorize("hasAuthority('ADMIN')")
	@PostMapping(path = "/add")
	Category add(@RequestBody Category newCategory) {
		
		logger.info("CATEGORY_ADD added by ENTITY: "+newCategory.toString());
		return categoryRepository.save(newCategory);
		
	}
	
	@PreAuthorize("hasAuthority('ADMIN')")
	@PutMapping(path = "/update/{id}")
	Category update(@RequestBody Category newCategory, @PathVariable Long id) {
		
		logger.info(String.format("CATEGORY_UPDATE updated category with id = "+id+" by ENTITY: "+newCategory));
		// Acts as an upsert: an existing row gets name, description and code copied from the body
		// and is saved, while for an unknown id the body itself is saved with the path id set on
		// it.
		return categoryRepository.findById(id)
			      .map(category -> {
			        category.setName(newCategory.getName());
			        category.setDescription(newCategory.getDescription());
			        category.setCode(newCategory.getCode());
			        return categoryRepository.save(category);
			      })
			      .orElseGet(() -> {
			        newCategory.setId(id);
			        return categoryRepository.save(newCategory);
			      });
		
	}
	
	@PreAuthorize("hasAuthority('ADMIN')")
	@DeleteMapping(path = "/delete/{id}")
	void delete(@PathVariable Long id) {
		
		logger.info(String.format("CATEGORY_DELETE deleted category with id = %d", id));
		// No existence check is made before deleting; how an unknown id is handled is left to the
		// repository's deleteById.
		categoryRepository.deleteById(id);
		
	}

}
