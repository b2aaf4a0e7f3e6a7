/*
 * Supplies two int constants, VALUE_A and VALUE_B, which are inlined into callers at compile time.
 */
package app.ui.layout2;

public interface TextValues {
    int VALUE_A = 220;
    int VALUE_B = 82;
}
