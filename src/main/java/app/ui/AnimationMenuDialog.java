/*
 * Int constants named after their values, with _ALT marking the second constant of a value, as 370
 * and 265 both have.
 */
package app.ui;

public interface AnimationMenuDialog {
    int VALUE_370 = 370;
    int VALUE_265 = 265;
    /**
     * Equal to VALUE_370, so the two together in one switch would be a duplicate case label and
     * fail to compile.
     */
    int VALUE_370_ALT = 370;
    int VALUE_265_ALT = 265;
    int VALUE_105 = 105;
    int VALUE_132 = 132;
    int VALUE_6 = 6;
    int VALUE_237 = 237;
    int VALUE_123 = 123;
    int VALUE_129 = 129;
    int VALUE_20 = 20;
    int VALUE_162 = 162;
    int VALUE_354 = 354;
    int VALUE_16 = 16;
    int VALUE_146 = 146;
    int VALUE_256 = 256;
    int VALUE_90 = 90;
    int VALUE_230 = 230;
    int VALUE_133 = 133;
    int VALUE_42 = 42;
    int VALUE_17 = 17;
    int VALUE_13 = 13;
    int VALUE_16_ALT = 16;
}
