/*
 * Shows a modal dialog for moving an existing chart to one of three places: a new or renamed
 * sheet, another existing sheet as a floating shape, or a single cell given by a typed reference.
 * The constructor pairs each radio option with an input and preselects the option for the chart's
 * current kind, held in mode. Typing in a field switches to its option. On OK, actionPerformed
 * turns painting and events off and calls applyPlacement, which validates the choice and hands off
 * to applyToNewSheet, applyToSheet or applyChange. Those methods copy the chart's attribute record
 * into the destination change log, remove the chart from its source according to mode, rebind the
 * ChartContent to the new record and refresh the workbook. The dialog closes only when
 * applyPlacement returns true.
 */
package emo.chart.dialog.wizard;

import app.model.chart.CellObjectData;
import app.chart.wizard.text.ChartWizardText;
import app.editor.CommandReceiver;
import app.editor.LayoutHandler;
import app.editor.PositionListener;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.core.model.CellValidator;
import app.base.text.model.CalcContext;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.sheet.cellvalue.ChartContent;
import app.sheet.cellvalue.DataAccess;
import emo.chart.control.ChartEditor;
import app.dnd.BaseShapeView;
import app.dnd.ChangeEventFactory;
import shape.ops.CoordinateUtil;
import shape.ops.BaseShapeMediator;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.FormulaField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SheetUtil;
import app.sheet.util.LengthUnits;

import emo.chart.control.ChartControl;
import emo.chart.control.ChartElementHelper;
import emo.chart.control.ChartHelper;
import emo.chart.control.ChartEditHelper;
import emo.chart.control.ChartLayout;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.ShapeEntry;
import emo.doors.event.DoorEvent;
import app.system.AppSystem;
import app.system.MessageDialog;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Keeps two separate notions: mode is the kind of chart being moved, and the radio group index is
 * the destination. targetSheet starts as the sheet that owns the chart's change log, and
 * applyChange reassigns it to the destination sheet.
 */
public class ChartPositionDialog extends KeyNavDialog implements ActionListener, SelectionListener, DocumentChangeListener {
    /**
     * Index 0 is the new-sheet option, 1 the existing-sheet option and 2 the cell option, in the
     * order the buttons are passed to the group in the constructor.
     */
    private RadioGroup modeGroup;
    private WizardTextField nameField;
    private FormulaField sheetList;
    private AutoCompleteComboBox sheetCombo;
    private RadioIconButton cellRadio;
    private RadioIconButton existingSheetRadio;
    private RadioIconButton newSheetRadio;
    /**
     * Static, so each new dialog starts from the value the previous dialog's init call returned.
     */
    private static int lastLocation;
    private ChartControl chartControl;
    private Sheet targetSheet;
    /**
     * Choices offered in sheetCombo. containsOption searches this list, and an empty list disables
     * the existing-sheet option.
     */
    private String[] sheetNames;
    /**
     * Source kind read by the apply methods. Mode 0 uses solidObject and shapeMediator, mode 1
     * reads the chart from the active cell, and mode 2 reads it from targetSheet's chart data and
     * deletes that sheet after the move.
     */
    private int mode;
    private ISolidObject solidObject;
    private IShapeMediator shapeMediator;
    /**
     * True when the shape model reported at least one current object at construction. It disables
     * the cell option and makes applyChange return false at once.
     */
    boolean hasObjects;

    /**
     * Places each radio button and its input at fixed offsets in contentPanel. The name field
     * starts with targetSheet's own name for mode 2 and with the workbook's next free sheet name
     * otherwise.
     */
    public ChartPositionDialog(Frame owner, int mode, ChartControl control, ISolidObject solidObject, IShapeMediator shapeMediator) {
        super(owner, true);
        this.setTitle("图表定位");
        this.chartControl = control;
        this.targetSheet = control.changeLog.getOwner().getSheet();
        this.mode = mode;
        this.solidObject = solidObject;
        this.shapeMediator = shapeMediator;
        this.newSheetRadio = new RadioIconButton(ChartWizardText.chartLocationLabels[2], false, 'S');
        this.newSheetRadio.placeIn(this.contentPanel, 15, 8);
        this.newSheetRadio.addActionListener(this);
        this.nameField = new WizardTextField(mode == 2 ? this.targetSheet.getName() : this.targetSheet.getWorkbook().getNextSheetName(), 170, 32);
        this.nameField.attachTo(this.contentPanel, 210, 8, null, 0, this);
        this.existingSheetRadio = new RadioIconButton(ChartWizardText.chartLocationLabels[3], true, 'O');
        this.existingSheetRadio.placeIn(this.contentPanel, 15, 32);
        this.existingSheetRadio.addActionListener(this);
        this.sheetNames = WizardTextHelper.getSheetNames(0, 5, mode, this.targetSheet);
        this.sheetCombo = new AutoCompleteComboBox(this.sheetNames, 170);
        this.sheetCombo.attachWithAction(this.contentPanel, 210, 32, null, 0, this);
        // Only mode 0 starts the combo on the current sheet, which applyPlacement then treats as
        // "no move" if it is confirmed unchanged.
        if (mode == 0) {
            this.sheetCombo.setSelectedItem(this.targetSheet.getName());
        }
        this.sheetCombo.addActionListener(this);
        this.cellRadio = new RadioIconButton(ChartWizardText.chartLocationLabels[4], false, 'C');
        this.cellRadio.placeIn(this.contentPanel, 15, 58);
        this.cellRadio.addActionListener(this);
        this.sheetList = new FormulaField(WizardTextHelper.getDefaultReference(5, mode, this.targetSheet), 170, 4104);
        this.sheetList.bindTo(this.contentPanel, 210, 58, new MnemonicLabel(), 0, this);
        ISolidObject[] sos = control.getShapeModel().getCurrentObjects();
        this.hasObjects = false;
        // A null or empty array leaves hasObjects false.
        if (sos != null) {
            int length = sos.length;
            if (sos != null && length > 0) {
                this.hasObjects = true;
            }
        }
        // With objects present, the cell option and its reference editor are disabled. Otherwise
        // edits in the reference editor are watched, so that typing a reference selects the cell
        // option through insertUpdate and removeUpdate.
        if (this.hasObjects) {
            this.cellRadio.setEnabled(false);
            this.sheetList.setEnabled(false);
            this.sheetList.editor.setEnabled(false);
        } else {
            this.sheetList.editor.getTextDocument().addDocumentChangeListener(this);
        }
        this.modeGroup = new RadioGroup(new RadioIconButton[]{this.newSheetRadio, this.existingSheetRadio, this.cellRadio}, this, this);
        // map the current placement mode to the index of its radio button
        if (mode == 0) {
            this.mode = 1;
        } else if (mode == 1) {
            this.mode = 2;
        } else if (mode == 2) {
            this.mode = 0;
        }
        // For example, mode 1 selects index 2, the cell option. this.mode holds the translated
        // index only until it is restored below.
        this.modeGroup.selectIndex(this.mode);
        this.nameField.getCalcContext().addDocumentChangeListener(this);
        // Restores the constructor argument, because every later comparison of this.mode with 0, 1
        // or 2 means the source kind, not a radio index.
        this.mode = mode;
        this.defaultButton = new PushButton("确定", this.contentPanel, 225, 88, this);
        this.defaultButton.addActionListener(this);
        this.altButton = new PushButton("取消", this.contentPanel, 306, this.defaultButton.getY(), this);
        // init receives the remembered location together with 380 and 110 and returns the location
        // to remember for the next dialog.
        ChartPositionDialog.lastLocation = this.init(ChartPositionDialog.lastLocation, 380, 110);
        // Without edit rights only the new-sheet option and its name field stay usable; the cell
        // and existing-sheet options and their inputs are disabled.
        if (!control.getSystem().getAccess().canEdit(control.getSystem())) {
            this.cellRadio.setEnabled(false);
            this.existingSheetRadio.setEnabled(false);
            this.sheetCombo.setEnabled(false);
            this.sheetList.setEnabled(false);
            this.sheetList.editor.setEnabled(false);
        }
        // No candidate sheets means the existing-sheet option cannot be chosen.
        if (this.sheetNames.length == 0) {
            this.sheetCombo.setEnabled(false);
            this.existingSheetRadio.setEnabled(false);
        }
        this.focusActiveField();
    }

