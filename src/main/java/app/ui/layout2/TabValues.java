/*
 * Supplies five int constants, VALUE_A to VALUE_E, as implicitly public static final fields.
 */
package app.ui.layout2;

public interface TabValues {
    int VALUE_A = 300;
    int VALUE_B = 130;
    int VALUE_C = 250;
    int VALUE_D = 10;
    int VALUE_E = 20;
}
