/*
 * Supplies int constants VALUE_A to VALUE_Z. Several names repeat values: VALUE_C and VALUE_W both
 * hold 296, and VALUE_D and VALUE_X both hold 2.
 */
package app.ui.layout2;

public interface ImageValues {
    int VALUE_A = 40;
    int VALUE_B = 10;
    int VALUE_C = 296;
    int VALUE_D = 2;
    int VALUE_E = 10;
    int VALUE_F = 18;
    int VALUE_G = 10;
    int VALUE_H = 175;
    int VALUE_I = 320;
    int VALUE_J = 60;
    int VALUE_K = 7;
    int VALUE_L = 38;
    int VALUE_M = 58;
    int VALUE_N = 300;
    int VALUE_O = 16;
    int VALUE_P = 7;
    int VALUE_Q = 80;
    int VALUE_R = 330;
    int VALUE_S = 85;
    int VALUE_T = 155;
    int VALUE_U = 40;
    int VALUE_V = 165;
    /**
     * Holds the same number as VALUE_C, but changing one does not change the other.
     */
    int VALUE_W = 296;
    int VALUE_X = 2;
    int VALUE_Y = 345;
    int VALUE_Z = 280;
}
