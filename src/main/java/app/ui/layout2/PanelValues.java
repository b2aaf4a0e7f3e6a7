/*
 * Supplies int constants in three runs of names: VALUE_A to VALUE_Z, VALUE_A_UPPER to
 * VALUE_Z_UPPER, then VALUE_A0 to VALUE_A4. All are implicitly public static final and inlined
 * into callers, so an edit takes effect only in classes recompiled against it. Equal values recur
 * under different names; for example, VALUE_U, VALUE_V and VALUE_J_UPPER all hold 1.
 */
package app.ui.layout2;

public interface PanelValues {
    int VALUE_A = 10;
    int VALUE_B = 10;
    int VALUE_C = 5;
    int VALUE_D = 154;
    int VALUE_E = 10;
    int VALUE_F = 29;
    int VALUE_G = 230;
    int VALUE_H = 230;
    int VALUE_I = 142;
    int VALUE_J = 180;
    int VALUE_K = 215;
    int VALUE_L = 196;
    int VALUE_M = 215;
    int VALUE_N = 64;
    int VALUE_O = 142;
    int VALUE_P = 64;
    int VALUE_Q = 210;
    int VALUE_R = 130;
    int VALUE_S = 213;
    int VALUE_T = 178;
    int VALUE_U = 1;
    int VALUE_V = 1;
    int VALUE_W = 3;
    int VALUE_X = 3;
    int VALUE_Y = 6;
    int VALUE_Z = 2;
    int VALUE_A_UPPER = 211;
    int VALUE_B_UPPER = 176;
    int VALUE_C_UPPER = 354;
    int VALUE_D_UPPER = 153;
    int VALUE_E_UPPER = 140;
    int VALUE_F_UPPER = 65;
    int VALUE_G_UPPER = 70;
    int VALUE_H_UPPER = 4;
    int VALUE_I_UPPER = 2;
    int VALUE_J_UPPER = 1;
    int VALUE_K_UPPER = 2;
    int VALUE_L_UPPER = 6;
    int VALUE_M_UPPER = 10;
    int VALUE_N_UPPER = 24;
    int VALUE_O_UPPER = 30;
    int VALUE_P_UPPER = 80;
    int VALUE_Q_UPPER = 40;
    int VALUE_R_UPPER = 6;
    int VALUE_S_UPPER = 16;
    int VALUE_T_UPPER = 10;
    int VALUE_U_UPPER = 380;
    int VALUE_V_UPPER = 110;
    int VALUE_W_UPPER = 210;
    int VALUE_X_UPPER = 170;
    int VALUE_Y_UPPER = 365;
    int VALUE_Z_UPPER = 280;
    /**
     * The numbered suffix follows VALUE_Z_UPPER. VALUE_A0 holds 5 and is a separate field from
     * VALUE_A, which holds 10.
     */
    int VALUE_A0 = 5;
    int VALUE_A1 = 150;
    int VALUE_A2 = 292;
    int VALUE_A3 = 5;
    int VALUE_A4 = 125;
}
