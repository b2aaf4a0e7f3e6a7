/*
 * Ten fixed int constants; SIZE_1 and SIZE_7 hold the same 84 independently.
 */
package app.ui.dimensions;

public interface HeaderMetrics {
    int SIZE_1 = 84;
    int SIZE_2 = 110;
    int SIZE_3 = 200;
    int SIZE_4 = 22;
    int SIZE_5 = 592;
    int SIZE_6 = 374;
    int SIZE_7 = 84;
    int SIZE_8 = 500;
    int SIZE_9 = 240;
    int SIZE_10 = 67;
}
