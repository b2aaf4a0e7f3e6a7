/*
 * Supplies int constants VALUE_A to VALUE_K; VALUE_A, VALUE_J and VALUE_K all hold 8, and VALUE_G
 * and VALUE_H both hold 120.
 */
package app.ui.layout2;

public interface DialogValues {
    int VALUE_A = 8;
    int VALUE_B = 20;
    int VALUE_C = 10;
    int VALUE_D = 2;
    int VALUE_E = 420;
    int VALUE_F = 325;
    int VALUE_G = 120;
    int VALUE_H = 120;
    int VALUE_I = 150;
    int VALUE_J = 8;
    int VALUE_K = 8;
}
