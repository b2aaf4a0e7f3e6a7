/*
 * Four fixed int sizes, all plain literals held as interface constants.
 */
package app.ui.layout3;

public interface SliderLayout {
	int SIZE_1 = 85;
	int SIZE_2 = 254;
	int SIZE_3 = 160;
	int SIZE_4 = 6;
}
