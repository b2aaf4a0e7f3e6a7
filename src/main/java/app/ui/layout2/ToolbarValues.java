/*
 * Supplies int constants VALUE_A to VALUE_J; VALUE_A and VALUE_C both hold 2 as separate names.
 */
package app.ui.layout2;

public interface ToolbarValues {
    int VALUE_A = 2;
    int VALUE_B = 22;
    int VALUE_C = 2;
    int VALUE_D = 6;
    int VALUE_E = 130;
    int VALUE_F = 20;
    int VALUE_G = 15;
    int VALUE_H = 190;
    int VALUE_I = 90;
    int VALUE_J = 100;
}
