package it.valsavo.server.main.exception;

/**
 * Unchecked; the message names the missing id or the city that was searched, if any.
 */
public class ItineraryNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ItineraryNotFoundException() {
	super("Could not find any itinerary");
    }

    public ItineraryNotFoundException(Long id) {
	super("Could not find itinerary with id " + id);
    }

    public ItineraryNotFoundException(String city) {
	super("Could not find itinerary with city " + city);
    }
}
