package app.ui;

/**
 * VALUE_15_ALT repeats VALUE_15 under its own name. All fields are implicitly static and final.
 */
public interface ColorCombo {
    int VALUE_100 = 100;
    int VALUE_38 = 38;
    int VALUE_42 = 42;
    int VALUE_15 = 15;
    int VALUE_20 = 20;
    int VALUE_15_ALT = 15;
    int VALUE_280 = 280;
    int VALUE_415 = 415;
    int VALUE_266 = 266;
    int VALUE_18 = 18;
    int VALUE_55 = 55;
    int VALUE_5 = 5;
    int VALUE_85 = 85;
    int VALUE_4 = 4;
    int VALUE_96 = 96;
    int VALUE_111 = 111;
}
