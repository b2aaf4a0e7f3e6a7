/*
 * Holds 32 int constants as implicitly public static final interface fields. They are compile-time
 * constants, so the compiler copies their values into the code that reads them, and a changed
 * value only takes effect once that code is recompiled.
 */
package app.codes;

public interface MetricValues {
    int METRIC_1 = 0x0017;
    int METRIC_2 = 0x0016;
    int METRIC_3 = 0x000C;
    int METRIC_4 = 0x0009;
    int METRIC_5 = 0x0019;
    int METRIC_6 = 0x0011;
    int METRIC_7 = 0x004E;
    int METRIC_8 = 0x0002;
    int METRIC_9 = 0x0004;
    int METRIC_10 = 0x000E;
    int METRIC_11 = 0x003C;
    int METRIC_12 = 0x000F;
    /**
     * Holds the same value as METRIC_2 and METRIC_16, and several other pairs here repeat values
     * too.
     */
    int METRIC_13 = 0x0016;
    int METRIC_14 = 0x004B;
    int METRIC_15 = 0x0014;
    int METRIC_16 = 0x0016;
    int METRIC_17 = 0x0014;
    int METRIC_18 = 0x000C;
    int METRIC_19 = 0x0002;
    int METRIC_20 = 0x0019;
    int METRIC_21 = 0x0004;
    int METRIC_22 = 0x0002;
    int METRIC_23 = 0x000E;
    int METRIC_24 = 0x001A;
    int METRIC_25 = 0x004E;
    int METRIC_26 = 0x0062;
    int METRIC_27 = 0x0064;
    int METRIC_28 = 0x0014;
    int METRIC_29 = 0x0005;
    int METRIC_30 = 0x0100;
    int METRIC_31 = 0x0EFFFFFF;
    /**
     * Differs from METRIC_31 only in bit 0x10000000.
     */
    int METRIC_32 = 0x1EFFFFFF;
}
