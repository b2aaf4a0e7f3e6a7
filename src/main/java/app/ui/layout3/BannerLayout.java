/*
 * Three fixed int sizes, each implicitly public static final as interface fields.
 */
package app.ui.layout3;

public interface BannerLayout {
	int SIZE_1 = 300;
	int SIZE_2 = 130;
	int SIZE_3 = 16;
}
