/*
 * Int constants named after their values; 55 and 50 each appear twice, the second copy ending in
 * _ALT.
 */
package app.ui;

public interface BaseLabels {
    int VALUE_232 = 232;
    int VALUE_55 = 55;
    int VALUE_53 = 53;
    int VALUE_24 = 24;
    int VALUE_85 = 85;
    int VALUE_55_ALT = 55;
    int VALUE_58 = 58;
    int VALUE_150 = 150;
    int VALUE_75 = 75;
    int VALUE_300 = 300;
    int VALUE_50 = 50;
    int VALUE_50_ALT = 50;
    int VALUE_70 = 70;
}
