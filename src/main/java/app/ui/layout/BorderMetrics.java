/*
 * Holds a single int constant, SIZE_1, implicitly public, static and final.
 */
package app.ui.layout;

public interface BorderMetrics {
    int SIZE_1 = 12;
}
