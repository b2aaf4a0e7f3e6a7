/*
 * Six int constants, each implicitly public, static and final.
 */
package app.ui.layout;

public interface TabMetrics {
    int SIZE_1 = 320;
    int SIZE_2 = 55;
    int SIZE_3 = 75;
    int SIZE_4 = 6;
    int SIZE_5 = 100;
    int SIZE_6 = 49;
}
