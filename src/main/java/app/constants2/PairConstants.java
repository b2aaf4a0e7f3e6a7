/*
 * Holds four int constants whose values repeat, so PAIR_3 equals PAIR_1 and PAIR_4 equals PAIR_2.
 */
package app.constants2;

public interface PairConstants {
	public static final int PAIR_1 = 1;
	public static final int PAIR_2 = 2;
	public static final int PAIR_3 = 1;
	public static final int PAIR_4 = 2;
}
