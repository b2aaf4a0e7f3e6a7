/*
 * Supplies int constants VALUE_A to VALUE_H; callers inline the values, so an edit reaches a
 * caller only after that caller is recompiled.
 */
package app.ui.layout2;

public interface CheckValues {
    int VALUE_A = 6;
    int VALUE_B = 24;
    int VALUE_C = 380;
    int VALUE_D = 14;
    int VALUE_E = 172;
    int VALUE_F = 53;
    int VALUE_G = 95;
    int VALUE_H = 140;
}
