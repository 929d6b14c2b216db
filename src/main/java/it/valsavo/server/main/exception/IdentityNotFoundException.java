/*
 * Unchecked not-found error for an identity, carrying the requested id in its message.
 */
package it.valsavo.server.main.exception;

public class IdentityNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public IdentityNotFoundException(Long id) {
	super("Could not find identity with id " + id);
    }

}
