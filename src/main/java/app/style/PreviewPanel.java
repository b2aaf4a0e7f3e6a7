package app.style;

import app.base.text.model.CalcContext;
import app.layout.ImageSettings;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The preview of a text style (style gallery thumbnails, PreviewRenderer): the style's name
 * drawn in its font size, aligned as the layout root says.
 * <p>
 * Stand-in: the text layout engine is not in this tree; the preview draws the style name in
 * one line with the style's size.
 */
public class PreviewPanel extends JComponent {

    private final AppSystem system;
    private final CalcContext model;
    private final int styleId;
    private final Object[] extras;
    private final View view = new View();

    /** model: the document; styleId: the style shown; count and extras: the style sheet entries shown with it. */
    public PreviewPanel(AppSystem system, CalcContext model, int styleId, int count, Object[] extras, boolean editable) {
        this.system = system;
        this.model = model;
        this.styleId = styleId;
        this.extras = extras;
    }

    public View getView() {
        return view;
    }

    public void paint(Graphics g) {
        app.table.selection.NumberingStore store = app.table.selection.NumberingStore.of(model);
        app.data.format.FormatSpec style = store.getStyle(styleId);
        String text = style == null || style.getName() == null ? "" : style.getName();
        float size = 12F;
        if (style != null && style.getAttributes() != null) {
            size = store.getFontSize(new app.formula.shared.DocumentSettings(style.getAttributes().getAttributes(null)));
        }
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.black);
        g.setFont(new Font(Font.SERIF, Font.PLAIN, Math.max(6, Math.round(size))));
        FontMetrics fm = g.getFontMetrics();
        ImageSettings root = view.getLayoutModel().getRoot();
        int w = fm.stringWidth(text);
        int x = root.getHorizontalAlign() == 2 ? (getWidth() - w) / 2 : root.getHorizontalAlign() == 1 ? getWidth() - w : 0;
        int y = root.getVerticalAlign() == 2 ? (getHeight() + fm.getAscent()) / 2
                : root.getVerticalAlign() == 1 ? getHeight() - fm.getDescent() : fm.getAscent();
        g.drawString(text, x, y);
    }

    /** The view of the preview: its layout. */
    public static class View {

        private final LayoutModel layoutModel = new LayoutModel();

        public LayoutModel getLayoutModel() {
            return layoutModel;
        }
    }

    /** The layout of the preview: its root box. */
    public static class LayoutModel {

        private final ImageSettings root = new ImageSettings();

        public ImageSettings getRoot() {
            return root;
        }
    }
}
