/*
 * Three int constants; SIZE_2 and SIZE_3 both hold 80 as separate names.
 */
package app.ui.spacing;

public interface SliderMetrics {
    int SIZE_1 = 10;
    int SIZE_2 = 80;
    int SIZE_3 = 80;
}
