/*
 * Nine fixed int constants; SIZE_5 and SIZE_6 both hold 250 as separate names.
 */
package app.ui.layout;

public interface DialogMetrics {
    int SIZE_1 = 305;
    int SIZE_2 = 276;
    int SIZE_3 = 50;
    int SIZE_4 = 70;
    int SIZE_5 = 250;
    int SIZE_6 = 250;
    int SIZE_7 = 90;
    int SIZE_8 = 76;
    int SIZE_9 = 20;
}
