/*
 * Declares an empty class with no fields or methods.
 */
package valdenix.valdenix.utils;

public class Utils {}
