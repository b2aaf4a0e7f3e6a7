/*
 * Supplies int constants VALUE_A to VALUE_Z, then VALUE_A_UPPER to VALUE_D_UPPER for the names
 * past Z. Many names share a value, such as VALUE_A, VALUE_B and VALUE_I at 10.
 */
package app.ui.layout2;

public interface GapValues {
    int VALUE_A = 10;
    int VALUE_B = 10;
    int VALUE_C = 180;
    int VALUE_D = 150;
    int VALUE_E = 20;
    int VALUE_F = 30;
    int VALUE_G = 80;
    int VALUE_H = 200;
    int VALUE_I = 10;
    int VALUE_J = 130;
    int VALUE_K = 190;
    int VALUE_L = 10;
    int VALUE_M = 20;
    int VALUE_N = 25;
    int VALUE_O = 115;
    int VALUE_P = 75;
    int VALUE_Q = 150;
    int VALUE_R = 49;
    int VALUE_S = 70;
    int VALUE_T = 50;
    int VALUE_U = 20;
    int VALUE_V = 10;
    int VALUE_W = 10;
    int VALUE_X = 130;
    int VALUE_Y = 200;
    int VALUE_Z = 150;
    /**
     * The _UPPER suffix continues the sequence after VALUE_Z. VALUE_A_UPPER is a field distinct
     * from VALUE_A, although both hold 10.
     */
    int VALUE_A_UPPER = 10;
    int VALUE_B_UPPER = 8;
    int VALUE_C_UPPER = 250;
    int VALUE_D_UPPER = 70;
}
