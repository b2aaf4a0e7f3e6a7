/*
 * Groups 13 int constants: three consecutive values from 0x1000, seven from 0 to 6, 0x100, and two
 * negative values.
 */
package app.codes;

public interface StyleFlags {
    int STYLE_1 = 0x1000;
    int STYLE_2 = 0x1001;
    int STYLE_3 = 0x1002;
    int STYLE_4 = 0x0;
    int STYLE_5 = 0x1;
    int STYLE_6 = 0x2;
    int STYLE_7 = 0x3;
    int STYLE_8 = 0x4;
    int STYLE_9 = 0x5;
    int STYLE_10 = 0x6;
    int STYLE_11 = 0x100;
    /**
     * Holds -16 as an int, the same bits as ~0xF.
     */
    int STYLE_12 = 0xfffffff0;
    int STYLE_13 = 0xffff8000;
}
