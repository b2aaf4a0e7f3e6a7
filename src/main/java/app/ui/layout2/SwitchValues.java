/*
 * Supplies six int constants; VALUE_A to VALUE_D equal those of CheckValues.
 */
package app.ui.layout2;

public interface SwitchValues {
    int VALUE_A = 6;
    int VALUE_B = 24;
    int VALUE_C = 380;
    int VALUE_D = 14;
    int VALUE_E = 55;
    int VALUE_F = 260;
}
