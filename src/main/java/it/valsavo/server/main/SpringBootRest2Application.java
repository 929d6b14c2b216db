/*
 * Starts the Spring Boot application with cache annotations enabled, and extends
 * SpringBootServletInitializer so the same class can also boot it inside an external servlet
 * container.
 */
package it.valsavo.server.main;

import org.modelmapper.ModelMapper;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
@EnableCaching
public class SpringBootRest2Application extends SpringBootServletInitializer{

	public static void main(String[] args) {
		
		SpringApplication.run(SpringBootRest2Application.class, args);
		
	}

	/**
	 * Registers one shared ModelMapper that other beans can inject.
	 */
	@Bean
	public ModelMapper modelMapper() {
		return new ModelMapper();
	}

}