    /**
     * Focuses the input that belongs to the selected option. The name and reference texts are
     * fully selected so typing replaces them; index 1 only focuses the combo.
     */
    private void focusActiveField() {
        int modegroup = this.modeGroup.getSelectedIndex();
        if (modegroup == 0) {
            this.nameField.selectAll();
            this.nameField.requestFocus();
        } else if (modegroup == 2) {
            this.sheetList.editor.selectAll();
            this.sheetList.editor.requestFocus();
        } else {
            this.sheetCombo.requestFocus();
        }
    }

    /**
     * Left empty: the group's selected index is read directly when OK is pressed.
     */
    public void selected(RadioGroup rg, int id) {
    }

    public void changedUpdate(DocumentChangeEvent e) {
    }

    /**
     * Documents are compared by identity. Any insertion into the name field selects option 0 and
     * any insertion into the reference editor option 2.
     */
    public void insertUpdate(DocumentChangeEvent e) {
        CalcContext i = e.getDocument();
        if (i == this.nameField.getCalcContext()) {
            this.modeGroup.selectIndex(0);
        } else if (i == this.sheetList.editor.getTextDocument()) {
            this.modeGroup.selectIndex(2);
        }
    }

    /**
     * Deletions follow the same rule as insertUpdate, so clearing a field also switches to its
     * option.
     */
    public void removeUpdate(DocumentChangeEvent e) {
        CalcContext i = e.getDocument();
        if (i == this.nameField.getCalcContext()) {
            this.modeGroup.selectIndex(0);
        } else if (i == this.sheetList.editor.getTextDocument()) {
            this.modeGroup.selectIndex(2);
        }
    }

    public void updateStructure(DocumentChangeEvent dc) {
    }

    /**
     * Choosing from the combo selects the existing-sheet option, and a radio button press moves
     * focus on to the next component. For OK, painting and events are switched off around
     * applyPlacement and then set back to the values saved here. This holds even though the apply
     * methods turn painting on themselves.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e == null) {
            return;
        }
        Object source = e.getSource();
        if (source == this.sheetCombo) {
            this.modeGroup.selectIndex(1);
        } else if (source == this.newSheetRadio) {
            this.newSheetRadio.transferFocus();
        } else if (source == this.existingSheetRadio) {
            this.existingSheetRadio.transferFocus();
        } else if (source == this.cellRadio) {
            this.cellRadio.transferFocus();
        } else if (source == this.defaultButton) {
            boolean paintEnabled = this.chartControl.getSystem().isPaintEnabled();
            boolean eventsEnabled = this.chartControl.getSystem().isEventsEnabled();
            this.chartControl.getSystem().setPaintEnabled(false);
            this.chartControl.getSystem().setEventsEnabled(false);
            // A false result keeps the dialog open so the user can correct the input.
            if (this.applyPlacement()) {
                this.close();
            }
            this.chartControl.getSystem().setPaintEnabled(paintEnabled);
            this.chartControl.getSystem().setEventsEnabled(eventsEnabled);
        }
    }

    /**
     * Validates the selected option and dispatches to the matching apply method. Index 0 goes to
     * applyToSheet when the name already exists and to applyToNewSheet otherwise, index 1 goes to
     * applyToSheet, and index 2 goes to applyChange. A false result keeps the dialog open.
     */
    private boolean applyPlacement() {
        int modegroup = this.modeGroup.getSelectedIndex();
        if (modegroup == 0) {
            // A protected workbook structure blocks every new-sheet placement before the name is
            // even read.
            if (targetSheet.getBook().getWorkbook().isStructureProtected()) {
                MessageDialog.show("w11414");
                return false;
            }
            String sheetName = this.nameField.getText();
            Sheet sheet = this.targetSheet.getWorkbook().getSheet(sheetName);
            // A name that matches an existing but locked sheet is refused.
            if (sheet != null && sheet.isLocked()) {
                MessageDialog.show("w11245");
                this.focusActiveField();
                return false;
            }
            if (!SheetUtil.isValidSheetName(sheetName)) {
                MessageDialog.show("w10143");
                return false;
            }
            // Keeping a chart sheet (mode 2) under its own name changes nothing and counts as
            // success.
            if (sheetName.equals(this.targetSheet.getName()) && this.mode == 2) {
                return true;
            }
            // An existing name is treated as a move to that sheet. The user must answer the
            // message with its first choice (result 0), and the name must also appear among the
            // combo's options, before applyToSheet runs.
            if (this.containsSheetName(sheetName)) {
                if (MessageDialog.show("c50341") != 0) {
                    this.focusActiveField();
                    return false;
                }
                if (!this.containsOption(sheetName)) {
                    this.focusActiveField();
                    return false;
                }
                if (!this.applyToSheet(sheetName)) {
                    this.focusActiveField();
                    return false;
                }
            } else {
                // A new name needs room for one more sheet in the workbook. applyToNewSheet
                // returns nothing, so this branch always ends in true.
                if (!this.targetSheet.getWorkbook().canAddSheet()) {
                    MessageDialog.show("w10714");
                    return false;
                }
                this.applyToNewSheet(sheetName);
            }
        } else if (modegroup == 1) {
            // Re-choosing the chart's own sheet while it is a floating shape (mode 0) is treated
            // as no move.
            String s = (String)this.sheetCombo.getSelectedItem();
            if (this.targetSheet.getName().equals(s) && this.mode == 0) {
                return true;
            }
            if (!this.applyToSheet(s)) {
                this.focusActiveField();
                return false;
            }
        } else if (modegroup == 2) {
            // The reference text is evaluated to a DoorEvent. Null means it gave no location; a
            // non-zero error kind is reported by the field's own showError.
            DoorEvent de = (DoorEvent)this.sheetList.evaluate();
            if (de == null) {
                this.sheetList.editor.requestFocus();
                MessageDialog.show("w10112");
                return false;
            }
            int errorCode = this.sheetList.getErrorKind();
            if (errorCode != 0) {
                this.sheetList.showError(errorCode);
                return false;
            }
            if (de instanceof DoorEvent) {
                DoorEvent event = de;
                // The sheet is found through the book named in the reference and the sheet index
                // it resolves to, and a locked sheet is refused.
                if (this.chartControl.getSystem().getDoorManager().findBook(event.getBookName()).getWorkbook().getSheetAt(event.getSheetIndex(this.chartControl.getSystem())).isLocked()) {
                    MessageDialog.show("w10112");
                    return false;
                }
                // A chart sheet cannot be moved into a cell on that same chart sheet.
                if (event.getSheetIndex(this.chartControl.getSystem()) == this.targetSheet.getIndex() && this.mode == 2) {
                    this.sheetList.editor.selectAll();
                    this.sheetList.editor.requestFocus();
                    MessageDialog.show("w10111");
                    return false;
                }
                String wkName = event.getBookName();
                // A reference that names a book must resolve to the same file path as the chart's
                // book. A null or empty book name skips this check.
                if (wkName != null && wkName.length() != 0) {
                    String curWkName = this.targetSheet.getBook().getFilePath();
                    if (!curWkName.equals(event.getFilePath())) {
                        this.sheetList.editor.selectAll();
                        this.sheetList.editor.requestFocus();
                        MessageDialog.show("w10112");
                        return false;
                    }
                }
            }
            // Last check of the reference text against targetSheet by WizardTextHelper before
            // anything is changed.
            if (!WizardTextHelper.isValidTarget(this.targetSheet, this.sheetList.getText())) {
                this.sheetList.editor.selectAll();
                this.sheetList.editor.requestFocus();
                MessageDialog.show("w10111");
                return false;
            }
            // applyChange's result alone decides whether the dialog closes.
            return this.applyChange((DoorEvent)de);
        }
        // Reached after a successful index 0 or 1 branch, and for any other index.
        return true;
    }

