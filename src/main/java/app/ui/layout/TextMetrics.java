/*
 * Twenty-five fixed int constants with no methods. SIZE_2 and SIZE_5 share 5, and SIZE_6 and
 * SIZE_12 share 10; each name still stands alone, so a change to one leaves its twin as it was.
 */
package app.ui.layout;

public interface TextMetrics {
    int SIZE_1 = 321;
    int SIZE_2 = 5;
    int SIZE_3 = 32;
    int SIZE_4 = 2;
    int SIZE_5 = 5;
    int SIZE_6 = 10;
    int SIZE_7 = 198;
    int SIZE_8 = 384;
    int SIZE_9 = 538;
    int SIZE_10 = 100;
    int SIZE_11 = 84;
    int SIZE_12 = 10;
    int SIZE_13 = 75;
    int SIZE_14 = 94;
    int SIZE_15 = 129;
    int SIZE_16 = 98;
    int SIZE_17 = 418;
    int SIZE_18 = 448;
    int SIZE_19 = 144;
    int SIZE_20 = 130;
    int SIZE_21 = 229;
    int SIZE_22 = 222;
    int SIZE_23 = 20;
    int SIZE_24 = 260;
    int SIZE_25 = 291;
}
