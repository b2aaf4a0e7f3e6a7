/*
 * Five int constants, implicitly public, static and final, with no behaviour.
 */
package app.ui.dimensions;

public interface PopupMetrics {
    int SIZE_1 = 10;
    int SIZE_2 = 350;
    int SIZE_3 = 90;
    int SIZE_4 = 5;
    int SIZE_5 = 20;
}
