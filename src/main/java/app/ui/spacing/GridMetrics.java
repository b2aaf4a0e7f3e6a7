/*
 * Six fixed int constants; SIZE_1 and SIZE_3 both hold 400.
 */
package app.ui.spacing;

public interface GridMetrics {
    int SIZE_1 = 400;
    int SIZE_2 = 350;
    int SIZE_3 = 400;
    int SIZE_4 = 315;
    int SIZE_5 = 1;
    int SIZE_6 = 2;
}
