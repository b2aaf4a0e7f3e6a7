/*
 * Supplies int constants VALUE_A to VALUE_H; VALUE_B and VALUE_G hold equal values, as do VALUE_F
 * and VALUE_H.
 */
package app.ui.layout2;

public interface ButtonValues {
    int VALUE_A = 5;
    int VALUE_B = 10;
    int VALUE_C = 200;
    int VALUE_D = 120;
    int VALUE_E = 15;
    int VALUE_F = 80;
    int VALUE_G = 10;
    int VALUE_H = 80;
}
