/*
 * Int constants named after their values; as interface fields they are public static final
 * compile-time constants, so code built against them keeps the old number until it is compiled
 * again.
 */
package app.ui;

public interface AddressKeyListener {
    int VALUE_4 = 4;
    int VALUE_4_ALT = 4;
    int VALUE_95 = 95;
    int VALUE_100 = 100;
    int VALUE_392 = 392;
    int VALUE_204 = 204;
    int VALUE_396 = 396;
    int VALUE_306 = 306;
    int VALUE_60 = 60;
    int VALUE_42 = 42;
    int VALUE_42_ALT = 42;
    int VALUE_160 = 160;
    int VALUE_118 = 118;
    int VALUE_196 = 196;
    int VALUE_150 = 150;
    int VALUE_35 = 35;
    int VALUE_123 = 123;
    int VALUE_280 = 280;
    int VALUE_100_ALT = 100;
    int VALUE_105 = 105;
    int VALUE_150_ALT = 150;
    int VALUE_74 = 74;
    int VALUE_80 = 80;
}
