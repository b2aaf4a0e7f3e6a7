/*
 * Two fixed int sizes, each implicitly public static final as interface fields.
 */
package app.ui.layout3;

public interface MenuLayout {
	int SIZE_1 = 270;
	int SIZE_2 = 35;
}
