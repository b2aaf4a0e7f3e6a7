/*
 * Five int constants; SIZE_3 and SIZE_4 share 162 as separate names.
 */
package app.ui.spacing;

public interface CheckMetrics {
    int SIZE_1 = 160;
    int SIZE_2 = 60;
    int SIZE_3 = 162;
    int SIZE_4 = 162;
    int SIZE_5 = 10;
}
