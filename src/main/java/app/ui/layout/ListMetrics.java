/*
 * Nine int constants with no methods, all implicitly public, static and final.
 */
package app.ui.layout;

public interface ListMetrics {
    int SIZE_1 = 105;
    int SIZE_2 = 5;
    int SIZE_3 = 20;
    int SIZE_4 = 60;
    int SIZE_5 = 70;
    int SIZE_6 = 12;
    int SIZE_7 = 16;
    int SIZE_8 = 1;
    int SIZE_9 = 9;
}
