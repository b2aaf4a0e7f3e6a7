/*
 * Supplies int constants VALUE_A to VALUE_Q; interface fields are implicitly public static final,
 * so classes that read them inline the values at compile time.
 */
package app.ui.layout2;

public interface BadgeValues {
    int VALUE_A = 12;
    int VALUE_B = 203;
    int VALUE_C = 25;
    int VALUE_D = 25;
    int VALUE_E = 100;
    int VALUE_F = 320;
    int VALUE_G = 83;
    int VALUE_H = 162;
    int VALUE_I = 38;
    int VALUE_J = 148;
    int VALUE_K = 120;
    int VALUE_L = 6;
    int VALUE_M = 54;
    int VALUE_N = 380;
    int VALUE_O = 264;
    int VALUE_P = 268;
    int VALUE_Q = 96;
}
