/*
 * Nine fixed int constants; the interface declares no methods or other state.
 */
package app.ui.layout;

public interface ScrollMetrics {
    int SIZE_1 = 180;
    int SIZE_2 = 82;
    int SIZE_3 = 6;
    int SIZE_4 = 4;
    int SIZE_5 = 260;
    int SIZE_6 = 190;
    int SIZE_7 = 120;
    int SIZE_8 = 100;
    int SIZE_9 = 2;
}
