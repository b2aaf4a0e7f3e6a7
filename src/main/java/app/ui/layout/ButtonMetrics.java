/*
 * Eight int constants, fixed at compile time and copied into their readers.
 */
package app.ui.layout;

public interface ButtonMetrics {
    int SIZE_1 = 250;
    int SIZE_2 = 96;
    int SIZE_3 = 3;
    int SIZE_4 = 7;
    int SIZE_5 = 118;
    int SIZE_6 = 6;
    int SIZE_7 = 15;
    int SIZE_8 = 52;
}
