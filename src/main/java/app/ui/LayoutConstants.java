/*
 * Ten int constants, each named after its value, with no value repeated.
 */
package app.ui;

public interface LayoutConstants {
    int VALUE_3 = 3;
    int VALUE_10 = 10;
    int VALUE_8 = 8;
    int VALUE_30 = 30;
    int VALUE_150 = 150;
    int VALUE_22 = 22;
    int VALUE_40 = 40;
    int VALUE_100 = 100;
    int VALUE_268 = 268;
    int VALUE_120 = 120;
}
