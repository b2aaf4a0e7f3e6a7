/*
 * Two fixed int constants, inlined into any class compiled against them.
 */
package app.ui.layout;

public interface LabelMetrics {
    int SIZE_1 = 12;
    int SIZE_2 = 7;
}
