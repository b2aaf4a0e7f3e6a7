/*
 * Edits one field of a pivot group: its display name, the summary function chosen from a fixed
 * list, and its number format through FormatDialog; it can also hide the field. The Dialog
 * constructor works on the group of the given ControlBlock and also updates the calling
 * PivotFieldButton. The Frame constructor works on a copy() and applies it to the sheet via
 * pivotSource on OK. valueChanged rewrites a summary prefix in the name when the summary changes,
 * and createState and restoreState let the format dialog read and write the field's value and
 * text.
 */
package emo.ss.dialog.pivot;

import app.editor.EditorContext;
import app.editor.PersistenceHandler;
import app.solid.image.FormatAttributes;
import app.sheet.model.ControlBlock;
import app.sheet.model.Series;
import app.formula.eval.BorderPainter;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.sheet.util.TextMeasure;
import emo.ss.dialog.format.FormatDialog;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PivotSortDialog
extends KeyNavDialog
implements ActionListener, ListSelectionListener, PersistenceHandler
{
    private static int buildControls = 0;
    private PushButton hideButton;
    private PushButton numbersButton;
    private InputField nameField;
    private SearchableList summaryList;
    private int leftX;
    private int rowY;
    private Series pivotModel;
    private String fieldName;
    private int fieldIndex;
    /**
     * Set to false after the first valueChanged call, so the selection applied while building the
     * controls never renames the field.
     */
    private boolean firstValueChange = true;
    private PivotFieldButton pivotPanel;
    private ControlBlock pivotDataModel;
    private EditorContext pivotSource;
    /**
     * Order matters: a list index is stored as the field's summary type through setType and read
     * back with getType.
     */
    String[] summaryNames = new String[] {
        "求和", "计数", "平均值", "最大值", "最小值",
        "乘积", "计数值", "标准偏差", "总体标准偏差",
        "方差", "总体方差" };

    /**
     * pivotModel here is the group of the passed block itself rather than of a copy, and no
     * pivotSource is kept, so hide goes through the field button and OK does no sheet layout.
     */
    public PivotSortDialog(Dialog paramDialog, int paramInt, PivotFieldButton paramPivotFieldButton, ControlBlock paramPivotDataModel) {
        super(paramDialog, true);

        setTitle("数据透视表字段");

        this.pivotPanel = paramPivotFieldButton;
        this.pivotModel = paramPivotDataModel.getOrCreateGroup();
        this.fieldIndex = paramInt;
        this.pivotDataModel = paramPivotDataModel;
        createButtons();
        int i = 284;
        int j = 168;
        buildControls = init(buildControls, i, j);
        createControls();
        layoutButtons();
    }

    public PivotSortDialog(Frame paramFrame, int paramInt, ControlBlock paramPivotDataModel, EditorContext paramSpreadSheetPane) {
        super(paramFrame, true);
        setTitle("数据透视表字段");
        this.pivotSource = paramSpreadSheetPane;
        this.pivotDataModel = paramPivotDataModel.copy();
        this.pivotModel = this.pivotDataModel.getOrCreateGroup();
        this.fieldIndex = paramInt;
        createButtons();
        int i = 284;
        int j = 168;
        buildControls = init(buildControls, i, j);
        createControls();
        layoutButtons();
    }

    /**
     * The summary listener is registered before the initial selection is set from getType, which
     * is why valueChanged skips renaming on its first call; a locked entry gets a disabled list.
     */
    private void createControls() {
        (new MnemonicLabel("源字段:".concat(this.pivotModel.getEntry(this.fieldIndex).getDisplayName()))).layoutIn(this.contentPanel, this.leftX, this.rowY);
        // The name comes from the field button's text when one was given, otherwise from the
        // group's nameAt.
        this.fieldName = (this.pivotPanel == null) ? this.pivotModel.nameAt(this.fieldIndex) : this.pivotPanel.getText();
        this.nameField = new InputField(this.fieldName, 140);
        this.nameField.addWithLabel(this.contentPanel, this.leftX, this.rowY += 20, new MnemonicLabel("名称(N):", 'N'), 60, this);
        this.summaryList = new SearchableList(this.summaryNames, 150, 95, true);
        this.summaryList.addWithMenu(this.contentPanel, this.leftX, this.rowY += 20, new MnemonicLabel("汇总方式(S):", 'S'), -1, this);
        this.summaryList.addListSelectionListener(this);
        if (this.pivotModel.getEntry(this.fieldIndex).isLocked()) {
            this.summaryList.setEnabled(false);
        }
        int i = this.pivotDataModel.getOrCreateGroup().getType(this.fieldIndex);
        this.summaryList.setSelectedIndex(i);
        this.summaryList.ensureIndexIsVisible(i);
        this.summaryList.setAutoscrolls(true);
    }

    private void createButtons() {
        this.altButton = new PushButton("取消");
        this.defaultButton = new PushButton("确定");
    }

    private void layoutButtons() {
        // All buttons share one width: the numbers label plus 14, but never less than 74.
        int buttonWidth = Math.max(TextMeasure.measureWidth("数字(M)...") + 14, 74);

        // The button column starts 8 to the right of the name field and 20 above it, on the source
        // label's row, then steps down 29 per button.
        this.defaultButton.added(this.contentPanel, this.leftX += 60 + this.nameField.getWidth() + 8, this.rowY = this.nameField.getY() - 20, buttonWidth, this);
        this.altButton.added(this.contentPanel, this.leftX, this.rowY += 29, buttonWidth, this);

        this.hideButton = new PushButton("隐藏(H)", 'H', this.contentPanel, this.leftX, this.rowY += 29, buttonWidth, this);
        this.numbersButton = new PushButton("数字(M)...", 'M', this.contentPanel, this.leftX, this.rowY += 29, buttonWidth, this);

        this.defaultButton.addActionListener(this);
        this.numbersButton.addActionListener(this);
        this.hideButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent event) {
        // Opens the number-format dialog with this dialog as its PersistenceHandler, so its state
        // flows through createState and restoreState.
        if (event.getSource() == this.numbersButton) {
            FormatDialog dialog = new FormatDialog(this, this.pivotDataModel.getContext().getDocument(), this, 6);
            dialog.setVisible(true);
        } else if (event.getSource() == this.hideButton) {
            // Hiding goes through the field button when present, otherwise through
            // pivotSource.invalidate; the dialog closes either way without saving the name or
            // summary.
            if (this.pivotPanel != null) {
                this.pivotPanel.select();
            } else {
                this.pivotSource.invalidate(4, this.fieldIndex, 0, -1);
            }
            close();
        } else if (event.getSource() == this.defaultButton) {
            String newName = this.nameField.getText();
            if (newName == null || "".equals(newName)) {
                MessageDialog.showMessage(this, "w10929");
                this.nameField.requestFocus();
                return;
            }
            // The clash check runs only when the name actually changed. Example: with names {"A",
            // "B"} and fieldIndex 0, entering "B" matches index 1 and is rejected, while keeping
            // "A" skips the loop.
            if (!newName.equals(this.pivotModel.nameAt(this.fieldIndex))) {
                // a new name must not clash with another field's name
                String[] existingNames = this.pivotModel.getValues();
                // Counts down from the last index to 0, skipping this field's own slot and null
                // names.
                for (int i = existingNames.length; i-- > 0;) {
                    if (i != this.fieldIndex && existingNames[i] != null && existingNames[i].equals(newName)) {
                        MessageDialog.showMessage(this, "w10965");
                        this.nameField.requestFocus();
                        return;
                    }
                }
                if (this.pivotPanel != null) {
                    this.pivotPanel.setText(newName);
                }
                this.pivotModel.setLabel(this.fieldIndex, newName);
            }

            // The summary type is saved whether or not the name changed.
            this.pivotModel.setType(this.fieldIndex, this.summaryList.getSelectedIndex());

            // Only the Frame path re-lays out the sheet.
            if (this.pivotSource != null) {
                ((BorderPainter)this.pivotSource).layoutOn(this.pivotDataModel, null);
            }
            close();
        }
    }

    /**
     * Example: "求和项:Sales" begins with summaryNames[0] plus "项:", so fieldName becomes "Sales",
     * and selecting 平均值 rewrites the name to "平均值项:Sales". A name without any such prefix is never
     * changed.
     */
    public void valueChanged(ListSelectionEvent paramListSelectionEvent) {
        // when the name still carries a summary prefix, switch it to the newly chosen summary
        boolean bool1 = false;
        String str1 = this.nameField.getText();
        int i = "项:".length();
        int j = this.summaryNames.length;
        while (j-- > 0) {
            if (str1.indexOf(this.summaryNames[j].concat("项:")) == 0) {
                // The text after the first "项:" becomes the bare field name.
                this.fieldName = str1.substring(str1.indexOf("项:") + i, str1.length());
                bool1 = true;
                break;
            }
        }
        if (bool1 && !this.firstValueChange) {
            String str = (new StringBuffer(this.summaryList.getSelectedValue().toString())).append("项:").append(this.fieldName).toString();
            this.nameField.setText(str);
        }
        this.firstValueChange = false;
    }

    /**
     * Packs the field's stored value and text into a FormatAttributes; restoreState writes the
     * same two parts back into the group at fieldIndex.
     */
    public FormatAttributes createState(AppSystem paramAppSystem) {
        FormatAttributes fieldFormat = new FormatAttributes(paramAppSystem);
        fieldFormat.setValue(this.pivotModel.getValue(this.fieldIndex));
        fieldFormat.setText(this.pivotModel.getText(this.fieldIndex));
        return fieldFormat;
    }

    public void restoreState(AppSystem paramAppSystem, FormatAttributes paramFormatAttributes) {
        this.pivotModel.setValue(this.fieldIndex, paramFormatAttributes.getValue());
        this.pivotModel.setText(this.fieldIndex, paramFormatAttributes.getText());
    }

    /**
     * No work is needed after a restore.
     */
    public void afterRestore(FormatAttributes paramFormatAttributes) {}

    /**
     * Clears the references held by this dialog, including summaryNames.
     */
    @Override
    protected void extraAction() {
        this.hideButton = null;
        this.numbersButton = null;
        this.nameField = null;
        this.summaryList = null;
        this.pivotSource = null;
        this.pivotPanel = null;
        this.pivotModel = null;
        this.pivotDataModel = null;
        this.summaryNames = null;
    }
}
