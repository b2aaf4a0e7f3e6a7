/*
 * Nine int constants, each implicitly public, static and final, with no methods.
 */
package app.ui.spacing;

public interface TreeMetrics {
    int SIZE_1 = 10;
    int SIZE_2 = 75;
    int SIZE_3 = 75;
    int SIZE_4 = 40;
    int SIZE_5 = 1;
    int SIZE_6 = 2;
    int SIZE_7 = 2;
    int SIZE_8 = 3;
    int SIZE_9 = 4;
}