    /**
     * Exact, case-sensitive linear search over all sheet names of the workbook. It returns true on
     * the first match and false for an empty list.
     */
    protected boolean containsSheetName(String sheetName) {
        String[] sheetNames = this.targetSheet.getWorkbook().getSheetNames();
        String[] arr = sheetNames;
        int length = arr.length;
        int n = 0;
        while (true) {
            if (n < length) {
                String name = arr[n];
                if (sheetName.equals(name)) {
                    break;
                }
                ++n;
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Same exact-match search, but over the names offered in the combo rather than every sheet of
     * the workbook.
     */
    protected boolean containsOption(String option) {
        for (int i = 0, length = this.sheetNames.length; i < length; ++i) {
            if (option.equals(this.sheetNames[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the chart into the cell given by the reference.
     */
    public boolean applyChange(DoorEvent de) {
        // Turns the chart into cell content at the referenced row and column. The destination must
        // be unprotected or have bit 0x2000 set in its protection flags, must not be a chart
        // sheet, and the cell must be unrestricted and unoccupied. An occupied cell only returns
        // focus to the reference editor, without a message.
        if (this.hasObjects) {
            return false;
        }
        if (mode == 2 && targetSheet.getBook().getWorkbook().isStructureProtected()) {
            MessageDialog.show("w11414");
            return false;
        }
        IWorkbook wb = this.targetSheet.getWorkbook();
        Sheet sheet = wb.getSheetAt(de.getSheetIndex(this.chartControl.getSystem()));
        if (sheet != null && sheet.isProtected() && (sheet.getProtectionFlags() & 0x2000) == 0) {
            this.sheetList.editor.selectAll();
            this.sheetList.editor.requestFocus();
            MessageDialog.show("w11393");
            return false;
        }
        int row = de.getRow();
        int column = de.getColumn();
        if (sheet.isChartSheet() || sheet.isCellRestricted(row, column)) {
            MessageDialog.show("w10112");
            return false;
        }
        if (sheet.getWorkbook().isCellOccupied(sheet, row, column)) {
            this.sheetList.editor.requestFocus();
            return false;
        }
        // A chart sheet being moved is first removed from the sheet selection, because it is
        // deleted further down.
        if (this.mode == 2) {
            wb.getBookModel().getSheetSelection().deselect(new Sheet[]{this.targetSheet});
        }
        // The chart's current log and position are kept for the removal steps; cl and newpos
        // change only when the destination is another sheet.
        ChangeLog oldCl = this.chartControl.changeLog;
        ChangeLog cl = oldCl;
        int oldpos = this.chartControl.position;
        int newpos = oldpos;
        // Crossing sheets copies the chart's attributes into the destination sheet's change log
        // and yields the new position there. Within one sheet the original record is reused.
        if (this.targetSheet.getIndex() != de.getSheetIndex(this.chartControl.getSystem())) {
            newpos = CellOps.copyAttributes(oldCl, oldpos, sheet.getChangeLog(), -1, 33554432);
            cl = sheet.getChangeLog();
            WizardTextHelper.prepareMove(this.chartControl.getSystem());
        }
        // Connectors are detached from the shape before the chart becomes cell content.
        if (this.solidObject != null) {
            this.solidObject.removeAllConnector();
        }
        // Attribute key 32703 under 196608 is stripped here, and key -198 further down, before the
        // chart is placed in the cell.
        DataAccess.removeAttribute(cl, newpos, 196608, -1, -1, 32703, false);
        // The ChartContent is re-pointed at its new record before its old container is torn down.
        ChartContent chart = this.chartControl.getChartContent();
        chart.setPosition(newpos);
        chart.setChangeLog(cl);
        // Mode 0 removes the shape from the command's shape model, or from the host chart's model
        // when targetSheet is a chart sheet. It fires a remove event and deletes the shape's data
        // and shape records from the old change log.
        if (this.mode == 0) {
            IShapeMediator shapeMediator = (IShapeMediator)this.chartControl.getSystem().getCommand().invoke(21, null);
            if (targetSheet.isChartSheet()) {
                shapeMediator = targetSheet.getEmbeddedChart().getControl().getShapeMediator();
            }
            chart.stopEdit((BaseShapeView)this.shapeMediator.getView());
            shapeMediator.getModel().removeObject(this.solidObject, 0);
            shapeMediator.getModel().fireStateChangeEvent(ChangeEventFactory.createRemoveEvent(shapeMediator.getView(), this.solidObject));
            CellOps.removeObject(oldCl, 48, this.solidObject.getDataPointer(), oldCl.getFlags());
            CellOps.removeObject(oldCl, 26, this.solidObject.getShapePointer(), oldCl.getFlags());
        } else if (this.mode == 1) {
            // Mode 1 empties the active cell that held the chart by writing that cell back with a
            // null value.
            this.targetSheet.putCell(this.targetSheet.getActiveRow(), this.targetSheet.getActiveColumn(), this.targetSheet.getCell(this.targetSheet.getActiveRow(), this.targetSheet.getActiveColumn()).setCellValue(null), 1024);
        } else if (this.mode == 2) {
            // Mode 2 removes attribute 19 only when compareAttribute returns 1 for the value -210.
            // It then removes the stored height (16198) and width (16197) and deletes the chart
            // sheet.
            if (CellAttributeUtil.compareAttribute(cl, newpos, 196608, 19, -210, false) == 1) {
                DataAccess.removeAttribute(cl, newpos, 196608, -1, -1, 19, true);
            }
            DataAccess.removeAttribute(cl, newpos, 196608, -1, -1, 16198, false);
            DataAccess.removeAttribute(cl, newpos, 196608, -1, -1, 16197, false);
            wb.deleteSheets(new int[]{this.targetSheet.getIndex()});
        }
        boolean inCellRangee = false;
        Vector v = null;
        // From here on targetSheet refers to the destination sheet, not the chart's former sheet.
        this.targetSheet = sheet;
        int startX = 0;
        int startY = 0;
        v = this.targetSheet.getMergedRanges();
        // Minimum cell size for the chart: 360 by 216 units times LengthUnits.scale, so 540 by 324
        // at scale 1.5.
        int width = (int)(360.0f * LengthUnits.scale);
        int height = (int)(216.0f * LengthUnits.scale);
        // When (row, column) lies inside a merged range, the cell's size is left alone. Here
        // minColumn and maxColumn take the range's start and end rows, and minRow and maxRow its
        // start and end columns.
        if (v != null) {
            for (int i = 0; i < v.size(); ++i) {
                CellRange range = (CellRange)v.elementAt(i);
                int minColumn = range.getStartRow();
                int minRow = range.getStartColumn();
                int maxColumn = range.getEndRow();
                int maxRow = range.getEndColumn();
                if (row >= minColumn && row <= maxColumn && column >= minRow && column <= maxRow) {
                    inCellRangee = true;
                    break;
                }
            }
        }
        if (!inCellRangee) {
            // startX receives the row height and startY the column width.
            startX = this.targetSheet.getRowHeight(row);
            startY = this.targetSheet.getColumnWidth(column);
        }
        this.chartControl.getSystem().setPaintEnabled(false);
        DataAccess.removeAttribute(cl, newpos, 196608, -1, -1, -198, true);
        ChartControl chartControl = chart.getChartControl();
        chartControl.setChanged(true);
        chartControl.refresh();
        chartControl.setSelectedElement(-1);
        // A column or row smaller than the chart is enlarged. At scale 1 a column 64 wide becomes
        // 360, while one already 400 wide is left as it is.
        if (!inCellRangee && startY < width) {
            this.targetSheet.setColumnWidth(column, width);
        }
        if (!inCellRangee && startX < height) {
            this.targetSheet.setRowHeight(row, height);
        }
        // The chart is placed into the cell, and its cell object data is then saved into the
        // document storage under the new position.
        this.targetSheet.placeObject(row, column, chart, 1);
        CellObjectData cellObjectData = (CellObjectData)cl.getObject(chart.getPosition(), 0);
        cellObjectData.justSave(this.targetSheet.getDocument().getStorage(), cl, newpos, 0, false, 0);
        // columnE holds the row and rowE the column, so selectRange, positionChanged and command
        // 51 all receive the row first.
        int rowE = column;
        int columnE = row;
        wb.selectRange(wb, this.targetSheet, columnE, rowE, columnE, rowE);
        CommandReceiver command2 = chartControl.getSystem().getCommand();
        command2.invoke(40, ColorUtil.toInteger(this.targetSheet.getIndex()));
        PositionListener pl = (PositionListener)command2.invoke(25, null);
        pl.positionChanged(columnE, rowE);
        command2.invoke(51, new int[]{(Integer)command2.invoke(9, null), columnE, rowE});
        // After the move the book is marked modified, listeners are notified, and links and
        // references of the new record are refreshed. Painting is switched on at the end, and
        // actionPerformed then restores its own saved flag.
        this.targetSheet.getBook().setModified();
        this.targetSheet.fireChange(16777216L);
        EmbedHelper helper = EmbedHelper.getInstance(this.targetSheet.getBook().getSystem());
        helper.refresh();
        CellAttributeUtil.updateLinks(cl, newpos, true);
        CellAttributeUtil.updateReferences(cl, newpos, true);
        ((emo.interfaces.graphics.ShapeModel) this.targetSheet.getShapeModel()).fireStateChangeEvent(null);
        ChartHelper.updateState(chartControl.getSystem(), wb, true);
        chartControl.getSystem().setPaintEnabled(true);
        return true;
    }

    /**
     * Moves the chart onto the named existing sheet as a floating shape. On a different sheet the
     * chart's attributes and links are copied into that sheet's log, and the value of key 32703 is
     * carried over as sKey. The source is then removed according to mode and the ChartContent
     * rebound. A new solid object is created and sized whenever solidObject is null at that point.
     */
    public boolean applyToSheet(String sheetName) {
        if (mode == 2 && targetSheet.getBook().getWorkbook().isStructureProtected()) {
            MessageDialog.show("w11414");
            return false;
        }
        ChartControl prev = null;
        Rectangle tempRect = new Rectangle();
        IWorkbook wb = this.targetSheet.getWorkbook();
        Sheet nextSheet = this.targetSheet;
        ChangeLog oldCl = this.chartControl.changeLog;
        int oldpos = this.chartControl.position;
        ChangeLog cl = oldCl;
        int newpos = oldpos;
        int sKey = -1;
        int cellPosition = 0;
        boolean keepInplace = false;
        // For a floating chart (mode 0), width1 and height1 keep its former size so the new shape
        // can reuse it instead of the default size.
        boolean hasLinkage = this.mode == 0 && this.solidObject != null;
        float width1 = 0.0f;
        float height1 = 0.0f;
        if (this.solidObject != null) {
            width1 = this.solidObject.getWidth();
            height1 = this.solidObject.getHeight();
        }
        ISolidObject[] oldConnects = null;
        if (wb.getSheet(sheetName).getIndex() != this.targetSheet.getIndex()) {
            nextSheet = wb.getSheet(sheetName);
            // The destination sheet is checked for protection the same way applyChange checks it.
            if (nextSheet != null && nextSheet.isProtected() && (nextSheet.getProtectionFlags() & 0x2000) == 0) {
                this.sheetList.editor.selectAll();
                this.sheetList.editor.requestFocus();
                MessageDialog.show("w11393");
                return false;
            }
            cl = nextSheet.getChangeLog();
            // Copies key 32703's value into the destination log first; the returned key is written
            // onto the new record after the main copy.
            sKey = CellOps.copyAttribute(32703, CellAttributeUtil.getAttribute(oldCl, oldpos, 196608, 32703), oldCl, nextSheet.getChangeLog(), 1);
        }
        // If the chart's record already sits on targetSheet in the same document and
        // WizardTextHelper.isChartHost accepts that sheet, nothing is moved and the result is
        // true.
        Sheet oldSheet = DataAccess.getSheet(oldCl, oldpos);
        if (oldSheet != null && WizardTextHelper.isChartHost(oldSheet) && oldSheet.getIndex() == this.targetSheet.getIndex() && oldSheet.getDocument().getId() == this.targetSheet.getDocument().getId()) {
            return true;
        }
        ChartContent dataOfChart = null;
        // The ChartContent is found by mode: from the active cell, from the chart data of the
        // chart sheet, or from the solid object.
        if (this.mode == 1) {
            dataOfChart = (ChartContent)this.targetSheet.getCellData(this.targetSheet.getActiveRow(), this.targetSheet.getActiveColumn());
        } else if (this.mode == 2) {
            // For a chart sheet, anchored connected objects end the method with success and no
            // change. Otherwise the chart's current bounds are captured in tempRect so they can be
            // applied again after the move.
            dataOfChart = (ChartContent)wb.getChartData(this.targetSheet.getSourceSheet().getIndex());
            oldConnects = CellAttributeUtil.getConnectedObjects(dataOfChart.getChangeLog(), dataOfChart.getPosition());
            prev = dataOfChart.getChartControl();
            if (ChartEditHelper.isAnchored(oldConnects)) {
                return true;
            }
            ChartLayout layoutInfo = prev.getLayoutInfo();
            Rectangle autoSizeBounds = layoutInfo.getAutoSizeBounds();
            if (oldConnects != null) {
                keepInplace = ChartEditHelper.keepsInPlace(oldConnects, layoutInfo.getOriginX(), layoutInfo.getOriginY(), layoutInfo.getZoom());
            }
            // A non-zero auto-size area that is not kept in place is shifted by the layout
            // offsets: bounds (10, 20, 300, 200) with offsets (5, 5) become (15, 25, 300, 200). A
            // zero width or height falls back to the full chart size at the origin.
            if (autoSizeBounds.width * autoSizeBounds.height != 0 && !keepInplace) {
                tempRect.setBounds((int)(autoSizeBounds.getX() + layoutInfo.getOffsetX()), (int)(autoSizeBounds.getY() + layoutInfo.getOffsetY()), (int)autoSizeBounds.getWidth(), (int)autoSizeBounds.getHeight());
            } else {
                tempRect.setBounds(0, 0, prev.getChartWidth(), prev.getChartHeight());
            }
        } else {
            dataOfChart = (ChartContent)this.solidObject.getDataByPointer();
            cellPosition = this.solidObject.getCellPosition();
            oldConnects = CellAttributeUtil.getConnectedObjects(dataOfChart.getChangeLog(), dataOfChart.getPosition());
        }
        AppSystem system = this.chartControl.getSystem();
        system.setPaintEnabled(false);
        // Only a cross-sheet move creates a new record; otherwise newpos stays equal to oldpos.
        if (nextSheet.getIndex() != this.targetSheet.getIndex()) {
            newpos = CellOps.copyAttributes(oldCl, oldpos, cl, -1, 33554432);
            CellAttributeUtil.setAttribute(cl, newpos, 196608, 32703, sKey);
            ChartEditHelper.copyLinks(oldCl, oldpos, cl, newpos);
        }
        // Connections of the old connected objects are copied onto the objects found at the new
        // record, but only when both lists exist.
        ISolidObject[] newConnects = CellAttributeUtil.getSolidObjects(cl, newpos, true);
        if (oldConnects != null && newConnects != null) {
            CoordinateUtil.copyConnections(oldConnects, newConnects);
        }
        EmbedHelper eh = EmbedHelper.getInstance(system);
        eh.refresh();
        // Mode 1 clears the old cell when crossing sheets, then empties the active cell and
        // refreshes its row.
        if (this.mode == 1) {
            Container parent = dataOfChart.getChartControl().getParent();
            if (parent instanceof CommandReceiver) {
                CommandReceiver command2 = (CommandReceiver)parent;
                command2.invoke(46, null);
            }
            if (nextSheet.getIndex() != this.targetSheet.getIndex()) {
                CellOps.clearCell(oldCl, oldpos, oldCl.getFlags());
            }
            this.targetSheet.putCell(this.targetSheet.getActiveRow(), this.targetSheet.getActiveColumn(), this.targetSheet.getCell(this.targetSheet.getActiveRow(), this.targetSheet.getActiveColumn()).setCellValue(null), 1025);
            this.targetSheet.updateRow(this.targetSheet.getActiveRow(), true, 1);
        } else if (this.mode == 2) {
            // Mode 2 deselects and deletes the chart sheet, then drops attribute 19 when it holds
            // -210, as applyChange does.
            wb.getBookModel().getSheetSelection().deselect(new Sheet[]{this.targetSheet});
            wb.deleteSheets(new int[]{this.targetSheet.getIndex()});
            if (CellAttributeUtil.compareAttribute(cl, newpos, 196608, 19, -210, false) == 1) {
                DataAccess.removeAttribute(cl, newpos, 196608, -1, -1, 19, true);
            }
        } else if (this.targetSheet.getIndex() != nextSheet.getIndex()) {
            if (this.shapeMediator != null) {
                dataOfChart.stopEdit((BaseShapeView)this.shapeMediator.getView());
                this.shapeMediator.deleteSelectObjects();
            }
            CellOps.clearCell(oldCl, oldpos, oldCl.getFlags() | 0x2000000);
            CellOps.removeObject(oldCl, 48, this.solidObject.getDataPointer(), oldCl.getFlags());
            CellOps.removeObject(oldCl, 26, this.solidObject.getShapePointer(), oldCl.getFlags());
            this.solidObject.dispose();
            this.solidObject = null;
        }
        dataOfChart.setPosition(newpos);
        dataOfChart.setChangeLog(cl);
        ChartControl chart = dataOfChart.getChartControl();
        // Edit-state and selection changes are skipped when access is read-only.
        if (!system.getAccess().isReadOnly(system)) {
            chart.setEditState(0, false);
        }
        chart.setChanged(true);
        chart.refresh();
        // prev is set only in the mode 2 branch, so only a chart that came from a chart sheet gets
        // its captured bounds and keep-in-place flag back.
        if (prev != null) {
            chart.setKeepInPlace(keepInplace);
            chart.setResized(true);
            chart.setAutoSizeBounds(tempRect);
        }
        // Every object of type 3 whose data is a ChartContent in the command's shape model is
        // taken out of editing.
        BaseShapeMediator shapeView = (BaseShapeMediator)system.getCommand().invoke(21, null);
        ISolidObject[] sos = shapeView.getModel().getCurrentObjects();
        if (sos != null) {
            int length = sos.length;
            for (int i = 0; i < length; ++i) {
                if (sos[i] != null && sos[i].getObjectType() == 3 && sos[i].getDataByPointer() instanceof ChartContent) {
                    ((ChartContent)sos[i].getDataByPointer()).setEditing(false);
                }
            }
        }
        nextSheet = (nextSheet == null) ? targetSheet : nextSheet;
        // The book's undo history is cleared before the destination becomes the active sheet and a
        // sheet change is fired for it.
        system.getUndoRecorder().clear(wb.getBookModel(), null);
        wb.setActiveSheet(nextSheet.getIndex());
        int[] sIndex = new int[]{wb.indexOf(nextSheet)};
        wb.fireSheetChange(sIndex, 1048576L);
        CommandReceiver command2 = system.getCommand();
        JComponent com = (JComponent)command2;
        // Lays out the command component now, before its visible area and view positions are read
        // below.
        com.getLayout().layoutContainer(com);
        ShapeView view = shapeView.getView();
        // A new solid object is made only when none survives. On a chart sheet it is centred in
        // the host chart at the default size; otherwise it is centred in the visible part of the
        // current pane.
        if (this.solidObject == null) {
            int width = (int)(360.0f * LengthUnits.scale);
            int height = (int)(216.0f * LengthUnits.scale);
            if (nextSheet.isChartSheet()) {
                // Stored sizes are divided by the scale, so at scale 1.5 the 540-unit default
                // width is stored as 360.
                CellAttributeUtil.setAttribute(cl, newpos, 196608, 16198, (int)(height / LengthUnits.scale));
                CellAttributeUtil.setAttribute(cl, newpos, 196608, 16197, (int)(width / LengthUnits.scale));
                ChartControl mainchart = (ChartControl)nextSheet.getEmbeddedChart().getControl();
                chart.setChangeLog(cl);
                this.solidObject = mainchart.getShapeMediator().getSolidObject(dataOfChart);
                mainchart.getShapeMediator().deSelectAll();
                // For a host chart 800 by 600 at scale 1, the 360 by 216 shape gets x = 400 - 180
                // = 220 and y = 300 - 108 = 192.
                this.solidObject.setBounds(mainchart.getWidth() / 2 - width / 2, mainchart.getHeight() / 2 - height / 2, width, height);
                mainchart.getShapeModel().addObject(this.solidObject);
                if (system.getAccess().canEdit(system)) {
                    this.solidObject.setSelected((ShapeView)command2.invoke(22, null), true);
                }
                mainchart.getShapeMediator().synchronizeState(this.solidObject);
                chart.setScaleX(1.0f);
                chart.setScaleY(1.0f);
                dataOfChart.beginEdit(mainchart.getEditView(), mainchart.getWidth() / 2 - width / 2, mainchart.getHeight() / 2 - height / 2, width, height, 0.0, 1.0f);
                chart.setZoom(1.0f);
                dataOfChart.getChartControl().setShapeMediator(mainchart.getShapeMediator());
            } else {
                this.solidObject = ((IShapeMediator)command2.invoke(21, null)).getSolidObject(dataOfChart);
                this.solidObject.setCellPosition(cellPosition);
                ((emo.interfaces.graphics.ShapeModel) nextSheet.getShapeModel()).addObject(this.solidObject);
                this.solidObject.setSelected((ShapeView)command2.invoke(22, null), true);
                // The pane type for the value from command 12 picks which rectangle command 30
                // returns. Types 4, 8 and 12 are shifted by the absolute view location, and any
                // other type by the offsets from commands 32 and 31. No rectangle is fetched
                // unless the view's app type is 0.
                int rowE = (Integer)command2.invoke(12, null);
                Sheet sheet = cl.getBook().getWorkbook().getActiveSheet();
                int ball = sheet.getPaneType(rowE);
                Rectangle visibleRect = null;
                if (view.getAppType() == 0) {
                    if (ball == 4) {
                        visibleRect = (Rectangle)command2.invoke(30, ColorUtil.toInteger(2));
                        Point2D location = view.getViewLocation(command2, sheet, 2);
                        visibleRect.x = (int)(visibleRect.x + Math.abs(location.getX()));
                        visibleRect.y = (int)(visibleRect.y + Math.abs(location.getY()));
                    } else if (ball == 8) {
                        visibleRect = (Rectangle)command2.invoke(30, ColorUtil.toInteger(1));
                        Point2D location = view.getViewLocation(command2, sheet, 1);
                        visibleRect.x = (int)(visibleRect.x + Math.abs(location.getX()));
                        visibleRect.y = (int)(visibleRect.y + Math.abs(location.getY()));
                    } else if (ball == 12) {
                        visibleRect = (Rectangle)command2.invoke(30, ColorUtil.toInteger(3));
                        Point2D location = view.getViewLocation(command2, sheet, 3);
                        visibleRect.x = (int)(visibleRect.x + Math.abs(location.getX()));
                        visibleRect.y = (int)(visibleRect.y + Math.abs(location.getY()));
                    } else {
                        visibleRect = (Rectangle)command2.invoke(30, ColorUtil.toInteger(0));
                        visibleRect.x += (int)command2.invoke(32, ColorUtil.toInteger(0));
                        visibleRect.y += (int)command2.invoke(31, ColorUtil.toInteger(0));
                    }
                }
                // The shape takes the default size, shrunk to the visible rectangle when that is
                // smaller. A visible area 300 wide at scale 1 gives a width of 300 instead of 360.
                int currentWidth = visibleRect.width < 360.0f * LengthUnits.scale ? visibleRect.width : (int)(360.0f * LengthUnits.scale);
                int currentHeight = visibleRect.height < 216.0f * LengthUnits.scale ? visibleRect.height : (int)(216.0f * LengthUnits.scale);
                // Converts view pixels to model units. x and width are divided by the view scale,
                // and y and height by that scale divided by the width-to-height ratio.
                double wScale = view.getViewScale();
                double hScale = wScale / view.getWHScale();
                visibleRect.x = (int)(visibleRect.x / wScale);
                visibleRect.y = (int)(visibleRect.y / hScale);
                visibleRect.width = (int)(visibleRect.width / wScale);
                visibleRect.height = (int)(visibleRect.height / hScale);
                currentWidth = (int)(currentWidth / wScale);
                currentHeight = (int)(currentHeight / hScale);
                Rectangle2D.Float dragBounds = system.getLayoutManager().getPageBounds(view);
                // center the chart in the visible area, kept inside the page bounds
                double centerX = visibleRect.getX() + visibleRect.getWidth() / 2.0 - (double)(currentWidth / 2);
                // Worked case: visible x 100, width 800 and an object width of 360 give 100 + 400
                // - 180 = 320. On a page 500 wide, 320 + 360 exceeds the page, so x becomes 140. A
                // negative result is replaced by 1, not 0.
                if (centerX < 0.0) {
                    centerX = 1.0;
                }
                if (centerX + (double)currentWidth > (double)dragBounds.width) {
                    centerX = dragBounds.width - currentWidth;
                }
                double centerY = visibleRect.getY() + visibleRect.getHeight() / 2.0 - (double)(currentHeight / 2);
                if (centerY < 0.0) {
                    centerY = 1.0;
                }
                if (centerY + (double)currentHeight > (double)dragBounds.height) {
                    centerY = dragBounds.height - currentHeight;
                }
                // Right-to-left sheets mirror x across the sheet's view width. Otherwise a mode 0
                // chart keeps its former width and height, and any other chart takes the computed
                // size.
                if (nextSheet.isRightToLeft()) {
                    this.solidObject.setBounds((int)(nextSheet.getViewWidth() - centerX - currentWidth), (int)centerY, currentWidth, currentHeight);
                } else if (hasLinkage) {
                    this.solidObject.setBounds((int)centerX, (int)centerY, width1, height1);
                } else {
                    this.solidObject.setBounds((int)centerX, (int)centerY, currentWidth, currentHeight);
                }
                // Sizes are stored divided by LengthUnits.scale, so the attribute holds unscaled
                // units. 324 pixels at scale 1.5 is stored as 216.
                CellAttributeUtil.setAttribute(cl, newpos, 196608, 16198, (int)(currentHeight / LengthUnits.scale));
                CellAttributeUtil.setAttribute(cl, newpos, 196608, 16197, (int)(currentWidth / LengthUnits.scale));
                // A stored shape entry for the chart is applied to its shape model, and the
                // chart's own shape selection is cleared.
                ShapeEntry sk = CellAttributeUtil.findShapeEntry(chart.changeLog, chart.position);
                if (sk != null) {
                    ChartEditor pointerFigure = (ChartEditor)chart.getShapeModel();
                    pointerFigure.applyShapeEntry(sk);
                    chart.getShapeMediator().deSelectAll();
                }
                IShapeMediator shapeMediator = (IShapeMediator)command2.invoke(21, null);
                shapeMediator.synchronizeState(this.solidObject);
            }
        }
        // Once the shape exists, the chart data is saved into the destination book's storage
        // against the object's cell sheet and data pointer.
        dataOfChart.justSave(cl.getBook().getStorage(), this.solidObject.getCellObjectSheet(), 48, this.solidObject.getDataPointer(), false, 0);
        CellAttributeUtil.updateReferences(cl, newpos, true);
        CellAttributeUtil.updateLinks(cl, newpos, true);
        nextSheet.getBook().setModified();
        if (!system.getAccess().isReadOnly(system)) {
            chart.clearSelection();
            chart.setEditing(false);
            ChartElementHelper.select(system, chart, "图表区", false);
        }
        ((emo.interfaces.graphics.ShapeModel) nextSheet.getShapeModel()).fireStateChangeEvent(ChangeEventFactory.createAddEvent(view, this.solidObject, true));
        // A chart embedded in the destination sheet, if present, has its selected element cleared.
        CellValidator de = nextSheet.getEmbeddedChart();
        if (de != null) {
            de.getControl().setSelectedElement(-1);
        }
        // Events are switched off while the new shape is selected and switched back on only if
        // they were on before.
        boolean hasFocus = system.isEventsEnabled();
        if (hasFocus) {
            system.setEventsEnabled(false);
        }
        if (!system.getAccess().isReadOnly(system) && !nextSheet.isChartSheet()) {
            IShapeMediator shapeMediator = (IShapeMediator)command2.invoke(21, null);
            shapeMediator.select(this.solidObject, true, true, true);
        }
        if (hasFocus) {
            chart.getSystem().setEventsEnabled(true);
        }
        if (!system.getAccess().isReadOnly(system)) {
            // A shape outside the view has its chart's edit state reset before the chart is
            // activated.
            if (!ImageUtils.isInView(this.solidObject)) {
                chart.setEditState(0, false);
            }
            WizardTextHelper.activateChart(chart.getSystem(), chart);
        }
        ChartHelper.updateState(chart.getSystem(), wb, true);
        chart.getSystem().setPaintEnabled(true);
        return true;
    }

    /**
     * Makes the chart the sheet-level chart of a new sheet called sheetName. A chart sheet (mode
     * 2) whose new name is not taken is only renamed. Otherwise a sheet is inserted after
     * targetSheet's position and renamed, and the chart record is copied into it. The source is
     * removed by mode, and the ChartContent is stored as the new sheet's chart data.
     */
    public void applyToNewSheet(String sheetName) {
        IWorkbook wb = this.targetSheet.getWorkbook();
        Sheet newSheet = wb.getSheet(sheetName);
        // Keeping the same name returns without change. A different name renames the chart sheet
        // and clears the book's undo history.
        if (newSheet == null && this.mode == 2) {
            if (sheetName.equals(this.targetSheet.getName())) {
                return;
            }
            wb.renameSheet(this.targetSheet, sheetName);
            this.chartControl.getSystem().getUndoRecorder().clear(wb.getBookModel(), null);
            return;
        }
        this.chartControl.getSystem().setPaintEnabled(false);
        ChartContent dataOfChart = null;
        ChangeLog oldCl = this.chartControl.changeLog;
        int oldpos = this.chartControl.position;
        Sheet destSheet = this.targetSheet;
        ChangeLog cl = oldCl;
        ISolidObject[] oldConnects = null;
        int sKey = -1;
        // A sheet is inserted unless sheetName already names targetSheet itself. A null result
        // from insertSheet returns early, and actionPerformed restores painting afterwards.
        if (wb.getSheet(sheetName) == null || wb.getSheet(sheetName).getIndex() != this.targetSheet.getIndex()) {
            destSheet = wb.insertSheet(this.targetSheet);
            if (destSheet == null) {
                return;
            }
            wb.renameSheet(destSheet, sheetName);
            cl = destSheet.getChangeLog();
            sKey = CellOps.copyAttribute(32703, CellAttributeUtil.getAttribute(oldCl, oldpos, 196608, 32703), oldCl, cl, 1);
        }
        // Unlike applyToSheet, the attributes are copied even when the destination is targetSheet,
        // so a new record is always made.
        int newpos = CellOps.copyAttributes(oldCl, oldpos, cl, -1, 33554432);
        if (sKey != -1) {
            CellAttributeUtil.setAttribute(cl, newpos, 196608, 32703, sKey);
            ChartEditHelper.copyLinks(oldCl, oldpos, cl, newpos);
        }
        BaseShapeMediator shapeView = (BaseShapeMediator)this.chartControl.getSystem().getCommand().invoke(21, null);
        // The chart content and its connected objects come from the shape, the active cell, or the
        // chart sheet's embedded chart, depending on mode.
        if (this.mode == 0) {
            ChartContent chartContent = (ChartContent)this.solidObject.getDataByPointer();
            dataOfChart = chartContent;
            oldConnects = CellAttributeUtil.getConnectedObjects(chartContent.getChangeLog(), chartContent.getPosition());
        } else if (this.mode == 1) {
            dataOfChart = (ChartContent)this.targetSheet.getCellData(this.targetSheet.getActiveRow(), this.targetSheet.getActiveColumn());
        } else if (this.mode == 2) {
            ChartContent chartContent = (ChartContent)this.targetSheet.getEmbeddedChart();
            dataOfChart = chartContent;
            oldConnects = CellAttributeUtil.getConnectedObjects(chartContent.getChangeLog(), chartContent.getPosition());
        }
        ISolidObject[] newConnects = CellAttributeUtil.getSolidObjects(cl, newpos, true);
        if (oldConnects != null && newConnects != null) {
            CoordinateUtil.copyConnections(oldConnects, newConnects);
        }
        boolean autoSize = false;
        boolean keepInplace = false;
        Rectangle autoSizeBounds = new Rectangle();
        EmbedHelper eh = EmbedHelper.getInstance(this.targetSheet.getBook().getSystem());
        eh.refresh();
        if (this.mode == 1) {
            Container parent = dataOfChart.getChartControl().getParent();
            if (parent instanceof CommandReceiver) {
                CommandReceiver command2 = (CommandReceiver)parent;
                command2.invoke(46, null);
            }
            CellOps.clearCell(oldCl, oldpos, oldCl.getFlags());
            this.targetSheet.putCell(this.targetSheet.getActiveRow(), this.targetSheet.getActiveColumn(), this.targetSheet.getCell(this.targetSheet.getActiveRow(), this.targetSheet.getActiveColumn()).setCellValue(null), 1025);
        } else if (this.mode == 0) {
            // Mode 0 with a mediator records the auto-size rectangle the same way applyToSheet
            // does for chart sheets and deletes the selected shapes. In every mode 0 case, the old
            // cell and its data and shape records are then removed and solidObject is disposed.
            if (this.shapeMediator != null) {
                dataOfChart.stopEdit((BaseShapeView)this.shapeMediator.getView());
                this.shapeMediator.deleteSelectObjects();
                autoSize = true;
                ChartLayout layoutInfo = dataOfChart.getChartControl().getLayoutInfo();
                Rectangle autoSizeBounds2 = layoutInfo.getAutoSizeBounds();
                if (oldConnects != null) {
                    keepInplace = ChartEditHelper.keepsInPlace(oldConnects, layoutInfo.getOriginX(), layoutInfo.getOriginY(), layoutInfo.getZoom());
                }
                if (autoSizeBounds2.width * autoSizeBounds2.height != 0 && !keepInplace) {
                    autoSizeBounds.setBounds((int)(autoSizeBounds2.getX() + layoutInfo.getOffsetX()), (int)(autoSizeBounds2.getY() + layoutInfo.getOffsetY()), (int)autoSizeBounds2.getWidth(), (int)autoSizeBounds2.getHeight());
                } else {
                    autoSizeBounds.setBounds(0, 0, dataOfChart.getChartControl().getChartWidth(), dataOfChart.getChartControl().getChartHeight());
                }
            }
            CellOps.clearCell(oldCl, oldpos, oldCl.getFlags() | 0x2000000);
            CellOps.removeObject(oldCl, 48, this.solidObject.getDataPointer(), oldCl.getFlags());
            CellOps.removeObject(oldCl, 26, this.solidObject.getShapePointer(), oldCl.getFlags());
            this.solidObject.dispose();
            this.solidObject = null;
        } else {
            // Mode 2 deletes the old chart sheet.
            wb.deleteSheets(new int[]{this.targetSheet.getIndex()});
        }
        // Clearing undo and activating the new sheet are skipped for mode 2.
        if (this.mode != 2) {
            this.chartControl.getSystem().getUndoRecorder().clear(wb.getBookModel(), null);
            wb.setActiveSheet(destSheet.getIndex());
            int[] sIndex = new int[]{wb.indexOf(destSheet)};
            wb.fireSheetChange(sIndex, 1048576L);
        }
        dataOfChart.setPosition(newpos);
        dataOfChart.setChangeLog(cl);
        // The chart no longer belongs to a shape. For modes 0 and 1 its content is also bound to
        // the new change log.
        dataOfChart.setSolidObject(null);
        if (this.mode != 2) {
            dataOfChart.bindChangeLog(cl, false);
        }
        if (shapeView.getAppType() == 0) {
            shapeView.deSelectAll();
            shapeView.setObjectSelected(false);
        }
        ChartControl chart = dataOfChart.getChartControl();
        chart.setChangeLog(cl);
        chart.setEditState(0, false);
        // Sets the chart up as a sheet-level chart: not embedded, scale 1 on both axes, marked new
        // and changed, and then laid out.
        chart.setNewSheet(true);
        chart.setChanged(true);
        chart.setScaleX(1.0f);
        chart.setScaleY(1.0f);
        chart.setEmbedded(false);
        if (autoSize) {
            chart.setKeepInPlace(keepInplace);
            chart.setAutoSize(autoSize);
            chart.setAutoSizeBounds(autoSizeBounds);
        }
        chart.refresh();
        chart.layoutChart();
        CommandReceiver command2 = chart.getSystem().getCommand();
        Rectangle tempRect = new Rectangle();
        // ChartHelper fills tempRect. Its bounds become the sheet's chart bounds, and its width
        // and height divided by scale become the stored size.
        destSheet.setChartBounds(ChartHelper.getChartBounds(tempRect, command2, false));
        // Attribute 19 is added with -210 only when it is missing, the reverse of the removal in
        // the other two methods.
        if (CellAttributeUtil.findAttribute(cl, newpos, 196608, 19) == -1) {
            CellAttributeUtil.addAttribute(cl, newpos, 196608, 19, -210, 1);
        }
        CellAttributeUtil.setAttribute(cl, newpos, 196608, 16197, (int)(tempRect.width / LengthUnits.scale));
        CellAttributeUtil.setAttribute(cl, newpos, 196608, 16198, (int)(tempRect.height / LengthUnits.scale));
        ShapeEntry sk = CellAttributeUtil.findShapeEntry(chart.changeLog, chart.position);
        if (sk != null) {
            chart.getShapeMediator().deSelectAll();
        }
        // Registers the chart as the chart data of the new sheet, by the sheet's index.
        wb.setChartData(destSheet.getIndex(), dataOfChart);
        chart.changeLog.getBook().setModified();
        CellAttributeUtil.updateLinks(cl, newpos, true);
        CellAttributeUtil.updateReferences(cl, newpos, true);
        // The first selected sheet index becomes the selected tab after command 44 runs.
        int[] sIndex = wb.getSelectedIndexes();
        command2.invoke(44, null);
        ((LayoutHandler)command2.invoke(27, null)).getTabs().setSelected(sIndex[0]);
        ChartHelper.updateState(chart.getSystem(), wb, true);
        chart.getSystem().setPaintEnabled(true);
        // Command 26 returns a chart control. When auto-size data was recorded, it receives the
        // same keep-in-place, auto-size and bounds settings as the moved chart.
        ChartControl prevChart = (ChartControl)command2.invoke(26, null);
        if (autoSize && prevChart != null) {
            prevChart.setKeepInPlace(keepInplace);
            prevChart.setAutoSize(autoSize);
            prevChart.setAutoSizeBounds(autoSizeBounds);
        }
    }

    /**
     * The name field and the sheet combo return an empty help id; every other item uses the
     * inherited lookup.
     */
    @Override
    protected String getHelpId(Object item) {
        if (item == this.nameField || item == this.sheetCombo) {
            return "";
        }
        return super.getHelpId(item);
    }
}
