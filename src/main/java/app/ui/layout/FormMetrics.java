/*
 * Eighteen fixed int constants with no methods. SIZE_2 and SIZE_5 both hold 5 but stay
 * independent, so changing one does not move the other.
 */
package app.ui.layout;

public interface FormMetrics {
    int SIZE_1 = 560;
    int SIZE_2 = 5;
    int SIZE_3 = 20;
    int SIZE_4 = 15;
    int SIZE_5 = 5;
    int SIZE_6 = 8;
    int SIZE_7 = 80;
    int SIZE_8 = 185;
    int SIZE_9 = 120;
    int SIZE_10 = 260;
    int SIZE_11 = 300;
    int SIZE_12 = 70;
    int SIZE_13 = 182;
    int SIZE_14 = 152;
    int SIZE_15 = 195;
    int SIZE_16 = 265;
    int SIZE_17 = 160;
    int SIZE_18 = 333;
}
