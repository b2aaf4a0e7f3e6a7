/*
 * Eight int constants; SIZE_4 is zero, and SIZE_5 and SIZE_6 share 20.
 */
package app.ui.spacing;

public interface SplitterMetrics {
    int SIZE_1 = 10;
    int SIZE_2 = 80;
    int SIZE_3 = 120;
    int SIZE_4 = 0;
    int SIZE_5 = 20;
    int SIZE_6 = 20;
    int SIZE_7 = 1;
    int SIZE_8 = 2;
}
