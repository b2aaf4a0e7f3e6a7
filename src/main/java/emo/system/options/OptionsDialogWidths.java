package emo.system.options;

import java.awt.FontMetrics;

/**
 * Widths of the options dialog that follow the user interface font.
 * STAND-IN: the original fitted the dialog to the measured option labels of each tab; here the
 * width is fitted from java.awt.FontMetrics to the tab's title, so that a row of six such tabs
 * (the dialog shows its twelve tabs in two rows) fits into the dialog.
 */
public final class OptionsDialogWidths
{
    /** The tab titles, in the order OptionsDialog.buildTabs adds them. */
    private static final String[] TAB_TITLES = {
        "常规", "视图", "编辑", "打印", "国际", "自定义列表",
        "图表", "重运算", "文件", "修订", "用户信息", "安全性"
    };

    /** Tabs per row of the tab strip. */
    private static final int TABS_PER_RUN = 6;

    /** Room a tab needs beside its title (insets and border). */
    private static final int TAB_PADDING = 24;

    private OptionsDialogWidths()
    {
    }

    /**
     * Gives the dialog width needed for the tab at tabIndex with the font measured by fm: the
     * given width, or more when a row of tabs as wide as this one would not fit.
     */
    public static int fitWidth(int width, FontMetrics fm, int tabIndex)
    {
        if (fm == null || tabIndex < 0 || tabIndex >= TAB_TITLES.length)
        {
            return width;
        }
        int needed = TABS_PER_RUN * (fm.stringWidth(TAB_TITLES[tabIndex]) + TAB_PADDING);
        return Math.max(width, needed);
    }
}
