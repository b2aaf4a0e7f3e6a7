/*
 * Int constants named after their values; a value met again gets _ALT, so 96, 12, 170 and 110 each
 * appear twice.
 */
package app.ui;

public interface DataSource {
    int VALUE_146 = 146;
    int VALUE_118 = 118;
    int VALUE_142 = 142;
    int VALUE_138 = 138;
    int VALUE_172 = 172;
    int VALUE_2 = 2;
    int VALUE_12 = 12;
    int VALUE_96 = 96;
    int VALUE_98 = 98;
    int VALUE_20 = 20;
    int VALUE_96_ALT = 96;
    int VALUE_12_ALT = 12;
    int VALUE_16 = 16;
    int VALUE_170 = 170;
    int VALUE_80 = 80;
    int VALUE_110 = 110;
    int VALUE_170_ALT = 170;
    int VALUE_160 = 160;
    int VALUE_110_ALT = 110;
}
