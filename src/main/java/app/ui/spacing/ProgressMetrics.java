/*
 * Five int constants with no methods, fixed at compile time.
 */
package app.ui.spacing;

public interface ProgressMetrics {
    int SIZE_1 = 8;
    int SIZE_2 = 250;
    int SIZE_3 = 80;
    int SIZE_4 = 1;
    int SIZE_5 = 7;
}
