/*
 * Supplies three int constants, VALUE_A to VALUE_C, as implicitly public static final fields.
 */
package app.ui.layout2;

public interface OutlineValues {
    int VALUE_A = 400;
    int VALUE_B = 390;
    int VALUE_C = 5;
}
