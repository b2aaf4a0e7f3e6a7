package emo.ss.dialog.format;

import app.actions.OptionsProvider;
import app.actions.ViewOptions;
import app.system.AppSystem;
import app.ui.BasePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * The preview of the auto format page (CellFormatPanel): a small sample table drawn in the chosen
 * preset (ViewOptions level) with the chosen parts (number, font, alignment, border, pattern).
 * STAND-IN: the presets' real style tables are not in the tree; the sample shows the level as a
 * shading of the header row and total row and the chosen parts as font, border and fill only.
 */
public class AutoFormatPreview extends BasePanel {
    private static final long serialVersionUID = 1L;

    private static final String[][] SAMPLE = {
            {"", "\u4e00\u6708", "\u4e8c\u6708", "\u4e09\u6708", "\u603b\u8ba1"},
            {"\u4e1c", "7", "7", "5", "19"},
            {"\u897f", "6", "4", "7", "17"},
            {"\u5357", "8", "7", "9", "24"},
            {"\u603b\u8ba1", "21", "18", "21", "60"}};

    private final AppSystem system;
    private final OptionsProvider provider;
    private ViewOptions options;

    public AutoFormatPreview(AppSystem system, OptionsProvider provider) {
        this.system = system;
        this.provider = provider;
        this.options = copy(provider == null ? null : provider.getOptions());
        setPreferredSize(new Dimension(231, 132));
        setSize(231, 132);
        setBackground(Color.white);
    }

    private static ViewOptions copy(ViewOptions from) {
        ViewOptions to = new ViewOptions(from == null ? -1 : from.getLevel());
        if (from != null) {
            to.setVisibleA(from.isVisibleA());
            to.setVisibleB(from.isVisibleB());
            to.setVisibleC(from.isVisibleC());
            to.setVisibleD(from.isVisibleD());
            to.setVisibleE(from.isVisibleE());
            to.setFlag(from.isFlag());
        }
        return to;
    }

    /** The options the preview shows (a copy is kept). */
    public void setOptions(ViewOptions options) {
        this.options = copy(options);
    }

    /** The options the user chose, as shown in the preview. */
    public ViewOptions buildUi() {
        return copy(options);
    }

    /** The shading of a preset's first and last rows and first column (none for 无). */
    static Color headColor(int level) {
        return level <= 0 ? null : new Color(Math.max(0, 200 - level * 9), Math.max(0, 210 - level * 5), 235);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int rows = SAMPLE.length;
        int cols = SAMPLE[0].length;
        int w = (getWidth() - 10) / cols;
        int h = (getHeight() - 10) / rows;
        int level = options.getLevel();
        Color head = headColor(level);
        Font base = getFont() == null ? new Font("Dialog", Font.PLAIN, 12) : getFont();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int x = 5 + c * w;
                int y = 5 + r * h;
                boolean edge = r == 0 || r == rows - 1 || c == 0;
                if (options.isVisibleE() && head != null && edge) {
                    g.setColor(head);
                    g.fillRect(x, y, w, h);
                }
                if (options.isVisibleD() && level > 0) {
                    g.setColor(Color.darkGray);
                    g.drawRect(x, y, w, h);
                }
                g.setColor(Color.black);
                g.setFont(options.isVisibleB() && edge && level > 0 ? base.deriveFont(Font.BOLD) : base);
                String text = SAMPLE[r][c];
                int tw = g.getFontMetrics().stringWidth(text);
                int tx = options.isVisibleC() && c > 0 ? x + w - tw - 3 : x + 3;
                g.drawString(text, tx, y + h - 4);
            }
        }
    }
}
