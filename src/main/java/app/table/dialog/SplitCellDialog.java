/*
 * Asks how to split table cells, using column and row spinners plus a merge-first check box. These
 * are set up from a ten-entry settings list that loadSettings reads before the controls are built.
 * On OK, the column count is checked against the column limit, or the row count is checked for
 * divisibility by the current row span. saveSettings then inserts the merge flag, row count and
 * column count at the front of the same list, the dialog closes, and the list goes to the callback
 * handler. Toggling the merge box resets both spinners and decides whether rows can be edited.
 */
package app.table.dialog;

import app.core.command.handler.CommandHandler;
import app.event.Dismissible;
import app.editor.toolstate.DocumentChange;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public class SplitCellDialog extends KeyNavDialog
    implements ActionListener, Dismissible {
    /**
     * Kept across instances: init receives it and its result replaces it.
     */
    private static int savedBounds3;
    private IconCheckBox mergeCheck;
    private NumberSpinner colSpinner;
    private NumberSpinner rowSpinner;
    private List settings;
    private int rowCount;
    private int colCount;
    private int maxRows;
    private int maxCols;
    private boolean rowsLocked;
    private boolean colsLocked;
    private boolean mergeEnabled;
    private int spanFlag;
    private int minRowSpan;
    private int colSpan;
    /**
     * Set once OK succeeds; in the merge or locked-columns branch it blocks a second submission.
     */
    private boolean done;
    /**
     * Also used as the dialog height passed to init.
     */
    private final int MAX_LIMIT = 99;
    private CommandHandler callback;

    public SplitCellDialog(Frame parentFrame, boolean modal, List settings,
                           CommandHandler callback) {
        super(parentFrame, modal);
        this.setTitle("拆分单元格");
        this.settings = settings;
        this.callback = callback;
        layoutDialog();
    }

    private void layoutDialog() {
        buildControls();
        defaultButton = new PushButton("确定", this.contentPanel, 45, 77, this);
        altButton = new PushButton("取消", this.contentPanel, 126, 77, this);
        savedBounds3 = init(savedBounds3, 200, MAX_LIMIT);
        defaultButton.addActionListener(this);
    }

    private void buildControls() {
        // Fields must be loaded first, as the spinner values and limits below come from them.
        this.loadSettings();
        colSpinner = new NumberSpinner(colCount, 1, 85);
        colSpinner.setLimit(1.0D, this.maxCols, true, false, 1.0D);
        colSpinner.enableCheck();
        colSpinner.addWithLabel(contentPanel, 0, 0,
                       new MnemonicLabel("列数(C):", 'c'), 115, this);
        rowSpinner = new NumberSpinner(rowCount, 1, 85);
        rowSpinner.enableCheck();
        rowSpinner.addWithLabel(contentPanel, 0, 23,
                       new MnemonicLabel("行数(R):", 'r'), 115, this);
        if (this.rowsLocked) {
            // Row maximum is 15 when rows are locked with a single row, or when rows are unlocked
            // with a minimum row span of 1 below maxRows; otherwise it is maxRows.
            rowSpinner.setLimit(1.0D, rowCount == 1 ? 15 : this.maxRows, true, false, 1.0D);
        } else if (this.minRowSpan < this.maxRows && this.minRowSpan == 1) {
            rowSpinner.setLimit(1.0D, 15, true, false, 1.0D);
        } else {
            rowSpinner.setLimit(1.0D, this.maxRows, true, false, 1.0D);
        }
        mergeCheck =
                new IconCheckBox("拆分前合并单元格(M)", false, 'M', this, this);
        mergeCheck.showAt(contentPanel, 0, 49);
        // Rows are editable only when merging is on or columns are locked.
        rowSpinner.setEnabled(mergeEnabled || colsLocked);
        if (mergeEnabled) {
            // State 2 is the one the OK and toggle handlers treat as checked.
            mergeCheck.setState(2);
        } else if (rowCount != 1) {
            rowSpinner.setValue(1.0D);
            mergeCheck.setEnabled(false);
        } else {
            mergeCheck.setEnabled(false);
        }
        colSpinner.getTextField().addInputListener(this);
        rowSpinner.getTextField().addInputListener(this);
        mergeCheck.addActionListener(this);
    }

    public void loadSettings() {
        if (this.settings != null) {
            // Index order: merge, rows, columns, max rows, max columns, rows locked, columns
            // locked, the value kept in spanFlag, minimum row span, column span. With a null list
            // every field keeps its default of 0 or false.
            this.mergeEnabled = ((Boolean)this.settings.get(0)).booleanValue();
            this.rowCount = ((Integer)this.settings.get(1)).intValue();
            this.colCount = ((Integer)this.settings.get(2)).intValue();
            this.maxRows = ((Integer)this.settings.get(3)).intValue();
            this.maxCols = ((Integer)this.settings.get(4)).intValue();
            this.rowsLocked = ((Boolean)this.settings.get(5)).booleanValue();
            this.colsLocked = ((Boolean)this.settings.get(6)).booleanValue();
            this.spanFlag = ((Integer)this.settings.get(7)).intValue();
            this.minRowSpan = ((Integer)this.settings.get(8)).intValue();
            this.colSpan = ((Integer)this.settings.get(9)).intValue();
        }
    }

    private void saveSettings() {
        int colsInput = (int)colSpinner.getValue();
        int rowsInput = (int)rowSpinner.getValue();
        int splitRows;
        // A disabled row spinner always saves 1 row.
        if (rowSpinner.isEnabled()) {
            splitRows = (int)rowSpinner.getValue();
        } else {
            splitRows = 1;
        }
        if (mergeCheck.isEnabled() && mergeCheck.getState() != 0) {
            // List.add(index, value) inserts, so these three entries go ahead of the loaded ones,
            // which shift up three positions.
            this.settings.add(0, Boolean.valueOf(true));
        } else {
            this.settings.add(0, Boolean.valueOf(false));
        }
        this.settings.add(1, Integer.valueOf(splitRows));
        this.settings.add(2, Integer.valueOf(colsInput));
    }

    public void onDocumentChange(DocumentChange change) {
        // OK is enabled only while both spinner texts are non-blank after trimming.
        boolean enabled =
            colSpinner.getTextField().getText().trim().length() > 0 &&
            rowSpinner.getTextField().getText().trim().length() > 0;
        this.defaultButton.setEnabled(enabled);
    }

    public void actionPerformed(ActionEvent e) {
        Object event = e.getSource();
        boolean enableRows;
        if (event == this.defaultButton) {
            if (mergeCheck.getState() != 2 && !this.colsLocked) {
                // Each new column spans colSpan columns. For example, 6 columns with colSpan 2
                // need 12 and are refused when maxCols is 10.
                if ((int)colSpinner.getValue() * this.colSpan > this.maxCols) {
                    MessageDialog.showMessage(this, "w11117");
                    colSpinner.getTextField().selectAll();
                    colSpinner.requestFocus();
                    return;
                }
            } else {
                if (done) {
                    return;
                }
                if (!this.rowsLocked) {
                    int inputVal = (int)rowSpinner.getValue();
                    // The row input must divide, equal or be a multiple of the span it is checked
                    // against: rowCount when minRowSpan equals it, else minRowSpan. With a span of
                    // 4, inputs 1, 2, 4 and 8 pass, while 3 and 6 are refused.
                    if (this.minRowSpan == this.rowCount) {
                        if (inputVal > this.rowCount &&
                            inputVal % this.rowCount != 0 ||
                            this.rowCount > inputVal &&
                            this.rowCount % inputVal != 0) {
                            MessageDialog.showTitledMessageIn(this,
                                                              "w10281",
                                                              String.valueOf(this.rowCount),
                                                              "");
                            rowSpinner.getTextField().selectAll();
                            rowSpinner.requestFocus();
                            return;
                        }
                    } else if (inputVal > this.minRowSpan &&
                               inputVal % this.minRowSpan != 0 ||
                               this.minRowSpan > inputVal &&
                               this.minRowSpan % inputVal != 0) {
                        MessageDialog.showTitledMessageIn(this,
                                                          "w10281",
                                                          String.valueOf(this.minRowSpan),
                                                          "");
                        rowSpinner.getTextField().selectAll();
                        rowSpinner.requestFocus();
                        return;
                    }
                }
            }
            saveSettings();
            done = true;
            // The dialog closes before the callback runs, and the callback gets the list that
            // saveSettings just extended.
            this.close();
            this.callback.execute(this.settings, 63, 0);
        } else if ((Object)mergeCheck == event) {
            int state = mergeCheck.getState();
            // Unchecking resets the spinners to 1 row and 2 columns; checking restores the loaded
            // counts.
            rowSpinner.setValue(state == 0 ? 1 : this.rowCount);
            colSpinner.setValue(state == 0 ? 2 : this.colCount);
            enableRows =
                    state == 2 || this.mergeEnabled && this.rowCount <= 1;
            rowSpinner.setEnabled(enableRows);
        }
    }

    @Override
    protected void extraAction() {
        // Detaches the OK listener and drops the references to the controls.
        defaultButton.removeActionListener(this);
        altButton = null;
        defaultButton = null;
        rowSpinner = null;
        colSpinner = null;
        mergeCheck = null;
    }
}
