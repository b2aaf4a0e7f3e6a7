/*
 * Seven int constants, each named after its value, all different.
 */
package app.ui;

public interface ChartView {
    int VALUE_52 = 52;
    int VALUE_50 = 50;
    int VALUE_15 = 15;
    int VALUE_23 = 23;
    int VALUE_20 = 20;
    int VALUE_83 = 83;
    int VALUE_220 = 220;
}
