/*
 * Three int constants, implicitly public, static and final, and nothing else.
 */
package app.ui.layout;

public interface ToolbarMetrics {
    int SIZE_1 = 80;
    int SIZE_2 = 5;
    int SIZE_3 = 35;
}
