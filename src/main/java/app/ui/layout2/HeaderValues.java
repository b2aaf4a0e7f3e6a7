/*
 * Supplies int constants VALUE_A to VALUE_I; VALUE_F and VALUE_G both hold 20 as separate names.
 */
package app.ui.layout2;

public interface HeaderValues {
    int VALUE_A = 245;
    int VALUE_B = 45;
    int VALUE_C = 10;
    int VALUE_D = 5;
    int VALUE_E = 189;
    int VALUE_F = 20;
    int VALUE_G = 20;
    int VALUE_H = 460;
    int VALUE_I = 285;
}
