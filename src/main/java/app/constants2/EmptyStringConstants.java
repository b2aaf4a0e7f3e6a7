/*
 * Holds two string constants with identical values, available to any implementing class.
 */
package app.constants2;

public interface EmptyStringConstants {
	public static final String EMPTY_1 = "";
	public static final String EMPTY_2 = "";
}
