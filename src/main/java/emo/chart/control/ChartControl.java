package emo.chart.control;

import app.comment.CommentMediator;
import app.editor.toolstate.TextDocumentView;

import javax.swing.JComponent;
import java.awt.Rectangle;

/**
 * A chart shown on a sheet: which part of it is selected, and the text view while a title or
 * label of it is edited.
 * <p>
 * Stand-in for the chart engine: it keeps the selection and editing state set on it, and paints
 * the plainest form of the chart (paintComponent); the chart layout engine is not part of it.
 */
public class ChartControl extends JComponent {

    /** Lets the sheet's key handler pass keys (F10 with Shift, Escape) on to the chart. */
    @Override
    public void processKeyEvent(java.awt.event.KeyEvent e) {
        super.processKeyEvent(e);
    }

    final Object model;

    /** The book the control was made for (a IWorkbook or a AppDocument). */
    private final Object bookRef;

    private int index = -1;

    private int selectedIndex = -1;

    private int selectedPoint = -1;

    private int selectionKind;

    private TextDocumentView textView;

    private CommentMediator mediator;

    private boolean disposed;

    private boolean autoSize;

    public ChartControl(Object model, Object book) {
        this.model = model;
        this.bookRef = book;
    }

    public Object getModel() {
        return model;
    }

    public Object getBook() {
        return bookRef;
    }

    /** The application of the chart's sheet (null when the chart is on no sheet). */
    public app.system.AppSystem getSystem() {
        if (bookRef instanceof app.editor.IWorkbook) {
            return ((app.editor.IWorkbook) bookRef).getSystem();
        }
        if (bookRef instanceof emo.doors.AppDocument) {
            return ((emo.doors.AppDocument) bookRef).getSystem();
        }
        if (book != null && book.getDocument() != null) {
            return book.getDocument().getSystem();
        }
        return null;
    }

    /** The index of the chart among the objects of its sheet, -1 before it is placed. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The selected part of the chart (series, axis, title...), -1 when none is. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** The selected point of the selected series, -1 when the whole series is selected. */
    public int getSelectedPoint() {
        return selectedPoint;
    }

    /** How the part is selected: 0 not at all, above 0 the kind of selection. */
    public int getSelectionKind() {
        return selectionKind;
    }

    public void select(int part, int point, int kind) {
        this.selectedIndex = part;
        this.selectedPoint = point;
        this.selectionKind = kind;
        repaint();
    }

    /** Redraws the selection marks of the chart. */
    public void refreshSelection() {
        repaint();
    }

    public void clearSelection() {
        select(-1, -1, 0);
    }

    /** A text of the chart is edited while its text view is set. */
    public boolean isTextEditing() {
        return textView != null;
    }

    public TextDocumentView getTextView() {
        return textView;
    }

    public void setTextView(TextDocumentView textView) {
        this.textView = textView;
    }

    public CommentMediator getMediator() {
        return mediator;
    }

    public void setMediator(CommentMediator mediator) {
        this.mediator = mediator;
    }

    /** The size of the chart itself is the size of the control. */
    public int getChartWidth() {
        return getWidth();
    }

    public int getChartHeight() {
        return getHeight();
    }

