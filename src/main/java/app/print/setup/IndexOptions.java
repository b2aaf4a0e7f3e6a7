/*
 * Reads and writes the print mode stored on the format rule of the FormatRange held by
 * PrintOptionsBase, going to the rule on each call.
 */
package app.print.setup;

import emo.ss1.Sheet;
import app.dialog.print.model.IndexOptionsView;
import app.format.condition.view.FormatRange;

/**
 * IndexOptions —— 号选项
 */
public class IndexOptions extends PrintOptionsBase implements IndexOptionsView {

    /** 构造函数 */
    public IndexOptions(Sheet aView, FormatRange aFormat) {
        super(aView, aFormat);
    }

    /** 获取打印模式。 */
    public int getMode() {
        return formatRange.getFormat().getMode();
    }

    /** 设置打印模式。 */
    public void setMode(int aMode) {
        formatRange.getFormat().setMode(aMode);
    }

}
