/*
 * Four int constants, each implicitly public, static and final.
 */
package app.ui.spacing;

public interface DockMetrics {
    int SIZE_1 = 275;
    int SIZE_2 = 205;
    int SIZE_3 = 270;
    int SIZE_4 = 175;
}
