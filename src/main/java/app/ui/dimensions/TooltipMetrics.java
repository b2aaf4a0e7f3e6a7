/*
 * Four int constants with no methods, each implicitly public, static and final.
 */
package app.ui.dimensions;

public interface TooltipMetrics {
    int SIZE_1 = 488;
    int SIZE_2 = 130;
    int SIZE_3 = 10;
    int SIZE_4 = 150;
}
