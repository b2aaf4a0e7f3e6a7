/*
 * Twenty-three fixed int constants with no methods.
 */
package app.ui.spacing;

public interface ComboMetrics {
    int SIZE_1 = 495;
    int SIZE_2 = 180;
    int SIZE_3 = 120;
    int SIZE_4 = 45;
    int SIZE_5 = 20;
    int SIZE_6 = 160;
    int SIZE_7 = 230;
    int SIZE_8 = 138;
    int SIZE_9 = 138;
    int SIZE_10 = 10;
    int SIZE_11 = 10;
    int SIZE_12 = 170;
    int SIZE_13 = 10;
    int SIZE_14 = 10;
    int SIZE_15 = 5;
    int SIZE_16 = 0;
    /**
     * SIZE_17 and SIZE_19 are negative, both -5, while SIZE_16 and SIZE_18 are zero; these four
     * are the only values here below one.
     */
    int SIZE_17 = -5;
    int SIZE_18 = 0;
    int SIZE_19 = -5;
    int SIZE_20 = 2;
    int SIZE_21 = 1;
    int SIZE_22 = 2;
    int SIZE_23 = 4;
}
