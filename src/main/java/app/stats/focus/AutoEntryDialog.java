/*
 * Presents a modal form that edits a block of sheet rows one record at a time: the row at
 * rowOffset supplies the field labels, each row below it is a record, and the first empty row
 * after them is the slot where a new record is typed. Buttons, arrow keys, Enter, the mouse wheel
 * and the scroll bar all move through setCurrentIndex and showRow. Typing sets the dirty flag, and
 * commitRow writes the row back as one undoable edit before the cursor moves. A search mode reuses
 * the fields as criteria and steps only through matching records. currentIndex, recordCount, dirty
 * and searchMode are shared by every handler, which keeps them in step with the button states.
 */
package app.stats.focus;

import app.editor.CommandReceiver;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.StateQuery;
import app.editor.IWorkbook;
import app.formula.FormulaTokens;
import app.formula2.CellLock;
import app.formula2.FormulaEvaluator;
import app.calc.Recalc;
import app.editor2.SheetView;
import app.filter.SearchCondition;
import app.sheet.validation.DataValidator;
import app.drawing.objects.ClickContext;
import app.door.check.DoorCheck;
import app.autofill.FormatPainter;
import app.formula.eval.DoorHitUtil;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.sheet.util.TextMeasure;
import app.media.CloneableValue;
import app.util.value.ValueWrapper;
import app.paste.CellRange;
import app.solid.image.CellStyle;
import app.cell.EmbeddedValue;
import app.solid.image.SolidPictureContent;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.InputField;
import app.ui.CustomScrollBar;
import app.ui.ComponentUtil2;
import app.ui.PushButton;

import emo.doors.settings.DocumentSettings;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.AttributeTable;
import emo.ss1.cellops.SheetDbUtil;
import app.link.area.RangeEdit;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.MessageDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

/**
 * Serves as its own listener for wheel, mouse, key, scroll bar and button events. Its
 * CommandReceiver methods at the end do nothing or return null or zero.
 */
