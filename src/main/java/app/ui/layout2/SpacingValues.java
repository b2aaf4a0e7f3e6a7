/*
 * Supplies int constants VALUE_A to VALUE_S, grouped by blank lines into runs. VALUE_A, VALUE_D
 * and VALUE_E repeat the 10, 356 and 155 of BorderValues VALUE_A to VALUE_C.
 */
package app.ui.layout2;

public interface SpacingValues {

    int VALUE_A = 10;
    int VALUE_B = 6;
    int VALUE_C = 30;
    int VALUE_D = 356;
    int VALUE_E = 155;

    int VALUE_F = 10;
    int VALUE_G = 10;
    int VALUE_H = 20;
    int VALUE_I = 50;
    int VALUE_J = 80;
    int VALUE_K = 150;

    int VALUE_L = 250;

    int VALUE_M = 80;

    int VALUE_N = 40;
    int VALUE_O = 210;

    int VALUE_P = 250;
    int VALUE_Q = 170;

    int VALUE_R = 190;
    int VALUE_S = 190;
}
