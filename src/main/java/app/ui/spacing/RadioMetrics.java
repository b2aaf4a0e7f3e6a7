/*
 * Thirteen fixed int constants; SIZE_4 and SIZE_10 share 125, and SIZE_12 and SIZE_13 share 2,
 * each pair independently.
 */
package app.ui.spacing;

public interface RadioMetrics {
    int SIZE_1 = 10;
    int SIZE_2 = 68;
    int SIZE_3 = 70;
    int SIZE_4 = 125;
    int SIZE_5 = 100;
    int SIZE_6 = 25;
    int SIZE_7 = 5;
    int SIZE_8 = 30;
    int SIZE_9 = 90;
    int SIZE_10 = 125;
    int SIZE_11 = 1;
    int SIZE_12 = 2;
    int SIZE_13 = 2;
}
