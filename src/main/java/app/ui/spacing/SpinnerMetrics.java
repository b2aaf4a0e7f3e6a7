/*
 * Nineteen fixed int constants with no methods. SIZE_12 and SIZE_17 both hold 60, and either can
 * change without moving the other.
 */
package app.ui.spacing;

public interface SpinnerMetrics {
    int SIZE_1 = 95;
    int SIZE_2 = 180;
    int SIZE_3 = 30;
    int SIZE_4 = 150;
    int SIZE_5 = 385;
    int SIZE_6 = 184;
    int SIZE_7 = 88;
    int SIZE_8 = 125;
    int SIZE_9 = 285;
    int SIZE_10 = 2;
    int SIZE_11 = 10;
    int SIZE_12 = 60;
    int SIZE_13 = 36;
    int SIZE_14 = 6;
    int SIZE_15 = 17;
    int SIZE_16 = 13;
    int SIZE_17 = 60;
    int SIZE_18 = 70;
    int SIZE_19 = 80;
}
