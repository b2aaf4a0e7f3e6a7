/*
 * Supplies seven int constants, VALUE_A to VALUE_G, as implicitly public static final fields.
 */
package app.ui.layout2;

public interface BorderValues {
    int VALUE_A = 10;
    int VALUE_B = 356;
    int VALUE_C = 155;
    int VALUE_D = 60;
    int VALUE_E = 20;
    int VALUE_F = 6;
    int VALUE_G = 30;
}
