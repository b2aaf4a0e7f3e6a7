/*
 * Supplies int constants VALUE_A to VALUE_Z, then VALUE_A_UPPER to VALUE_W_UPPER past Z. Callers
 * hold compiled-in copies of these values and must be recompiled after an edit. A class
 * implementing this interface and another one here cannot name a shared field such as VALUE_A
 * unqualified, because the reference would be ambiguous.
 */
package app.ui.layout2;

public interface LayoutValues {
    int VALUE_A = 400;
    int VALUE_B = 310;
    int VALUE_C = 5;
    int VALUE_D = 3;
    int VALUE_E = 340;
    int VALUE_F = 150;
    int VALUE_G = 85;
    int VALUE_H = 40;
    int VALUE_I = 10;
    int VALUE_J = 90;
    int VALUE_K = 20;
    int VALUE_L = 83;
    int VALUE_M = 42;
    int VALUE_N = 60;
    /**
     * VALUE_G, VALUE_O, VALUE_P and VALUE_V all hold 85, but they are separate fields.
     */
    int VALUE_O = 85;
    int VALUE_P = 85;
    int VALUE_Q = 40;
    int VALUE_R = 125;
    int VALUE_S = 283;
    int VALUE_T = 22;
    int VALUE_U = 283;
    int VALUE_V = 85;
    int VALUE_W = 47;
    int VALUE_X = 5;
    int VALUE_Y = 150;
    int VALUE_Z = 148;
    int VALUE_A_UPPER = 56;
    int VALUE_B_UPPER = 375;
    int VALUE_C_UPPER = 65;
    int VALUE_D_UPPER = 10;
    int VALUE_E_UPPER = 17;
    int VALUE_F_UPPER = 122;
    int VALUE_G_UPPER = 17;
    int VALUE_H_UPPER = 245;
    int VALUE_I_UPPER = 215;
    int VALUE_J_UPPER = 65;
    int VALUE_K_UPPER = 65;
    int VALUE_L_UPPER = 55;
    int VALUE_M_UPPER = 10;
    int VALUE_N_UPPER = 15;
    int VALUE_O_UPPER = 80;
    int VALUE_P_UPPER = 38;
    int VALUE_Q_UPPER = 155;
    int VALUE_R_UPPER = 135;
    int VALUE_S_UPPER = 115;
    int VALUE_T_UPPER = 70;
    int VALUE_U_UPPER = 175;
    int VALUE_V_UPPER = 124;
    int VALUE_W_UPPER = 135;
}
