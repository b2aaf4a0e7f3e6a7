/*
 * Declares fifty fixed int constants, each implicitly public, static and final, with no methods.
 */
package app.ui.dimensions;

/**
 * Because the values are compile-time constants, a class that reads one keeps the value it was
 * compiled with; edit a value here and recompile its readers together.
 */
public interface FooterMetrics {
    int SIZE_1 = 40;
    int SIZE_2 = 36;
    int SIZE_3 = 135;
    int SIZE_4 = 100;
    int SIZE_5 = 130;
    int SIZE_6 = 220;
    int SIZE_7 = 60;
    int SIZE_8 = 90;
    int SIZE_9 = 98;
    int SIZE_10 = 219;
    int SIZE_11 = 385;
    int SIZE_12 = 405;
    int SIZE_13 = 350;
    int SIZE_14 = 103;
    /**
     * SIZE_15 and SIZE_18 both hold 160, as SIZE_1 and SIZE_19 both hold 40; each is still its own
     * constant.
     */
    int SIZE_15 = 160;
    int SIZE_16 = 124;
    int SIZE_17 = 83;
    int SIZE_18 = 160;
    int SIZE_19 = 40;
    int SIZE_20 = 90;
    int SIZE_21 = 200;
    int SIZE_22 = 150;
    int SIZE_23 = 132;
    int SIZE_24 = 50;
    int SIZE_25 = 110;
    int SIZE_26 = 170;
    int SIZE_27 = 60;
    int SIZE_28 = 140;
    int SIZE_29 = 130;
    int SIZE_30 = 80;
    int SIZE_31 = 100;
    int SIZE_32 = 70;
    int SIZE_33 = 110;
    int SIZE_34 = 100;
    int SIZE_35 = 74;
    int SIZE_36 = 200;
    int SIZE_37 = 180;
    int SIZE_38 = 200;
    int SIZE_39 = 300;
    int SIZE_40 = 100;
    int SIZE_41 = 94;
    int SIZE_42 = 70;
    int SIZE_43 = 20;
    int SIZE_44 = 350;
    int SIZE_45 = 85;
    int SIZE_46 = 212;
    int SIZE_47 = 78;
    int SIZE_48 = 2;
    int SIZE_49 = 16;
    int SIZE_50 = 4;
}
