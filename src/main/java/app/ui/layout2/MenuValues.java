/*
 * Supplies three int constants; VALUE_B and VALUE_C both hold 200 as separate names.
 */
package app.ui.layout2;

public interface MenuValues {
    int VALUE_A = 80;
    int VALUE_B = 200;
    int VALUE_C = 200;
}
