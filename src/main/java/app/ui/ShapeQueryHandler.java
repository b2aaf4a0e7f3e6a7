/*
 * Int constants named after their values; 122, 300 and 115 each recur once under an _ALT name, and
 * as compile-time constants they may serve as switch case labels.
 */
package app.ui;

public interface ShapeQueryHandler {
    int VALUE_507 = 507;
    int VALUE_4 = 4;
    int VALUE_337 = 337;
    int VALUE_122 = 122;
    int VALUE_122_ALT = 122;
    int VALUE_290 = 290;
    int VALUE_39 = 39;
    int VALUE_43 = 43;
    int VALUE_6 = 6;
    int VALUE_10 = 10;
    int VALUE_7 = 7;
    int VALUE_143 = 143;
    int VALUE_133 = 133;
    int VALUE_80 = 80;
    int VALUE_150 = 150;
    int VALUE_350 = 350;
    int VALUE_420 = 420;
    int VALUE_115 = 115;
    int VALUE_385 = 385;
    int VALUE_469 = 469;
    int VALUE_300 = 300;
    int VALUE_300_ALT = 300;
    int VALUE_26 = 26;
    int VALUE_120 = 120;
    int VALUE_505 = 505;
    int VALUE_115_ALT = 115;
}
