/*
 * Holds int constants, each named after its own value; a repeated value takes the suffix _ALT,
 * then _ALT2 and on, so 50 runs from VALUE_50 to VALUE_50_ALT4 here.
 */
package app.ui;

public interface AddressActionListener {
    int VALUE_80 = 80;
    int VALUE_80_ALT = 80;
    int VALUE_420 = 420;
    int VALUE_315 = 315;
    int VALUE_420_ALT = 420;
    int VALUE_409 = 409;
    int VALUE_57 = 57;
    int VALUE_55 = 55;
    int VALUE_53 = 53;
    int VALUE_38 = 38;
    int VALUE_60 = 60;
    int VALUE_50 = 50;
    int VALUE_20 = 20;
    int VALUE_50_ALT = 50;
    int VALUE_134 = 134;
    int VALUE_236 = 236;
    int VALUE_81 = 81;
    int VALUE_300 = 300;
    int VALUE_375 = 375;
    int VALUE_50_ALT2 = 50;
    int VALUE_50_ALT3 = 50;
    int VALUE_90 = 90;
    int VALUE_50_ALT4 = 50;
    int VALUE_60_ALT = 60;
}
