/*
 * Supplies two int constants, VALUE_A and VALUE_B, as implicitly public static final fields.
 */
package app.ui.layout2;

public interface MarginValues {
    int VALUE_A = 200;
    int VALUE_B = 6;
}
