/*
 * Fourteen fixed int constants; the equal pairs SIZE_3 and SIZE_4, and SIZE_10 and SIZE_11, are
 * separate names.
 */
package app.ui.dimensions;

public interface SidebarMetrics {
    int SIZE_1 = 360;
    int SIZE_2 = 380;
    int SIZE_3 = 10;
    int SIZE_4 = 10;
    int SIZE_5 = 80;
    int SIZE_6 = 258;
    int SIZE_7 = 130;
    int SIZE_8 = 110;
    int SIZE_9 = 200;
    int SIZE_10 = 2;
    int SIZE_11 = 2;
    int SIZE_12 = 3;
    int SIZE_13 = 14;
    int SIZE_14 = 5;
}
