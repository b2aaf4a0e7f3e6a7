/*
 * Supplies six int constants, VALUE_A to VALUE_F, as implicitly public static final fields.
 */
package app.ui.layout2;

public interface OffsetValues {
    int VALUE_A = 4;
    int VALUE_B = 260;
    int VALUE_C = 40;
    int VALUE_D = 6;
    int VALUE_E = 10;
    int VALUE_F = 50;
}