    /** Whether the chart follows the size of its cell range. */
    public boolean isAutoSize() {
        return autoSize;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    // Members the sheet's object views use: the selected chart element, the part whose text is
    // edited, the zoom of the chart, the drawn object last hit, the editor panel.
    private int selectedElement = -1;

    private int editingPart = -1;

    private boolean dirty;

    private float scaleX = 1f;

    private float scaleY = 1f;

    private emo.interfaces.graphics.ISolidObject hitObject;

    private ChartEditor editor;

    /** The selected chart element; -1 for none, -2 for the whole chart area. */
    public int getSelectedElement() {
        return selectedElement;
    }

    public void setSelectedElement(int element) {
        this.selectedElement = element;
    }

    /** Selects the element; repaint false leaves the selection marks as they are drawn. */
    public void selectElement(int element, boolean repaint) {
        this.selectedElement = element;
        if (repaint)
            refreshSelection();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /** The part whose text is being edited (-1 none, -2 a free text of the chart area). */
    public int getEditingPart() {
        return editingPart;
    }

    /** Starts text editing of the selected element. */
    public void prepareEdit() {
        this.editingPart = selectedElement;
    }

    /** Ends the text editing and keeps what was typed. */
    public void commitEdit() {
        this.editingPart = -1;
        this.textView = null;
        this.dirty = true;
        repaint();
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Format attributes (font, colors...) set on the chart's elements, by element and attribute key. */
    private final java.util.Map<Long, Object> elementAttributes = new java.util.HashMap<>();

    /** Sets an attribute (ChartEditHelper keys: 1 font name, 2 size, 3 bold, 4 italic...) of the selected element. */
    public void setElementAttribute(int key, Object value) {
        elementAttributes.put(((long) selectedElement << 32) | (key & 0xffffffffL), value);
        this.dirty = true;
    }

    /** The attribute of the selected element as setElementAttribute stored it, or null. */
    public Object getElementAttribute(int key) {
        return elementAttributes.get(((long) selectedElement << 32) | (key & 0xffffffffL));
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** The chart model (what the control shows). */
    public Object getChartModel() {
        return model;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public emo.interfaces.graphics.ISolidObject getHitObject() {
        return hitObject;
    }

    /** The part of the chart under the pointer at the last hit test (its hit type). */
    private int hitElement = -1;

    public int getHitElement() {
        return hitElement;
    }

    public void setHitElement(int hitElement) {
        this.hitElement = hitElement;
    }

    public void setHitObject(emo.interfaces.graphics.ISolidObject hitObject) {
        this.hitObject = hitObject;
    }

    private app.richtext.editor.LayoutEditor textEditor;

    /** The editor of the chart text being edited (title, label), made on first use. */
    public app.richtext.editor.LayoutEditor getTextEditor() {
        if (textEditor == null)
            textEditor = new app.richtext.editor.LayoutEditor();
        return textEditor;
    }

    private app.chart.editor.ChartEditorView editorView;

    /** The view of the drawing inside this chart while it is edited, made on first use. */
    public app.chart.editor.ChartEditorView getEditorView() {
        if (editorView == null)
            editorView = new app.chart.editor.ChartEditorView();
        return editorView;
    }

    /** The editor panel of this chart, made on first use. */
    public ChartEditor getEditor() {
        if (editor == null)
            editor = new ChartEditor(this);
        return editor;
    }

    private app.chart.edit.ChartEditSupport editSupport;

    /** The edits of the drawing inside this chart, made on first use. */
    public app.chart.edit.ChartEditSupport getEditSupport() {
        if (editSupport == null)
            editSupport = new app.chart.edit.ChartEditSupport(this);
        return editSupport;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
        textView = null;
        mediator = null;
        clearSelection();
    }

    /** The sheet store that holds the chart's cell, and the index of that cell (-1 before it is placed). */
    public emo.doors.ChangeLog changeLog;

    public int cellIndex = -1;

    private int selectFlags;

    private int subSelection;

    /** The flags of the selected element (which parts of it are marked). */
    public int getSelectFlags() {
        return selectFlags;
    }

    public void setSelectFlags(int flags) {
        this.selectFlags = flags;
    }

    /** The selected sub-part of the selected element; -1 when none is. */
    public int getSubSelection() {
        return subSelection;
    }

    public void setSubSelection(int subSelection) {
        this.subSelection = subSelection;
    }

    private boolean dataChanged;

    private boolean formatChanged;

    private boolean updated;

    /** Points the chart at the sheet store and cell that hold it. */
    public void setSource(emo.doors.ChangeLog log, int index) {
        this.changeLog = log;
        this.cellIndex = index;
        this.book = log;
        this.document = log;
        this.attributes = log;
        this.chartId = index;
        this.sheet = index;
        this.chartObject = index;
        this.chartStore = index;
        this.sheetId = index;
        this.attributeIndex = index;
        this.pageIndex = index;
        this.position = index;
    }

    /*
     * The chart engine's code (AxisGrid, ChartDialogs) reads the chart's store and cell under
     * these names: book, document and attributes are the sheet store (changeLog) that keeps the
     * chart's attributes, chartId, sheet, chartObject, chartStore, sheetId and attributeIndex the
     * index of the chart's cell in it (cellIndex). setSource sets them all.
     */
    public emo.doors.ChangeLog book;

    public emo.doors.ChangeLog document;

    public emo.doors.ChangeLog attributes;

    public int chartId = -1;

    public int sheet = -1;

    public int chartObject = -1;

    public int chartStore = -1;

    public int sheetId = -1;

    public int attributeIndex = -1;

    /** Marks the chart to be built again from its source and repaints it. */
    public void rebuild() {
        setDirty(true);
        repaint();
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }

    public boolean isFormatChanged() {
        return formatChanged;
    }

    public void setFormatChanged(boolean changed) {
        this.formatChanged = changed;
    }

    /** Lays the chart out again at its current size. */
    public void updateLayout() {
        revalidate();
        repaint();
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    private boolean preview;

    private boolean fitToBounds;

    private boolean layoutValid;

    /** Prepares the chart to be built from its source: clears the selection and marks it to be laid out. */
    public void initialize() {
        clearSelection();
        layoutValid = false;
        setDirty(true);
    }

    /** Whether the chart is shown as a preview (in a dialog, not on a sheet). */
    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /** Whether the chart is sized to the bounds of its container. */
    public boolean isFitToBounds() {
        return fitToBounds;
    }

    public void setFitToBounds(boolean fitToBounds) {
        this.fitToBounds = fitToBounds;
    }

    /** Lays the preview out: with fit-to-bounds the chart takes the whole area of its container. */
    public void layoutPreview() {
        if (fitToBounds && getParent() != null) {
            java.awt.Insets in = getParent().getInsets();
            setBounds(in.left, in.top, getParent().getWidth() - in.left - in.right,
                    getParent().getHeight() - in.top - in.bottom);
        }
        updateLayout();
    }

    public boolean isLayoutValid() {
        return layoutValid;
    }

    public void setLayoutValid(boolean valid) {
        this.layoutValid = valid;
    }

    /** The chart cannot be changed where the sheet (or book) it is on is protected. */
    public boolean isProtected() {
        if (bookRef instanceof emo.ss1.Sheet) {
            return ((emo.ss1.Sheet) bookRef).isProtected();
        }
        return bookRef instanceof app.editor.IWorkbook && ((app.editor.IWorkbook) bookRef).isProtected();
    }

    private int chartType = -1;

    /** The type of the chart (column, bar, line... as in the chart wizard), -1 while none is set. */
    public int getChartType() {
        return chartType;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
        makeAxes();
    }

    // The chart painted in a cell (app.render.cell.CellRendererPane2)

    /** The chart's data and its view state as the cell renderer hands them on (set by the chart's owner). */
    public Object dataModel;
    public Object viewState;

    /**
     * Paints the chart in the control's bounds: the chart area, its title, the legend, the plot area
     * inset in it (getPlot), the series of the chart's data and, for the types drawn on axes, the
     * value axis with its scale, the category labels and the axis titles. Stand-in for the chart
     * renderer: the axes' own painting (AxisGrid) needs the chart layout engine that gives it its data
     * range, labels and settings, and nothing in this tree paints legends or titles, so the plainest
     * form is drawn here from the settings the wizard gives the chart (ChartObjectWizardPage.applyTo):
     * columns (type 0 and the others not named), bars (1), lines (2) or pie slices (3), one colour a
     * series (a slice for a pie), gridlines as set (the value axis' by default).
     */
    public void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);
        int width = getWidth(), height = getHeight();
        java.awt.Rectangle plot = new java.awt.Rectangle(0, 0, width, height);
        paintArea(g, plot, 0x30000, 19, java.awt.Color.white);
        paintArea(g, plot, 0x30000, 27, java.awt.Color.gray);
        plot = getPlot().getPlotArea();
        java.awt.FontMetrics fm = g.getFontMetrics();
        java.awt.Color[] colors = {new java.awt.Color(0x4f81bd), new java.awt.Color(0xc0504d), new java.awt.Color(0x9bbb59),
                new java.awt.Color(0x8064a2), new java.awt.Color(0x4bacc6), new java.awt.Color(0xf79646)};
        // the titles: the chart's above the plot area, the category and value axes' beside their axes
        Object setting = getChartSetting(emo.chart.dialog.wizard.ChartObjectWizardPage.ATTR_TITLES);
        String[] titles = setting instanceof String[] ? (String[]) setting : new String[0];
        g.setColor(java.awt.Color.black);
        if (isTitled(titles, 0)) {
            g.drawString(titles[0], (width - fm.stringWidth(titles[0])) / 2, 3 + fm.getAscent());
            plot.height -= Math.max(0, fm.getHeight() + 8 - plot.y);
            plot.y = Math.max(plot.y, fm.getHeight() + 8);
        }
        // the legend: a key and a name for each series (each slice of a pie), right of the plot area
        // (or where the wizard put it: 1 below, 2 at the top right corner, 3 above, 5 left)
        setting = getChartSetting(emo.chart.dialog.wizard.ChartObjectWizardPage.ATTR_LEGEND);
        if (Boolean.TRUE.equals(setting)) {
            Object names = getChartSetting(emo.chart.dialog.wizard.ChartObjectWizardPage.ATTR_SERIES_NAMES);
            String[] entries = chartType == 3 ? getCategoryLabelTexts(getSeriesValues(0).length)
                    : names instanceof String[] ? (String[]) names : new String[0];
            setting = getChartSetting(emo.chart.dialog.wizard.ChartObjectWizardPage.ATTR_LEGEND_POSITION);
            int place = setting instanceof Integer ? ((Integer) setting).intValue() : 4;
            boolean row = place == 1 || place == 3;
            // the legend's text in the font and colour its format dialog keeps (the legend's font entry, 10 of 458752)
            java.awt.FontMetrics axes = fm;
            java.awt.Color text = java.awt.Color.black;
            int font = book == null || chartId < 0 ? Integer.MAX_VALUE : app.sheet.util.CellAttributeUtil.getChartAttr(book, chartId, 458752, 10, false);
            if (font != Integer.MAX_VALUE) {
                app.solid.image.style.BorderStyle style = app.formula.shared.StyleConverter.toStyle(font, book.getDocument().getStylePool());
                String name = style.getAsianFontName() != null ? style.getAsianFontName() : style.getLatinFontName();
                g.setFont(new java.awt.Font(name != null ? name : g.getFont().getName(), style.getFontStyle() & 3,
                        style.getFontSize() > 0 ? Math.round(style.getFontSize()) : g.getFont().getSize()));
                fm = g.getFontMetrics();
                text = style.getFontColor() != null && !style.isFontColorAuto() ? style.getFontColor() : text;
            }
            int item = fm.getHeight(), wide = 0, across = 0;
            for (String entry : entries) {
                wide = Math.max(wide, fm.stringWidth(entry) + item + 6);
                across += fm.stringWidth(entry) + item + 12;
            }
            int boxWidth = row ? across : wide + 6, boxHeight = row ? item + 4 : entries.length * item + 4;
            int x = place == 5 ? 4 : row ? (width - boxWidth) / 2 : width - boxWidth - 4;
            int y = place == 1 ? height - boxHeight - 4 : place == 2 || place == 3 ? plot.y : (height - boxHeight) / 2;
            if (entries.length > 0) {
                if (row && place == 1) {
                    plot.height = Math.min(plot.height, y - fm.getHeight() - 4 - plot.y);
                } else if (row) {
                    plot.height -= boxHeight + 4;
                    plot.y += boxHeight + 4;
                } else if (place == 5) {
                    plot.width -= Math.max(0, x + boxWidth + 30 - plot.x);
                    plot.x = Math.max(plot.x, x + boxWidth + 30);
                } else {
                    plot.width = Math.min(plot.width, x - 8 - plot.x);
                }
                // its fill and border as 图例格式's 图案 sets them (none and grey when automatic)
                java.awt.Rectangle box = new java.awt.Rectangle(x, y, boxWidth + 1, boxHeight + 1);
                paintArea(g, box, 0x70000, 19, null);
                paintArea(g, box, 0x70000, 27, java.awt.Color.gray);
                for (int i = 0; i < entries.length; i++) {
                    g.setColor(colors[i % colors.length]);
                    g.fillRect(x + 4, y + 2 + (item - 8) / 2, 8, 8);
                    g.setColor(text);
                    g.drawString(entries[i], x + item + 4, y + 2 + fm.getAscent());
                    if (row) {
                        x += fm.stringWidth(entries[i]) + item + 12;
                    } else {
                        y += item;
                    }
                }
            }
            g.setFont(axes.getFont());
            fm = axes;
        }
        boolean bars = chartType == 1;
        // the axis titles: the category axis' under its labels, the value axis' left of its scale
        for (int t = 1; t <= 2 && chartType != 3; t++) {
            if (isTitled(titles, t)) {
                if ((t == 1) == !bars) {
                    plot.height -= fm.getHeight();
                    g.setColor(java.awt.Color.black);
                    g.drawString(titles[t], plot.x + (plot.width - fm.stringWidth(titles[t])) / 2, plot.y + plot.height + 2 * fm.getHeight());
                } else {
                    java.awt.Graphics2D turned = (java.awt.Graphics2D) g.create();
                    turned.setColor(java.awt.Color.black);
                    turned.rotate(-Math.PI / 2);
                    turned.drawString(titles[t], -(plot.y + (plot.height + fm.stringWidth(titles[t])) / 2), 3 + fm.getAscent());
                    turned.dispose();
                    plot.width -= Math.max(0, fm.getHeight() + 30 - plot.x);
                    plot.x = Math.max(plot.x, fm.getHeight() + 30);
                }
            }
        }
        paintArea(g, plot, 0x40000, 19, null);
        int count = Math.max(1, getSeriesCount());
        double max = 0, min = 0;
        int points = 0;
        for (int i = 0; i < count; i++) {
            double[] values = getSeriesValues(i);
            points = Math.max(points, values.length);
            for (double v : values) {
                max = Math.max(max, v);
                min = Math.min(min, v);
            }
        }
        if (points == 0 || plot.width <= 0 || plot.height <= 0) {
            return;
        }
        if (chartType == 3) {
            double[] values = getSeriesValues(0);
            double sum = 0;
            for (double v : values) {
                sum += Math.abs(v);
            }
            int d = Math.min(plot.width, plot.height), angle = 90;
            for (int j = 0; j < values.length && sum > 0; j++) {
                int arc = (int) Math.round(Math.abs(values[j]) * 360 / sum);
                g.setColor(colors[j % colors.length]);
                g.fillArc(plot.x + (plot.width - d) / 2, plot.y + (plot.height - d) / 2, d, d, angle, -arc);
                angle -= arc;
            }
            return;
        }
        // the gridlines the wizard set: 0 the category axis' (major), 2 the value axis' (major); the
        // value axis' alone when none were set
        setting = getChartSetting(emo.chart.dialog.wizard.ChartObjectWizardPage.ATTR_GRIDLINES);
        boolean[] grid = setting instanceof boolean[] && ((boolean[]) setting).length > 2 ? (boolean[]) setting
                : new boolean[] {false, false, true};
        // the value axis: a round step, about five of them from min to max
        double step = Math.pow(10, Math.floor(Math.log10(Math.max(max - min, 1e-9) / 5)));
        step *= (max - min) / step > 25 ? 5 : (max - min) / step > 10 ? 2 : 1;
        max = Math.ceil(max / step) * step;
        min = Math.floor(min / step) * step;
        int length = bars ? plot.width : plot.height;
        g.setColor(java.awt.Color.darkGray);
        for (double v = min; v <= max + step / 2; v += step) {
            int at = (int) ((v - min) / (max - min) * length);
            String label = v == (long) v ? String.valueOf((long) v) : String.valueOf((float) v);
            if (bars) {
                if (grid[2]) {
                    g.drawLine(plot.x + at, plot.y, plot.x + at, plot.y + plot.height);
                }
                g.drawString(label, plot.x + at - fm.stringWidth(label) / 2, plot.y + plot.height + fm.getAscent());
            } else {
                if (grid[2]) {
                    g.drawLine(plot.x, plot.y + plot.height - at, plot.x + plot.width, plot.y + plot.height - at);
                }
                g.drawString(label, plot.x - fm.stringWidth(label) - 3, plot.y + plot.height - at + fm.getAscent() / 2);
            }
        }
        int zero = (int) (-min / (max - min) * length);
        double slot = (double) (bars ? plot.height : plot.width) / points;
        // the category labels (the first series' X values, else 1, 2, ...) in the middle of their slots
        String[] categories = getCategoryLabelTexts(points);
        for (int j = 0; j < points; j++) {
            int middle = (int) ((j + 0.5) * slot);
            if (bars) {
                if (grid[0]) {
                    g.drawLine(plot.x, plot.y + plot.height - (int) (j * slot), plot.x + plot.width, plot.y + plot.height - (int) (j * slot));
                }
                g.drawString(categories[j], plot.x - fm.stringWidth(categories[j]) - 3, plot.y + plot.height - middle + fm.getAscent() / 2);
            } else {
                if (grid[0]) {
                    g.drawLine(plot.x + (int) (j * slot), plot.y, plot.x + (int) (j * slot), plot.y + plot.height);
                }
                g.drawString(categories[j], plot.x + middle - fm.stringWidth(categories[j]) / 2, plot.y + plot.height + fm.getAscent());
            }
        }
        for (int i = 0; i < count; i++) {
            double[] values = getSeriesValues(i);
            g.setColor(colors[i % colors.length]);
            int lastX = -1, lastY = -1;
            for (int j = 0; j < values.length; j++) {
                int at = (int) ((values[j] - min) / (max - min) * length);
                int from = (int) (j * slot + slot * (i + 0.5) / (count + 1));
                int size = Math.max(1, (int) (slot / (count + 1)));
                if (chartType == 2) {
                    int x = plot.x + (int) ((j + 0.5) * slot), y = plot.y + plot.height - at;
                    if (lastX >= 0) {
                        g.drawLine(lastX, lastY, x, y);
                    }
                    g.fillRect(x - 2, y - 2, 5, 5);
                    lastX = x;
                    lastY = y;
                } else if (bars) {
                    g.fillRect(plot.x + Math.min(zero, at), plot.y + plot.height - from - size, Math.abs(at - zero), size);
                } else {
                    g.fillRect(plot.x + from, plot.y + plot.height - Math.max(zero, at), size, Math.abs(at - zero));
                }
            }
        }
        paintArea(g, new java.awt.Rectangle(plot.x, plot.y, plot.width + 1, plot.height + 1), 0x40000, 27, java.awt.Color.black);
    }

    /**
     * Paints the fill (code 19) or the border (code 27) of the chart area (group 0x30000) or the plot
     * area (0x40000) as its format dialog's model (CellStyle, HeaderStyle) keeps it in the chart's
     * store (the fill entry's -210 and -229, the line entry's -155 and -151): none for mode 1, the
     * colour chosen for mode 2, else the automatic colour given (null: none).
     */
    private void paintArea(java.awt.Graphics g, java.awt.Rectangle area, int group, int code, java.awt.Color auto) {
        int entry = book == null || chartId < 0 ? -1 : app.sheet.util.CellAttributeUtil.getAttributeId(book, chartId, group, code);
        java.awt.Color color = auto;
        if (entry >= 0) {
            emo.doors.StyleEntries entries = book.getBook().getStyleStore().getEntries();
            int table = code == 19 ? 268435479 : 268435487;
            int mode = entries.getAttribute(table, entry, code == 19 ? -210 : -155);
            int rgb = entries.getAttribute(table, entry, code == 19 ? -229 : -151);
            color = mode == 1 ? null : mode == 2 && rgb != Integer.MAX_VALUE ? new java.awt.Color(rgb, true) : auto;
        }
        if (color != null) {
            g.setColor(color);
            if (code == 19) {
                g.fillRect(area.x, area.y, area.width, area.height);
            } else {
                g.drawRect(area.x, area.y, area.width - 1, area.height - 1);
            }
        }
    }

    /** A setting of the whole chart (no element selected), as the chart wizard sets it. */
    Object getChartSetting(int key) {
        return elementAttributes.get((-1L << 32) | (key & 0xffffffffL));
    }

    void setChartSetting(int key, Object value) {
        elementAttributes.put((-1L << 32) | (key & 0xffffffffL), value);
        this.dirty = true;
    }

    private static boolean isTitled(String[] titles, int index) {
        return titles.length > index && titles[index] != null && titles[index].length() > 0;
    }

    /** The labels of the categories: the first series' X values as the chart keeps them, else 1, 2, .... */
    private String[] getCategoryLabelTexts(int points) {
        String[] labels = new String[points];
        String[] texts = categoryTexts.length > 0 ? categoryTexts[0] : new String[0];
        for (int j = 0; j < points; j++) {
            labels[j] = j < texts.length && texts[j] != null ? texts[j] : String.valueOf(j + 1);
        }
        return labels;
    }

    // Stand-in members: what the chart's axes and format dialogs (AxisGrid, ChartDialogs, ChartTaskPanel) ask of
    // the control. Stand-in for the chart layout engine: the geometry is derived from the control's
    // size (plot area inset in it), the chart's data and settings are kept as they are set.

    /** The 3-D view of the chart: rotation and elevation in degrees, perspective. */
    public static class View3D {
        private int rotation = 20;
        private int elevation = 15;
        private boolean perspective;

        public int getRotation() {
            return rotation;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public int getElevation() {
            return elevation;
        }

        public void setElevation(int elevation) {
            this.elevation = elevation;
        }

        public boolean isPerspective() {
            return perspective;
        }

        public void setPerspective(boolean perspective) {
            this.perspective = perspective;
        }
    }

    /** Which sides of the clip an axis may narrow (all while the chart is on a sheet, none in a preview). */
    public class ScrollPolicy {
        public boolean canTrimLeft() {
            return !isPreview();
        }

        public boolean canTrimRight() {
            return !isPreview();
        }

        public boolean canTrimTop() {
            return !isPreview();
        }

        public boolean canTrimBottom() {
            return !isPreview();
        }
    }

    /** A chart group of the plot (the series of one chart type). */
    public class ChartGroup {
        private final int index;

        ChartGroup(int index) {
            this.index = index;
        }

        /** True for chart types drawn on axes (not pie or doughnut: types 3, 6 of the type list). */
        public boolean isAxisBased() {
            return chartType != 3 && chartType != 6;
        }

        public int getIndex() {
            return index;
        }
    }

    /** The text editor of a chart title or label being edited (the chart's text view). */
    public class TextController {
        private app.formula.shared.DocumentSettings horizontal;
        private app.formula.shared.DocumentSettings vertical;
        private int textRotation;

        public app.editor.toolstate.TextDocumentView getDocumentView() {
            if (getTextView() == null) {
                setTextView(new app.editor.toolstate.TextDocumentView(0, getSystem()));
            }
            return getTextView();
        }

        public TextController getModel() {
            return this;
        }

        /** The key of the paragraph attributes of the text (0: the text has one paragraph). */
        public long getParagraphKey(app.base.text.model.CalcContext context) {
            return 0L;
        }

        public app.base.text.model.FormulaDescriptor getParagraphAttributes(long key) {
            return horizontal != null ? horizontal : new app.base.text.model.FormulaDescriptor();
        }

        public app.base.text.model.FormulaDescriptor getCellAttributes() {
            return vertical != null ? vertical : new app.base.text.model.FormulaDescriptor();
        }

        public void setHorizontalAlignment(app.formula.shared.DocumentSettings settings) {
            this.horizontal = settings;
        }

        public void setVerticalAlignment(app.formula.shared.DocumentSettings settings) {
            this.vertical = settings;
        }

        public void setTextRotation(int rotation) {
            this.textRotation = rotation;
        }

        public int getTextRotation() {
            return textRotation;
        }
    }

    /** The font chart text is drawn in (set from a font index of the chart's document). */
    public static class FontState {
        private int fontIndex = -1;
        private Object source;

        public void setFont(int fontIndex, Object source) {
            this.fontIndex = fontIndex;
            this.source = source;
        }

        public int getFontIndex() {
            return fontIndex;
        }

        public Object getSource() {
            return source;
        }
    }

    /** How chart text is laid out: the font state, angle and direction set before it is drawn. */
    public static class TextRenderer {
        private FontState font;
        private double angle;
        private int direction;

        public void prepare(FontState font, double angle) {
            this.font = font;
            this.angle = angle;
        }

        public void prepareRotated(FontState font, float width, float height, double angle, boolean wrap) {
            prepare(font, angle);
        }

        public void setTextDirection(int direction) {
            this.direction = direction;
        }

        public int getTextDirection() {
            return direction;
        }

        public double getAngle() {
            return angle;
        }

        public FontState getFont() {
            return font;
        }
    }

    /** Where the attributes (font index) of the chart text being formatted go. */
    public static class FormatTarget {
        private int attributes = -1;
        private Object source;

        public void setAttributes(int attributes, Object source) {
            this.attributes = attributes;
            this.source = source;
        }

        public int getAttributes() {
            return attributes;
        }
    }

    private final View3D view3D = new View3D();

    private final ChartPlot geometry = new ChartPlot(this);

    private final TextController textController = new TextController();

    private final TextRenderer textRenderer = new TextRenderer();

    private final FontState fontState = new FontState();

    private final FormatTarget formatTarget = new FormatTarget();

    /** The axes of the chart: category, value, series of the primary group, then of the secondary one. */
    private final java.util.List<AxisGrid> axes = new java.util.ArrayList<AxisGrid>();

    private boolean threeD;

    public void set3D(boolean threeD) {
        this.threeD = threeD;
        makeAxes();
    }

    /**
     * Gives the chart the axes of its type (the list setAxes keeps): a type drawn on axes has the
     * category and the value axis (modes 0 and 1, whose attributes are the chart's group 131072
     * entries 0 and 1), a 3-D one also the series axis (mode 4); pie and doughnut have none.
     * The X axis of XY and bubble charts (types 4, 8) is a value axis. An axis without flags in
     * the chart's store takes the flags the axis format reads then (98593: value axis where it
     * is the value axis, ticks outside). Axes made already are kept while they stay the same.
     */
    private void makeAxes() {
        int count = chartType < 0 || !getPlot().getModel(0).isAxisBased() ? 0 : threeD ? 3 : 2;
        boolean valueX = chartType == 4 || chartType == 8;
        if (axes.size() != count || count > 0 && axes.get(0).isForcedValueAxis() != valueX) {
            AxisGrid[] list = new AxisGrid[count];
            for (int i = 0; i < count; i++) {
                list[i] = new AxisGrid(this, i == 2 ? 4 : i);
                if (book != null && app.sheet.util.CellAttributeUtil.readIntAttrOpt(book, chartId, 131072, list[i].displayMode, -189, false) == Integer.MAX_VALUE) {
                    app.sheet.util.CellAttributeUtil.writeIntAttr(book, chartId, 131072, list[i].displayMode, -189, 98593);
                }
            }
            if (count > 0 && valueX) {
                list[0].addFlags(4);
            }
            setAxes(list);
        }
    }

    /** The axes of the chart (see setAxes). */
    java.util.List<AxisGrid> getAxesList() {
        return axes;
    }

    public boolean is3DChart() {
        return threeD;
    }

    public View3D getView3D() {
        return view3D;
    }

    public void setAxes(AxisGrid[] list) {
        axes.clear();
        if (list != null) {
            axes.addAll(java.util.Arrays.asList(list));
        }
    }

    public ChartPlot view() {
        return geometry;
    }

    public ChartPlot getPlot() {
        return geometry;
    }

    public ChartPlot getPlotView() {
        return geometry;
    }

    public ChartPlot getPlotArea() {
        return geometry;
    }

    public ChartPlot getView() {
        return geometry;
    }

    public TextController getTextController() {
        return textController;
    }

    public TextRenderer getTextRenderer() {
        return textRenderer;
    }

    public FontState getFontState() {
        return fontState;
    }

    public FormatTarget getFormatTarget() {
        return formatTarget;
    }

    // The chart's data: series names and values (rows), category texts, values and labels, kept
    // as set (setData); one empty row until then.
    private String[][] seriesData = new String[1][0];

    private String[][] categoryValues = new String[1][0];

    private String[][] categoryTexts = new String[1][0];

    private String[][] categoryLabels = new String[1][0];

    private String[][] titles = new String[1][0];

    private double[] rangeValues = new double[0];

    public void setData(String[][] series, String[][] categoryValues, String[][] categoryTexts, String[][] categoryLabels) {
        if (series != null) {
            this.seriesData = series;
        }
        if (categoryValues != null) {
            this.categoryValues = categoryValues;
        }
        if (categoryTexts != null) {
            this.categoryTexts = categoryTexts;
        }
        if (categoryLabels != null) {
            this.categoryLabels = categoryLabels;
        }
    }

    public String[][] getSeriesData() {
        return seriesData;
    }

    public String[][] getDataTable() {
        return seriesData;
    }

    public String[][] getCategoryValues() {
        return categoryValues;
    }

    public String[][] getCategoryTexts() {
        return categoryTexts;
    }

    public String[][] getCategoryLabels() {
        return categoryLabels;
    }

    public String[][] getTitles() {
        return titles;
    }

    public void setTitles(String[][] titles) {
        if (titles != null) {
            this.titles = titles;
        }
    }

    /** The text of category index (first row of the category values), or null. */
    public String getCategoryValue(int index) {
        String[] row = categoryValues.length > 0 ? categoryValues[0] : null;
        return row != null && index >= 0 && index < row.length ? row[index] : null;
    }

    public double[] getRangeValues() {
        return rangeValues;
    }

    public void setRangeValues(double[] values) {
        if (values != null) {
            this.rangeValues = values;
        }
    }

    public int getSeriesCount() {
        return seriesData.length;
    }

    /** True when category texts are the source cells' texts as shown (no formatting of their values). */
    private boolean sourceText;

    public boolean usesSourceText() {
        return sourceText;
    }

    public void setUsesSourceText(boolean sourceText) {
        this.sourceText = sourceText;
    }

    // Zoom and scale of the drawing.
    private float zoom = 1f;

    private float fontScale = 1f;

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getZoomX() {
        return zoom * getScaleX();
    }

    public float getZoomY() {
        return zoom * getScaleY();
    }

    public float getFontScale() {
        return fontScale;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    /** The font size (points) of chart text where none is set: 10, scaled by the zoom unless ignoreZoom. */
    public int getDefaultFontSize(boolean ignoreZoom, float zoomFactor) {
        return ignoreZoom ? 10 : Math.max(1, Math.round(10 * zoomFactor));
    }

    public int getContentWidth() {
        return getWidth();
    }

    public int getContentHeight() {
        return getHeight();
    }

    public int getInnerWidth() {
        return geometry.getPlotArea().width;
    }

    public int getInnerHeight() {
        return geometry.getPlotArea().height;
    }

    // Layout kinds.
    private boolean verticalLayout;

    private boolean thumbnail;

    private boolean compactMode;

    public boolean isVerticalLayout() {
        return verticalLayout;
    }

    public void setVerticalLayout(boolean verticalLayout) {
        this.verticalLayout = verticalLayout;
    }

    /** Drawn as a small picture (a gallery or wizard thumbnail). */
    public boolean isThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(boolean thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isCompactMode() {
        return compactMode;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public boolean isRadar() {
        return chartType == 7;
    }

    public boolean hasSecondaryAxes() {
        return axes.size() > 3;
    }

    // Active part, handle and series.
    private int activeItem = -1;

    private int activeHandle = -1;

    private int currentSeries = -1;

    public int getActiveItem() {
        return activeItem;
    }

    public void setActiveItem(int item) {
        this.activeItem = item;
    }

    /** The number of selection handles of the active part (8 for a part with a frame). */
    public int getHandleCount() {
        return activeItem >= 0 ? 8 : 0;
    }

    public int getActiveHandle() {
        return activeHandle;
    }

    public void setActiveHandle(int handle) {
        this.activeHandle = handle;
    }

    public int getCurrentIndex() {
        return currentSeries;
    }

    public void selectSeries(int index) {
        this.currentSeries = index;
        repaint();
    }

    /** The sectors of a pie: one per value of the first series; the selected one, -1 none. */
    public int getSectorCount() {
        return seriesData.length > 0 && seriesData[0] != null ? seriesData[0].length : 0;
    }

    public int getSectorIndex() {
        return getSelectedPoint();
    }

    /** Redraws the part of the chart (0 all). */
    public void refresh(int part) {
        repaint();
    }

    /** The chart's data or settings changed: lay it out again and redraw. */
    public void updateChart() {
        rebuild();
    }
    // (end of the stand-in members)
    // Stand-in members: (2): the chart style panel (ChartTaskPanel) and the part names (ChartPartNames).

    /** The index of the chart's cell in its sheet store under the name the style panel uses (setSource). */
    public int pageIndex = -1;

    private int styleIndex = -1;

    private boolean locked;

    private boolean refreshing;

    private int viewMode;

    /** The style picked for the chart (the style panel's index), -1 while none is. */
    public int getStyleIndex() {
        return styleIndex;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    /** The selected part (see ChartPartNames's part names), -1 when none is. */
    public int getSelectedPart() {
        return getSelectedElement();
    }

    public void setSelectedPart(int part) {
        setSelectedElement(part);
    }

    /** The selected item (series or point) of the selected part, -1 for the whole part. */
    public int getSelectedItem() {
        return getSelectedPoint();
    }

    public void setSelectedItem(int item) {
        select(getSelectedIndex(), item, getSelectionKind());
    }

    /** The selection of the chart as {part, item}. */
    public int[] getSelectionRange() {
        return new int[] { getSelectedPart(), getSelectedItem() };
    }

    /** The book of the chart when it is a sheet book (emo.ss1.Workbook), else null. */
    public emo.ss1.Workbook getWorkbook() {
        if (bookRef instanceof emo.ss1.Workbook) {
            return (emo.ss1.Workbook) bookRef;
        }
        if (book != null && book.getWorkbook() instanceof emo.ss1.Workbook) {
            return (emo.ss1.Workbook) book.getWorkbook();
        }
        return null;
    }

    /** A change of many steps to the chart's book ended: the chart is drawn again. */
    public void endUpdate() {
        refreshing = false;
        repaint();
    }

    /** While locked the chart keeps its layout (a style is being applied). */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Lays the chart out again and redraws it. */
    public void refreshView() {
        rebuild();
    }

    /** How the chart is shown (0 normal). */
    public void setViewMode(int mode) {
        this.viewMode = mode;
    }

    public int getViewMode() {
        return viewMode;
    }

    /** Where the finished edits of the chart are recorded: the undo history of its application. */
    public emo.doors.action.PropertyReader getChartData() {
        return new emo.doors.action.PropertyReader() {
            public void apply(emo.doors.undo.CellCommand command) {
                app.system.AppSystem system = getSystem();
                if (system != null && command != null) {
                    app.sheet.util.EmbedHelper.resolveUndoManager(system).addCommand(command);
                }
            }
        };
    }
    // (end of the stand-in members)
    // Stand-in members: (3): the chart's formats as the format dialogs' controller (ChartDialogs) reads and
    // changes them. Stand-in for the chart model: the formats are kept as they are set.

    private final ViewSettings legend = new ViewSettings(this);

    private final app.chart.style.PartFormat area = new app.chart.style.PartFormat();

    private final java.util.Map<Integer, ChartTitleFormat> titles2 = new java.util.HashMap<Integer, ChartTitleFormat>();

    private boolean layoutChanged;

    private boolean fixedPosition;

    private boolean categoryAuto = true;

    private int areaShadow;

    /** The title of the kind (0 chart, 1-3 x/y/z axis, 4-5 secondary x/y, 6-8 display units), made on first use. */
    private ChartTitleFormat title(int kind) {
        ChartTitleFormat t = titles2.get(Integer.valueOf(kind));
        if (t == null) {
            t = new ChartTitleFormat();
            titles2.put(Integer.valueOf(kind), t);
        }
        return t;
    }

    public ChartTitleFormat getChartTitle() {
        return title(0);
    }

    public ChartTitleFormat getXAxisTitle() {
        return title(1);
    }

    public ChartTitleFormat getYAxisTitle() {
        return title(2);
    }

    public ChartTitleFormat getZAxisTitle() {
        return title(3);
    }

    public ChartTitleFormat getSecondaryXAxisTitle() {
        return title(4);
    }

    public ChartTitleFormat getSecondaryYAxisTitle() {
        return title(5);
    }

    public ChartTitleFormat getDisplayUnitTitle() {
        return title(6);
    }

    public ChartTitleFormat getSecondaryDisplayUnitTitle() {
        return title(7);
    }

    public ChartTitleFormat getDepthDisplayUnitTitle() {
        return title(8);
    }

    /** The legend of the chart. */
    public ViewSettings getLegend() {
        return legend;
    }

    public app.macro.chart.FillSnapshot getAreaFill() {
        return area.getFill();
    }

    public app.macro.chart.FillSnapshot diffAreaFill(app.macro.chart.FillSnapshot before) {
        return area.diffFill(before);
    }

    public app.drawing.style.LineFormat getAreaLine() {
        return area.getLine();
    }

    public app.graphics.font.FontAttributes getAreaFont() {
        return area.getFont();
    }

    public int getAreaShadow() {
        return areaShadow;
    }

    /** The zoom the chart is drawn at (font sizes in the dialogs are shown at it). */
    public float getScale() {
        return getScaleX();
    }

    /** The values of the series (index) as kept (setSeriesValues), empty when none are. */
    private final java.util.Map<Integer, double[]> seriesValues = new java.util.HashMap<Integer, double[]>();

    public double[] getSeriesValues(int series) {
        double[] v = seriesValues.get(Integer.valueOf(series));
        return v == null ? new double[0] : v;
    }

    public void setSeriesValues(int series, double[] values) {
        seriesValues.put(Integer.valueOf(series), values);
    }

    /** The chart keeps its place when the cells move (it is not moved or sized with cells). */
    public boolean isFixedPosition() {
        return fixedPosition;
    }

    public void setFixedPosition(boolean fixed) {
        this.fixedPosition = fixed;
    }

    /** The category axis type is chosen automatically (by the category data). */
    public boolean isCategoryAuto() {
        return categoryAuto;
    }

    public void setCategoryAuto(boolean auto) {
        this.categoryAuto = auto;
    }

    /** A part of the chart (not the chart area) is selected. */
    public boolean isPartSelected() {
        return getSelectedPart() > 0;
    }

    /** The layout changed (a legend moved...): the chart is laid out again on the next rebuild. */
    public void setLayoutChanged(boolean changed) {
        this.layoutChanged = changed;
    }

    public boolean isLayoutChanged() {
        return layoutChanged;
    }

    /** Lays the chart out again (its parts at their places). */
    public void relayout() {
        layoutChanged = false;
        revalidate();
        repaint();
    }

    /** Builds the chart again (keepSelection: the selected part stays selected). */
    public void rebuild(boolean keepSelection) {
        if (!keepSelection) {
            clearSelection();
        }
        rebuild();
    }

    /** The chart area was formatted: it is drawn again. */
    public void refreshArea() {
        repaint();
    }

    /** The axes take their automatic scales again. */
    public void resetAxes() {
        for (AxisGrid axis : getAxesList()) {
            if (axis != null) {
                axis.resetRange();
            }
        }
        rebuild();
    }

    /** What undo steps of the chart are posted to when it is edited in place: its book. */
    public Object getUndoTarget() {
        return book;
    }
    // (end of the stand-in members)

    // the drawing layer of the chart and the preview of a format dialog.

    /** The mediator of the drawn objects inside the chart (getEditMediator). */
    public emo.interfaces.graphics.IShapeMediator getShapeMediator() {
        return shapeMediator != null ? shapeMediator : getEditMediator();
    }

    /** Shows the chart given (a preview takes its type, data and 3-D view). */
    public void setChart(ChartControl chart) {
        if (chart == null) {
            return;
        }
        setChartType(chart.getChartType());
        set3D(chart.is3DChart());
        setData(chart.getSeriesData(), chart.getCategoryValues(), chart.getCategoryTexts(), chart.getCategoryLabels());
        repaint();
    }

    // ---- members the chart format panels and editors (app.chart.axis) use

    /** The series (axis element) the axis group binding of the series panel applies to. */
    public int seriesRange = -1;

    private int anchorRow;
    private int anchorColumn;

    /** The row and column of the cell the chart is anchored at (0, 0 until set). */
    public int getRow() {
        return anchorRow;
    }

    public int getColumn() {
        return anchorColumn;
    }

    public void setAnchor(int row, int column) {
        this.anchorRow = row;
        this.anchorColumn = column;
    }

    /** True when the chart takes no commands: it was disposed or its sheet is protected. */
    public boolean isDisabled() {
        return isDisposed() || isProtected();
    }
    // the chart's place as the chart location dialog (ChartPositionDialog) moves it.

    /** The index of the chart's cell in its store (cellIndex; setSource sets it). */
    public int position = -1;

    private app.sheet.cellvalue.ChartContent chartContent;

    private emo.interfaces.graphics.IShapeMediator shapeMediator;

    private Rectangle autoSizeBounds;

    private boolean keepInPlace;

    private boolean resized;

    private boolean changed;

    private boolean editing;

    private boolean newSheet;

    private boolean embedded;

    private final java.util.Map<Integer, Boolean> editStates = new java.util.HashMap<Integer, Boolean>();

    /** The content (cell object) the chart is shown for, made on first use from the chart's store and cell. */
    public app.sheet.cellvalue.ChartContent getChartContent() {
        if (chartContent == null) {
            chartContent = new app.sheet.cellvalue.ChartContent(model, bookRef);
            chartContent.setCell(changeLog, cellIndex);
        }
        return chartContent;
    }

    public void setChartContent(app.sheet.cellvalue.ChartContent content) {
        this.chartContent = content;
    }

    /** The drawn objects inside the chart (its editor panel is their model). */
    public emo.interfaces.graphics.ShapeModel getShapeModel() {
        return getEditor();
    }

    /** The view the chart is edited in (its editor panel). */
    public ChartEditor getEditView() {
        return getEditor();
    }

    public void setShapeMediator(emo.interfaces.graphics.IShapeMediator mediator) {
        this.shapeMediator = mediator;
    }

    /** The layout of the chart now (bounds it is sized to, origin, offsets, zoom). */
    public ChartLayout getLayoutInfo() {
        return new ChartLayout(autoSizeBounds == null ? null : new Rectangle(autoSizeBounds), getX(), getY(),
                getDoorState().getOffsetX(), getDoorState().getOffsetY(), getZoom());
    }

    private ChartPlot getDoorState() {
        return getPlot();
    }

    public void setAutoSizeBounds(Rectangle bounds) {
        this.autoSizeBounds = bounds == null ? null : new Rectangle(bounds);
    }

    public void setKeepInPlace(boolean keep) {
        this.keepInPlace = keep;
    }

    public boolean isKeepInPlace() {
        return keepInPlace;
    }

    public void setResized(boolean resized) {
        this.resized = resized;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
        if (changed) {
            setDirty(true);
        }
    }

    public boolean isChanged() {
        return changed;
    }

    /** Sets an edit state of the chart (state 0: being edited in place). */
    public void setEditState(int state, boolean on) {
        editStates.put(Integer.valueOf(state), Boolean.valueOf(on));
    }

    public boolean getEditState(int state) {
        return Boolean.TRUE.equals(editStates.get(Integer.valueOf(state)));
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }

    /** The chart is on a chart sheet of its own. */
    public void setNewSheet(boolean newSheet) {
        this.newSheet = newSheet;
    }

    public boolean isNewSheet() {
        return newSheet;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    /** Points the chart at the store (its cell index stays). */
    public void setChangeLog(emo.doors.ChangeLog log) {
        setSource(log, cellIndex);
    }

    /** Lays the chart out at its size (or the bounds it is sized to). */
    public void layoutChart() {
        if (autoSizeBounds != null && isFitToBounds()) {
            setBounds(autoSizeBounds);
        }
        updateLayout();
    }

    // The state the cell-object edit step (app.sheet.action.CellObjectEditAction) sets
    private boolean layoutDirty;
    private boolean dataDirty;
    private boolean dragging;
    private boolean modified;

    /** Reads the chart's data from its source again and marks the layout for renewal. */
    public void reloadData() {
        this.dataDirty = true;
        this.layoutDirty = true;
        this.modified = true;
    }

    public void setLayoutDirty(boolean dirty) {
        this.layoutDirty = dirty;
    }

    public boolean isLayoutDirty() {
        return layoutDirty;
    }

    public void setDataDirty(boolean dirty) {
        this.dataDirty = dirty;
    }

    public boolean isDataDirty() {
        return dataDirty;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public boolean isDragging() {
        return dragging;
    }

    /** True when the chart changed since it was last saved (set by reloadData). */
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** The application of the chart's sheet (see getSystem). */
    public app.system.AppSystem getMainFrame() {
        return getSystem();
    }

    /** The editor of the chart (see getEditor). */
    public ChartEditor getChartEditor() {
        return getEditor();
    }

    /** The cell content the chart is shown in (see getChartContent). */
    public app.sheet.cellvalue.ChartContent getHost() {
        return getChartContent();
    }

    /** The component of an inline edit of the chart's text under way, or null. */
    public java.awt.Container getEditingComponent() {
        return editingComponent;
    }

    public void setEditingComponent(java.awt.Container component) {
        this.editingComponent = component;
    }

    private java.awt.Container editingComponent;

    // Quick chart from the type menu (SheetActionHandler): modal / auto refresh flags.
    private boolean storedModal, storedAutoRefresh;

    public void setModal(boolean modal) { storedModal = modal; }
    public boolean isModal() { return storedModal; }
    public void setAutoRefresh(boolean autoRefresh) { storedAutoRefresh = autoRefresh; }
    public boolean isAutoRefresh() { return storedAutoRefresh; }
    /** The attribute key the fill colour of the selected element is kept under (besides ChartEditHelper's 1..). */
    private static final int ATTR_FILL_COLOR = 0x100;

    /**
     * Sets a font attribute of the selected element (ChartEditHelper keys: 1 font name, 2 size,
     * 3 bold, 4 italic; other keys take the colour, else the style number).
     */
    public void applyFormat(String fontName, float size, boolean flag, int style, java.awt.Color color, int key) {
        Object value;
        if (key == 1) {
            value = fontName;
        } else if (key == 2) {
            value = Float.valueOf(size);
        } else if (key == 3 || key == 4) {
            value = Boolean.valueOf(flag);
        } else {
            value = color != null ? color : Integer.valueOf(style);
        }
        setElementAttribute(key, value);
        repaint();
    }

    /** The mediator editing the chart's shapes (see getMediator). */
    public emo.interfaces.graphics.IShapeMediator getEditMediator() {
        return getMediator();
    }

    /** The selected part of the chart (see getSelectedIndex), -1 when none. */
    public int getSelectionIndex() {
        return getSelectedIndex();
    }

    /** Redraws the chart. */
    public void refresh() {
        repaint();
    }

    /** Sets the fill of the selected element: the colour, else the palette index. */
    public void setFillColor(app.system.AppSystem system, int index, java.awt.Color color) {
        setElementAttribute(ATTR_FILL_COLOR, color != null ? (Object) color : Integer.valueOf(index));
        repaint();
    }
}
