/*
 * Supplies int constants VALUE_A to VALUE_H as implicitly public static final fields, which are
 * copied into callers when compiled.
 */
package app.ui.layout2;

public interface SliderValues {
    int VALUE_A = 8;
    int VALUE_B = 380;
    int VALUE_C = 24;
    int VALUE_D = 16;
    int VALUE_E = 138;
    int VALUE_F = 98;
    int VALUE_G = 22;
    int VALUE_H = 5;
}
