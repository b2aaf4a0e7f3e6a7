/*
 * Eleven int constants; SIZE_4 and SIZE_6 are both zero, and each stands alone.
 */
package app.ui.metrics;

public interface ImageMetrics {
    int SIZE_1 = 410;
    int SIZE_2 = 90;
    int SIZE_3 = 310;
    int SIZE_4 = 0;
    int SIZE_5 = 6;
    int SIZE_6 = 0;
    int SIZE_7 = 10;
    int SIZE_8 = 220;
    int SIZE_9 = 100;
    int SIZE_10 = 360;
    int SIZE_11 = 80;
}
