/*
 * Supplies five int constants; VALUE_A and VALUE_C both hold 395 as separate names.
 */
package app.ui.layout2;

public interface CardValues {
    int VALUE_A = 395;
    int VALUE_B = 357;
    int VALUE_C = 395;
    int VALUE_D = 327;
    int VALUE_E = 335;
}
