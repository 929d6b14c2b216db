package it.valsavo.server.main.dlv;

/**
 * A model that can be written out as a fact of the logic programs.
 */
public interface DLVPredicate {

	/**
	 * The fact, ending with a dot; the criteria picks among the values where a model has several.
	 */
	String modelToPredicate(String criteria);

}
