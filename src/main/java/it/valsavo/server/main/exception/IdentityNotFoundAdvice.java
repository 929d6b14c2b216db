/*
 * Spring controller advice that turns an IdentityNotFoundException thrown by any request handler
 * into an HTTP 404 response whose body is just the exception's message text.
 */
package it.valsavo.server.main.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@ControllerAdvice
class IdentityNotFoundAdvice {

    @ResponseBody
    @ExceptionHandler(IdentityNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    String identityNotFoundHandler(IdentityNotFoundException ex) {
	return ex.getMessage();
    }
}
