/*
 * Supplies four int constants, VALUE_A to VALUE_D, as implicitly public static final fields.
 */
package app.ui.layout2;

public interface GridValues {
    int VALUE_A = 362;
    int VALUE_B = 246;
    int VALUE_C = 85;
    int VALUE_D = 192;
}
