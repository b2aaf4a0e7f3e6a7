/*
 * Supplies five int constants; all but VALUE_B, which is 340 here, equal the like-named
 * InsetValues fields.
 */
package app.ui.layout2;

public interface ScreenValues {
    int VALUE_A = 4;
    int VALUE_B = 340;
    int VALUE_C = 40;
    int VALUE_D = 6;
    int VALUE_E = 50;
}
