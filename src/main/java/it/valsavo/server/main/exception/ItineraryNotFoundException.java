package it.valsavo.server.main.exception;

/**
 * Unchecked; the message names either the missing id or the city that was searched.
 */
public class ItineraryNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ItineraryNotFoundException(Long id) {
	super("Could not find itinerary with id " + id);
    }

    public ItineraryNotFoundException(String city) {
	super("Could not find itinerary with city " + city);
    }
}
