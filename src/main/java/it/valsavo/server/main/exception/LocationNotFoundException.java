/*
 * Unchecked not-found error for a location; one constructor reports a database id, the other a
 * numeric location code.
 */
package it.valsavo.server.main.exception;

public class LocationNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public LocationNotFoundException(Long id) {
	super("Could not find location with id " + id);
    }

    public LocationNotFoundException(Integer location_code) {
	super("Could not find location with code " + location_code);
    }
}
