/*
 * Nine int constants, each named after its value, with no two alike.
 */
package app.ui;

public interface BaseButton {
    int VALUE_80 = 80;
    int VALUE_40 = 40;
    int VALUE_120 = 120;
    int VALUE_60 = 60;
    int VALUE_314 = 314;
    int VALUE_16 = 16;
    int VALUE_100 = 100;
    int VALUE_115 = 115;
    int VALUE_78 = 78;
}
