/*
 * Supplies int constants VALUE_A to VALUE_K. VALUE_A to VALUE_C repeat the values of BorderValues
 * VALUE_A to VALUE_C, but each is set on its own.
 */
package app.ui.layout2;

public interface IconValues {
    int VALUE_A = 10;
    int VALUE_B = 356;
    int VALUE_C = 155;
    int VALUE_D = 6;
    int VALUE_E = 30;
    int VALUE_F = 11;
    int VALUE_G = 16;
    int VALUE_H = 150;
    int VALUE_I = 55;
    int VALUE_J = 170;
    int VALUE_K = 8;
}
