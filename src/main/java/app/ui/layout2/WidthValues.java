/*
 * Supplies three int constants, VALUE_A to VALUE_C, as implicitly public static final fields.
 */
package app.ui.layout2;

public interface WidthValues {
    int VALUE_A = 300;
    int VALUE_B = 70;
    int VALUE_C = 22;
}
