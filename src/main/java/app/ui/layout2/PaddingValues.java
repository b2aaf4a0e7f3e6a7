/*
 * Supplies seven int constants, VALUE_A to VALUE_G, which are inlined into callers at compile
 * time.
 */
package app.ui.layout2;

public interface PaddingValues {
    int VALUE_A = 10;
    int VALUE_B = 280;
    int VALUE_C = 90;
    int VALUE_D = 210;
    int VALUE_E = 250;
    int VALUE_F = 150;
    int VALUE_G = 200;
}
