/*
 * Supplies int constants VALUE_A to VALUE_S as implicitly public static final fields. Several
 * names share a value: VALUE_D, VALUE_I and VALUE_Q all hold 190, and VALUE_B, VALUE_H and VALUE_S
 * all hold 10.
 */
package app.ui.layout2;

public interface ContainerValues {
    int VALUE_A = 20;
    int VALUE_B = 10;
    int VALUE_C = 8;
    int VALUE_D = 190;
    int VALUE_E = 230;
    int VALUE_F = 150;
    int VALUE_G = 100;
    int VALUE_H = 10;
    int VALUE_I = 190;
    int VALUE_J = 285;
    int VALUE_K = 149;
    int VALUE_L = 200;
    int VALUE_M = 20;
    int VALUE_N = 240;
    int VALUE_O = 134;
    int VALUE_P = 22;
    int VALUE_Q = 190;
    int VALUE_R = 55;
    int VALUE_S = 10;
}
