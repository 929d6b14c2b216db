/*
 * Stand-in for the outside ASP solver wrapper (no registry serves it): part of the small
 * replacement kept in stubs/ and compiled into the build. See DLVWrapper.
 */
package it.cynotro.mat.wrapper;

/**
 * The solver could not be started, or it failed on the program it was given.
 */
public class DLVInvocationException extends Exception {

	private static final long serialVersionUID = 1L;

	public DLVInvocationException(String message) {
		super(message);
	}

	public DLVInvocationException(String message, Throwable cause) {
		super(message, cause);
	}

}
