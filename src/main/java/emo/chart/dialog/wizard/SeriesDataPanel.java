/*
 * Lets the user edit each chart series' name, values, X values, categories and title, as formula
 * or literal text, and writes each edit into the wizard dialog's model. loadItems reads the series
 * objects from the chart document into items and itemList. List selection, focus loss and field
 * change events all route through refreshSelection, commitPending and the per-field commit
 * methods, which compare editor text with stored baseline strings and write only what changed. The
 * fields selectedRow and activeField, together with the applyPending and skipSelection flags, tie
 * these paths together: a programmatic selection makes the next commitPending skip flushing, and a
 * failed commit snaps the list back to selectedRow. configureForType rearranges the field rows for
 * each series type, and release detaches listeners and drops references when the panel is
 * discarded.
 */
package emo.chart.dialog.wizard;

import app.sheet.cellvalue.DataAccess;
import app.chart.draw.ChartDrawing;
import app.chart.wizard.text.ChartWizardText;
import app.sheet.util.CellAttributeUtil;
import app.solid.image.SeriesItem;
import app.base.text.model.CalcContext;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.FormulaField;
import app.ui.InputField;
import app.ui.FieldDocument;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import emo.doors.ChangeLog;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Series Data panel for the Chart Wizard dialog.
 */
public class SeriesDataPanel extends BasePanel implements
        ActionListener, ListSelectionListener, DocumentChangeListener, FocusListener, ChangeListener, MouseListener {

    /**
     * Font metrics of the theme's default font, used in the constructor to measure every caption
     * so the label column fits the widest one at run time.
     */
    ChartFont chartFont;
    final String nameCaption = ChartWizardText.seriesLabels[4];
    final String valueCaption = ChartWizardText.seriesLabels[11];
    final String xCaption = ChartWizardText.seriesLabels[6];
    final String categoryCaption = ChartWizardText.seriesLabels[7];
    final String titleCaption = ChartWizardText.seriesLabels[8];
    final String yCaption = ChartWizardText.seriesLabels[13];
    final String dataCaption = ChartWizardText.seriesLabels[14];
    /**
     * The panel uses absolute coordinates (null layout); the help area, the note line and the
     * title row span this many pixels starting at margin.
     */
    final int totalWidth = 356;
    /**
     * Title caption width plus 4 pixels; it is also the label width of the title row, so the title
     * editor receives the remaining wideFieldWidth.
     */
    final int titleWidth;
    final int nameWidth;
    final int valueWidth;
    final int xWidth;
    final int categoryWidth;
    final int yWidth;
    final int dataWidth;
    final int maxNameValueWidth;
    final int maxXCategoryWidth;
    /**
     * Widest of the name, value, X and category captions; for example, widths 40, 52, 30 and 61
     * give 61, a label column of 65 and a field width of 216 - 65 - 6 = 145.
     */
    final int maxLabelWidth;
    final int labelColumnWidth;
    final int fieldWidth;
    /**
     * Whatever the title label leaves of totalWidth; a 50 pixel title caption gives titleWidth 54
     * and a title editor 356 - 54 = 302 wide.
     */
    final int wideFieldWidth;
    final int margin = 10;
    final int listHeight = 156;
    final int rowCount = 8;
    /**
     * Offsets derive from nameRowY = 156 + 7 = 163: valueRowY 183, xRowY 52, categoryRowY 26,
     * titleRowY 78, buttonRowY 286, pendingRowY 306 and helpRowY 326. xRowY, categoryRowY and
     * titleRowY are used inside fieldPanel's own coordinates, while the others place components on
     * this panel.
     */
    final int nameRowY = listHeight + 7;
    final int valueRowY = nameRowY + 20;
    final int xRowY = nameRowY - 111;
    final int categoryRowY = nameRowY - 137;
    final int titleRowY = nameRowY - 85;
    final int buttonRowY = nameRowY + 123;
    final int pendingRowY = nameRowY + 143;
    final int helpRowY = nameRowY + 163;
    /**
     * Index of the series whose data the editors show; every commit writes to this row, and after
     * a failed commit the list selection is restored to it.
     */
    private int selectedRow;
    /**
     * Editor last changed: 0 none, 1 name, 2 values, 3 X, 4 category, 5 title; commitPending
     * flushes only the field named here.
     */
    private int activeField;
    /**
     * Series count threshold for the list's scroll bar: below 8 series the bar is disabled, at 8
     * or more it is enabled.
     */
    private int visibleRows;
    /**
     * Vertical bar of the scroll pane wrapping seriesList, looked up once in the constructor.
     */
    private JScrollBar scrollBar;
    private BasePanel fieldPanel;
    private BasePanel buttonPanel;
    private MultiLineTextPanel valueList;
    private SearchableList seriesList;
    private GroupTitleLabel noteField;
    private InputField nameEditor;
    private InputField xEditor;
    private InputField valueEditor;
    private InputField categoryEditor;
    private InputField titleEditor;
    private MnemonicLabel seriesLabel;
    private MnemonicLabel nameLabel;
    private MnemonicLabel xLabel;
    private MnemonicLabel valueLabel;
    private MnemonicLabel yLabel;
    private MnemonicLabel categoryLabel;
    private MnemonicLabel titleLabel;
    private PushButton addButton;
    private PushButton removeButton;
    private FormulaField nameField;
    /**
     * Each String beside a FormulaField holds the baseline text last loaded or committed; a commit
     * runs only when the editor text differs from it, and a successful commit replaces it.
     */
    private String nameValue;
    private FormulaField xField;
    private String xValue;
    private FormulaField valueField;
    private String valueText;
    private FormulaField categoryField;
    private String categoryText;
    private FormulaField titleField;
    private String titleText;
    /**
     * Documents of the five editors; onDocumentChange matches an event's document against them to
     * set activeField.
     */
    private FieldDocument nameDocument;
    private FieldDocument xDocument;
    private FieldDocument valueDocument;
    private FieldDocument categoryDocument;
    private FieldDocument titleDocument;
    /**
     * Series objects read by loadItems, indexed like the list rows; itemList holds the same
     * objects in the same order and serves as the list's data.
     */
    private Object[] items;
    private ChartWizardDialog dialog;
    /**
     * Set true when commitPending flushes the name field, and false when the name commits through
     * its own change event or through focus loss.
     */
    boolean pendingEdit;
    private TextListRenderer seriesRenderer;
    /**
     * Set to 1 when refreshSelection restores the selection after a failed commit, so the
     * selection event fired by that restore is absorbed once instead of committing again.
     */
    private int skipSelection = 0;
    /**
     * Cleared by selectRow and loadRow; the next commitPending then returns true without
     * committing and sets it back, so a programmatic move does not flush editor text belonging to
     * another row.
     */
    private boolean applyPending = true;
    private Vector itemList = new Vector();

    /**
     * Constructor.
     *
     * @param parent The parent dialog.
     */
    public SeriesDataPanel(KeyNavDialog parent) {
        // Caption widths below come from these metrics, so the label column follows the actual
        // font.
        chartFont = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
        titleWidth = chartFont.stringWidth(titleCaption) + 4;
        nameWidth = chartFont.stringWidth(nameCaption);
        valueWidth = chartFont.stringWidth(valueCaption);
        xWidth = chartFont.stringWidth(xCaption) + 0;
        categoryWidth = chartFont.stringWidth(categoryCaption);
        yWidth = chartFont.stringWidth(yCaption) + 4;
        dataWidth = chartFont.stringWidth(dataCaption) + 4;
        maxNameValueWidth = nameWidth >= valueWidth ? nameWidth : valueWidth;
        maxXCategoryWidth = xWidth >= categoryWidth ? xWidth : categoryWidth;
        maxLabelWidth = maxNameValueWidth > maxXCategoryWidth ? maxNameValueWidth : maxXCategoryWidth;
        labelColumnWidth = maxLabelWidth + 4;
        fieldWidth = 216 - labelColumnWidth - 6;
        wideFieldWidth = totalWidth - titleWidth;
        // With no layout manager, every child is placed at the fixed coordinates computed above.
        setLayout(null);
        setBorder(null);
        setFont(ThemeManager.defaultFont);
        dialog = (ChartWizardDialog) parent;
        visibleRows = 8;
        valueList = new MultiLineTextPanel();
        valueList.setFont(ThemeManager.defaultFont);
        // The help text area fills the top of the panel: 356 by 155 pixels at (10, 8).
        MnemonicLabel.placeComponent(this, valueList, margin, margin - 2, totalWidth, listHeight - 1);
        seriesLabel = new MnemonicLabel(ChartWizardText.seriesLabels[1], 'S');
        seriesLabel.layoutIn(this, margin, nameRowY);
        // Series are loaded before the list is built because itemList becomes the list's data.
        loadItems(dialog.getModel().chartDoc, dialog.getModel().objectHandle);
        seriesList = new SearchableList(itemList, 140, 100, true);
        seriesList.added(this, margin, valueRowY);
        seriesList.setTarget(dialog);
        seriesList.setItem(seriesLabel);
        seriesList.addListSelectionListener(this);
        seriesList.addMouseListener(this);
        seriesRenderer = new TextListRenderer(this);
        seriesList.setCellRenderer(seriesRenderer);
        addButton = new PushButton(ChartWizardText.seriesLabels[2], 'A', this, margin, buttonRowY, 68, dialog);
        addButton.addActionListener(this);
        removeButton = new PushButton(ChartWizardText.seriesLabels[3], 'R', this, margin + 72, buttonRowY, 68, dialog);
        removeButton.addActionListener(this);
        fieldPanel = new BasePanel();
        fieldPanel.setBorder(null);
        fieldPanel.setFont(ThemeManager.defaultFont);
        // fieldPanel sits to the right of the list at x 156, so the editors placed in it use
        // fieldPanel coordinates.
        ComponentUtil2.addPreferred(fieldPanel, this, 156, valueRowY, 210, 100);
        buttonPanel = new BasePanel();
        buttonPanel.setBorder(null);
        buttonPanel.setFont(ThemeManager.defaultFont);
        ComponentUtil2.addPreferred(buttonPanel, this, margin, helpRowY, totalWidth, 20);
        // Each FormulaField goes through the same steps: it is bound to its panel with a label,
        // its editor is taken and watched for focus loss, its initial text becomes the baseline,
        // and both field change and document change events are routed here.
        nameField = new FormulaField("", fieldWidth, 4184);
        nameField.bindTo(fieldPanel, 0, 0, new MnemonicLabel(nameCaption, 'M'), labelColumnWidth, dialog);
        nameEditor = nameField.editor;
        nameEditor.addFocusListener(this);
        nameValue = nameEditor.getText();
        nameDocument = nameEditor.getTextDocument();
        nameField.setChangeListener(this);
        nameDocument.addChangeListener(this);
        valueField = new FormulaField("", fieldWidth, 4184);
        valueLabel = new MnemonicLabel(valueCaption, 'V');
        valueField.bindTo(fieldPanel, 0, xRowY, valueLabel, labelColumnWidth, dialog);
        valueEditor = valueField.editor;
        valueEditor.addFocusListener(this);
        valueDocument = valueEditor.getTextDocument();
        valueText = valueEditor.getText();
        valueField.setChangeListener(this);
        valueDocument.addChangeListener(this);
        // nameLabel shows the X caption without a mnemonic, while xLabel carries the "(X):" suffix
        // and the mnemonic; the X editor is placed right after nameLabel's width, less 2 pixels.
        nameLabel = new MnemonicLabel(xCaption);
        xLabel = new MnemonicLabel("(X):", 'X');
        xField = new FormulaField("", fieldWidth, 4184);
        nameLabel.layoutIn(fieldPanel, 0, categoryRowY);
        xField.bindTo(fieldPanel, nameLabel.getWidth() - 2, categoryRowY, xLabel, yWidth, dialog);
        xEditor = xField.editor;
        xEditor.addFocusListener(this);
        xValue = xEditor.getText();
        xDocument = xEditor.getTextDocument();
        xField.setChangeListener(this);
        xDocument.addChangeListener(this);
        categoryLabel = new MnemonicLabel(categoryCaption, 'z');
        categoryField = new FormulaField("", fieldWidth, 4184);
        categoryField.bindTo(fieldPanel, 0, titleRowY, categoryLabel, labelColumnWidth, dialog);
        categoryEditor = categoryField.editor;
        categoryEditor.addFocusListener(this);
        categoryText = categoryEditor.getText();
        categoryDocument = categoryEditor.getTextDocument();
        categoryField.setChangeListener(this);
        categoryDocument.addChangeListener(this);
        // Empty group title placed at pendingRowY, below the Add and Remove buttons.
        noteField = new GroupTitleLabel("", totalWidth);
        noteField.added(this, margin, pendingRowY);
        titleLabel = new MnemonicLabel(titleCaption, 't');
        titleField = new FormulaField("", wideFieldWidth, 4184);
        // The title row goes on buttonPanel, which setFieldsVisible adds or removes as a unit.
        titleField.bindTo(buttonPanel, 0, 0, titleLabel, titleWidth, dialog);
        titleEditor = titleField.editor;
        titleEditor.addFocusListener(this);
        titleText = titleEditor.getText();
        titleDocument = titleEditor.getTextDocument();
        titleField.setChangeListener(this);
        titleDocument.addChangeListener(this);
        // The list sits in a viewport inside a JScrollPane, which is why the cast goes up two
        // parents.
        scrollBar = ((JScrollPane) seriesList.getParent().getParent()).getVerticalScrollBar();
        // With items loaded and fewer than 8 of them, for example 5 series, the scroll bar starts
        // disabled.
        if ((this.items != null) && (this.items.length < this.visibleRows)) {
            scrollBar.setEnabled(false);
        }
        // The type-specific rows are detached here; configureForType adds back only those that the
        // selected series' type uses. yLabel is still null at this point.
        fieldPanel.remove(nameLabel);
        fieldPanel.remove(xLabel);
        fieldPanel.remove(xField);
        fieldPanel.remove(categoryLabel);
        fieldPanel.remove(categoryField);
        fieldPanel.remove(valueField);
        fieldPanel.remove(valueLabel);
        if (yLabel != null) {
            fieldPanel.remove(yLabel);
        }
        // When the document object has both attribute indices 4 and 8, the title label and editor
        // are dropped from buttonPanel; nothing in this class adds them back.
        if ((DataAccess.findAttributeIndex(dialog.getModel().chartDoc, dialog.getModel().objectHandle, 4) >= 0) &&
                (DataAccess.findAttributeIndex(dialog.getModel().chartDoc, dialog.getModel().objectHandle, 8) >= 0)) {
            buttonPanel.remove(titleLabel);
            buttonPanel.remove(titleField);
        }
        // The renderer gets the current series names before any row is loaded.
        seriesRenderer.setItems(dialog.getModel().getSeriesNames());
        // An empty model clears every editor and hides the field panel, which also disables the
        // Remove button.
        if (dialog.getModel().isEmpty()) {
            nameField.setText("");
            xField.setText("");
            valueField.setText("");
            categoryField.setText("");
            titleField.setText("");
            activeField = 0;
            setFieldsVisible(false);
        } else {
            // refreshSelection(false) loads the selected series' texts without showing the field
            // panel; with applyPending true and activeField 0, commitPending commits nothing and
            // returns true. configureForType then arranges the rows, and the baselines are re-read
            // from the editors so the loaded text does not count as an edit.
            refreshSelection(false);
            configureForType(selectedRow);
            nameValue = nameField.getText();
            valueText = valueField.getText();
            xValue = xField.getText();
            categoryText = categoryField.getText();
            titleText = titleField.getText();
            if (dialog.getModel().getSeriesCount() < this.visibleRows) {
                scrollBar.setEnabled(false);
            } else {
                scrollBar.setEnabled(true);
            }
        }
        // Fills the help area for the current chart type and subtype.
        refreshValueList();
    }

    /**
     * Configure the field panel for the given series row type.
     *
     * @param index The series row index.
     */
    protected void configureForType(int index) {
        // Read-only sheets disable every editor, the list and both buttons; a disabled Remove
        // button also stops every commit method, because each checks it first.
        if (dialog.getModel().sheet.isReadOnly()) {
            nameLabel.setEnabled(false);
            xLabel.setEnabled(false);
            xField.setEnabled(false);
            categoryField.setEnabled(false);
            nameField.setEnabled(false);
            valueField.setEnabled(false);
            titleField.setEnabled(false);
            seriesList.setEnabled(false);
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
        // Detaching all optional rows first lets each call start from the same layout whatever the
        // previous type was; removing a component that is not a child does nothing.
        fieldPanel.remove(nameLabel);
        fieldPanel.remove(xLabel);
        fieldPanel.remove(xField);
        fieldPanel.remove(categoryLabel);
        fieldPanel.remove(categoryField);
        fieldPanel.remove(valueField);
        fieldPanel.remove(valueLabel);
        if (yLabel != null) {
            fieldPanel.remove(yLabel);
        }
        // The upper 16 bits of the series type pick the layout; for example, a type value of
        // 0x00040001 shifts to 4. index must be a valid position in items.
        int code = DataAccess.getSeriesType(dialog.getModel().chartDoc, dialog.getModel().objectHandle, ((SeriesItem) this.items[index]).getId()) >> 16;
        switch (code) {
            // Types 4 and 8 show the X row and relabel the value row with the alternate caption
            // and a "(Y):" label; type 8 also shows the category row. yLabel is created once and
            // reused.
            case 4:
                fieldPanel.add(nameLabel);
                fieldPanel.add(xLabel);
                fieldPanel.add(xField);
                valueLabel.setText(ChartWizardText.seriesLabels[5]);
                valueLabel.setDisplayedMnemonic('/');
                valueLabel.layoutIn(fieldPanel, 0, xRowY);
                if (yLabel == null) {
                    yLabel = new MnemonicLabel("(Y):", 'Y');
                }
                yLabel.layoutIn(fieldPanel, 0, xRowY);
                // valueField is rebound after valueLabel is placed, offset by that label's width
                // less 2, so the Y label and editor follow it on the same row.
                valueField.bindTo(fieldPanel, valueLabel.getWidth() - 2, xRowY, yLabel, dataWidth, dialog);
                break;
            case 8:
                fieldPanel.add(nameLabel);
                fieldPanel.add(xLabel);
                fieldPanel.add(xField);
                fieldPanel.add(categoryLabel);
                fieldPanel.add(categoryField);
                valueLabel.setText(ChartWizardText.seriesLabels[5]);
                valueLabel.setDisplayedMnemonic('/');
                valueLabel.layoutIn(fieldPanel, 0, xRowY);
                if (yLabel == null) {
                    yLabel = new MnemonicLabel("(Y):", 'Y');
                }
                yLabel.layoutIn(fieldPanel, 0, xRowY);
                valueField.bindTo(fieldPanel, valueLabel.getWidth() - 2, xRowY, yLabel, dataWidth, dialog);
                break;
            // Other types use the plain values caption and the standard label column. With a
            // single group, types 3 and 6 give the title label an alternate caption and every
            // other type gets the default title caption.
            default:
                valueLabel.setText(valueCaption);
                valueLabel.setDisplayedMnemonic('V');
                valueField.bindTo(fieldPanel, 0, xRowY, valueLabel, labelColumnWidth, dialog);
                if (dialog.getModel().groupCount == 1) {
                    if ((code == 3) || (code == 6)) {
                        titleLabel.setText(ChartWizardText.seriesLabels[12]);
                    } else {
                        titleLabel.setText(ChartWizardText.seriesLabels[8]);
                    }
                }
                break;
        }
        repaint();
    }

    /**
     * Refresh the help text list based on the current chart type.
     */
    protected void refreshValueList() {
        // Chart type 8 uses chartCreationHelp indexed by subtype, type 9 uses the stock help table
        // indexed by subtype, and any other type uses chartCreationHelp[1]; the subtype must be a
        // valid index for the chosen table.
        valueList.removeAll();
        int rowIndex = dialog.getModel().getChartType();
        int columnIndex = dialog.getModel().getChartSubType();
        String[] values;
        if (rowIndex == 8) {
            values = ChartWizardText.chartCreationHelp[columnIndex];
        } else {
            if (rowIndex == 9) {
                values = ChartWizardText.stockHighLowCloseHelp[columnIndex];
            } else {
                values = ChartWizardText.chartCreationHelp[1];
            }
        }
        valueList.setLines(values);
    }

    /**
     * Select a row programmatically.
     *
     * @param i The row to select.
     */
    protected void selectRow(int i) {
        // Clearing applyPending first means that the valueChanged, refreshSelection and
        // commitPending chain triggered by the selection change loads row i without committing the
        // editors, which may still hold another row's text. Nothing is selected when the model has
        // no series.
        applyPending = false;
        if (!dialog.getModel().isEmpty()) {
            this.seriesList.setSelectedIndex(i);
        }
    }

    /**
     * Load data from the row.
     *
     * @param i The row to load.
     */
    protected void loadRow(int i) {
        applyPending = false;
        // Names go to the renderer before the items are re-read, so the list paints the current
        // labels.
        seriesRenderer.setItems(dialog.getModel().getSeriesNames());
        if (!dialog.getModel().isEmpty()) {
            // Items are re-read from the document so that a series just added or removed is
            // reflected; i must index the new array.
            loadItems(dialog.getModel().chartDoc, dialog.getModel().objectHandle);
            if (items != null) {
                if (items.length < visibleRows) {
                    scrollBar.setEnabled(false);
                } else {
                    scrollBar.setEnabled(true);
                }
            }
            SeriesItem item = (SeriesItem) this.items[i];
            // A null object at i clears the editors and baselines and returns without laying out
            // the rows.
            if (item == null) {
                selectedRow = 0;
                activeField = 0;
                nameValue = null;
                titleText = null;
                categoryText = null;
                xValue = null;
                valueText = null;
                nameField.setText("");
                xField.setText("");
                valueField.setText("");
                categoryField.setText("");
                titleField.setText("");
                return;
            }
            // Showing the fields also enables the Remove button, which the commit methods require;
            // the rows are then arranged for this series' type.
            setFieldsVisible(true);
            configureForType(i);
            // Formula flag bits choose, field by field, between formula text and a literal: bit 0
            // name, bit 1 X, bit 2 values, bit 3 category. Flags 5 (binary 101), for example, show
            // the name and values as formula text and the X values and categories as literal
            // arrays.
            if ((SeriesFormulas.getFormulaFlags(item) & 1) == 0) {
                nameValue = formatField(item, 0);
            } else {
                nameValue = SeriesFormulas.formulaToText(SeriesFormulas.getFormula(item, 16236, dialog.getModel().chartDoc, dialog.getModel().objectHandle), dialog.getModel().sheet);
            }
            if (((SeriesFormulas.getFormulaFlags(item) >> 2) & 1) == 0) {
                valueText = formatField(item, 2);
            } else {
                valueText = SeriesFormulas.formulaToText(SeriesFormulas.getFormula(item, 16238, dialog.getModel().chartDoc, dialog.getModel().objectHandle), dialog.getModel().sheet);
            }
            if (((SeriesFormulas.getFormulaFlags(item) >> 1) & 1) == 0) {
                xValue = formatField(item, 1);
            } else {
                xValue = SeriesFormulas.formulaToText(SeriesFormulas.getFormula(item, 16237, dialog.getModel().chartDoc, dialog.getModel().objectHandle), dialog.getModel().sheet);
            }
            if (((SeriesFormulas.getFormulaFlags(item) >> 3) & 1) == 0) {
                categoryText = formatField(item, 3);
            } else {
                categoryText = SeriesFormulas.formulaToText(SeriesFormulas.getFormula(item, 16239, dialog.getModel().chartDoc, dialog.getModel().objectHandle), dialog.getModel().sheet);
            }
            // The title editor shows the same text as the X editor.
            titleText = xValue;
            nameField.setText(nameValue);
            valueField.setText(valueText);
            xField.setText(xValue);
            categoryField.setText(categoryText);
            titleField.setText(titleText);
            // Scrolling each editor to offset 0 shows the start of long formulas.
            nameField.editor.scrollToOffset(0);
            valueField.editor.scrollToOffset(0);
            xField.editor.scrollToOffset(0);
            categoryField.editor.scrollToOffset(0);
            titleField.editor.scrollToOffset(0);
            activeField = 0;
            // selectedRow changes only once the editors hold this row's text, then the list data
            // is reset to the reloaded itemList.
            selectedRow = i;
            seriesList.setListData(itemList);
        } else {
            nameValue = null;
            titleText = null;
            categoryText = null;
            xValue = null;
            valueText = null;
            nameField.setText("");
            xField.setText("");
            valueField.setText("");
            categoryField.setText("");
            titleField.setText("");
            selectedRow = 0;
            activeField = 0;
            itemList.removeAllElements();
            seriesList.clearSelection();
            seriesList.setSelectionBackground(Color.WHITE);
            seriesList.setSelectionForeground(Color.WHITE);
            if (dialog.getModel().sheet.isReadOnly()) {
                nameLabel.setEnabled(false);
                xLabel.setEnabled(false);
                xField.setEnabled(false);
                categoryField.setEnabled(false);
                nameField.setEnabled(false);
                valueField.setEnabled(false);
                titleField.setEnabled(false);
                seriesList.setEnabled(false);
                addButton.setEnabled(false);
                removeButton.setEnabled(false);
            }
        }
    }

    /**
     * Handle action events for this panel.
     *
     * @param e The action event.
     */
    public void actionPerformed(ActionEvent e) {
        if (e == null) {
            return;
        }
        // A null event is ignored. After Remove, focus stays on that button only while it is still
        // enabled; removing the last series hides the fields, which disables it.
        Object source = e.getSource();
        if (source == addButton) {
            addItem();
        } else if (source == removeButton) {
            removeItem();
            if (removeButton.isEnabled()) {
                removeButton.requestFocus();
            }
        }
    }

    /**
     * Handle series list selection changes.
     *
     * @param e The list selection event.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Every selection change, whether from the user or from code, goes through
        // refreshSelection, which first flushes the pending edit.
        refreshSelection(true);
    }

    /**
     * Handle field change events from the formula fields.
     *
     * @param change The change event.
     */
    public void stateChanged(ChangeEvent change) {
        // A FormulaField change event commits just that field and records it in activeField; the
        // sources are tested independently. Afterwards selectedRow follows the list selection,
        // which is -1 when nothing is selected.
        Object source = change.getSource();
        if (source == nameField) {
            pendingEdit = false;
            activeField = 1;
            commitName(true);
        }
        if (source == valueField) {
            activeField = 2;
            commitValue(true);
        }
        if (source == xField) {
            activeField = 3;
            commitX(true);
        }
        if (source == categoryField) {
            activeField = 4;
            commitCategory(true);
        }
        if (source == titleField) {
            activeField = 5;
            commitTitle(true);
        }
        selectedRow = this.seriesList.getSelectedIndex();
        dialog.repaint();
    }

    /**
     * Handle document insert events.
     *
     * @param docEvent The document event.
     */
    public void insertUpdate(DocumentChangeEvent docEvent) {
        onDocumentChange(docEvent);
    }

    /**
     * Handle document remove events.
     *
     * @param docEvent The document event.
     */
    public void removeUpdate(DocumentChangeEvent docEvent) {
        onDocumentChange(docEvent);
    }

    /**
     * Handle document changed events.
     *
     * @param docEvent The document event.
     */
    public void changedUpdate(DocumentChangeEvent docEvent) {
    }

    /**
     * Handle structure updates (not used).
     *
     * @param docEvent The document event.
     */
    public void updateStructure(DocumentChangeEvent docEvent) {
    }

    /**
     * Common handling for document change events.
     *
     * @param docEvent The document event.
     */
    private void onDocumentChange(DocumentChangeEvent docEvent) {
        // Typing only records which field changed; the text is committed later by focus loss, a
        // field change event or commitPending on a selection change.
        CalcContext comp = docEvent.getDocument();
        if (comp == nameDocument) {
            activeField = 1;
        }
        if (comp == valueDocument) {
            activeField = 2;
        }
        if (comp == xDocument) {
            activeField = 3;
        }
        if (comp == categoryDocument) {
            activeField = 4;
        }
        if (comp == titleDocument) {
            activeField = 5;
        }
    }

    /**
     * Focus gained callback.
     */
    public void focusGained(FocusEvent e) {
    }

    /**
     * Focus lost callback for this panel.
     *
     * @param e The focus event.
     */
    public void focusLost(FocusEvent e) {
        // getOppositeComponent returns null when focus leaves the window; null fails every
        // instanceof test, so no commit happens then.
        Component oppositeComponent = e.getOppositeComponent();
        // Leaving towards Cancel, Remove or an unrelated component does not commit the edit
        if (!(oppositeComponent instanceof InputField) &&
                !(oppositeComponent instanceof SearchableList) &&
                    (!(oppositeComponent instanceof PushButton) ||
                        (oppositeComponent instanceof PushButton) &&
                            ((oppositeComponent == dialog.getCancel()) ||
                                (oppositeComponent == removeButton)))) {
            return;
        }
        // commit stays true when the focus event came from none of the five editors.
        boolean commit = true;
        Object source = e.getSource();
        if (source == this.valueEditor) {
            commit = commitValue(true);
        } else if (source == this.nameEditor) {
            pendingEdit = false;
            commit = commitName(true);
        } else if (source == this.titleEditor) {
            commit = commitTitle(true);
        } else if (source == this.xEditor) {
            commit = commitX(true);
        } else if (source == this.categoryEditor) {
            commit = commitCategory(true);
        }
        // When the commit fails while focus moved to a pressed button, that button's pressed state
        // is cleared.
        if (!commit && (oppositeComponent instanceof PushButton) && ((PushButton) oppositeComponent).getModel().isPressed()) {
            ((PushButton) oppositeComponent).getModel().setPressed(false);
        }
        dialog.repaint();
    }

    /**
     * Get the value list chart view.
     *
     * @return The chart view.
     */
    protected MultiLineTextPanel getValueList() {
        return valueList;
    }

    /**
     * Show or hide the field panel and button panel.
     *
     * @param visible True to show fields.
     */
    protected void setFieldsVisible(boolean visible) {
        // buttonPanel holds the title row. It is hidden for an empty model, for chart type 8, and
        // for a single group with chart type 4. With several groups it is shown only when the axis
        // attribute read for index 0 or 2 has flag 3, and in every other case it is shown.
        if (!dialog.getModel().isEmpty() && (dialog.getModel().getChartType() != 8)) {
            if ((dialog.getModel().groupCount == 1) && (dialog.getModel().getChartType() == 4)) {
                remove(buttonPanel);
            } else {
                if (dialog.getModel().groupCount > 1) {
                    int s1 = CellAttributeUtil.getAxisAttribute(dialog.getModel().chartDoc, dialog.getModel().objectHandle, 131072, 0, -189);
                    int s2 = CellAttributeUtil.getAxisAttribute(dialog.getModel().chartDoc, dialog.getModel().objectHandle, 131072, 2, -189);
                    if (CellAttributeUtil.hasFlag(s1, 3) || CellAttributeUtil.hasFlag(s2, 3)) {
                        add(buttonPanel);
                    } else {
                        remove(buttonPanel);
                    }
                } else {
                    add(buttonPanel);
                }
            }
        } else {
            remove(buttonPanel);
        }
        if (visible) {
            add(fieldPanel);
        } else {
            remove(fieldPanel);
        }
        // The Remove button follows visibility; since every commit method checks it, hidden fields
        // never commit.
        removeButton.setEnabled(visible);
        fieldPanel.repaint();
        buttonPanel.repaint();
        // revalidate and repaint follow the add and remove calls so the null-layout panel redraws
        // its new children.
        revalidate();
        repaint();
    }

    /**
     * Flush the pending edit value to the dialog.
     *
     * @return True if the flush succeeded.
     */
    protected boolean commitPending() {
        // Flushes only the field named by activeField; activeField 0 commits nothing and returns
        // true. refreshSelection uses the result: false restores the previous selection instead of
        // loading the new row.
        if (applyPending) {
            boolean commit = true;
            switch (activeField) {
                case 1:
                    pendingEdit = true;
                    commit = commitName(true);
                    break;
                case 2:
                    commit = commitValue(true);
                    break;
                case 3:
                    commit = commitX(true);
                    break;
                case 4:
                    commit = commitCategory(true);
                    break;
                case 5:
                    commit = commitTitle(true);
                    break;
            }
            dialog.repaint();
            return commit;
        } else {
            // Consumes the flag set by selectRow or loadRow, so only one commitPending is skipped.
            applyPending = true;
            return true;
        }
    }

    /**
     * Apply the series name field.
     *
     * @param commit True to commit the current value.
     * @return True if the commit succeeded.
     */
    protected boolean commitName(boolean commit) {
        // Runs only while the Remove button is enabled and the text differs from nameValue;
        // otherwise it returns true. With commit true the editor text is applied, with false the
        // baseline is re-applied.
        if (removeButton.isEnabled() && (nameField != null) && !sameText(nameField.getText(), nameValue)) {
            boolean apply = true;
            nameField.setEnabled(true);
            if (nameField.getText().equals(nameValue)) {
                return true;
            }
            String s = (commit ? nameField.getText() : nameValue);
            if ((s != null) && (s.length() > 0)) {
                // Text of two or more characters starting with '=' and not followed by a quote
                // counts as a reference formula: "=A1" goes to setNameFormula, while ="Sales"
                // skips it and is parsed as a literal. An empty result skips the literal parse,
                // the two listed codes refocus and select the editor, show the message and fail,
                // and any other result falls through to parseName.
                if ((s.charAt(0) == '=') && (s.length() > 1) && (s.charAt(1) != '"')) {
                    String result = dialog.getModel().setNameFormula(s, selectedRow);
                    if (result.length() == 0) {
                        apply = false;
                    } else if (result.equals("W10444") || result.equals("W10071")) {
                        nameField.editor.requestFocus();
                        nameField.editor.selectAll();
                        MessageDialog.showMessage(dialog, result);
                        return false;
                    }
                }
                if (apply) {
                    try {
                        // A parse failure marks the error span in the editor and reports failure,
                        // leaving the baseline unchanged so the next commit retries.
                        dialog.getModel().setName(SeriesFormulas.parseName(s), selectedRow);
                    } catch (Exception e) {
                        reportInvalid(nameField);
                        return false;
                    }
                }
            } else {
                // Empty text goes straight to setNameFormula.
                dialog.getModel().setNameFormula(s, selectedRow);
            }
            if (dialog.getModel().getSeriesCount() < visibleRows) {
                scrollBar.setEnabled(false);
            } else {
                scrollBar.setEnabled(true);
            }
            // The committed text becomes the baseline, so the same text is not committed twice.
            nameValue = s;
            valueList.repaint();
            seriesList.revalidate();
            seriesList.repaint();
            return true;
        }
        return true;
    }

    /**
     * Apply the series value field.
     *
     * @param commit True to commit the current value.
     * @return True if the commit succeeded.
     */
    protected boolean commitValue(boolean commit) {
        // Unlike the other fields, values text shorter than two characters, including empty text,
        // is refused with a message and focus returns to the editor.
        if (removeButton.isEnabled() && (valueField != null) && !sameText(valueField.getText(), valueText)) {
            boolean apply = true;
            String s = (commit ? valueField.getText() : valueText);
            valueField.setEnabled(true);
            if ((s != null) && (s.length() > 1)) {
                // For a formula, only an empty result or "W10071" lets the commit continue:
                // "W10071" parses the text as literal values and stores them, "W10444" shows its
                // message and fails, and any other non-empty result refocuses the editor and
                // returns false without a message.
                if ((s.charAt(0) == '=') && (s.charAt(1) != '"')) {
                    String result = dialog.getModel().setValuesFormula(s, selectedRow);
                    if (result.length() == 0) {
                        apply = false;
                    }
                    if (result.equals("W10071")) {
                        try {
                            dialog.getModel().setValues(SeriesFormulas.parseValues(s), selectedRow);
                            apply = false;
                        } catch (Exception e) {
                            reportInvalid(valueField);
                            return false;
                        }
                    } else {
                        if (result.equals("W10444")) {
                            valueField.editor.requestFocus();
                            MessageDialog.showMessage(dialog, result);
                            return false;
                        }
                    }
                    if (apply) {
                        valueField.editor.requestFocus();
                        return false;
                    }
                }
                // Text that is not a reference formula is parsed as a literal value list.
                if (apply) {
                    try {
                        dialog.getModel().setValues(SeriesFormulas.parseValues(s), selectedRow);
                    } catch (Exception e) {
                        reportInvalid(valueField);
                        return false;
                    }
                }
                if (dialog.getModel().getSeriesCount() < visibleRows) {
                    scrollBar.setEnabled(false);
                } else {
                    scrollBar.setEnabled(true);
                }
                valueText = s;
                valueList.repaint();
                seriesList.revalidate();
                seriesList.repaint();
                return true;
            }
            // Reached only for null text or text of at most one character.
            valueField.editor.requestFocus();
            MessageDialog.showMessage(dialog, "w10489");
            dialog.repaint();
            return false;
        }
        return true;
    }

    /**
     * Apply the X axis array field.
     *
     * @param commit True to commit the current value.
     * @return True if the commit succeeded.
     */
    protected boolean commitX(boolean commit) {
        // Follows the name pattern: a reference formula goes to setXValuesFormula, then the text
        // is parsed as literal X values unless that result was empty; "W10444" selects the text
        // and fails, and empty text goes to setXValuesFormula as is.
        if (removeButton.isEnabled() && (xField != null) && !sameText(xField.getText(), xValue)) {
            boolean apply = true;
            String s = (commit ? xField.getText() : xValue);
            xField.setEnabled(true);
            if (s.equals(xValue)) {
                return true;
            }
            if ((s != null) && (s.length() > 0)) {
                if ((s.charAt(0) == '=') && (s.length() > 1) && (s.charAt(1) != '"')) {
                    String result = dialog.getModel().setXValuesFormula(s, selectedRow);
                    if (result.length() == 0) {
                        apply = false;
                    } else {
                        if (result.equals("W10444")) {
                            xField.editor.selectAll();
                            xField.editor.requestFocus();
                            MessageDialog.showMessage(dialog, result);
                            return false;
                        }
                    }
                }
                if (apply) {
                    try {
                        dialog.getModel().setXValues(SeriesFormulas.parseXValues(s), selectedRow);
                    } catch (Exception e) {
                        reportInvalid(xField);
                        return false;
                    }
                }
            } else {
                dialog.getModel().setXValuesFormula(s, selectedRow);
            }
            if (dialog.getModel().getSeriesCount() < visibleRows) {
                scrollBar.setEnabled(false);
            } else {
                scrollBar.setEnabled(true);
            }
            xValue = s;
            valueList.repaint();
            seriesList.revalidate();
            seriesList.repaint();
            return true;
        }
        return true;
    }

    /**
     * Apply the category array field.
     *
     * @param commit True to commit the current value.
     * @return True if the commit succeeded.
     */
    protected boolean commitCategory(boolean commit) {
        // Follows the X pattern for categories: setCategoryFormula for reference formulas,
        // parseCategoryValues for literals, and the formula setter for empty text.
        if (removeButton.isEnabled() && (categoryField != null) && !sameText(categoryField.getText(), categoryText)) {
            boolean apply = true;
            String s = (commit ? categoryField.getText() : categoryText);
            categoryField.setEnabled(true);
            if (s.equals(categoryText)) {
                return true;
            }
            if ((s != null) && (s.length() > 0)) {
                if ((s.charAt(0) == '=') && (s.length() > 1) && (s.charAt(1) != '"')) {
                    String result = dialog.getModel().setCategoryFormula(s, selectedRow);
                    if (result.length() == 0) {
                        apply = false;
                    } else {
                        if (result.equals("W10444")) {
                            categoryField.editor.selectAll();
                            categoryField.editor.requestFocus();
                            MessageDialog.showMessage(dialog, result);
                            return false;
                        }
                    }
                }
                if (apply) {
                    try {
                        // The literal path writes to selectedRow, like the formula path above.
                        dialog.getModel().setCategoryValues(SeriesFormulas.parseCategoryValues(s), selectedRow);
                    } catch (Exception e) {
                        reportInvalid(categoryField);
                        return false;
                    }
                }
            } else {
                dialog.getModel().setCategoryFormula(s, selectedRow);
            }
            if (dialog.getModel().getSeriesCount() < visibleRows) {
                scrollBar.setEnabled(false);
            } else {
                scrollBar.setEnabled(true);
            }
            categoryText = s;
            valueList.repaint();
            seriesList.revalidate();
            seriesList.repaint();
            return true;
        }
        return true;
    }

    /**
     * Apply the title field.
     *
     * @param commit True to commit the current value.
     * @return True if the commit succeeded.
     */
    protected boolean commitTitle(boolean commit) {
        // Follows the same pattern for the title, except that empty text clears the title formula
        // with null rather than the empty string.
        if (removeButton.isEnabled() && (titleField != null) && !sameText(titleField.getText(), titleText)) {
            boolean apply = true;
            String s = (commit ? titleField.getText() : titleText);
            titleField.setEnabled(true);
            if ((s != null) && (s.length() > 0)) {
                if ((s.charAt(0) == '=') && (s.length() > 1) && (s.charAt(1) != '"')) {
                    String result = dialog.getModel().setTitleFormula(s, selectedRow);
                    if (result.length() == 0) {
                        apply = false;
                    } else {
                        if (result.equals("W10444")) {
                            titleField.editor.selectAll();
                            titleField.editor.requestFocus();
                            MessageDialog.showMessage(dialog, result);
                            return false;
                        }
                    }
                }
                if (apply) {
                    try {
                        dialog.getModel().setTitle(SeriesFormulas.parseTitle(s), selectedRow);
                    } catch (Exception e) {
                        reportInvalid(titleField);
                        return false;
                    }
                }
            } else {
                dialog.getModel().setTitleFormula(null, selectedRow);
            }
            if (dialog.getModel().getSeriesCount() < visibleRows) {
                scrollBar.setEnabled(false);
            } else {
                scrollBar.setEnabled(true);
            }
            titleText = s;
            valueList.repaint();
            seriesList.revalidate();
            seriesList.repaint();
            return true;
        }
        return true;
    }

    /**
     * Refresh the selection state of the series list.
     *
     * @param commit True to also show and reconfigure the field panel.
     */
    protected void refreshSelection(boolean commit) {
        // Selection events fired while the constructor builds the list, before nameField exists,
        // are ignored here.
        if (nameField == null) {
            return;
        }
        // Absorbs the one event fired when a failed commit restored the selection.
        if (skipSelection == 1) {
            skipSelection = 0;
        } else {
            // A new row is loaded only after the pending edit commits.
            if (commitPending()) {
                int selectedIndex = seriesList.getSelectedIndex();
                if ((selectedIndex >= 0) && !dialog.getModel().isEmpty()) {
                    // An index past the last series resets the list to row 0, lays out for it and
                    // sets selectedRow to 0; setSelectedIndex fires another selection event.
                    if (selectedIndex > dialog.getModel().getSeriesCount() - 1) {
                        seriesList.setSelectedIndex(0);
                        configureForType(0);
                        selectedRow = 0;
                        return;
                    }
                    SeriesItem item = (SeriesItem) this.items[selectedIndex];
                    if (item == null) {
                        return;
                    }
                    // Only a commit pass shows and reconfigures the fields; the constructor passes
                    // false and calls configureForType itself.
                    if (commit) {
                        setFieldsVisible(true);
                        configureForType(selectedIndex);
                    }
                    if ((SeriesFormulas.getFormulaFlags(item) & 1) == 0) {
                        nameValue = formatField(item, 0);
                    } else {
                        nameValue = SeriesFormulas.formulaToText(SeriesFormulas.getFormula(item, 16236, dialog.getModel().chartDoc, dialog.getModel().objectHandle), dialog.getModel().sheet);
                    }
                    if (((SeriesFormulas.getFormulaFlags(item) >> 2) & 1) == 0) {
                        valueText = formatField(item, 2);
                    } else {
                        valueText = SeriesFormulas.formulaToText(SeriesFormulas.getFormula(item, 16238, dialog.getModel().chartDoc, dialog.getModel().objectHandle), dialog.getModel().sheet);
                    }
                    if (((SeriesFormulas.getFormulaFlags(item) >> 1) & 1) == 0) {
                        xValue = formatField(item, 1);
                    } else {
                        xValue = SeriesFormulas.formulaToText(SeriesFormulas.getFormula(item, 16237, dialog.getModel().chartDoc, dialog.getModel().objectHandle), dialog.getModel().sheet);
                    }
                    if (((SeriesFormulas.getFormulaFlags(item) >> 3) & 1) == 0) {
                        categoryText = formatField(item, 3);
                    } else {
                        categoryText = SeriesFormulas.formulaToText(SeriesFormulas.getFormula(item, 16239, dialog.getModel().chartDoc, dialog.getModel().objectHandle), dialog.getModel().sheet);
                    }
                    // As in loadRow, the title editor shows the X text.
                    titleText = xValue;
                    nameField.setText(nameValue);
                    valueField.setText(valueText);
                    xField.setText(xValue);
                    categoryField.setText(categoryText);
                    titleField.setText(titleText);
                    activeField = 0;
                    nameField.editor.scrollToOffset(0);
                    valueField.editor.scrollToOffset(0);
                    xField.editor.scrollToOffset(0);
                    categoryField.editor.scrollToOffset(0);
                    titleField.editor.scrollToOffset(0);
                    selectedRow = selectedIndex;
                    return;
                }
                // No selection, or an empty model, hides the fields.
                setFieldsVisible(false);
            } else {
                // Failed commit: the list returns to the previous row. If the user moved to row 3
                // while selectedRow is 1, skipSelection becomes 1 and setSelectedIndex(1) fires an
                // event that the guard above absorbs, leaving the rejected text in its editor.
                skipSelection = (seriesList.getSelectedIndex() != selectedRow) ? 1 : 0;
                seriesList.setSelectedIndex(selectedRow);
            }
        }
    }

    /**
     * Compare two strings for equality, treating nulls as equal.
     *
     * @param a The first string.
     * @param b The second string.
     * @return True if both strings are the same.
     */
    private boolean sameText(String a, String b) {
        // Two nulls, or the same instance, count as equal; exactly one null counts as different;
        // otherwise equals decides.
        if (a == b) {
            return true;
        }
        return (a != null) && (b != null) ? a.equals(b) : false;
    }

    /**
     * Add a new series row.
     */
    private void addItem() {
        // The help area is rebuilt first. An empty model shows the fields so the Remove button is
        // enabled; at 255 or more series the preview is added, a message is shown and nothing is
        // added.
        refreshValueList();
        if (dialog.getModel().isEmpty()) {
            setFieldsVisible(true);
        } else if (dialog.getModel().getSeriesCount() >= 255) {
            valueList.add(dialog.getModel().getPreview());
            MessageDialog.showMessage(dialog, "w10806");
            return;
        }
        dialog.getModel().addSeries();
        // With model state 0 the preview is added to the help area.
        if (dialog.getModel().state == 0) {
            valueList.add(dialog.getModel().getPreview());
        }
        if (dialog.getModel().getSeriesCount() < visibleRows) {
            scrollBar.setEnabled(false);
        } else {
            scrollBar.setEnabled(true);
        }
        // The new series is last; with 3 series i is 2. loadRow and selectRow both clear
        // applyPending, so the resulting selection event loads the row without committing old
        // editor text.
        int i = dialog.getModel().getSeriesCount() - 1;
        loadRow(i);
        selectRow(i);
        // Scrolls the list so the new row is visible.
        this.seriesList.scrollRectToVisible(this.seriesList.getCellBounds(i, i));
        valueList.repaint();
    }

    /**
     * Remove the selected series row.
     */
    private void removeItem() {
        refreshValueList();
        // No selection or an empty model leaves everything unchanged.
        int selectedIndex = seriesList.getSelectedIndex();
        if ((selectedIndex < 0) || dialog.getModel().isEmpty()) {
            return;
        } else {
            dialog.getModel().removeSeries(selectedIndex);
        }
        if (dialog.getModel().state == 0) {
            valueList.add(dialog.getModel().getPreview());
        }
        // Removing the last row steps the selection back: removing index 4 of 5 leaves 4 series,
        // so the index becomes 3 and selectedRow follows.
        if (!dialog.getModel().isEmpty()) {
            if (selectedIndex > dialog.getModel().getSeriesCount() - 1) {
                selectedIndex--;
                selectedRow = selectedIndex;
            }
            if (dialog.getModel().getSeriesCount() < visibleRows) {
                scrollBar.setEnabled(false);
            } else {
                scrollBar.setEnabled(true);
            }
        } else {
            // With the last series gone, the index becomes -1 and the fields are hidden;
            // loadRow(-1) takes its empty-model branch and selectRow(-1) selects nothing.
            selectedIndex = -1;
            setFieldsVisible(false);
        }
        loadRow(selectedIndex);
        selectRow(selectedIndex);
        valueList.repaint();
    }

    /**
     * Format a field value from a series item.
     *
     * @param item The series item.
     * @param type The field type constant.
     * @return The formatted field string.
     */
    private String formatField(SeriesItem item, int type) {
        // Literal text for one field: 0 the quoted name, 1 the X array, 2 the values and 3 the
        // categories, both as number arrays read with different ids; any other type gives "".
        switch (type) {
            case 0:
                return quoteString(SeriesFormulas.getName(dialog.getModel().chartDoc, item));
            case 1:
                return formatArray(SeriesFormulas.getXValues(dialog.getModel().chartDoc, item));
            case 2:
                return formatNumbers(SeriesFormulas.getValues(dialog.getModel().chartDoc, item, 32760));
            case 3:
                return formatNumbers(SeriesFormulas.getValues(dialog.getModel().chartDoc, item, 32761));
            default:
                return "";
        }
    }

    /**
     * Quote a string value for formula display.
     *
     * @param str The string to quote.
     * @return The quoted formula string.
     */
    private String quoteString(String str) {
        // Null or empty gives "". Otherwise every quote is doubled and the text is wrapped in ="
        // and "; ab"c becomes ="ab""c". Scanning backwards keeps each inserted quote from being
        // visited again.
        if ((str == null) || (str.length() == 0)) {
            return "";
        }
        // The buffer is shared and reset before use; toString copies the result before any later
        // use of the buffer.
        StringBuffer buf = ChartDrawing.sharedBuffer;
        buf.setLength(0);
        buf.append(str);
        for (int i = buf.length() - 1; i >= 0; i--) {
            if (buf.charAt(i) == '"') {
                int k = i + 1;
                buf.insert(k, '"');
            }
        }
        buf.insert(0, "=\"");
        buf.append("\"");
        return buf.toString();
    }

    /**
     * Check if all strings in the array are numeric values.
     *
     * @param values The string array.
     * @return True if all are numeric strings.
     */
    private static boolean allSimpleStrings(String[] values) {
        // True only when the array is non-empty and every element passes isNumber; null or empty
        // gives false.
        if ((values != null) && (values.length != 0)) {
            for (String value : values) {
                if (!SeriesFormulas.isNumber(value)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Format a numeric array for formula display.
     *
     * @param values The double array.
     * @return The formatted formula string.
     */
    private String formatNumbers(double[] values) {
        // Null or empty gives ""; otherwise ={a,b,c} with each number written by formatNumber,
        // commas between them and none trailing.
        StringBuffer buf = ChartDrawing.sharedBuffer;
        buf.setLength(0);
        if ((values != null) && (values.length > 0)) {
            buf.append("={");
            int length = values.length;
            for (int i = 0; i < length; i++) {
                buf.append(SeriesFormulas.formatNumber(values[i]));
                if (i < values.length - 1) {
                    buf.append(",");
                }
            }
            buf.append("}");
        }
        return buf.toString();
    }

    /**
     * Format a string array for formula display.
     *
     * @param values The string array.
     * @return The formatted formula string.
     */
    private String formatArray(String[] values) {
        // When every element is numeric they are copied as is, so "1" and "2.5" give ={1,2.5}.
        // Otherwise each element not starting with a quote is wrapped in quotes, so Jan, an empty
        // string and "Q1" give ={"Jan","","Q1"}; inner quotes are not doubled.
        StringBuffer buf = ChartDrawing.sharedBuffer;
        buf.setLength(0);
        if ((values != null) && (values.length > 0)) {
            buf.append("={");
            if (allSimpleStrings(values)) {
                int length = values.length;
                for (int i = 0; i < length; i++) {
                    buf.append(values[i]);
                    if (i < values.length - 1) {
                        buf.append(",");
                    }
                }
            } else {
                int length = values.length;
                for (int i = 0; i < length; i++) {
                    boolean quote = (values[i].length() == 0) || ((values[i].length() > 0) && (values[i].charAt(0) != '"'));
                    if (quote) {
                        buf.append('"');
                    }
                    buf.append(values[i]);
                    if (quote) {
                        buf.append('"');
                    }
                    if (i < values.length - 1) {
                        buf.append(",");
                    }
                }
            }
            buf.append("}");
        }
        return buf.toString();
    }

    /**
     * Not used.
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Not used.
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Not used.
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Not used.
     */
    public void mousePressed(MouseEvent e) {
    }

    /**
     * Handle mouse release on the series list.
     */
    public void mouseReleased(MouseEvent e) {
        // A click in the list reruns refreshSelection even when the selection is unchanged, so
        // clicking the current row flushes the active edit and reloads that row with the fields
        // shown.
        refreshSelection(true);
    }

    /**
     * Report an invalid formula value.
     *
     * @param field The formula field with the error.
     */
    private void reportInvalid(FormulaField field) {
        // Selection uses the error span SeriesFormulas recorded during the last parse: a negative
        // end means the end of the text, and a start beyond the end selects everything. For
        // example, start 3 and end -1 on a 10-character text select characters 3 to 10.
        field.editor.requestFocus();
        MessageDialog.showMessage(dialog, "w10728");
        int pos = SeriesFormulas.errorEnd;
        if (pos < 0) {
            pos = field.getText().length();
        }
        if (SeriesFormulas.errorStart > pos) {
            field.editor.selectAll();
        } else {
            field.editor.select(SeriesFormulas.errorStart, pos);
        }
    }

    /**
     * Load series items from the chart document object.
     *
     * @param chartDoc The chart document.
     * @param objectHandle The object handle.
     */
    private void loadItems(ChangeLog chartDoc, int objectHandle) {
        // itemList is cleared first; null handles leave the list empty and items unchanged.
        // Otherwise each handle is resolved to its object and stored in both collections in handle
        // order.
        this.itemList.removeAllElements();
        int[] handles = DataAccess.getSeriesHandles(chartDoc, objectHandle);
        if (handles == null) {
            return;
        }
        int length = handles.length;
        this.items = new Object[length];
        for (int i = 0; i < length; i++) {
            this.items[i] = DataAccess.getObject(chartDoc, objectHandle, 720896, handles[i]);
            this.itemList.add(this.items[i]);
        }
    }

    /**
     * Release all sub-components and listeners.
     */
    public void release() {
        // Removes the children, detaches this panel from the buttons, editors, documents and list,
        // and drops the references; afterwards nameField is null, so refreshSelection returns at
        // once.
        removeAll();
        scrollBar = null;
        items = null;
        valueList = null;
        noteField = null;
        seriesLabel = null;
        if (fieldPanel != null) {
            fieldPanel.removeAll();
            fieldPanel.dispose();
            fieldPanel = null;
        }
        if (buttonPanel != null) {
            buttonPanel.removeAll();
            buttonPanel.dispose();
            buttonPanel = null;
        }
        if (addButton != null) {
            addButton.removeActionListener(this);
            addButton.dispose();
            addButton = null;
        }
        if (removeButton != null) {
            removeButton.removeActionListener(this);
            removeButton.dispose();
            removeButton = null;
        }
        if (nameField != null) {
            nameEditor.removeFocusListener(this);
            nameEditor.dispose();
            nameDocument.removeChangeListener(this);
            nameField.setChangeListener(null);
            nameField.refresh();
            nameEditor = null;
            nameField = null;
        }
        if (xField != null) {
            xEditor.removeFocusListener(this);
            xEditor.dispose();
            xDocument.removeChangeListener(this);
            xField.setChangeListener(null);
            xField.refresh();
            xField = null;
        }
        if (valueField != null) {
            valueEditor.removeFocusListener(this);
            valueEditor.dispose();
            valueDocument.removeChangeListener(this);
            valueField.setChangeListener(null);
            valueField.refresh();
            valueField = null;
        }
        if (categoryField != null) {
            categoryEditor.removeFocusListener(this);
            categoryEditor.dispose();
            categoryDocument.removeChangeListener(this);
            categoryField.setChangeListener(null);
            categoryField.refresh();
            categoryField = null;
        }
        if (titleField != null) {
            titleEditor.removeFocusListener(this);
            titleEditor.dispose();
            titleDocument.removeChangeListener(this);
            titleField.setChangeListener(null);
            titleField.refresh();
            titleField = null;
        }
        if (seriesList != null) {
            seriesList.removeListSelectionListener(this);
            seriesList.setCellRenderer(null);
            seriesList.refresh();
            this.seriesRenderer.items = null;
            seriesRenderer = null;
            seriesList = null;
        }
        nameLabel = null;
        xLabel = null;
        valueLabel = null;
        yLabel = null;
        categoryLabel = null;
        titleLabel = null;
        dialog = null;
    }
}
