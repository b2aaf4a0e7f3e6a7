/*
 * Sixteen fixed int constants with no methods, in a subpackage; SIZE_6 and SIZE_13 both hold 50 as
 * separate names.
 */
package app.ui.spacing.grid;

public interface CellMetrics {
    int SIZE_1 = 3;
    int SIZE_2 = 20;
    int SIZE_3 = 10;
    int SIZE_4 = 6;
    int SIZE_5 = 12;
    int SIZE_6 = 50;
    int SIZE_7 = 60;
    int SIZE_8 = 395;
    int SIZE_9 = 350;
    int SIZE_10 = 380;
    int SIZE_11 = 15;
    int SIZE_12 = 370;
    int SIZE_13 = 50;
    int SIZE_14 = 40;
    int SIZE_15 = 315;
    int SIZE_16 = 30;
}
