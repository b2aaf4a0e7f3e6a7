/*
 * Exposes the scale value and print mode stored on the FormatRange's format rule to the
 * number-options view. Each call reads or writes the rule directly.
 */
package app.print.setup;

import emo.ss1.Sheet;
import app.dialog.print.model.NumberOptionsView;
import app.link.area.CellFormatRule;
import app.format.condition.view.FormatRange;

/**
 * NumberOptions —— 号选项
 */
public class NumberOptions extends PrintOptionsBase implements NumberOptionsView {

    /** 构造函数 */
    public NumberOptions(Sheet aView, FormatRange aFormat) {
        super(aView, aFormat);
    }

    /** 获取打印比例值 （比例尺）。 */
    public int getScale() {
        // The stored value is a Number that is truncated toward zero by the int cast, e.g. 75.9
        // becomes 75.
        return (int) ((Number) formatRange.getFormat().getValue()).doubleValue();
    }

    /** 获取打印模式。 */
    public int getMode() {
        return formatRange.getFormat().getMode();
    }

    /** 测试是否活动模式。 */
    public boolean isModeActive() {
        int mode = formatRange.getFormat().getMode();
        return mode == 10 || mode == 11;
    }

    /** 设置活动模式。 */
    public void setModeActive(boolean aState) {
        // Only modes 8 and 9 become 10 and 11 when activating, and only 10 and 11 go back to 8 and
        // 9. Any other mode is written back unchanged, e.g. mode 3 stays 3 either way.
        CellFormatRule rule = formatRange.getFormat();
        int mode = rule.getMode();
        // 8/9 为非活动模式，10/11 为对应的活动模式
        if (aState) {
            if (mode == 8) {
                mode = 10;
            } else if ((mode == 9)) {
                mode = 11;
            }
        } else {
            if (mode == 10) {
                mode = 8;
            } else if (mode == 11) {
                mode = 9;
            }
        }
        rule.setMode(mode);
    }

    /** 设置打印比例值（比例尺）。 */
    public void setValue(int aValue) {
        formatRange.getFormat().setValue(aValue);
    }

    /** 设置打印模式。 */
    public void setMode(int aMode) {
        formatRange.getFormat().setMode(aMode);
    }
}
