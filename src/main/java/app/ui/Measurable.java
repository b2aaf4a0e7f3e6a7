/*
 * Int constants named after their values; repeats take _ALT and then _ALT2, so 5 and 98 each
 * appear three times and 10, 40, 200, 50, 20 and 120 twice.
 */
package app.ui;

public interface Measurable {
    /**
     * A class implementing two interfaces that share a name such as VALUE_10 must qualify it,
     * since the simple name is ambiguous.
     */
    int VALUE_200 = 200;
    int VALUE_10 = 10;
    int VALUE_5 = 5;
    int VALUE_40 = 40;
    int VALUE_98 = 98;
    int VALUE_98_ALT = 98;
    int VALUE_150 = 150;
    int VALUE_5_ALT = 5;
    int VALUE_20 = 20;
    int VALUE_10_ALT = 10;
    int VALUE_120 = 120;
    int VALUE_40_ALT = 40;
    int VALUE_556 = 556;
    int VALUE_95 = 95;
    int VALUE_200_ALT = 200;
    int VALUE_330 = 330;
    int VALUE_433 = 433;
    int VALUE_19 = 19;
    int VALUE_5_ALT2 = 5;
    int VALUE_138 = 138;
    int VALUE_88 = 88;
    int VALUE_69 = 69;
    int VALUE_100 = 100;
    int VALUE_50 = 50;
    int VALUE_50_ALT = 50;
    int VALUE_25 = 25;
    int VALUE_20_ALT = 20;
    int VALUE_24 = 24;
    int VALUE_30 = 30;
    int VALUE_137 = 137;
    int VALUE_134 = 134;
    int VALUE_220 = 220;
    int VALUE_98_ALT2 = 98;
    int VALUE_170 = 170;
    int VALUE_160 = 160;
    int VALUE_120_ALT = 120;
    int VALUE_589 = 589;
}
