/*
 * Runs a modal dialog that edits one pivot field's display name and its subtotal choice. The
 * choice is one of three radio options, and the second uses a multi-select list of eleven
 * functions. Both constructors pick the field and block, then bindField measures label widths,
 * sizes the dialog through init and lays out the field controls and then the button column. Both
 * layout steps share the currentX/currentY cursor. OK checks that the name is unique, writes the
 * name and list indices into the field and hands the block to the host. The other buttons open
 * sub-dialogs or hide the field, and the PersistenceHandler methods let FormatDialog read and
 * write the field's data type and text.
 */
package emo.ss.dialog.pivot;

import app.editor.EditorContext;
import app.editor.PersistenceHandler;
import app.solid.image.FormatAttributes;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.formula.eval.BorderPainter;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SearchableList;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.sheet.util.TextMeasure;
import emo.ss.dialog.format.FormatDialog;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PivotRowColumnFieldDialog extends KeyNavDialog implements ActionListener, SelectionListener, ListSelectionListener,
        PersistenceHandler
{
    private static final long serialVersionUID = 1L;
    /**
     * Shared by every instance: passed into init and replaced by its result each time a dialog is
     * bound.
     */
    private static int initState;
    private PushButton numberButton;
    private RadioGroup subtotalGroup;
    private PushButton hideButton;
    private PushButton advancedButton;
    private PushButton layoutButton;
    private InputField nameField;
    private SearchableList valueList;
    private FilterColumn pivotField;
    private PivotFieldButton actionTarget;
    /**
     * Layout cursor: layoutFieldControls leaves currentX at the list's right edge, and
     * layoutButtons starts its column from there.
     */
    private int currentX;
    private int currentY;
    private ControlBlock pivotTable;
    private boolean layoutEnabled;
    /**
     * Taken from the block's owner in bindField; OK only re-lays out the table when this is
     * non-null.
     */
    private EditorContext host;

    /**
     * Edits the given field and block in place; actionTarget is what the hide button acts on in
     * this form.
     */
    public PivotRowColumnFieldDialog(KeyNavDialog parent, FilterColumn field, PivotFieldButton actionTarget, ControlBlock block,
            boolean layoutEnabled)
    {
        super(parent, true);
        this.actionTarget = actionTarget;
        bindField(field, block, layoutEnabled);
    }

    /**
     * Works on a copy of the block owned by host and finds the field in that copy by field index;
     * actionTarget stays null, so hiding goes through host.invalidate.
     */
    public PivotRowColumnFieldDialog(Frame parent, FilterColumn field, ControlBlock block, EditorContext host, boolean enabled)
    {
        super(parent, true);
        this.host = host;
        ControlBlock copy = block.copy();
        copy.setOwner(host);
        bindField(copy.findItemById(field.getFieldIndex()), copy, enabled);
    }

    /**
     * Order matters: the buttons must exist before layoutFieldControls, because the radio group
     * receives defaultButton, and all widths are measured before init sizes the dialog. Example:
     * subtotal 60, value 100, button 100 gives dialog width 60+10+100+100+16 = 286 (height 168)
     * and content width 60+10+100+8 = 178.
     */
    public void bindField(FilterColumn field, ControlBlock block, boolean enabled)
    {
        pivotField = field;
        pivotTable = block;
        host = block.getOwner();
        layoutEnabled = enabled;
        setTitle("\u6570\u636e\u900f\u89c6\u8868\u5b57\u6bb5");
        createButtons();
        int subtotalWidth = measureSubtotalWidth();
        int valueWidth = measureValueWidth();
        int buttonWidth = measureButtonWidth();
        initState = init(initState, subtotalWidth + 10 + valueWidth + buttonWidth + 16, 168);
        layoutFieldControls(subtotalWidth, valueWidth, subtotalWidth + 10 + valueWidth + 8);
        layoutButtons(buttonWidth);
    }

    private void layoutFieldControls(int subtotalWidth, int valueWidth, int contentWidth)
    {
        // The label gets its text width plus 8 and the input gets the rest, so label and input
        // together span contentWidth.
        int labelWidth = TextMeasure.stringWidth("\u5b57\u6bb5\u540d(A):") + 8;
        nameField = new InputField(pivotField.getDisplayName(), contentWidth - labelWidth);
        nameField.addWithLabel(contentPanel, currentX, currentY,
                new MnemonicLabel("\u5b57\u6bb5\u540d(A):", 'A'), labelWidth, this);
        // The group title sits 20 below the name row; the radios are indented 10 and stacked 22
        // apart.
        new GroupTitleLabel("\u5206\u7c7b\u6c47\u603b", contentWidth).added(contentPanel, currentX,
                currentY += 20);
        RadioIconButton autoButton = new RadioIconButton("\u81ea\u52a8(T)", true, 'T');
        autoButton.placeIn(contentPanel, currentX += 10, currentY += 22);
        RadioIconButton customButton = new RadioIconButton("\u81ea\u5b9a\u4e49(U)", false, 'U');
        customButton.placeIn(contentPanel, currentX, currentY += 22);
        RadioIconButton noneButton = new RadioIconButton("\u65e0(N)", false, 'N');
        noneButton.placeIn(contentPanel, currentX, currentY += 22);
        // Registers this as listener, so every radio change calls selected().
        subtotalGroup = new RadioGroup(
                new RadioIconButton[]
                { autoButton, customButton, noneButton }, this,
                defaultButton, this);
        // The positions of these eleven items are the indices stored in the field's selection, so
        // reordering them changes what saved selections mean.
        valueList = new SearchableList(
                new String[]
                { "\u6c42\u548c", "\u8ba1\u6570", "\u5e73\u5747\u503c", "\u6700\u5927\u503c",
                        "\u6700\u5c0f\u503c", "\u4e58\u79ef", "\u8ba1\u6570\u503c",
                        "\u6807\u51c6\u504f\u5dee", "\u603b\u4f53\u6807\u51c6\u504f\u5dee",
                        "\u65b9\u5dee", "\u603b\u4f53\u65b9\u5dee" },
                valueWidth, 95, true);
        // The list starts right of the radio column plus 8, with its top 40 below the name field.
        valueList.addWithMenu(contentPanel, currentX += subtotalWidth + 8,
                nameField.getY() + 20 + 20, null, 0, this);
        currentX += valueWidth;
        valueList.disableDoubleClick();
        valueList.setSelectionMode(2);
        valueList.setShiftSelect(true);
        // From now on any change to the list's selection runs valueChanged, which forces the
        // second radio.
        valueList.addListSelectionListener(this);
        // On a restricted model the list and the second radio are disabled and the first radio is
        // chosen.
        if (pivotTable.getModel().isRestricted())
        {
            valueList.setEnabled(false);
            subtotalGroup.selectIndex(0);
            customButton.setEnabled(false);
        }
        // Initial mapping: a non-empty selection in default state gives the first radio with an
        // empty list, any other non-empty selection gives the second radio with those indices, and
        // null or empty gives the third. selectIndex comes after setSelectedIndices because a list
        // change can fire valueChanged and pick the second radio.
        int[] selection = pivotField.getSelection();
        if ((selection != null) && (selection.length > 0))
        {
            if (pivotField.isDefaultState())
            {
                valueList.setSelectedIndices(new int[0]);
                subtotalGroup.selectIndex(0);
            } else
            {
                valueList.setSelectedIndices(selection);
                subtotalGroup.selectIndex(1);
            }
        } else
        {
            valueList.setSelectedIndices(new int[0]);
            subtotalGroup.selectIndex(2);
        }
    }

    /**
     * altButton and defaultButton are fields of the base dialog; these must be created before any
     * RadioGroup is built with defaultButton.
     */
    private void createButtons()
    {
        altButton = new PushButton("\u53d6\u6d88");
        defaultButton = new PushButton("\u786e\u5b9a");
    }

    private void layoutButtons(int width)
    {
        // The button column starts 7 right of the list and level with the name field; each later
        // button sits 29 lower.
        defaultButton.added(contentPanel, currentX += 7, currentY = nameField.getY(), width, this);
        altButton.added(contentPanel, currentX, currentY += 29, width, this);
        hideButton = new PushButton("\u9690\u85cf(H)", 'H', contentPanel, currentX, currentY += 29, width, this);
        advancedButton = new PushButton("\u9ad8\u7ea7(V)...", 'V', contentPanel, currentX, currentY += 29, width,
                this);
        layoutButton = new PushButton("\u5e03\u5c40(L)...", 'L', contentPanel, currentX, currentY += 29, width,
                this);
        // The sixth button exists only when the field reports unavailable; otherwise the dialog
        // loses 22 of height to make up for the missing row.
        if (pivotField.isUnavailable())
        {
            numberButton = new PushButton("\u6570\u5b57(M)...", 'M', contentPanel, currentX, currentY += 29, width,
                    this);
            numberButton.addActionListener(this);
        } else
        {
            this.setSize(this.getWidth(), this.getHeight() - 22);
        }
        layoutButton.setEnabled(layoutEnabled);
        defaultButton.addActionListener(this);
        advancedButton.addActionListener(this);
        layoutButton.addActionListener(this);
        hideButton.addActionListener(this);
    }

    /**
     * Widest of the three radio labels plus 16.
     */
    private int measureSubtotalWidth()
    {
        int max = Math.max(
                Math.max(TextMeasure.stringWidth("\u81ea\u52a8(T)"), TextMeasure.stringWidth("\u81ea\u5b9a\u4e49(U)")),
                TextMeasure.stringWidth("\u65e0(N)"));
        max += 16;
        return max;
    }

    /**
     * Widest of the eleven list items plus 16, but never under 100.
     */
    private int measureValueWidth()
    {
        return Math.max(
                Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(100,
                        TextMeasure.stringWidth("\u6c42\u548c") + 16), TextMeasure.stringWidth("\u8ba1\u6570") + 16),
                        TextMeasure.stringWidth("\u5e73\u5747\u503c") + 16),
                        TextMeasure.stringWidth("\u6700\u5927\u503c") + 16),
                        TextMeasure.stringWidth("\u6700\u5c0f\u503c") + 16),
                        TextMeasure.stringWidth("\u4e58\u79ef") + 16),
                        TextMeasure.stringWidth("\u8ba1\u6570\u503c") + 16),
                        TextMeasure.stringWidth("\u6807\u51c6\u504f\u5dee") + 16),
                        TextMeasure.stringWidth("\u603b\u4f53\u6807\u51c6\u504f\u5dee") + 16),
                TextMeasure.stringWidth("\u65b9\u5dee") + 16),
                TextMeasure.stringWidth("\u603b\u4f53\u65b9\u5dee") + 16);
    }

    /**
     * Widest button label, at least 100; the sixth label counts only when that button is built.
     */
    private int measureButtonWidth()
    {
        int max = Math.max(Math.max(Math.max(Math.max(Math.max(100, TextMeasure.stringWidth("\u786e\u5b9a")),
                TextMeasure.stringWidth("\u53d6\u6d88")), TextMeasure.stringWidth("\u9690\u85cf(H)")),
                TextMeasure.stringWidth("\u9ad8\u7ea7(V)...")), TextMeasure.stringWidth("\u5e03\u5c40(L)..."));
        if (pivotField.isUnavailable())
        {
            max = Math.max(max, TextMeasure.stringWidth("\u6570\u5b57(M)..."));
        }
        return max;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Dispatches on the source button; the sub-dialogs receive this dialog's own field and
        // block, so their edits land on the same objects.
        if (event.getSource() == advancedButton)
        {
            new PivotSortTopDialog(this, pivotField, pivotTable).setVisible(true);
        } else if (event.getSource() == layoutButton)
        {
            new PivotLayoutDialog(this, pivotField).setVisible(true);
        } else if (event.getSource() == numberButton)
        {
            // This dialog is the PersistenceHandler, so the format dialog reads and writes the
            // field via createState/restoreState.
            new FormatDialog(this,
                    pivotTable.getContext().getDocument(), this, 6)
                            .setVisible(true);
        } else if (event.getSource() == hideButton)
        {
            // With a field button, the button hides itself. Otherwise the host is told which list
            // held the field: 2 for secondary, 3 for tertiary, 1 for primary, checked in that
            // order. The index within that list is sent, or -1 with the field index when the field
            // is in none of them.
            if (actionTarget != null)
            {
                actionTarget.hideField();
            } else
            {
                int group = -1;
                int index = -1;
                int indexOf;
                if ((indexOf = pivotTable.getSecondaryItems().indexOf(pivotField)) >= 0)
                {
                    group = 2;
                } else if ((indexOf = pivotTable.getTertiaryItems().indexOf(pivotField)) >= 0)
                {
                    group = 3;
                } else if ((indexOf = pivotTable.getPrimaryItems().indexOf(pivotField)) >= 0)
                {
                    group = 1;
                } else
                {
                    indexOf = pivotField.getFieldIndex();
                }
                host.invalidate(group, indexOf, 0, -1);
            }
            // Both hide paths close at once without saving the name or subtotal edits.
            close();
        } else if (event.getSource() == defaultButton)
        {
            // An empty name shows a message, puts focus back on the input and keeps the dialog
            // open.
            String text = nameField.getText();
            if (text.equals(""))
            {
                MessageDialog.showMessage(this, "w10929");
                nameField.requestFocus();
                return;
            }
            // a new name must not clash with another field or group name
            nameCheck: if (!text.equals(pivotField.getDisplayName()))
            {
                // Walks the item array from the last item to the first with an exact,
                // case-sensitive compare; three items means indices 2, 1, 0. When the count runs
                // out, it checks the group's display name and then the group values from last to
                // first, ignoring case. Running out of those breaks out of nameCheck and accepts
                // the name, and any match shows the same message. The edited field cannot match
                // itself because its current name already differs from text.
                int itemIndex = pivotTable.getItemArray().length;
                do
                {
                    if (itemIndex-- <= 0)
                    {
                        if (pivotTable.getOrCreateGroup().getDisplayName().equals(text))
                        {
                            MessageDialog.showMessage(this, "w10965");
                            nameField.requestFocus();
                            return;
                        }
                        String[] groupNames = pivotTable.getOrCreateGroup().getValues();
                        int groupIndex = groupNames.length;
                        do
                        {
                            if (groupIndex-- <= 0)
                            {
                                break nameCheck;
                            }
                        } while (!groupNames[groupIndex].equalsIgnoreCase(text));
                        MessageDialog.showMessage(this, "w10965");
                        nameField.requestFocus();
                        return;
                    }
                } while (!pivotTable.getItemArray()[itemIndex].getDisplayName().equals(text));
                MessageDialog.showMessage(this, "w10965");
                nameField.requestFocus();
                return;
            }
            // The name is stored before the subtotal choice.
            pivotField.setCustomName(text);
            // First radio resets the selection; second stores the list indices; third stores an
            // empty array. A second radio with nothing selected stores the same empty array as the
            // third, so reopening shows the third radio.
            if (subtotalGroup.getSelectedIndex() == 0)
            {
                pivotField.resetSelection();
            } else if (subtotalGroup.getSelectedIndex() == 1)
            {
                if (valueList.getSelectedIndices().length == 0)
                {
                    pivotField.setSelection(new int[0]);
                } else
                {
                    pivotField.setSelection(valueList.getSelectedIndices());
                }
            } else if (subtotalGroup.getSelectedIndex() == 2)
            {
                pivotField.setSelection(new int[0]);
            }
            // Hands the edited block to the host so the pivot table is laid out again from it.
            if (host != null)
            {
                ((BorderPainter) host).layoutOn(pivotTable, null);
            }
            close();
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        // Any change to the list's selection, clearSelection included, switches to the second
        // radio.
        if (event.getSource() == valueList)
        {
            subtotalGroup.selectIndex(1);
        }
    }

    @Override
    public void selected(RadioGroup group, int index)
    {
        // Clearing the list fires valueChanged, which picks the second radio, so the first or
        // third radio is selected again right after the clear.
        if (subtotalGroup.getSelectedIndex() == 0)
        {
            valueList.clearSelection();
            subtotalGroup.selectIndex(0);
        } else if (subtotalGroup.getSelectedIndex() == 2)
        {
            valueList.clearSelection();
            subtotalGroup.selectIndex(2);
        }
    }

    @Override
    public FormatAttributes createState(AppSystem appSystem)
    {
        // Snapshot read by the format dialog: only the field's data type and text.
        FormatAttributes state = new FormatAttributes(appSystem);
        state.setDataType(pivotField.getDataType());
        state.setText(pivotField.getText());
        return state;
    }

    @Override
    public void restoreState(AppSystem appSystem, FormatAttributes state)
    {
        // Writes the format dialog's result back; the argument order is type, then text.
        pivotField.setTextAndType(state.getDataType(), state.getText());
    }

    @Override
    public void afterRestore(FormatAttributes state)
    {
    }

    /**
     * Unregisters the radio listener and drops every reference, so no handler may run after this.
     */
    protected void extraAction()
    {
        numberButton = null;
        subtotalGroup.removeSelectionListener(this);
        subtotalGroup = null;
        hideButton = null;
        advancedButton = null;
        layoutButton = null;
        nameField = null;
        valueList = null;
        pivotTable = null;
        pivotField = null;
        actionTarget = null;
        host = null;
    }
}