public class AutoEntryDialog extends KeyNavDialog implements MouseWheelListener, MouseListener, KeyListener, AdjustmentListener, ActionListener, CommandReceiver
{
    private static final long serialVersionUID = 1L;
    /**
     * Sheet row holding the column headings; record i sits on row rowOffset + i + 1, so index 0 is
     * the row just below the headings.
     */
    int rowOffset;
    /**
     * First sheet column of the edited block; field j maps to column colOffset + j.
     */
    int colOffset;
    private MnemonicLabel pageLabel;
    private PushButton createButton;
    private PushButton deleteButton;
    private PushButton restoreButton;
    private PushButton prevButton;
    private PushButton nextButton;
    private PushButton updateButton;
    private PushButton matchButton;
    PushButton closeButton;
    private CustomScrollBar rowScrollBar;
    private MnemonicLabel[] rowLabels;
    /**
     * One field per column, in column order; the index matches rowLabels, cellValues and the first
     * columnCount slots of components.
     */
    InputField[] cellFields;
    /**
     * Holds the fields first, then the eight buttons in the order create, delete, restore,
     * previous, next, update, match, close, at indices columnCount to columnCount + 7.
     */
    Component[] components;
    /**
     * Zero-based record index. The value recordCount - 1 is the empty new-record slot, which shows
     * the "创建记录" label instead of a number.
     */
    private int currentIndex;
    private IWorkbook appContext;
    /**
     * Set while a button or Enter runs, so that the scroll bar event raised by a programmatic
     * setValue is ignored once and does not commit or move the record a second time.
     */
    private boolean suppressAdjustment;
    /**
     * Rows in the block counting the heading row, so there are recordCount - 1 real records. For
     * example, 5 means records 1 to 4 plus the new-record slot at index 4.
     */
    private int recordCount;
    private int columnCount;
    /**
     * True while the fields hold search criteria rather than record values; navigation then walks
     * searchResults instead of all records.
     */
    private boolean searchMode;
    /**
     * Field texts captured when the criteria were last collected; used to redisplay or restore the
     * criteria and to build the search label.
     */
    private String[] searchTexts;
    private SearchCondition[] searchFilters;
    /**
     * Set by keyTyped when a field is edited and cleared after a commit, a reload or a clear; most
     * navigation commits the row first while it is set.
     */
    private boolean dirty;
    private MnemonicLabel searchLabel;
    private ArrayList shortcutKeys;
    /**
     * Set when search mode starts, so the next step rebuilds the filters from the fields only once
     * and not on every step.
     */
    private boolean needsSearchRebuild;
    /**
     * Position inside searchResults of the match currently shown.
     */
    private int searchIndex;
    /**
     * Matching record indices (Integer), in the order returned by the filter, rebuilt after each
     * successful commit.
     */
    private ArrayList searchResults;
    private Sheet sheet;
    private SheetView parserContext;
    /**
     * Parsed value per column from the latest commit; a null entry means the field was unchanged
     * and its cell is left as it is.
     */
    private Object[] cellValues;
    /**
     * Optional grid view; when present, commits are mirrored to it and row deletion is delegated
     * to it.
     */
    private ClickContext gridView;

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // The scroll bar is null once extraAction has run, so late wheel events are ignored.
        if (this.rowScrollBar == null) {
            return;
        }
        final int wheelRotation = e.getWheelRotation();
        if (wheelRotation == 0) {
            return;
        }
        // Scrolling down while the bar already sits at its maximum does nothing; scrolling up is
        // always handled.
        if (wheelRotation <= 0 || this.rowScrollBar.getValue() != this.rowScrollBar.getMaximum()) {
            if (this.dirty) {
                // The grow decision is taken before the commit, because canAppendRecord looks at
                // the row just past the block, which the commit may fill. On the new-record slot a
                // successful commit adds one record.
                final boolean grow = this.currentIndex >= this.recordCount - 1 && this.canAppendRecord();
                if (!this.commitRow(this.sheet, this.currentIndex + this.rowOffset + 1, this.colOffset, this.columnCount)) {
                    return;
                }
                if (grow) {
                    ++this.recordCount;
                    this.rowScrollBar.setMaximum(this.recordCount);
                }
            }
            // The target is the scroll position plus the wheel step, clamped. For example, with
            // recordCount 5, value 2 and rotation 3 the result is 5, which becomes 4 (the new
            // slot) if a row can be appended and 3 (the last record) if not.
            this.currentIndex = this.rowScrollBar.getValue() + wheelRotation;
            if (this.currentIndex < 0) {
                this.currentIndex = 0;
            }
            if (this.currentIndex >= this.recordCount - 1) {
                // canAppendRecord shows a message when it refuses, so a wheel movement past the
                // end can raise that message.
                if (this.canAppendRecord()) {
                    this.currentIndex = this.recordCount - 1;
                }
                else {
                    this.currentIndex = this.recordCount - 2;
                }
            }
            this.setCurrentIndex(this.currentIndex);
            this.showRow(this.currentIndex + 1);
        }
    }
    
    // Commits pending edits; with the flag set, also requires that a new record can still be appended.
    public boolean toggleFlag(final boolean b) {
        if (this.dirty) {
            if (!this.commitRow(this.sheet, this.currentIndex + this.rowOffset + 1, this.colOffset, this.columnCount)) {
                return false;
            }
            // The "创建记录" label means the commit wrote a brand-new row, so the record count and the
            // scroll range grow by one.
            if (this.pageLabel.getText().equals("创建记录")) {
                ++this.recordCount;
                this.rowScrollBar.setMaximum(this.recordCount);
            }
            this.dirty = false;
        }
        // With b false this only reports whether the commit succeeded. With b true it also needs a
        // record after the current one, or room to append below the block.
        return !b || this.currentIndex < this.recordCount - 2 || this.canAppendRecord();
    }
    
    /**
     * Keeps the sheet, offsets and counts, then builds the whole layout at once; rowOffset is the
     * heading row and recordCount includes it.
     */
    public AutoEntryDialog(final Frame frame, final SheetView parserContext, final Sheet sheet, final int rowOffset, final int colOffset, final int recordCount, final int columnCount, final ClickContext gridView) {
        super(frame, true, null);
        this.parserContext = parserContext;
        this.setTitle(sheet.getName());
        this.sheet = sheet;
        this.appContext = sheet.getWorkbook();
        this.rowOffset = rowOffset;
        this.recordCount = recordCount;
        this.colOffset = colOffset;
        this.columnCount = columnCount;
        this.gridView = gridView;
        this.initLayout(rowOffset, colOffset, this.recordCount, columnCount);
    }
    
    @Override
    public String getTitleText() {
        return "自动表单";
    }
    
    /**
     * Here n is the heading row, n2 the first column and n3 the first record row. The widths are
     * computed first, so the dialog size and the button column position are known before any
     * component is placed.
     */
    private void initLayout(final int n, final int n2, final int recordCount, final int columnCount) {
        final int n3 = n + 1;
        this.columnCount = columnCount;
        super.setResizable(false);
        this.currentIndex = 0;
        this.pageLabel = new MnemonicLabel();
        this.pageLabel.setHorizontalAlignment(0);
        // With no records the form opens on the new-record slot; otherwise it shows
        // "1/(recordCount - 1)", for example "1/4" when recordCount is 5.
        if (recordCount <= 1) {
            this.pageLabel.setText("创建记录");
        }
        else {
            this.pageLabel.setText(new StringBuilder().append(1).append("/").append(String.valueOf(recordCount - 1)).toString());
        }
        this.searchLabel = new MnemonicLabel();
        int n4 = 0;
        this.rowLabels = new MnemonicLabel[this.columnCount];
        this.initShortcutKeys();
        for (int i = 0; i < this.columnCount; ++i) {
            final int n5 = i + n2;
            final Object cellValue = this.sheet.getCellValue(n, n5);
            String s = SheetUtil.valueToString(this.appContext, cellValue, this.sheet.getCellFormat(n, n5));
            // Headings longer than 128 characters are dropped and the others get a trailing colon.
            // The widest label plus 12 pixels becomes the label column width n4.
            if (s.length() > 128) {
                s = "";
            }
            else if (s.length() != 0) {
                s = s + ':';
            }
            final MnemonicLabel mnemonicLabel = new MnemonicLabel(s);
            mnemonicLabel.addMouseListener(this);
            final int n6 = this.measureTextWidth(s) + 12;
            // assignMnemonic runs after initShortcutKeys, so a label never takes a letter already
            // used by a button.
            this.assignMnemonic(mnemonicLabel);
            this.rowLabels[i] = mnemonicLabel;
            if (n4 < n6) {
                n4 = n6;
            }
        }
        // The button column is as wide as its widest caption plus 6 pixels, with 6 more when that
        // caption exceeds 80 pixels, and at least 80.
        int n7 = Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(this.measureTextWidth("创建(W)"), this.measureTextWidth("删除(D)")), this.measureTextWidth("恢复(R)")), this.measureTextWidth("前条记录(P)")), this.measureTextWidth("后条记录(N)")), this.measureTextWidth("更新(U)")), this.measureTextWidth("匹配查找(A)")), this.measureTextWidth("关闭(C)")), this.measureTextWidth("创建记录"));
        n7 += 6;
        if (n7 - 6 > 80) {
            n7 += 6;
        }
        final int max = Math.max(n7, 80);
        // x of the button column: a 6 px margin, the label column, an 80 px field, a 20 px gap,
        // the 18 px scroll bar and 12 px more. The dialog width adds the button column and 16 px.
        int n9 = 6 + n4 + 80 + 20 + 18 + 12;
        int width = n9 + max + 16;
        this.setSize(width, 0);
        contentPanel.setSize(width, 0);
        this.cellFields = new InputField[this.columnCount];
        this.cellValues = new Object[this.columnCount];
        this.components = new Component[this.columnCount + 8];
        final IWorkbook workbook = this.sheet.getWorkbook();
        for (int j = 0; j < columnCount; ++j) {
            final int n10 = j + n2;
            final Object value = this.sheet.getCellValue(n3, n10);
            // Cells of the kinds accepted by isEditableValue get a disabled field showing the
            // unwrapped result; commitRow skips disabled fields, so these cells are never
            // overwritten from the form.
            if (this.isEditableValue(value)) {
                final Object unwrapValue = this.unwrapValue(value);
                final CellStyle cellStyle = this.sheet.getCellStyle(n3, n10);
                String s2 = SheetView.formatCellText(workbook, this.sheet, n3, n10, unwrapValue, cellStyle, true);
                // A leading apostrophe is hidden when the cell style marks it as a quote prefix,
                // so the field shows the text as the user typed it.
                if (s2.length() > 0 && cellStyle != null && s2.charAt(0) == '\'' && cellStyle.quotePrefix) {
                    s2 = s2.substring(1);
                }
                final InputField inputField = new InputField(s2, 80);
                inputField.setEnabled(false);
                inputField.setItem(this.rowLabels[j]);
                inputField.addWithLabel(contentPanel, 8, j * 20 + 20, this.rowLabels[j], n4, this);
                this.cellFields[j] = inputField;
                this.components[j] = inputField;
                this.cellFields[j].addKeyListener(this);
            }
            else {
                final CellStyle cellStyle2 = this.sheet.getCellStyle(n3, n10);
                String s3 = SheetView.formatCellText(workbook, this.sheet, n3, n10, value, cellStyle2, true);
                if (s3.length() > 0 && cellStyle2 != null && s3.charAt(0) == '\'' && cellStyle2.quotePrefix) {
                    s3 = s3.substring(1);
                }
                final InputField inputField2 = new InputField(s3, 80);
                inputField2.addWithLabel(contentPanel, 8, j * 20 + 20, this.rowLabels[j], n4, this);
                this.cellFields[j] = inputField2;
                this.components[j] = inputField2;
                this.cellFields[j].addKeyListener(this);
            }
        }
        // Each field row is 20 px high, so more than 12 columns stretch the bar to 20 px per
        // column plus 6. For example, 15 columns give 306; 12 or fewer keep 266.
        int n11 = (this.columnCount > 12) ? (20 * this.columnCount + 6) : 266;
        this.rowScrollBar = new CustomScrollBar(1);
        this.rowScrollBar.setMaximum(recordCount);
        // Range 0 to recordCount with a visible amount of 1, so each scroll value is one record
        // index, including the new-record slot.
        this.rowScrollBar.setValues(0, recordCount, 0, recordCount);
        this.rowScrollBar.setUnitIncrement(1);
        this.rowScrollBar.setBlockIncrement(10);
        this.rowScrollBar.setVisibleAmount(1);
        this.rowScrollBar.setAutoscrolls(true);
        this.rowScrollBar.addAdjustmentListener(this);
        ComponentUtil2.addPreferred(this.pageLabel, contentPanel, n9, 6, max, 20);
        this.components[this.columnCount] = (this.createButton = new PushButton("创建(W)", 'W'));
        this.createButton.addActionListener(this);
        this.createButton.added(contentPanel, n9, 33, max, this);
        this.components[this.columnCount + 1] = (this.deleteButton = new PushButton("删除(D)", 'D'));
        // With recordCount 1 there is no record to delete or move to.
        if (recordCount == 1) {
            this.deleteButton.setEnabled(false);
        }
        this.deleteButton.addActionListener(this);
        this.deleteButton.added(contentPanel, n9, 65, max, this);
        this.components[this.columnCount + 2] = (this.restoreButton = new PushButton("恢复(R)", 'R'));
        this.restoreButton.setEnabled(false);
        this.restoreButton.addActionListener(this);
        this.restoreButton.added(contentPanel, n9, 95, max, this);
        this.components[this.columnCount + 3] = (this.prevButton = new PushButton("前条记录(P)", 'P'));
        this.prevButton.addActionListener(this);
        this.prevButton.setEnabled(false);
        this.prevButton.added(contentPanel, n9, 133, max, this);
        this.components[this.columnCount + 4] = (this.nextButton = new PushButton("后条记录(N)", 'N'));
        if (recordCount == 1) {
            this.nextButton.setEnabled(false);
            if (this.prevButton.isEnabled()) {
                this.rowScrollBar.setEnabled(true);
            }
            else {
                this.rowScrollBar.setEnabled(false);
            }
        }
        this.nextButton.addActionListener(this);
        this.nextButton.added(contentPanel, n9, 163, max, this);
        this.components[this.columnCount + 5] = (this.updateButton = new PushButton("更新(U)", 'U'));
        this.updateButton.addActionListener(this);
        this.updateButton.added(contentPanel, n9, 193, max, this);
        this.components[this.columnCount + 6] = (this.matchButton = new PushButton("匹配查找(A)", 'A'));
        this.matchButton.addActionListener(this);
        this.matchButton.added(contentPanel, n9, 223, max, this);
        this.components[this.columnCount + 7] = (this.closeButton = new PushButton("关闭(C)", 'C'));
        this.closeButton.addActionListener(this);
        this.closeButton.added(contentPanel, n9, 259, max, this);
        ComponentUtil2.addPreferred(this.rowScrollBar, contentPanel, 20 + n4 + 80, 16, 18, n11);
        // The window height is the scroll bar height plus room for the margins and the search
        // label below it.
        int height = this.rowScrollBar.getHeight() + 16 + 53;
        final int height2 = Toolkit.getDefaultToolkit().getScreenSize().height;
        int n12 = 96;
        int n13 = 66;
        // Too tall for the screen: move the overflowing fields into a second column
        if (height > height2) {
            height = height2 - 12;
            this.rowScrollBar.setSize(18, height - 47);
            int n14 = 0;
            int n15 = 0;
            // Finds how many field rows fit beside the shortened scroll bar. For a bar height of
            // 600, the running total first exceeds it at index 30 (620 px), so fields from index
            // 29 onward move to a second column.
            for (int k = 0; k < this.rowLabels.length; ++k) {
                n15 += 20;
                if (n15 > this.rowScrollBar.getHeight()) {
                    n14 = k - 1;
                    break;
                }
            }
            if (n14 > 0) {
                // Each moved field takes the y position of the field n14 places above it, so the
                // second column starts at the top next to the first.
                for (int l = n14; l < this.rowLabels.length; ++l) {
                    final int n16 = this.rowScrollBar.getX() - 5;
                    final int y = this.rowLabels[l - n14].getY();
                    this.rowLabels[l].setLocation(n16, y);
                    this.cellFields[l].setLocation(n16 + 11 + n4, y);
                }
                // The scroll bar and the buttons shift right past the two field columns, and the
                // width is recomputed from the new button column.
                final int n17 = (20 + n4 + 80) * 2 + 5;
                this.rowScrollBar.setLocation(n17, this.rowScrollBar.getY());
                final int n18 = n17 + 30;
                this.createButton.setLocation(n18, this.createButton.getY());
                this.deleteButton.setLocation(n18, this.deleteButton.getY());
                this.restoreButton.setLocation(n18, this.restoreButton.getY());
                this.prevButton.setLocation(n18, this.prevButton.getY());
                this.nextButton.setLocation(n18, this.nextButton.getY());
                this.updateButton.setLocation(n18, this.updateButton.getY());
                this.matchButton.setLocation(n18, this.matchButton.getY());
                this.closeButton.setLocation(n18, this.closeButton.getY());
                this.pageLabel.setLocation(n18 + 1, 11);
                width = n18 + 80 + 19;
            }
        }
        // The window opens at (96, 66), or at y 6 when 66 would push its bottom past the screen.
        if (n13 + height > height2) {
            n13 = 6;
        }
        this.setLocation(n12, n13);
        this.init(-1, width, height);
        // The search label spans the window width just under the scroll bar, after init has fixed
        // the final size.
        this.searchLabel.setBounds(6, this.rowScrollBar.getHeight() + 18, this.getSize().width - 12, 20);
        ComponentUtil2.addPreferred(this.searchLabel, contentPanel, 6, this.rowScrollBar.getHeight() + 18, this.getSize().width - 12, 20);
        this.setFocusTraversalPolicy(new FocusOrderPolicy());
        this.rowScrollBar.setFocusable(false);
        contentPanel.addMouseWheelListener(this);
        this.initOpaqueState();
    }
    
    /**
     * Clears the opaque flag on every component. On a read-only sheet it also disables create,
     * delete and all fields, which leaves navigation and search.
     */
    private void initOpaqueState() {
        this.pageLabel.setOpaque(false);
        this.createButton.setOpaque(false);
        this.deleteButton.setOpaque(false);
        this.restoreButton.setOpaque(false);
        this.prevButton.setOpaque(false);
        this.nextButton.setOpaque(false);
        this.updateButton.setOpaque(false);
        this.matchButton.setOpaque(false);
        this.closeButton.setOpaque(false);
        this.rowScrollBar.setOpaque(false);
        for (int i = this.rowLabels.length; i-- > 0; this.rowLabels[i].setOpaque(false), this.cellFields[i].setOpaque(false)) {}
        if (this.sheet.isReadOnly()) {
            this.createButton.setEnabled(false);
            this.deleteButton.setEnabled(false);
            for (int j = this.rowLabels.length; j-- > 0; this.cellFields[j].setEnabled(false)) {}
        }
    }
    
    /**
     * Resets the delete button from its search-mode caption and commits pending edits to the
     * current row; without edits only the buttons change.
     */
    private void cancelEdit() {
        this.restoreButton.setEnabled(false);
        this.deleteButton.setText("删除(D)");
        this.deleteButton.setMnemonic('D');
        if (!this.dirty) {
            return;
        }
        if (!this.matchButton.isEnabled()) {
            this.matchButton.setEnabled(true);
        }
        this.commitRow(this.sheet, this.rowOffset + this.currentIndex + 1, this.colOffset, this.columnCount);
        this.pageLabel.setText("更新");
    }
    
    /**
     * Blanks every field and clears the dirty flag, so the blanked fields do not count as an edit.
     */
    private void clearFields() {
        for (int i = 0; i < this.columnCount; ++i) {
            this.cellFields[i].setText("");
        }
        this.dirty = false;
    }
    
    /**
     * n is one-based relative to the heading row, so record index i is shown by showRow(i + 1).
     * Any n outside 0 to recordCount - 1 shows the blank new-record form.
     */
    private void showRow(final int n) {
        this.restoreButton.setEnabled(false);
        if (n < 0 || n >= this.recordCount) {
            final int recordCount = this.recordCount;
            InputField inputField = null;
            for (int i = 0; i < this.columnCount; ++i) {
                final InputField inputField2 = this.cellFields[i];
                inputField2.setText("");
                // Focus goes to the first column whose cell in the last existing row is not a
                // formula. When there are no records every column qualifies.
                final boolean b = recordCount <= 1 || !(this.sheet.getCellValue(this.rowOffset + recordCount - 1, i + this.colOffset) instanceof FormulaValue);
                if (inputField == null && b) {
                    inputField = inputField2;
                }
            }
            if (inputField != null) {
                inputField.requestFocus();
            }
            this.pageLabel.setText("创建记录");
            this.dirty = false;
            return;
        }
        // readRowTexts also disables fields whose cells hold formulas or embedded values, so the
        // enabled state follows each record shown.
        final String[] rowTexts = this.readRowTexts(this.sheet, n + this.rowOffset, this.colOffset, this.columnCount);
        int index = 0;
        if (this.sheet.isReadOnly()) {
            for (int j = 0; j < this.columnCount; ++j) {
                this.cellFields[j].setEnabled(false);
            }
        }
        // The text of the focused field is selected again after the reload, so typing replaces it.
        for (int k = 0; k < this.columnCount; ++k) {
            this.cellFields[k].setText(rowTexts[k]);
            if (this.cellFields[k].hasFocus()) {
                index = k;
            }
        }
        if (this.cellFields[index].hasFocus()) {
            this.cellFields[index].selectAll();
        }
    }
    
    /**
     * Fields disabled for formula or embedded cells, or on a read-only sheet, are skipped.
     */
    private void focusFirstEnabledField() {
        for (int length = this.cellFields.length, i = 0; i < length; ++i) {
            final InputField inputField = this.cellFields[i];
            if (inputField.isEnabled()) {
                inputField.requestFocus();
                break;
            }
        }
    }
    
    private int measureTextWidth(final String s) {
        return TextMeasure.measureWidth(s);
    }
    
    /**
     * n is the one-based record number. With recordCount 5, n 3 gives "3/4", and any n of 5 or
     * more gives the new-record label.
     */
    private String formatRecordLabel(final int n) {
        if (this.recordCount > 0) {
            if (n >= this.recordCount) {
                final int n2 = this.recordCount - 1;
                return "创建记录";
            }
            return new StringBuilder().append(String.valueOf(n)).append("/").append(String.valueOf(this.recordCount - 1)).toString();
        }
        return "创建记录";
    }
    
    /**
     * Builds the caption "匹配查找(heading:criterion)" joined by "&&" for each non-empty criterion,
     * taking the headings from the heading row. With no criteria left it ends search mode.
     */
    private void updateSearchLabel() {
        final String[] rowTexts = this.readRowTexts(this.sheet, this.rowOffset, this.colOffset, this.columnCount);
        StringBuilder sb = null;
        for (int i = 0; i < this.columnCount; ++i) {
            final String s = this.searchTexts[i];
            if (s.length() > 0) {
                if (sb == null) {
                    sb = new StringBuilder("匹配查找");
                }
                else {
                    sb.append("&&");
                }
                sb.append('(').append(rowTexts[i]).append(':').append(s).append(')');
            }
        }
        if (sb != null) {
            this.searchLabel.setText(sb.toString());
            // With at most one match there is nowhere to step, so navigation is disabled.
            if (this.searchResults.size() == 0 || this.searchResults.isEmpty() || this.searchResults.size() == 1) {
                this.nextButton.setEnabled(false);
                this.prevButton.setEnabled(false);
                this.rowScrollBar.setEnabled(false);
            }
        }
        else {
            this.searchMode = false;
            this.searchLabel.setText("");
        }
    }
    
    /**
     * Turns the field texts into one filter per non-empty field, evaluated in the context of the
     * current record row, then refreshes the match list. Clearing every field empties both filters
     * and matches.
     */
    private void collectSearchConditions() {
        if (!this.needsSearchRebuild) {
            return;
        }
        this.needsSearchRebuild = false;
        final int n = this.currentIndex + this.rowOffset;
        SearchCondition[] filters = new SearchCondition[this.cellFields.length];
        this.searchTexts = new String[this.cellFields.length];
        int n2 = 0;
        for (int i = 0; i < this.cellFields.length; ++i) {
            String text = this.cellFields[i].getText();
            this.searchTexts[i] = text;
            if (text.length() != 0) {
                // The operator prefix is stripped by length: two characters for codes 2, 4 and 6,
                // one for codes 3 and 5, and a leading '=' for code 1.
                int operator = SheetDbUtil.parseOperator(text);
                // strip the comparison operator in front of the search value
                switch (operator) {
                    case 1: {
                        if (text.charAt(0) == '=') {
                            text = text.substring(1);
                        }
                        break;
                    }
                    case 6:
                    case 4:
                    case 2: {
                        text = text.substring(2);
                        break;
                    }
                    case 5:
                    case 3: {
                        text = text.substring(1);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                final Object value = FormulaEvaluator.computeRecalc(text, this.sheet, n, i + this.colOffset);
                // A criterion that evaluates to a number is switched from operator 7 to operator 1
                // before filtering.
                if (value instanceof Number && operator == 7) {
                    operator = 1;
                }
                // The first condition is built with 0 as its last argument and every later one
                // with 1.
                if (n2 == 0) {
                    filters[n2++] = new SearchCondition(this.colOffset + i, operator, text, value, 0);
                }
                else {
                    filters[n2++] = new SearchCondition(this.colOffset + i, operator, text, value, 1);
                }
            }
        }
        if (this.searchResults == null) {
            this.searchResults = new ArrayList();
        }
        if (n2 == 0) {
            this.searchFilters = null;
            this.searchResults.clear();
            return;
        }
        // The array is trimmed to the filled length, so the filter never sees null slots for blank
        // fields.
        if (n2 != this.cellFields.length) {
            final SearchCondition[] filters2 = new SearchCondition[n2];
            System.arraycopy(filters, 0, filters2, 0, n2);
            filters = filters2;
        }
        this.searchFilters = filters;
        this.buildSearchResults();
    }
    
    /**
     * Filters the block from the heading row to the last record. The loop starts from the second
     * returned entry and turns sheet rows into record indices by subtracting rowOffset + 1.
     */
    private void buildSearchResults() {
        if (this.searchFilters == null) {
            return;
        }
        final int[] filterRows = SheetDbUtil.filterRows(this.searchFilters, this.sheet, new CellRange(this.rowOffset, this.colOffset, this.rowOffset + this.recordCount - 1, this.colOffset + this.columnCount - 1));
        this.searchResults.clear();
        for (int length = filterRows.length, i = 1; i < length; ++i) {
            this.searchResults.add(ColorUtil.toInteger(filterRows[i] - this.rowOffset - 1));
        }
    }
    
    /**
     * Deletes the current record only if canCommitRow allows the row, then fixes the count, the
     * index and the buttons. With no records left the form falls back to the empty new-record
     * state.
     */
    private void deleteRecord() {
        this.searchLabel.setText("");
        if (this.canCommitRow(this.appContext, this.sheet, this.rowOffset + this.currentIndex + 1, this.colOffset, this.columnCount)) {
            this.deleteRows(this.rowOffset + this.currentIndex + 1, this.columnCount);
            --this.recordCount;
            // Deleting the last record would leave currentIndex on the new-record slot, so it is
            // re-applied through setCurrentIndex.
            if (this.currentIndex >= this.recordCount - 1) {
                this.setCurrentIndex(this.recordCount - 1);
            }
            this.rowScrollBar.setMaximum(this.recordCount);
            this.reloadCurrentRow();
        }
        // In search mode the deleted record is also removed from the match list at the current
        // position.
        if (this.searchMode && this.searchIndex < this.searchResults.size()) {
            this.searchResults.remove(this.searchIndex);
        }
        this.pageLabel.setText(this.formatRecordLabel(this.currentIndex + 1));
        if (this.recordCount > 1) {
            if (!this.pageLabel.getText().equals("创建记录")) {
                this.deleteButton.setEnabled(true);
            }
            else {
                this.deleteButton.setEnabled(false);
            }
            if (this.matchButton != null) {
                this.matchButton.setEnabled(true);
            }
            if (this.currentIndex >= this.recordCount - 1) {
                this.nextButton.setEnabled(false);
            }
        }
        else {
            if (this.matchButton != null && this.matchButton.isEnabled()) {
                this.matchButton.setEnabled(false);
            }
            this.deleteButton.setEnabled(false);
            this.deleteButton.transferFocus();
            // With no records left the scroll bar increment and visible amount are set to its
            // maximum and the bar is disabled, so it cannot move.
            this.setCurrentIndex(0);
            this.rowScrollBar.setUnitIncrement(this.rowScrollBar.getMaximum());
            this.rowScrollBar.setVisibleAmount(this.rowScrollBar.getMaximum());
            this.pageLabel.setText("创建记录");
            this.prevButton.setEnabled(false);
            this.nextButton.setEnabled(false);
            this.rowScrollBar.setEnabled(false);
        }
    }
    
    /**
     * Moves forward from the end of the list. Without edits it goes to the new-record slot, or
     * stays on the last record when nothing can be appended; with edits it commits first.
     */
    private void advanceRecord() {
        this.searchMode = false;
        this.deleteButton.setEnabled(false);
        if (!this.dirty) {
            // Already on the new-record slot with nothing typed, so there is nothing to save or
            // move to.
            if (this.pageLabel.getText().equals("创建记录")) {
                return;
            }
            if (!this.canAppendRecord()) {
                this.setCurrentIndex(this.recordCount - 2);
                if (this.rowScrollBar.getValue() > 0) {
                    this.prevButton.setEnabled(true);
                }
                this.showRow(this.currentIndex + 1);
                this.deleteButton.setEnabled(true);
                return;
            }
            this.prevButton.setEnabled(true);
            this.setCurrentIndex(this.recordCount - 1);
            this.showRow(this.recordCount);
        }
        else if (!this.canAppendRecord()) {
            if (!this.commitRow(this.sheet, this.rowOffset + this.currentIndex + 1, this.colOffset, this.columnCount)) {
                return;
            }
            this.setCurrentIndex(this.recordCount - 2);
            if (this.rowScrollBar.getValue() > 0) {
                this.prevButton.setEnabled(true);
            }
            this.showRow(this.currentIndex + 1);
            this.deleteButton.setEnabled(true);
            return;
        }
        else {
            this.saveNewRecord();
        }
        if (this.pageLabel.getText().equals("创建记录")) {
            this.nextButton.setEnabled(false);
        }
        this.rowScrollBar.setEnabled(true);
        this.restoreButton.setEnabled(false);
    }
    
    /**
     * Commits the current fields and, if they were a new record, counts it. It then moves to a
     * fresh new-record slot, or to the last record when no further row can be appended. Returns
     * false only when the commit fails.
     */
    private boolean saveNewRecord() {
        if (!this.commitRow(this.sheet, this.rowOffset + this.currentIndex + 1, this.colOffset, this.columnCount)) {
            return false;
        }
        if (!this.matchButton.isEnabled()) {
            this.matchButton.setEnabled(true);
        }
        if (this.pageLabel.getText().equals("创建记录")) {
            ++this.recordCount;
        }
        this.currentIndex = this.recordCount - 1;
        if (!this.canAppendRecord()) {
            this.currentIndex = this.recordCount - 2;
            this.showRow(this.currentIndex + 1);
            this.deleteButton.setEnabled(true);
            this.setCurrentIndex(this.currentIndex);
            this.rowScrollBar.setMaximum(this.recordCount);
            return true;
        }
        this.setCurrentIndex(this.currentIndex);
        this.showRow(this.recordCount);
        this.prevButton.setEnabled(true);
        this.pageLabel.setText("创建记录");
        return true;
    }
    
    /**
     * A row can be appended only when the row just below the block is within the row limit and
     * every cell of it in the block's columns is empty and not covered; every refusal shows a
     * message.
     */
    private boolean canAppendRecord() {
        final int n = this.rowOffset + this.recordCount;
        if (n > 1048575) {
            MessageDialog.showMessage(this, "w10825");
            return false;
        }
        for (int n2 = this.colOffset + this.columnCount - 1, i = this.colOffset; i <= n2; ++i) {
            if (this.sheet.getCellValue(n, i) != null) {
                MessageDialog.showMessage(this, "w10825");
                return false;
            }
            if (this.sheet.isCovered(n, i, n, i)) {
                MessageDialog.showMessage(this, "w10825");
                return false;
            }
        }
        return true;
    }
    
    /**
     * Drops unsaved edits by reading the record back from the sheet, or by blanking the form when
     * the index is on the new-record slot.
     */
    private void reloadCurrentRow() {
        if (this.currentIndex >= this.recordCount - 1) {
            this.showRow(this.recordCount);
        }
        else {
            final String[] rowTexts = this.readRowTexts(this.sheet, this.currentIndex + this.rowOffset + 1, this.colOffset, this.columnCount);
            for (int i = 0; i < this.columnCount; ++i) {
                this.cellFields[i].setText(rowTexts[i]);
            }
            this.restoreButton.setEnabled(false);
            this.dirty = false;
        }
    }
    
    /**
     * Puts the saved criteria back into the fields, skipping null entries; with no saved criteria
     * it blanks them all.
     */
    private void restoreFields() {
        if (this.searchTexts != null) {
            for (int i = 0; i < this.columnCount; ++i) {
                final String s = this.searchTexts[i];
                if (s != null) {
                    this.cellFields[i].setText(s);
                }
            }
        }
        else {
            for (int j = 0; j < this.columnCount; ++j) {
                this.cellFields[j].setText("");
            }
        }
        this.restoreButton.setEnabled(false);
    }
    
    /**
     * Reserves the button mnemonics, including L, which the delete button uses as its clear
     * caption in search mode.
     */
    private void initShortcutKeys() {
        this.shortcutKeys = new ArrayList();
        this.shortcutKeys.add("W");
        this.shortcutKeys.add("D");
        this.shortcutKeys.add("R");
        this.shortcutKeys.add("P");
        this.shortcutKeys.add("N");
        this.shortcutKeys.add("U");
        this.shortcutKeys.add("A");
        this.shortcutKeys.add("L");
        this.shortcutKeys.add("C");
    }
    
    /**
     * Picks the first character of the label that no reserved key matches in either case and that
     * has a numeric value (a letter or digit), shows it as the mnemonic and reserves it.
     */
    private void assignMnemonic(final MnemonicLabel mnemonicLabel) {
        final String text = mnemonicLabel.getText();
        for (int i = 0; i < text.length(); ++i) {
            boolean equals = true;
            final char lowerCase = Character.toLowerCase(text.charAt(i));
            for (int size = this.shortcutKeys.size(), j = 0; j < size; ++j) {
                final char char1 = ((String) this.shortcutKeys.get(j)).charAt(0);
                if (char1 == lowerCase || char1 == Character.toUpperCase(lowerCase) || char1 == Character.toLowerCase(lowerCase) || Character.getNumericValue(lowerCase) < 0) {
                    equals = false;
                }
            }
            if (equals) {
                mnemonicLabel.setDisplayedMnemonic(lowerCase);
                this.shortcutKeys.add(String.valueOf(lowerCase));
                break;
            }
        }
    }
    
    /**
     * Looks through the locked ranges of sheet n. It decides on the first range that starts inside
     * columns n3 to n3 + n4 - 1 at or below row n2: false if that range ends inside those columns,
     * true if it reaches past them. With b set it also shows a message. Every call here passes
     * false.
     */
    private boolean hasLockedConflict(final IWorkbook workbook2, final int n, final int n2, final int n3, final int n4, final boolean b) {
        final CellLock[] blockedRanges = DoorCheck.getBlockedRanges(workbook2.getDocument().getSystem(), workbook2.getName(), n);
        int length = 0;
        if (blockedRanges != null) {
            length = blockedRanges.length;
        }
        if (length == 0) {
            return false;
        }
        for (int i = 0; i < length; ++i) {
            if (blockedRanges[i].getStartColumn() >= n3 && blockedRanges[i].getStartColumn() < n4 + n3 && blockedRanges[i].getStartRow() >= n2) {
                if (blockedRanges[i].getEndColumn() < n4 + n3) {
                    return false;
                }
                if (b) {
                    if (DoorCheck.checkOpening(workbook2, n2, n3) == 0) {
                        MessageDialog.showErrorCode("w10013");
                    }
                    else {
                        MessageDialog.showErrorCode("w10203");
                    }
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * n is the sheet row to delete and n2 the column count. Without a grid view, the rows below
     * are moved up by hand inside the block; otherwise the grid view is asked to handle that one
     * row.
     */
    private void deleteRows(final int n, final int n2) {
        if (this.gridView == null) {
            final int n3 = this.colOffset + n2;
            final int n4 = this.rowOffset + this.recordCount - 1;
            // shift the rows below the deleted record up by one
            for (int i = this.colOffset; i < n3; ++i) {
                for (int j = n + 1; j <= n4; ++j) {
                    final ISolidObject solidObjectAt = this.sheet.getComment(j, i);
                    if (solidObjectAt != null) {
                        solidObjectAt.setCommentRow(j - 1);
                        solidObjectAt.setCommentColumn(i);
                    }
                    // The cell object moves up first, then its formula is shifted by -1 row, so
                    // references still point to the same cells.
                    this.sheet.setCellObject(j - 1, i, this.sheet.getCellObject(j, i), 1);
                    final ExtendedAttribute cellObject = this.sheet.getCellObject(j - 1, i);
                    if (cellObject != null && cellObject.getCellValue() instanceof FormulaValue) {
                        final FormulaValue shifted = FormatPainter.shiftFormula(this.sheet, (FormulaValue) cellObject.getCellValue(), j, i, -1, 0, true, false);
                        this.sheet.setCellValue(j - 1, i, shifted, 1);
                    }
                }
                // The old last row of the block is cleared after the shift, so it does not appear
                // twice.
                this.sheet.setCellObject(n4, i, null, 1);
            }
            // The changed area is recalculated and the sheet marked modified, then the undo
            // manager refreshes the sheet's view.
            Recalc.fillRange(this.appContext, this.sheet, n, this.colOffset, n4, this.colOffset + this.columnCount - 1);
            this.sheet.markModified(4194304L);
            EmbedHelper.getUndoManager(this.appContext.getDocument().getSystem()).refreshSheet(this.appContext.getBookId(), this.appContext.getSheetIndex());
        }
        else {
            this.gridView.invalidateRange(5, n, this.colOffset, n, this.colOffset + n2 - 1, null);
        }
    }
    
    /**
     * Heading labels register this listener; clicking or entering one posts the help text for the
     * column labels.
     */
    @Override
    public void mouseClicked(final MouseEvent mouseEvent) {
        ComponentUtil2.postHelp("自动表单", "列标签");
    }
    
    @Override
    public void mouseEntered(final MouseEvent mouseEvent) {
        ComponentUtil2.postHelp("自动表单", "列标签");
    }
    
    @Override
    public void mouseExited(final MouseEvent mouseEvent) {
    }
    
    @Override
    public void mousePressed(final MouseEvent mouseEvent) {
    }
    
    @Override
    public void mouseReleased(final MouseEvent mouseEvent) {
    }
    
    @Override
    public void keyPressed(final KeyEvent keyEvent) {
        // Only keys typed in the form fields are handled; buttons get their own action events.
        if (!(keyEvent.getSource() instanceof InputField)) {
            return;
        }
        final int keyCode = keyEvent.getKeyCode();
        // In search mode Enter restarts from the first match: searchIndex becomes 0, and
        // moveToPrevious steps it to -1 and clamps it back to 0.
        if (this.pageLabel.getText().equals("匹配查找")) {
            if (keyEvent.getKeyChar() == '\n') {
                this.searchIndex = 0;
                this.moveToPrevious();
            }
            return;
        }
        // true when Ctrl is held
        final boolean b = (keyEvent.getModifiers() & 0x2) != 0x0;
        // 40 = down arrow
        if (keyCode == 40) {
            if (this.searchMode) {
                this.searchMode = false;
                this.searchLabel.setText("");
            }
            // Down goes through advanceRecord when Ctrl is held or when the form is on the last
            // record or past it, so the next position is the new-record slot; otherwise it moves
            // to the next record.
            if (b || this.currentIndex >= this.recordCount - 2) {
                this.advanceRecord();
            }
            else {
                this.moveToNext();
            }
        }
        // 38 = up arrow
        else if (keyCode == 38) {
            if (this.searchMode) {
                this.searchMode = false;
                this.searchLabel.setText("");
            }
            // Ctrl+Up commits pending edits and jumps to the first record; a failed commit keeps
            // the current row.
            if (b) {
                if (this.dirty && !this.commitRow(this.sheet, this.currentIndex + this.rowOffset + 1, this.colOffset, this.columnCount)) {
                    return;
                }
                this.setCurrentIndex(0);
            }
            else {
                this.moveToPrevious();
            }
        }
        else if (keyEvent.getKeyChar() == '\n') {
            // Set before the move so the scroll bar event raised by setCurrentIndex is not handled
            // a second time.
            this.suppressAdjustment = true;
            if (this.pageLabel.getText().equals("创建记录") || this.currentIndex >= this.recordCount - 2) {
                this.advanceRecord();
            }
            else {
                this.moveToNext();
            }
        }
    }
    
    @Override
    public void keyReleased(final KeyEvent keyEvent) {
    }
    
    @Override
    public void keyTyped(final KeyEvent keyEvent) {
        // Any printable key except Enter, typed in a field, marks the form dirty and offers
        // restore; arrows and Alt mnemonics do not.
        if (keyEvent.getSource() instanceof InputField && !keyEvent.isActionKey() && !keyEvent.isAltDown() && keyEvent.getKeyChar() != '\n') {
            this.restoreButton.setEnabled(true);
            this.dirty = true;
        }
    }
    
    /**
     * Handles the user dragging or clicking the scroll bar. Pending edits are committed first,
     * then the buttons and the shown record follow the new value.
     */
    @Override
    public void adjustmentValueChanged(final AdjustmentEvent adjustmentEvent) {
        if (!this.rowScrollBar.isEnabled()) {
            return;
        }
        // Swallows exactly one event after programmatic moves done by actions and Enter.
        if (this.suppressAdjustment) {
            this.suppressAdjustment = false;
            return;
        }
        if (this.searchMode) {
            this.searchMode = false;
            this.searchLabel.setText("");
        }
        this.prevButton.setEnabled(true);
        this.nextButton.setEnabled(true);
        this.rowScrollBar.setEnabled(true);
        if (this.dirty) {
            // On the new-record slot a commit adds a record, so the count grows once it is written
            // when a row can be appended.
            final boolean grow = this.currentIndex >= this.recordCount - 1 && this.canAppendRecord();
            // On a failed commit the form stays on the same index and shows it again; the new
            // scroll value is still applied below.
            if (!this.commitRow(this.sheet, this.currentIndex + this.rowOffset + 1, this.colOffset, this.columnCount)) {
                this.setCurrentIndex(this.currentIndex);
                this.showRow(this.currentIndex);
            }
            else if (grow) {
                ++this.recordCount;
                this.rowScrollBar.setMaximum(this.recordCount);
            }
            this.pageLabel.setText(this.formatRecordLabel(this.currentIndex + 1));
            this.dirty = false;
        }
        if ((this.currentIndex = adjustmentEvent.getValue()) == 0) {
            this.prevButton.setEnabled(false);
            this.nextButton.setEnabled(true);
            this.rowScrollBar.setEnabled(true);
        }
        else if (this.currentIndex >= this.recordCount - 1) {
            this.nextButton.setEnabled(false);
            this.deleteButton.setEnabled(false);
            this.prevButton.setEnabled(true);
            this.rowScrollBar.setEnabled(true);
        }
        else {
            this.deleteButton.setEnabled(true);
        }
        if (!this.searchMode) {
            // A value at or past recordCount means the bar went beyond the new-record slot, so the
            // form blanks and the count grows by one.
            if (adjustmentEvent.getValue() >= this.recordCount) {
                this.pageLabel.setText("创建记录");
                this.clearFields();
                ++this.recordCount;
            }
            else {
                this.dirty = false;
                this.pageLabel.setText(this.formatRecordLabel(this.currentIndex + 1));
                this.showRow(this.currentIndex + 1);
            }
            if (!this.dirty && this.searchMode) {
                this.clearFields();
            }
        }
        else {
            if (adjustmentEvent.getValue() >= this.recordCount) {
                this.pageLabel.setText("创建记录");
                this.clearFields();
                this.searchMode = false;
            }
            else {
                this.pageLabel.setText(this.formatRecordLabel(this.currentIndex + 1));
            }
            this.deleteButton.setText("删除(D)");
            this.deleteButton.setMnemonic('D');
        }
        if (this.sheet.isReadOnly()) {
            this.deleteButton.setEnabled(false);
        }
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final Object source = actionEvent.getSource();
        // Raised for the whole action, so scroll bar changes made inside it are ignored, and
        // cleared again before returning.
        this.suppressAdjustment = true;
        if (source == this.createButton) {
            this.searchLabel.setText("");
            this.deleteButton.setEnabled(false);
            this.advanceRecord();
            this.focusFirstEnabledField();
        }
        else if (source == this.deleteButton) {
            this.dirty = false;
            // The delete button has two captions: as delete it asks for confirmation and removes
            // the record; in search mode it clears the criteria instead.
            if (((PushButton)actionEvent.getSource()).getText() == "删除(D)") {
                if (this.recordCount > 1 && MessageDialog.showErrorCode("w20467") == 0) {
                    this.restoreButton.setEnabled(false);
                    this.deleteRecord();
                }
            }
            else {
                this.clearFields();
                this.restoreButton.setEnabled(false);
                if (this.searchTexts != null) {
                    // enable restore only if an earlier search text exists
                    int length = this.searchTexts.length;
                    while (length > 0) {
                        if (this.searchTexts[--length] != null) {
                            this.restoreButton.setEnabled(true);
                            break;
                        }
                    }
                }
            }
            if (this.currentIndex == this.recordCount) {
                this.nextButton.setEnabled(false);
                if (this.prevButton.isEnabled()) {
                    this.rowScrollBar.setEnabled(true);
                }
                else {
                    this.rowScrollBar.setEnabled(false);
                }
            }
            this.focusFirstEnabledField();
        }
        else if (source == this.restoreButton) {
            this.dirty = false;
            this.searchLabel.setText("");
            // On the search page restore brings the previous criteria back; otherwise it reloads
            // the record from the sheet.
            if (this.searchMode && this.pageLabel.getText().equalsIgnoreCase("匹配查找")) {
                this.restoreFields();
            }
            else {
                this.reloadCurrentRow();
            }
            this.focusFirstEnabledField();
            this.dirty = false;
        }
        else if (source == this.prevButton) {
            this.moveToPrevious();
        }
        else if (source == this.nextButton) {
            this.moveToNext();
        }
        else if (source == this.updateButton) {
            // On the new-record slot update saves the new record like create; elsewhere cancelEdit
            // commits any pending edit of the record.
            if (this.pageLabel.getText().equals("创建记录")) {
                this.searchLabel.setText("");
                this.deleteButton.setEnabled(false);
                this.advanceRecord();
                this.focusFirstEnabledField();
            }
            else {
                this.cancelEdit();
            }
        }
        else if (source == this.matchButton) {
            // With no records there is nothing to search, so the match button is disabled.
            if (this.recordCount == 1) {
                this.searchMode = false;
                this.rowScrollBar.transferFocus();
                this.matchButton.setEnabled(false);
                this.suppressAdjustment = false;
                return;
            }
            // Leaving search mode restores the editing buttons, the read-only state and the record
            // buttons for the current index, then shows that record again.
            if (this.searchMode) {
                this.rowScrollBar.setEnabled(true);
                this.updateButton.setEnabled(true);
                if (this.sheet.isReadOnly()) {
                    this.createButton.setEnabled(false);
                    this.deleteButton.setEnabled(false);
                    for (int i = 0; i < this.columnCount; ++i) {
                        this.cellFields[i].setEnabled(false);
                    }
                }
                else {
                    this.createButton.setEnabled(true);
                }
                this.searchMode = false;
                if (this.currentIndex > 0) {
                    this.prevButton.setEnabled(true);
                    this.rowScrollBar.setEnabled(true);
                }
                if (this.currentIndex < this.recordCount - 1) {
                    this.nextButton.setEnabled(true);
                    this.rowScrollBar.setEnabled(true);
                    this.deleteButton.setEnabled(true);
                    this.pageLabel.setText(this.formatRecordLabel(this.currentIndex + 1));
                }
                else {
                    this.pageLabel.setText("创建记录");
                    this.matchButton.transferFocus();
                    this.deleteButton.setEnabled(false);
                }
                this.deleteButton.setText("删除(D)");
                this.deleteButton.setMnemonic('D');
                this.showRow(this.currentIndex + 1);
                this.dirty = false;
                this.searchLabel.setText("");
            }
            else {
                // Entering search mode turns the fields into criteria: it re-enables them even on
                // a read-only sheet, refills the previous criteria, swaps delete for clear and
                // locks the scroll bar until a search step runs.
                this.searchMode = true;
                this.needsSearchRebuild = true;
                this.createButton.setEnabled(false);
                this.updateButton.setEnabled(false);
                this.searchIndex = this.currentIndex;
                if (this.sheet.isReadOnly()) {
                    for (int j = 0; j < this.columnCount; ++j) {
                        this.cellFields[j].setEnabled(true);
                    }
                }
                this.clearFields();
                if (this.searchTexts != null) {
                    for (int k = 0; k < this.columnCount; ++k) {
                        this.cellFields[k].setText(this.searchTexts[k]);
                    }
                }
                this.deleteButton.setText("清除(L)");
                this.deleteButton.setMnemonic('L');
                this.deleteButton.setEnabled(true);
                this.pageLabel.setText("匹配查找");
                this.rowScrollBar.transferFocus();
                this.rowScrollBar.setEnabled(false);
                this.dirty = false;
                this.focusFirstEnabledField();
            }
        }
        else if (source == this.closeButton && (!this.dirty || this.saveNewRecord())) {
            this.close();
        }
        this.suppressAdjustment = false;
    }
    
    /**
     * In search mode steps back one match, clamped to the list, and disables previous on the first
     * match. Otherwise it commits pending edits (counting a new record) and moves back one record,
     * never below 0.
     */
    private void moveToPrevious() {
        if (this.searchMode) {
            this.collectSearchConditions();
            this.updateSearchLabel();
        }
        if (this.searchMode) {
            if (this.searchResults == null || this.searchResults.isEmpty()) {
                return;
            }
            --this.searchIndex;
            if (this.searchIndex >= this.searchResults.size()) {
                this.searchIndex = this.searchResults.size() - 1;
            }
            if (this.searchIndex < 0) {
                this.searchIndex = 0;
            }
            this.currentIndex = (Integer) this.searchResults.get(this.searchIndex);
            this.setCurrentIndex(this.currentIndex);
            this.showRow(this.currentIndex + 1);
            this.pageLabel.setText(this.formatRecordLabel(this.currentIndex + 1));
            if (this.currentIndex == ((Integer) this.searchResults.get(0)).intValue()) {
                this.prevButton.setEnabled(false);
                if (!this.nextButton.isEnabled()) {
                    this.rowScrollBar.setEnabled(false);
                }
                else {
                    this.rowScrollBar.setEnabled(true);
                }
            }
        }
        else {
            if (this.dirty) {
                if (!this.commitRow(this.sheet, this.currentIndex + this.rowOffset + 1, this.colOffset, this.columnCount)) {
                    return;
                }
                // A commit made on the new-record slot added a row, so the count and the scroll
                // range grow.
                if (this.currentIndex >= this.recordCount - 1) {
                    ++this.recordCount;
                    this.rowScrollBar.setMaximum(this.recordCount);
                }
                this.restoreButton.setEnabled(false);
                this.dirty = false;
            }
            if (this.currentIndex > 0) {
                --this.currentIndex;
            }
            this.setCurrentIndex(this.currentIndex);
            this.showRow(this.currentIndex + 1);
        }
        if (this.recordCount > 1) {
            this.deleteButton.setText("删除(D)");
            this.deleteButton.setMnemonic('D');
            this.pageLabel.setText(this.formatRecordLabel(this.currentIndex + 1));
        }
        if (this.sheet.isReadOnly()) {
            this.createButton.setEnabled(false);
            this.deleteButton.setEnabled(false);
        }
        else {
            this.createButton.setEnabled(true);
            this.deleteButton.setEnabled(true);
        }
        this.updateButton.setEnabled(true);
        if (this.currentIndex == 0) {
            this.prevButton.setEnabled(false);
            if (!this.nextButton.isEnabled()) {
                this.rowScrollBar.setEnabled(false);
            }
            else {
                this.rowScrollBar.setEnabled(true);
            }
        }
        // After the move the next button is enabled unless search mode has at most one match.
        if (this.currentIndex < this.recordCount) {
            if (this.searchMode) {
                if (this.searchResults.isEmpty() || this.searchResults.size() == 1) {
                    this.nextButton.setEnabled(false);
                    if (this.prevButton.isEnabled()) {
                        this.rowScrollBar.setEnabled(true);
                    }
                    else {
                        this.rowScrollBar.setEnabled(false);
                    }
                }
                else {
                    this.nextButton.setEnabled(true);
                    this.rowScrollBar.setEnabled(true);
                }
            }
            else {
                this.nextButton.setEnabled(true);
                this.rowScrollBar.setEnabled(true);
            }
        }
    }
    
    /**
     * Mirrors moveToPrevious. Outside search mode the index stops at the last record (recordCount
     * - 2), so the new-record slot is reached only through advanceRecord.
     */
    private void moveToNext() {
        this.updateButton.setEnabled(true);
        if (this.recordCount > 1) {
            this.deleteButton.setText("删除(D)");
            this.deleteButton.setMnemonic('D');
        }
        if (this.searchMode) {
            this.collectSearchConditions();
            this.updateSearchLabel();
        }
        if (this.searchMode) {
            if (this.searchResults != null && !this.searchResults.isEmpty()) {
                final int n = this.searchResults.size();
                ++this.searchIndex;
                // Past the last match the index stays on it and next is disabled.
                if (this.searchIndex >= n) {
                    this.nextButton.setEnabled(false);
                    if (this.prevButton.isEnabled()) {
                        this.rowScrollBar.setEnabled(true);
                    }
                    else {
                        this.rowScrollBar.setEnabled(false);
                    }
                    this.searchIndex = n - 1;
                }
                this.currentIndex = (Integer) this.searchResults.get(this.searchIndex);
                this.setCurrentIndex(this.currentIndex);
                this.showRow(this.currentIndex + 1);
                this.pageLabel.setText(this.formatRecordLabel(this.currentIndex + 1));
                if (this.currentIndex == ((Integer) this.searchResults.get(this.searchResults.size() - 1)).intValue()) {
                    this.nextButton.setEnabled(false);
                    if (this.prevButton.isEnabled()) {
                        this.rowScrollBar.setEnabled(true);
                    }
                    else {
                        this.rowScrollBar.setEnabled(false);
                    }
                }
            }
            else {
                this.nextButton.setEnabled(false);
                this.prevButton.setEnabled(false);
                this.rowScrollBar.setEnabled(false);
            }
        }
        else {
            if (this.dirty) {
                if (!this.commitRow(this.sheet, this.currentIndex + this.rowOffset + 1, this.colOffset, this.columnCount)) {
                    return;
                }
                this.dirty = false;
            }
            if (this.currentIndex < this.recordCount - 2) {
                ++this.currentIndex;
            }
            this.setCurrentIndex(this.currentIndex);
            this.showRow(this.currentIndex + 1);
        }
        if (this.sheet.isReadOnly()) {
            this.createButton.setEnabled(false);
            this.deleteButton.setEnabled(false);
        }
        else {
            this.createButton.setEnabled(true);
            this.deleteButton.setEnabled(true);
        }
        this.dirty = false;
        if (this.currentIndex >= this.recordCount) {
            this.nextButton.setEnabled(false);
            if (this.prevButton.isEnabled()) {
                this.rowScrollBar.setEnabled(true);
            }
            else {
                this.rowScrollBar.setEnabled(false);
            }
        }
        if (this.currentIndex > 0) {
            this.prevButton.setEnabled(true);
        }
    }
    
    /**
     * True for formula, embedded, picture, cloneable and macro values. Such cells are shown
     * read-only and are never written from the form.
     */
    private boolean isEditableValue(final Object o) {
        return o instanceof FormulaValue || o instanceof EmbeddedValue || o instanceof SolidPictureContent || o instanceof CloneableValue || o instanceof MacroComponent;
    }
    
    /**
     * Returns the display text of each cell in row n. As a side effect it disables the field of
     * every cell of the kinds above; refreshRow and commitRow rely on this.
     */
    private String[] readRowTexts(final Sheet sheet, final int n, final int n2, final int n3) {
        final String[] array = new String[n3];
        final IWorkbook workbook = sheet.getWorkbook();
        for (int i = 0; i < this.columnCount; ++i) {
            final Object unwrapSingle = this.unwrapSingle(sheet.getCellValue(n, i + n2));
            if (this.isEditableValue(unwrapSingle)) {
                array[i] = SheetUtil.valueToString(workbook, unwrapSingle, sheet.getDisplayFormat(n, i + n2));
                this.cellFields[i].setEnabled(false);
            }
            else {
                final CellStyle cellStyle = sheet.getCellStyle(n, n2 + i);
                array[i] = SheetView.formatCellText(workbook, sheet, n, n2 + i, unwrapSingle, cellStyle, true);
                if (array[i].length() > 0 && cellStyle != null && array[i].charAt(0) == '\'' && cellStyle.quotePrefix) {
                    array[i] = array[i].substring(1);
                }
            }
        }
        return array;
    }
    
    /**
     * Writes the form into sheet row row. Recalculation suspension is lifted for the commit and
     * restored in the finally block, even on failure. Returns false, keeping the row and dirty
     * state, when the row is locked or a field cannot be parsed or validated.
     */
    private boolean commitRow(final Sheet sheet, int row, final int col, final int n) {
        final IWorkbook workbook = sheet.getWorkbook();
        final boolean recalcSuspended = workbook.isRecalcSuspended();
        workbook.setRecalcSuspended(false);
        try {
            // Rows past the new-record slot are clamped to it, so a commit never leaves a gap
            // below the block.
            if (row > this.rowOffset + this.recordCount) {
                row = this.rowOffset + this.recordCount;
            }
            if (!this.canCommitRow(sheet.getWorkbook(), sheet, row, col, n)) {
                this.refreshRow();
                return false;
            }
            final CompoundEdit compoundEdit = new CompoundEdit();
            compoundEdit.addEdit(new emo.ss1.undo.CellChangeRecord(sheet, row, col, row, col + this.columnCount - 1, 1));
            // A new record first takes its formats from the row above.
            if (this.pageLabel.getText().equals("创建记录")) {
                for (int n3 = col + this.columnCount - 1, i = col; i <= n3; ++i) {
                    sheet.setValueAt(row, i, ((AttributeTable)workbook.getStyleTable()).convert(sheet.getValueAt(row - 1, i)), 1);
                }
            }
            final String[] rowTexts = this.readRowTexts(sheet, row, col, n);
            for (int j = 0; j < this.cellFields.length; ++j) {
                if (this.cellFields[j].isEnabled()) {
                    final String text = this.cellFields[j].getText();
                    this.cellValues[j] = null;
                    // Only fields whose text differs from the sheet are parsed; an unchanged field
                    // leaves a null in cellValues and its cell untouched.
                    if (!text.equals(rowTexts[j])) {
                        try {
                            this.cellValues[j] = FormulaEvaluator.computeRecalc(text, sheet, row, j + col);
                            // Text that parses to a formula, or that throws, is rejected: the
                            // edits recorded so far are committed, the bad field gets focus and
                            // false is returned.
                            if (this.cellValues[j] instanceof FormulaValue) {
                                MessageDialog.showMessage(this, "w10830");
                                Recalc.fillRange(workbook, sheet, row, col, row, col + this.columnCount - 1);
                                sheet.markModified(4194304L);
                                compoundEdit.commit();
                                EmbedHelper.embedInto(compoundEdit, sheet.getWorkbook(), "键入");
                                this.cellFields[j].requestFocus();
                                this.refreshRow();
                                return false;
                            }
                        }
                        catch (Exception ex) {
                            MessageDialog.showMessage(this, "w10830");
                            Recalc.fillRange(workbook, sheet, row, col, row, col + this.columnCount - 1);
                            sheet.markModified(4194304L);
                            compoundEdit.commit();
                            EmbedHelper.embedInto(compoundEdit, sheet.getWorkbook(), "键入");
                            this.cellFields[j].requestFocus();
                            this.refreshRow();
                            return false;
                        }
                        // A non-zero result from the validator rejects the value the same way.
                        if (DataValidator.commitInput(this.parserContext, sheet, this.cellValues[j], row, j + col) != 0) {
                            Recalc.fillRange(workbook, sheet, row, col, row, col + this.columnCount - 1);
                            sheet.markModified(4194304L);
                            compoundEdit.commit();
                            EmbedHelper.embedInto(compoundEdit, sheet.getWorkbook(), "键入");
                            this.cellFields[j].requestFocus();
                            this.refreshRow();
                            return false;
                        }
                    }
                }
            }
            if (this.gridView != null && DocumentSettings.resolve(this).isGridSyncEnabled() && this.gridView.canEditRange(row, row, col, col + this.columnCount - 1)) {
                this.gridView.commitRange(row, row, col, col + this.columnCount - 1, null, false);
            }
            for (int k = 0; k < this.cellValues.length; ++k) {
                Object value = this.cellValues[k];
                final int n8 = k + col;
                // On the new-record row an unchanged or read-only column copies the formula of the
                // row above, shifted down one row. Other unchanged columns are skipped.
                if (!this.cellFields[k].isEnabled() || value == null) {
                    // a new record inherits the formula of the row above, shifted by one row
                    Object valueAt = null;
                    if (row == this.rowOffset + this.recordCount) {
                        valueAt = sheet.getCellValue(row - 1, n8);
                    }
                    if (!(valueAt instanceof FormulaValue)) {
                        continue;
                    }
                    value = FormulaTokens.shiftFormula((FormulaValue)valueAt, 1, 0, sheet, row - 1, n8, false, true);
                }
                compoundEdit.addEdit(sheet.createCellEdit(row, n8, 1, 1, value, 5));
            }
            Recalc.fillRange(workbook, sheet, row, col, row, col + this.columnCount - 1);
            sheet.markModified(4194304L);
            // The row edit is added last and the whole group committed as one undo step, so one
            // undo restores the entire row.
            compoundEdit.addEdit(sheet.getRowEdit(row, row));
            compoundEdit.commit();
            EmbedHelper.embedInto(compoundEdit, sheet.getWorkbook(), "键入");
            this.dirty = false;
            this.refreshRow();
            this.focusFirstEnabledField();
            // Matches are rebuilt because the committed values may change which records fit the
            // criteria.
            this.buildSearchResults();
            return true;
        }
        finally {
            workbook.setRecalcSuspended(recalcSuspended);
        }
    }
    
    /**
     * Re-displays the current record only when some field is disabled, so cells holding formulas
     * or embedded values show their current results.
     */
    private void refreshRow() {
        for (int i = 0; i < this.cellFields.length; ++i) {
            if (!this.cellFields[i].isEnabled()) {
                this.showRow(this.currentIndex + 1);
                break;
            }
        }
    }
    
    /**
     * Refuses the row when it is blocked, overlaps a locked range or intersects the selected
     * sheets, showing a message for each. Only the locked case enables restore.
     */
    private boolean canCommitRow(final IWorkbook workbook2, final Sheet sheet, final int n, final int n2, final int n3) {
        if (workbook2.isBlocked(sheet, n, n2, 1, n3)) {
            MessageDialog.showErrorCode("w11392");
            return false;
        }
        if (this.hasLockedConflict(workbook2, sheet.getIndex(), n, n2, n3, false)) {
            MessageDialog.showErrorCode("w10013");
            this.restoreButton.setEnabled(true);
            return false;
        }
        if (DoorHitUtil.selectedSheetsIntersect(workbook2, n, n2, n, n2 + n3 - 1)) {
            MessageDialog.showErrorCode("w10941");
            return false;
        }
        return true;
    }
    
    /**
     * Peels wrappers and formula results repeatedly until a plain value remains.
     */
    private Object unwrapValue(final Object o) {
        if (o instanceof ValueWrapper) {
            return this.unwrapValue(((ValueWrapper)o).getInner());
        }
        if (o instanceof FormulaValue) {
            return this.unwrapValue(((FormulaValue)o).getResult());
        }
        return o;
    }
    
    /**
     * Removes only one wrapper layer and keeps formulas.
     */
    private Object unwrapSingle(final Object o) {
        if (o instanceof ValueWrapper) {
            return ((ValueWrapper)o).getInner();
        }
        return o;
    }
    
    /**
     * Moving to an index of recordCount or more adds a slot and places the bar at the end. The
     * last index (recordCount - 1) shows the new-record label, and lower indices show
     * "i+1/recordCount-1".
     */
    private void setCurrentIndex(final int n) {
        this.currentIndex = n;
        if (n >= this.recordCount) {
            this.rowScrollBar.setMaximum(++this.recordCount);
            this.rowScrollBar.setValue(this.recordCount);
            this.pageLabel.setText("创建记录");
        }
        else if (n >= this.recordCount - 1) {
            this.rowScrollBar.setMaximum(this.recordCount);
            this.rowScrollBar.setValue(n);
            this.pageLabel.setText("创建记录");
        }
        else {
            this.rowScrollBar.setValue(n);
            this.pageLabel.setText(this.formatRecordLabel(n + 1));
        }
    }
    
    @Override
    public void onIndexChanged(final int n) {
        // 27 = Escape: discard the pending edit instead of closing
        if (n == 27 && this.dirty) {
            final String text = this.pageLabel.getText();
            if (text.equals("创建记录")) {
                this.showRow(this.recordCount);
                return;
            }
            if (!text.equals("匹配查找")) {
                this.reloadCurrentRow();
                return;
            }
        }
        super.onIndexChanged(n);
    }
    
    /**
     * Runs when the dialog is disposed: it detaches the listeners and drops every reference, so no
     * handler may run after it.
     */
    @Override
    protected void extraAction() {
        contentPanel.removeMouseWheelListener(this);
        this.pageLabel = null;
        this.createButton = null;
        this.deleteButton = null;
        this.restoreButton = null;
        this.prevButton = null;
        this.nextButton = null;
        this.updateButton = null;
        this.matchButton = null;
        this.closeButton = null;
        this.rowScrollBar.removeAdjustmentListener(this);
        this.rowScrollBar = null;
        for (int i = this.rowLabels.length; i-- > 0; this.rowLabels[i] = null, this.cellFields[i].removeKeyListener(this), this.cellFields[i] = null) {
            this.rowLabels[i].removeMouseListener(this);
        }
        this.rowLabels = null;
        this.cellFields = null;
        for (int j = this.components.length; j-- > 0; this.components[j] = null) {}
        this.components = null;
        if (this.searchTexts != null) {
            for (int k = this.searchTexts.length; k-- > 0; this.searchTexts[k] = null) {}
        }
        this.searchTexts = null;
        this.searchLabel = null;
        this.shortcutKeys.clear();
        this.shortcutKeys = null;
        if (this.searchResults != null) {
            this.searchResults.clear();
            this.searchResults = null;
        }
        this.searchFilters = null;
        this.appContext = null;
        this.sheet = null;
        this.parserContext = null;
    }
    
    public void execute(final AppSystem appSystem) {
    }
    
    public void run(final CommandTarget target) {
    }
    
    /**
     * Delegates to queryValue, which always returns null.
     */
    public Object invoke(final int n, final Object o) {
        return this.queryValue(n, o);
    }

    public Object queryValue(final int n, final Object o) {
        return null;
    }
    
    public StateQuery[][] getTable() {
        return null;
    }
    
    public void dispatch(final int n) {
    }
    
    public int getCount() {
        return 0;
    }
}
