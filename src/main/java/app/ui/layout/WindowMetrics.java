/*
 * Twenty-nine fixed int constants with no methods; each is copied into a reading class when that
 * class is compiled.
 */
package app.ui.layout;

public interface WindowMetrics {
    int SIZE_1 = 500;
    int SIZE_2 = 280;
    int SIZE_3 = 405;
    int SIZE_4 = 150;
    int SIZE_5 = 175;
    int SIZE_6 = 85;
    int SIZE_7 = 20;
    /**
     * SIZE_8, SIZE_10 and SIZE_29 all hold 320, and SIZE_19 and SIZE_20 both hold 75, each as a
     * separate constant.
     */
    int SIZE_8 = 320;
    int SIZE_9 = 17;
    int SIZE_10 = 320;
    int SIZE_11 = 255;
    int SIZE_12 = 330;
    int SIZE_13 = 200;
    int SIZE_14 = 230;
    int SIZE_15 = 222;
    int SIZE_16 = 70;
    int SIZE_17 = 100;
    int SIZE_18 = 235;
    int SIZE_19 = 75;
    int SIZE_20 = 75;
    int SIZE_21 = 10;
    int SIZE_22 = 17;
    int SIZE_23 = 220;
    int SIZE_24 = 90;
    int SIZE_25 = 250;
    int SIZE_26 = 48;
    int SIZE_27 = 5;
    int SIZE_28 = 150;
    int SIZE_29 = 320;
}
