/*
 * Supplies five int constants. VALUE_A, VALUE_C, VALUE_D and VALUE_E match ScreenValues, while
 * VALUE_B differs.
 */
package app.ui.layout2;

public interface InsetValues {
    int VALUE_A = 4;
    int VALUE_B = 320;
    int VALUE_C = 40;
    int VALUE_D = 6;
    int VALUE_E = 50;
}
