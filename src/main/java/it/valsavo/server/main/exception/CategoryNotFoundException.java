/*
 * Unchecked not-found error for a category, looked up either by database id or by numeric code.
 */
package it.valsavo.server.main.exception;

public class CategoryNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CategoryNotFoundException(Long id) {
	super("Could not find category with id " + id);
    }

    public CategoryNotFoundException(Integer category_code) {
	super("Could not find category with code " + category_code);
    }
}
