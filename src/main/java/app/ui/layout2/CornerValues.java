/*
 * Supplies int constants VALUE_A to VALUE_G; VALUE_A and VALUE_B both hold 8, and VALUE_C and
 * VALUE_F both hold 4.
 */
package app.ui.layout2;

public interface CornerValues {
    int VALUE_A = 8;
    int VALUE_B = 8;
    int VALUE_C = 4;
    int VALUE_D = 200;
    int VALUE_E = 190;
    int VALUE_F = 4;
    int VALUE_G = 20;
}
