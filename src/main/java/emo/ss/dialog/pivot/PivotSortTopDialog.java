/*
 * Runs a modal dialog that edits one pivot field's sort settings and its limited-count display.
 * The left column holds three sort radios and a combo whose first entry is the field itself,
 * followed by the group's item texts. The right column holds a two-option radio group, a two-item
 * mode combo, a count spinner and a combo of the group's item texts. layoutDialog measures widths,
 * sizes through init, then lays out the left column, the right column and the buttons on a shared
 * leftOffset/currentY cursor. OK validates the count, writes everything into the field and, when a
 * host is present, sorts and re-lays out the table.
 */
package emo.ss.dialog.pivot;

import app.editor.EditorContext;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.formula.eval.BorderPainter;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.sheet.util.TextMeasure;
import app.system.MessageDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class PivotSortTopDialog extends KeyNavDialog implements ActionListener, SelectionListener
{
    /**
     * Shared by every instance: passed into init and replaced by its result each time the dialog
     * is laid out.
     */
    private static int initState;
    private NumberSpinner topCountSpinner;
    private AutoCompleteComboBox displayModeCombo;
    private AutoCompleteComboBox dataFieldCombo;
    private AutoCompleteComboBox orderFieldCombo;
    /**
     * Layout cursor: the 10-pixel indent added in layoutSortControls stays in leftOffset when
     * layoutTopPanel places the right column.
     */
    private int leftOffset;
    private int currentY;
    private RadioGroup sortGroup;
    private RadioGroup topGroup;
    /**
     * Group item texts. In dataFieldCombo, index 0 is the field itself and index i+1 is
     * fieldNames[i]; orderFieldCombo holds just these names.
     */
    private String[] fieldNames;
    private FilterColumn pivotField;
    private ControlBlock pivotTable;
    private EditorContext host;

    /**
     * Edits the given field and block in place; host stays null, so OK neither sorts nor re-lays
     * out.
     */
    public PivotSortTopDialog(Dialog parent, FilterColumn field, ControlBlock block)
    {
        super(parent, true);
        setTitle("\u6570\u636e\u900f\u89c6\u8868\u201c\u6392\u5e8f\u5e76\u663e\u793a\u524d 10 \u9879\u201d");
        this.pivotTable = block;
        this.pivotField = field;
        layoutDialog();
    }

    /**
     * Works on a copy of the host's model and finds the field in it by field index; OK hands that
     * copy back to the host.
     */
    public PivotSortTopDialog(Frame parent, FilterColumn field, EditorContext host)
    {
        super(parent, true);
        setTitle("\u6570\u636e\u900f\u89c6\u8868\u201c\u6392\u5e8f\u5e76\u663e\u793a\u524d 10 \u9879\u201d");
        this.host = host;
        pivotTable = ((BorderPainter) host).getModel().copy();
        pivotField = pivotTable.findItemById(field.getFieldIndex());
        layoutDialog();
    }

    /**
     * Example: left panel 250, label 40, combo 80 gives a list width of max(80+6+40+10+60 = 196,
     * 200) = 200 and a dialog width of 250+200+18 = 468 (height 192).
     */
    private void layoutDialog()
    {
        int leftPanelWidth = measureMinWidth();
        int labelWidth = TextMeasure.stringWidth("\u663e\u793a(H):") + 7;
        int comboWidth = Math.max(80,
                Math.max(TextMeasure.stringWidth("\u6700\u5927"), TextMeasure.stringWidth("\u6700\u5c0f")) + 24);
        int listWidth = Math.max(comboWidth + 6 + labelWidth + 10 + 60, 200);
        createButtons();
        int dialogWidth = leftPanelWidth + listWidth + 18;
        initState = init(initState, dialogWidth, 192);
        layoutSortControls(leftPanelWidth);
        layoutTopPanel(leftPanelWidth, comboWidth, labelWidth, listWidth);
        layoutButtons(dialogWidth);
    }

    private void layoutSortControls(int leftPanelWidth)
    {
        new MnemonicLabel("\u5b57\u6bb5:" + pivotField.getDisplayName()).layoutIn(contentPanel, leftOffset,
                currentY);
        new GroupTitleLabel("\u81ea\u52a8\u6392\u5e8f\u9009\u9879", leftPanelWidth).added(contentPanel, leftOffset,
                currentY += 20);
        RadioIconButton manualButton = new RadioIconButton(
                "\u624b\u52a8(\u53ef\u4ee5\u62d6\u52a8\u9879\u76ee\u4ee5\u91cd\u65b0\u7f16\u6392)(M)", true, 'M');
        // The radios sit at currentY+20, +40 and +60 without moving currentY, which stays on the
        // title row so the right column's title lines up with it.
        manualButton.placeIn(contentPanel, leftOffset += 10, currentY + 20);
        RadioIconButton ascendingButton = new RadioIconButton("\u5347\u5e8f(A)", false, 'A');
        ascendingButton.placeIn(contentPanel, leftOffset, currentY + 20 + 20);
        RadioIconButton descendingButton = new RadioIconButton("\u964d\u5e8f(D)", false, 'D');
        descendingButton.placeIn(contentPanel, leftOffset, currentY + 20 + 40);
        // Mixed contents: the field object first, then Strings, which is why dataFieldCombo index
        // 0 means the field itself.
        Vector vector = new Vector();
        vector.add(pivotField);
        if (pivotTable.getOrCreateGroup() != null)
        {
            fieldNames = pivotTable.getOrCreateGroup().getItemTexts(pivotTable);
            for (int i1 = 0; i1 < fieldNames.length; i1++)
            {
                vector.add(fieldNames[i1]);
            }
        } else
        {
            fieldNames = new String[0];
        }
        dataFieldCombo = new AutoCompleteComboBox(vector, 200);
        dataFieldCombo.attachWithAction(contentPanel, leftOffset, currentY + 20 + 80,
                new MnemonicLabel("\u4f7f\u7528\u5b57\u6bb5(G):", 'G'), -1, this);
        dataFieldCombo.setEnabled(false);
        sortGroup = new RadioGroup(
                new RadioIconButton[]
                { manualButton, ascendingButton, descendingButton },
                this, defaultButton, this);
        // The field's sort mode is used directly as the radio index (0 to 2), and the extent is
        // used as the combo index.
        sortGroup.selectIndex(pivotField.getSortMode());
        if (sortGroup.getSelectedIndex() == 0)
        {
            dataFieldCombo.setEnabled(false);
        } else
        {
            dataFieldCombo.setEnabled(true);
        }
        dataFieldCombo.setSelectedIndex(pivotField.getExtent());
    }

    private void layoutTopPanel(int leftPanelWidth, int comboWidth, int labelWidth, int listWidth)
    {
        // The right column starts leftPanelWidth+6 right of the indented left offset and is
        // indented another 10 for its radios.
        new GroupTitleLabel("\u81ea\u52a8\u663e\u793a\u524d 10 \u9879", listWidth).added(contentPanel,
                leftOffset += leftPanelWidth + 6, currentY);
        RadioIconButton closeButton = new RadioIconButton("\u5173\u95ed(F)", true, 'F');
        closeButton.placeIn(contentPanel, leftOffset += 10, currentY += 20);
        RadioIconButton openButton = new RadioIconButton("\u6253\u5f00(N)", false, 'N');
        openButton.placeIn(contentPanel, leftOffset, currentY += 20);
        displayModeCombo = new AutoCompleteComboBox(
                new String[]
                { "\u6700\u5927", "\u6700\u5c0f" }, comboWidth);
        displayModeCombo.attachWithAction(contentPanel, leftOffset, currentY += 32,
                new MnemonicLabel("\u663e\u793a(H):", 'H'), labelWidth, this);
        // Starts at the field's layout mode value.
        topCountSpinner = new NumberSpinner(pivotField.getLayoutMode(), 1, 60);
        topCountSpinner.setLimit(1d, 255d, true, false, 10d);
        // The spinner sits on the mode combo's row, right of the combo and its label plus 7.
        topCountSpinner.added(contentPanel,
                leftOffset + displayModeCombo.getWidth() + labelWidth + 7, currentY);
        // Positioned from dataFieldCombo's y, not from the cursor above it.
        orderFieldCombo = new AutoCompleteComboBox(fieldNames, listWidth - 10);
        orderFieldCombo.attachWithAction(contentPanel, leftOffset,
                currentY = dataFieldCombo.getY() - 20, new MnemonicLabel("\u4f7f\u7528\u5b57\u6bb5(U):", 'U'), -1,
                this);
        topGroup = new RadioGroup(
                new RadioIconButton[]
                { closeButton, openButton }, this,
                defaultButton, this);
        // All three controls start disabled and are enabled only when the field has a sort
        // direction, which selects the second radio.
        displayModeCombo.setEnabled(false);
        topCountSpinner.setEnabled(false);
        orderFieldCombo.setEnabled(false);
        if (pivotField.hasSortDirection())
        {
            topGroup.selectIndex(1);
            displayModeCombo.setEnabled(true);
            topCountSpinner.setEnabled(true);
            orderFieldCombo.setEnabled(true);
        } else
        {
            topGroup.selectIndex(0);
        }
        // Mode combo index 0 stands for ascending, and OK passes that back as true.
        displayModeCombo.setSelectedIndex(pivotField.isAscending() ? 0 : 1);
        // With an empty group the whole right column is disabled, the order combo is cleared and
        // the first radio is forced, overriding the setup above.
        if (pivotTable.getOrCreateGroup().size() == 0)
        {
            closeButton.setEnabled(false);
            openButton.setEnabled(false);
            orderFieldCombo.setEnabled(false);
            displayModeCombo.setEnabled(false);
            topCountSpinner.setEnabled(false);
            orderFieldCombo.setSelectedIndex(-1);
            topGroup.selectIndex(0);
        } else
        {
            // A stored row offset of -1 is shown as index 0.
            orderFieldCombo.setSelectedIndex(pivotField.getRowOffset() == -1 ? 0 : pivotField.getRowOffset());
        }
    }

    /**
     * At least 250, or the first radio's label width plus 24 when that is wider.
     */
    private int measureMinWidth()
    {
        int minimum = 250;
        int measured = TextMeasure.stringWidth(
                "\u624b\u52a8(\u53ef\u4ee5\u62d6\u52a8\u9879\u76ee\u4ee5\u91cd\u65b0\u7f16\u6392)(M)") + 10
                + 14;
        return minimum > measured ? minimum : measured;
    }

    private void createButtons()
    {
        altButton = new PushButton("\u53d6\u6d88");
        defaultButton = new PushButton("\u786e\u5b9a");
    }

    private void layoutButtons(int dialogWidth)
    {
        // Both buttons sit at y 170 from the right edge: with width 468, alt is at x 394 and
        // default at 394-81 = 313.
        altButton.added(contentPanel, leftOffset = dialogWidth - 74, currentY = 170, this);
        defaultButton.added(contentPanel, leftOffset - 74 - 7, currentY, this);
        // Only the default button is routed to actionPerformed here.
        defaultButton.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == defaultButton)
        {
            // Row offset and the radio/direction choice are written before the count check, so
            // they stay written if that check returns early.
            pivotField.setRowOffset(orderFieldCombo.getSelectedIndex());
            if (topGroup.getSelectedIndex() == 0)
            {
                pivotField.setSortFlag(false);
            } else
            {
                // True when the mode combo is on its first entry.
                pivotField.setSortDirection(displayModeCombo.getSelectedIndex() == 0);
            }
            if (topCountSpinner.isEnabled())
            {
                double value = topCountSpinner.getValue(true);
                // NaN: the spinner text is not a number
                if (value != value)
                {
                    MessageDialog.showErrorCode("w10085");
                    topCountSpinner.requestFocus();
                    return;
                }
                // Accepts counts in (0, 500]: 12 is stored, while 0 or 600 shows an error,
                // refocuses the spinner and keeps the dialog open. The stored value comes from
                // getValue() cast to int.
                if ((value > 0.0) && (value <= 500d))
                {
                    pivotField.setLayoutMode((int) topCountSpinner.getValue());
                } else
                {
                    MessageDialog.showErrorCode("w11046");
                    topCountSpinner.requestFocus();
                    return;
                }
            }
            // Sort mode and extent are the radio and combo indices as they stand.
            pivotField.setSortMode(sortGroup.getSelectedIndex());
            pivotField.setExtent(dataFieldCombo.getSelectedIndex());
            if (host != null)
            {
                // Items are sorted only for a host copy, with a non-first sort radio and the field
                // itself chosen in the combo.
                if ((sortGroup.getSelectedIndex() != 0) && (dataFieldCombo.getSelectedIndex() == 0))
                {
                    pivotField.sortItems();
                }
                ((BorderPainter) host).layoutOn(pivotTable, null);
            }
            close();
        }
    }

    @Override
    public void selected(RadioGroup group, int index)
    {
        // Runs after a change in either group and re-derives every dependent control's enabled
        // state from both groups.
        if (sortGroup.getSelectedIndex() == 0)
        {
            dataFieldCombo.setEnabled(false);
        } else
        {
            dataFieldCombo.setEnabled(true);
        }
        if (topGroup.getSelectedIndex() == 0)
        {
            displayModeCombo.setEnabled(false);
            topCountSpinner.setEnabled(false);
            orderFieldCombo.setEnabled(false);
        } else
        {
            displayModeCombo.setEnabled(true);
            topCountSpinner.setEnabled(true);
            orderFieldCombo.setEnabled(true);
        }
    }

    /**
     * Unregisters both radio listeners and drops references; no handler may run after this.
     */
    protected void extraAction()
    {
        topCountSpinner = null;
        displayModeCombo = null;
        dataFieldCombo = null;
        orderFieldCombo = null;
        sortGroup.removeSelectionListener(this);
        sortGroup = null;
        topGroup.removeSelectionListener(this);
        topGroup = null;
        pivotTable = null;
        pivotField = null;
    }
}
