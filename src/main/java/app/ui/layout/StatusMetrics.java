/*
 * Two int constants, fixed at compile time, with no methods.
 */
package app.ui.layout;

public interface StatusMetrics {
    int SIZE_1 = 290;
    int SIZE_2 = 110;
}
