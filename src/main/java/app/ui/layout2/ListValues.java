/*
 * Supplies four int constants, VALUE_A to VALUE_D, as implicitly public static final fields.
 */
package app.ui.layout2;

public interface ListValues {
    int VALUE_A = 4;
    int VALUE_B = 170;
    int VALUE_C = 12;
    int VALUE_D = 40;
}
