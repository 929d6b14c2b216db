/*
 * Package-only not-found preference error; the message reads the user's username, so the user must
 * not be null.
 */
package it.valsavo.server.main.exception;

import it.valsavo.server.main.model.User;

public class PreferenceNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    PreferenceNotFoundException(Long id, User user) {
	super("Could not find preference " + id + " " + user.getUsername());
    }

}
