/*
 * Seventeen fixed int constants; several values repeat, such as 20 for SIZE_2, SIZE_6 and SIZE_8,
 * yet each name stays independent.
 */
package app.ui.spacing;

public interface TableMetrics {
    int SIZE_1 = 100;
    int SIZE_2 = 20;
    int SIZE_3 = 150;
    int SIZE_4 = 25;
    int SIZE_5 = 100;
    int SIZE_6 = 20;
    int SIZE_7 = 320;
    int SIZE_8 = 20;
    int SIZE_9 = 220;
    int SIZE_10 = 220;
    int SIZE_11 = 35;
    int SIZE_12 = 18;
    int SIZE_13 = 3;
    int SIZE_14 = 10;
    int SIZE_15 = 3;
    int SIZE_16 = 4;
    int SIZE_17 = 150;
}
