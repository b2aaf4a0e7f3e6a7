/*
 * Supplies seven int constants; VALUE_B is 0, the only zero among these interfaces.
 */
package app.ui.layout2;

public interface ScrollValues {
    int VALUE_A = 5;
    int VALUE_B = 0;
    int VALUE_C = 27;
    int VALUE_D = 2;
    int VALUE_E = 20;
    int VALUE_F = 400;
    int VALUE_G = 315;
}
