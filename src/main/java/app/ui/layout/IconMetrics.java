/*
 * Two int constants, each implicitly public, static and final.
 */
package app.ui.layout;

public interface IconMetrics {
    int SIZE_1 = 12;
    int SIZE_2 = 1;
}
