package emo.file.print;

import app.sheet.util.LengthUnits;

//常量类，保存一些屏幕到物理打印设备的转换比率等常量
public interface PrintConstants extends java.awt.print.Printable
{

    /**
     * These are the reverse of PageFormat's values, where PORTRAIT is 1 and LANDSCAPE is 0.
     */
    static final int LANDSCAPE = 1;
    static final int PORTRAIT = 0;
    //屏幕到物理打印设备的转换比率
    static final int DPI = LengthUnits.DEFAULT_DPI;//你不能改，因为这个针对屏幕的所谓逻辑英寸的，它是固定的。打印设备的dpi可不一样！
    /**
     * Points per screen unit; for a DPI of 96 this is 72 / 96 = 0.75.
     */
    static final float POINTS_PER_UNIT = 72.0F / DPI;
    static final float UNIT_SCALE = POINTS_PER_UNIT;
    static final float SCALE_FACTOR = 0.86F;
    //A4纸张的宽和高
    static final int A4_WIDTH = 595;
    static final int A4_HEIGHT = 842;
    /** The print information the text editor reports (info 4106 / 4211): screen dpi and the A4 page in points. */
    static final int[] printInfo = {DPI, A4_WIDTH, A4_HEIGHT};
}
