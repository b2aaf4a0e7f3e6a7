/*
 * Int constants named after their values; a value that recurs is numbered by suffix, so 195 is
 * VALUE_195, then _ALT, _ALT2, _ALT3 and _ALT4.
 */
package app.ui;

public interface ProtectSettingsDialog {
    /**
     * These are compile-time constants: changing one here does not reach classes already compiled
     * against it until they are compiled again.
     */
    int VALUE_428 = 428;
    int VALUE_245 = 245;
    int VALUE_428_ALT = 428;
    int VALUE_275 = 275;
    int VALUE_0 = 0;
    int VALUE_91 = 91;
    int VALUE_253 = 253;
    int VALUE_172 = 172;
    int VALUE_253_ALT = 253;
    int VALUE_334 = 334;
    int VALUE_42 = 42;
    int VALUE_254 = 254;
    int VALUE_48 = 48;
    int VALUE_179 = 179;
    int VALUE_201 = 201;
    int VALUE_223 = 223;
    int VALUE_347 = 347;
    int VALUE_38 = 38;
    int VALUE_179_ALT = 179;
    int VALUE_201_ALT = 201;
    int VALUE_223_ALT = 223;
    int VALUE_170 = 170;
    int VALUE_158 = 158;
    int VALUE_5 = 5;
    int VALUE_3 = 3;
    int VALUE_12 = 12;
    int VALUE_5_ALT = 5;
    int VALUE_20 = 20;
    int VALUE_15 = 15;
    int VALUE_195 = 195;
    int VALUE_22 = 22;
    int VALUE_22_ALT = 22;
    int VALUE_195_ALT = 195;
    int VALUE_151 = 151;
    int VALUE_172_ALT = 172;
    int VALUE_195_ALT2 = 195;
    int VALUE_22_ALT2 = 22;
    int VALUE_195_ALT3 = 195;
    int VALUE_195_ALT4 = 195;
    int VALUE_50 = 50;
    int VALUE_202 = 202;
    int VALUE_225 = 225;
    int VALUE_185 = 185;
    int VALUE_202_ALT = 202;
    int VALUE_179_ALT2 = 179;
    int VALUE_45 = 45;
    int VALUE_66 = 66;
}
