/*
 * Supplies int constants VALUE_A to VALUE_X. Repeated values are common: VALUE_G, VALUE_M, VALUE_Q
 * and VALUE_W all hold 190, yet each can be edited alone.
 */
package app.ui.layout2;

public interface WindowValues {
    int VALUE_A = 20;
    int VALUE_B = 10;
    int VALUE_C = 8;
    int VALUE_D = 8;
    int VALUE_E = 20;
    int VALUE_F = 30;
    int VALUE_G = 190;
    int VALUE_H = 230;
    int VALUE_I = 150;
    int VALUE_J = 100;
    int VALUE_K = 10;
    int VALUE_L = 60;
    int VALUE_M = 190;
    int VALUE_N = 285;
    int VALUE_O = 150;
    int VALUE_P = 150;
    int VALUE_Q = 190;
    int VALUE_R = 135;
    int VALUE_S = 10;
    int VALUE_T = 20;
    int VALUE_U = 170;
    int VALUE_V = 105;
    int VALUE_W = 190;
    int VALUE_X = 55;
}
