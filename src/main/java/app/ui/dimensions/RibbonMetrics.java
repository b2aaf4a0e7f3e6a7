/*
 * Four fixed int constants, read by name and inlined wherever they are compiled in.
 */
package app.ui.dimensions;

public interface RibbonMetrics {
    int SIZE_1 = 30;
    int SIZE_2 = 90;
    int SIZE_3 = 110;
    int SIZE_4 = 85;
}
