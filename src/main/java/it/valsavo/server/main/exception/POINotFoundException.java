/*
 * Unchecked not-found error for a POI, identified either by id or by a latitude and longitude pair
 * printed space-separated.
 */
package it.valsavo.server.main.exception;

public class POINotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public POINotFoundException(Long id) {
	super("Could not find poi " + id);
    }
    
    public POINotFoundException(Double latitude, Double longitude) {
	super("Could not find poi " + latitude + " " + longitude);
    }
}
