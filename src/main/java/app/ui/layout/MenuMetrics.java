/*
 * Five fixed int constants, read by name and copied in at compile time.
 */
package app.ui.layout;

public interface MenuMetrics {
    int SIZE_1 = 84;
    int SIZE_2 = 10;
    int SIZE_3 = 135;
    int SIZE_4 = 25;
    int SIZE_5 = 60;
}
