/*
 * Declares forty fixed int constants and nothing else; every field is implicitly public, static
 * and final.
 */
package app.ui.dimensions;

public interface ViewMetrics {
    int SIZE_1 = 309;
    int SIZE_2 = 112;
    /**
     * SIZE_3, SIZE_5, SIZE_14 through SIZE_17 and SIZE_34 all hold 5; an edit to any one of them
     * leaves the rest unchanged.
     */
    int SIZE_3 = 5;
    int SIZE_4 = 1;
    int SIZE_5 = 5;
    int SIZE_6 = 32;
    int SIZE_7 = 268;
    int SIZE_8 = 480;
    int SIZE_9 = 130;
    int SIZE_10 = 110;
    int SIZE_11 = 330;
    int SIZE_12 = 305;
    int SIZE_13 = 130;
    int SIZE_14 = 5;
    int SIZE_15 = 5;
    int SIZE_16 = 5;
    int SIZE_17 = 5;
    int SIZE_18 = 10;
    int SIZE_19 = 580;
    int SIZE_20 = 330;
    int SIZE_21 = 578;
    int SIZE_22 = 298;
    int SIZE_23 = 400;
    int SIZE_24 = 222;
    int SIZE_25 = 231;
    int SIZE_26 = 349;
    int SIZE_27 = 36;
    int SIZE_28 = 6;
    int SIZE_29 = 17;
    int SIZE_30 = 209;
    int SIZE_31 = 208;
    int SIZE_32 = 340;
    int SIZE_33 = 257;
    int SIZE_34 = 5;
    int SIZE_35 = 8;
    int SIZE_36 = 351;
    int SIZE_37 = 30;
    int SIZE_38 = 8;
    int SIZE_39 = 450;
    int SIZE_40 = 22;
}
