/*
 * Adapts a PrintColorSettings dialog to the color-options view. Every getter and setter forwards
 * straight to the dialog and keeps no state of its own, so reads always show the dialog's current
 * primary and secondary colors and enabled flags.
 */
package app.print.setup;

import app.dialog.print.model.ColorOptionsView;

import java.awt.Color;

/**
 * ColorOptions —— 颜色选项对象(颜色选项界面数据模型)
 */

public class ColorOptions implements ColorOptionsView {

    /**
     * The constructor does not check this for null; a null dialog fails on the first forwarded
     * call.
     */
    private PrintColorSettings dialog;

    /** 构造函数 */
    public ColorOptions(PrintColorSettings aDialog) {
        dialog = aDialog;
    }

    /** 获取主颜色。 */
    public Color getPrimaryColor() {
        return dialog.getPrimaryColor();
    }

    /** 获取主颜色启用状态。 */
    public boolean isPrimaryEnabled() {
        return dialog.isPrimaryEnabled();
    }

    /** 获取次颜色。 */
    public Color getSecondaryColor() {
        return dialog.getSecondaryColor();
    }

    /** 获取次颜色启用状态。 */
    public boolean isSecondaryEnabled() {
        return dialog.isSecondaryEnabled();
    }

    /** 设置主颜色。 */
    public void setPrimaryColor(Color aColor) {
        dialog.setPrimaryColor(aColor);
    }

    /** 设置主颜色启用状态。 */
    public void setPrimaryEnabled(boolean aState) {
        dialog.setPrimaryEnabled(aState);
    }

    /** 设置次颜色。 */
    public void setSecondaryColor(Color aColor) {
        dialog.setSecondaryColor(aColor);
    }

    /** 设置次颜色启用状态。 */
    public void setSecondaryEnabled(boolean aState) {
        dialog.setSecondaryEnabled(aState);
    }

}
