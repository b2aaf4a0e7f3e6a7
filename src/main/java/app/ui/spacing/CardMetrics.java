/*
 * Seven fixed int constants; SIZE_6 and SIZE_7 both hold 2.
 */
package app.ui.spacing;

public interface CardMetrics {
    int SIZE_1 = 245;
    int SIZE_2 = 195;
    int SIZE_3 = 10;
    int SIZE_4 = 90;
    int SIZE_5 = 1;
    int SIZE_6 = 2;
    int SIZE_7 = 2;
}
