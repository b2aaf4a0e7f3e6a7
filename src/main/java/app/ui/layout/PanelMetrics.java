/*
 * Four int constants, each implicitly public, static and final.
 */
package app.ui.layout;

public interface PanelMetrics {
    int SIZE_1 = 175;
    int SIZE_2 = 148;
    int SIZE_3 = 255;
    int SIZE_4 = 168;
}
