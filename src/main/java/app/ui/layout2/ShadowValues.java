/*
 * Supplies three int constants, VALUE_A to VALUE_C, as implicitly public static final fields.
 */
package app.ui.layout2;

public interface ShadowValues {
    int VALUE_A = 4;
    int VALUE_B = 260;
    int VALUE_C = 6;
}
