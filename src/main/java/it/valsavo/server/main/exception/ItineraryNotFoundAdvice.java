/*
 * Controller advice that maps an ItineraryNotFoundException raised in any controller to a 404 Not
 * Found reply; @ResponseBody makes the message itself the plain response body.
 */
package it.valsavo.server.main.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@ControllerAdvice
public class ItineraryNotFoundAdvice {

    @ResponseBody
    @ExceptionHandler(ItineraryNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    String itineraryNotFoundHandler(ItineraryNotFoundException ex) {
	return ex.getMessage();
    }
}
