/*
 * Dialog that turns revision tracking on or off and chooses which revisions to highlight: by time,
 * by author or by cell range, listed on a new sheet or highlighted on screen. Construction lays
 * out the controls and loads stored choices from the active document's attributes. It then sets
 * which controls are enabled, adds the OK and Cancel buttons, and shows the dialog. Listeners keep
 * each check box in step with its input. On OK the range is validated and applyChanges writes the
 * choices back under attribute group 600010, refreshes the workbook and closes. The field mode
 * picks this path (0) or one that writes a tracking byte into params and passes it to the
 * operation log (1).
 */
package app.highlight;

import app.command.CommandHandler;
import app.resource.strings.revision.RevisionChoices;
import app.editor.CommandReceiver;
import app.editor.DocumentWindow;
import app.editor.LayoutHandler;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.ui.LayoutItem;
import app.sheet.util.SheetUtil;
import app.style2.revision.RevisionRecorder;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.FormulaField;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import shape.ops.BaseShapeMediator;
import app.door.check.RevisionTracker;
import app.editor2.SheetView;

import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.event.DoorEvent;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

public class HighlightRevisionDialog extends KeyNavDialog implements ActionListener, FocusListener, KeyListener
{
    /**
     * Fixed height passed to init; the OK and Cancel buttons sit at y 194, near the bottom.
     */
    private final int DIALOG_HEIGHT = 216;
    /**
     * Set in layoutControls from the widest row label; every input field starts 215 px left of
     * this edge.
     */
    private int dialogWidth;
    /**
     * Static, so the layout value returned by init is kept and passed back when the next dialog
     * opens.
     */
    private static int savedLayout;
    private IconCheckBox trackEditCheck;
    private IconCheckBox timeCheck;
    private IconCheckBox authorCheck;
    private IconCheckBox positionCheck;
    private AutoCompleteComboBox timeCombo;
    private AutoCompleteComboBox authorCombo;
    private FormulaField positionInput;
    private IconCheckBox listCheck;
    private IconCheckBox highlightCheck;
    private AppSystem context;
    private AppDocument document;
    private CommandHandler operationLog;
    /**
     * Used only when mode is 1: index 1 holds a byte of tracking flags and index 2 a Boolean
     * selection.
     */
    private List params;
    private int mode;
    /**
     * Tracking state when the dialog opened; applyChanges compares it with the final check box to
     * tell switching on from switching off.
     */
    private boolean wasTracking;
    /**
     * Ranges parsed from the position field on OK; null means no range has been parsed.
     */
    private CellRange[] ranges;
    private boolean invalidInput;
    private int lastAuthorIndex;
    /**
     * Stays -1 until a range is applied; saveLocationSettings stores it under key 13, so -1 is
     * saved when no range was applied.
     */
    private int savedSheetId;

    public HighlightRevisionDialog(AppSystem context, Frame parent, boolean modal) {
        super(parent, modal);
        // Set before setupDialog runs, because the constructor ends by showing the dialog.
        savedSheetId = -1;
        setTitle("\u9ad8\u4eae\u663e\u793a\u4fee\u8ba2");
        this.context = context;
        mode = 0;
        setupDialog();
    }

    /**
     * layoutControls must run first, because wasTracking reads the check box and
     * updateEnabledState reads every control. wasTracking is taken after the stored settings are
     * applied, so it reflects the document's saved tracking state.
     */
    private void setupDialog() {
        layoutControls();
        wasTracking = trackEditCheck.isSelected();
        if (mode == 1 && params != null) {
            // bit 0x10 enables the tracking option, bit 0x01 selects it
            byte byteValue = (Byte) params.get(1);
            // Example: 0x11 enables and ticks the box; 0x10 enables it unticked; 0x01 ticks it but
            // leaves it disabled.
            trackEditCheck.setEnabled((byteValue & 0x10) == 16);
            trackEditCheck.setSelected((byteValue & 1) == 1);
        }
        updateEnabledState();
        // OK goes at dialogWidth - 156 and Cancel at dialogWidth - 74, so both share one row 82 px
        // apart. addListeners needs defaultButton, so these buttons must exist before it runs.
        defaultButton = new PushButton("\u786e\u5b9a", contentPanel, dialogWidth - 148 - 8, 194, this);
        altButton = new PushButton("\u53d6\u6d88", contentPanel, dialogWidth - 74, 194, this);
        // init receives the layout kept from the last dialog and returns the one to keep for the
        // next.
        savedLayout = init(savedLayout, dialogWidth, DIALOG_HEIGHT);
        addListeners();
        show();
    }

    private void layoutControls() {
        FontMetrics fontMetrics = getFontMetrics(ThemeManager.defaultFont);
        // Width is the widest of the three row labels plus margins and the 215 px input column;
        // e.g. a 60 px label gives 16 + 60 + 24 + 215 = 315, with inputs at x 100.
        dialogWidth = 16 + Math.max(Math.max(fontMetrics.stringWidth("\u65f6\u95f4(N):"), fontMetrics.stringWidth("\u4f5c\u8005(O):")), fontMetrics.stringWidth("\u4f4d\u7f6e(R):")) + 24 + 215;
        int inputX = dialogWidth - 215;
        trackEditCheck = new IconCheckBox("\u7f16\u8f91\u65f6\u8ddf\u8e2a\u4fee\u8ba2\u4fe1\u606f(T)", false, 'T', this);
        trackEditCheck.showAt(contentPanel, 0, 0);
        new GroupTitleLabel("\u9ad8\u4eae\u663e\u793a\u4fee\u8ba2\u4fe1\u606f", dialogWidth - 8).added(contentPanel, 8, 20);
        timeCheck = new IconCheckBox("\u65f6\u95f4(N):", true, 'N', this);
        timeCheck.showAt(contentPanel, 8, 46);
        authorCheck = new IconCheckBox("\u4f5c\u8005(O):", false, 'O', this);
        // Each row sits 26 px below the one before: a 20 px control height plus a 6 px gap.
        authorCheck.showAt(contentPanel, 8, timeCheck.getY() + 20 + 6);
        positionCheck = new IconCheckBox("\u4f4d\u7f6e(R):", false, 'R', this);
        positionCheck.showAt(contentPanel, 8, authorCheck.getY() + 20 + 6);
        timeCombo = new AutoCompleteComboBox(RevisionChoices.timeItems, 215);
        // The time combo gets no action listener in addListeners, so picking a time never ticks
        // timeCheck on its own.
        timeCombo.attachWithAction(contentPanel, inputX, timeCheck.getY(), null, 0, this);
        authorCombo = new AutoCompleteComboBox(RevisionChoices.authorItems, 215);
        authorCombo.attachWithAction(contentPanel, inputX, authorCheck.getY(), null, 0, this);
        positionInput = new FormulaField("", 215, 72);
        positionInput.bindTo(contentPanel, inputX, positionCheck.getY(), null, 0, this);
        positionInput.editor.setLabelText("\u4f4d\u7f6e(R):");
        new GroupTitleLabel("", dialogWidth - 8).added(contentPanel, 8, positionInput.getY() + 20);
        listCheck = new IconCheckBox("\u5728\u65b0\u5de5\u4f5c\u8868\u4e0a\u5217\u4e3e\u4fee\u8ba2\u4fe1\u606f(L)", false, 'L', this);
        // Placed below the separator drawn at the input's bottom edge, with extra spacing before
        // the output options.
        listCheck.showAt(contentPanel, 8, positionInput.getY() + 20 + 10 + 6);
        highlightCheck = new IconCheckBox("\u5728\u5c4f\u5e55\u4e0a\u9ad8\u4eae\u663e\u793a\u4fee\u8ba2\u4fe1\u606f(S)", true, 's', this);
        highlightCheck.showAt(contentPanel, 8, listCheck.getY() + 20 + 6);
        int index = 1;
        // Kept in a field; applyChanges, updateEnabledState and the save helpers all read and
        // write this document.
        document = context.getDoorManager().getActiveDocument();
        if (document != null) {
            // group 600010, section 2 holds the known authors
            while (document.getAttribute(600010, 2, index) != null) {
                // Reads author entries at indices 1, 2, ... and stops at the first null, appending
                // them after the built-in author choices.
                authorCombo.addItem(document.getAttribute(600010, 2, index));
                ++index;
            }
        }
        if (mode == 0) {
            // group 600010, section 1 holds the stored highlight settings
            if (document != null && document.getAttribute(600010, 1, 1) != null) {
                // Compared by identity, so only the canonical Boolean.TRUE instance ticks the box.
                if (document.getAttribute(600010, 1, 1) == Boolean.TRUE) {
                    trackEditCheck.setSelected(true);
                }
                // The highlight box starts ticked; only an explicit stored FALSE clears it.
                if (document.getAttribute(600010, 1, 6) == Boolean.FALSE) {
                    highlightCheck.setSelected(false);
                }
                if (document.getAttribute(600010, 1, 3) == Boolean.TRUE) {
                    authorCheck.setSelected(true);
                }
                if (document.getAttribute(600010, 1, 8) != null) {
                    int intValue = (Integer) document.getAttribute(600010, 1, 8);
                    timeCombo.setSelectedIndex(intValue);
                }
                if (document.getAttribute(600010, 1, 9) != null) {
                    int intValue = (Integer) document.getAttribute(600010, 1, 9);
                    authorCombo.setSelectedIndex(intValue);
                    // Syncing lastAuthorIndex keeps this loaded value from counting as a user
                    // change in actionPerformed.
                    lastAuthorIndex = intValue;
                }
                if (document.getAttribute(600010, 1, 4) == Boolean.TRUE) {
                    positionCheck.setSelected(true);
                }
                if (document.getAttribute(600010, 1, 5) == Boolean.TRUE) {
                    listCheck.setSelected(true);
                }
                // A stored range array forces the position box on; the field shows only the last
                // stored range. formatRange takes the column before the row for each corner.
                if (document.getAttribute(600010, 1, 10) != null) {
                    positionCheck.setSelected(true);
                    CellRange[] buffer = new CellRange[(Integer) document.getAttribute(600010, 1, 11)];
                    CellRange[] stored = (CellRange[]) document.getAttribute(600010, 1, 10);
                    int firstValue = stored[stored.length - 1].getStartRow();
                    int secondValue = stored[stored.length - 1].getStartColumn();
                    int thirdValue = stored[stored.length - 1].getEndRow();
                    int fourthValue = stored[stored.length - 1].getEndColumn();
                    positionInput.setText(SheetUtil.formatRange(secondValue, firstValue, fourthValue, thirdValue));
                }
                else {
                    positionCheck.setSelected(false);
                }
            }
        }
        else if (params != null) {
            // In mode 1 the tracking box follows the Boolean at params index 2, not the stored
            // attributes.
            boolean booleanValue = (Boolean) params.get(2);
            trackEditCheck.setSelected(booleanValue);
        }
        if (16 + fontMetrics.stringWidth("\u9009\u9879(P)...") < 74) {
            int minWidth = 74;
        }
    }

    private void addListeners() {
        defaultButton.addActionListener(this);
        trackEditCheck.addActionListener(this);
        timeCheck.addActionListener(this);
        authorCheck.addActionListener(this);
        positionCheck.addActionListener(this);
        authorCombo.addActionListener(this);
        // Key and focus events come from the position editor itself, so typing in it or entering
        // it can tick positionCheck.
        positionInput.editor.addKeyListener(this);
        positionInput.editor.addFocusListener(this);
    }

    private void autoSelectPosition() {
        // Any text that is not blank ticks the position box; clearing the text never unticks it.
        if (positionInput.getText().trim().length() >= 1) {
            positionCheck.setSelected(true);
        }
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == defaultButton) {
            // Mode 1 writes only the tracking byte (1 ticked, 0 not) back into params and hands
            // the list to the operation log.
            if (mode == 1) {
                if (trackEditCheck.isSelected()) {
                    params.set(1, new Byte((byte)1));
                }
                else {
                    params.set(1, new Byte((byte)0));
                }
                operationLog.applyProperty(params, 40, 0);
            }
            else {
                // Only a DoorEvent result becomes a range; any other result leaves ranges as it
                // was, and checkPositionInput then rejects text that is not blank.
                Object value = positionInput.evaluate();
                boolean sameSheet = true;
                if (value instanceof DoorEvent) {
                    DoorEvent doorEvent = (DoorEvent)value;
                    // A reference that spans two sheets is rejected below, even though its corners
                    // are copied.
                    sameSheet = (doorEvent.getStartSheet() == doorEvent.getEndSheet());
                    (ranges = new CellRange[1])[0] = new CellRange();
                    ranges[0].setStartRow(doorEvent.getStartRow());
                    ranges[0].setStartColumn(doorEvent.getStartColumn());
                    ranges[0].setEndRow(doorEvent.getEndRow());
                    ranges[0].setEndColumn(doorEvent.getEndColumn());
                }
                // Example: tracking ticked, position ticked, blank field: message w10071 is shown,
                // focus returns to the field and the dialog stays open.
                if ((trackEditCheck.isSelected() && positionCheck.isSelected() && positionInput.getText().trim().length() < 1) || !sameSheet) {
                    MessageDialog.showMessage(this, "w10071");
                    positionInput.grabFocus();
                    return;
                }
                emo.system.action.DocumentFileHandler window = context.fileHandler;
                // applyChanges can return early without closing, but in mode 0 the document is
                // saved whichever way it returns.
                applyChanges();
                if (mode == 0) {
                    window.save(document);
                }
            }
        }
        else if (source == trackEditCheck) {
            // Toggling tracking re-runs the enable rules, so the filter controls follow the box at
            // once.
            updateEnabledState();
            trackEditCheck.requestFocus();
        }
        else if (source == timeCheck) {
            if (timeCheck.isSelected()) {
                timeCombo.requestFocus();
            }
        }
        else if (source == authorCheck) {
            if (authorCheck.isSelected()) {
                authorCombo.requestFocus();
            }
        }
        else if (source == authorCombo) {
            int selectedIndex = authorCombo.getSelectedIndex();
            // The author box is ticked only when the index really changes: last 0, pick 2 ticks
            // it; picking the same entry again does nothing.
            if (lastAuthorIndex != selectedIndex && !authorCheck.isSelected()) {
                authorCheck.setSelected(true);
            }
            lastAuthorIndex = selectedIndex;
        }
        else if (source == positionCheck) {
            if (positionCheck.isSelected()) {
                positionInput.editor.requestFocus();
                Sheet sheet = document.getWorkbook().getActiveSheet();
                boolean flag = document.getSystem().getOptions().isR1C1();
                // Unticking empties the field; ticking fills it with the active sheet's current
                // selections, taken from a clone of the selection vector.
                positionInput.setText(SheetUtil.rangesToString((Vector)sheet.getSelections().clone()));
            }
            else {
                positionInput.setText("");
            }
        }
    }

    public void keyPressed(KeyEvent event) {
    }

    public void keyTyped(KeyEvent event) {
    }

    public void keyReleased(KeyEvent event) {
        // Typing in the position editor ticks the position box as soon as its text is not blank.
        if (!positionCheck.isSelected()) {
            autoSelectPosition();
        }
    }

    public void focusGained(FocusEvent event) {
        // Entering the editor with leftover text ticks the box as well.
        if (!positionCheck.isSelected()) {
            autoSelectPosition();
        }
    }

    public void focusLost(FocusEvent event) {
    }

    private void updateEnabledState() {
        // When the workbook entry's first element is 1, the tracking box is locked whatever mode
        // or selection applies.
        int[] states = (int[]) document.getWorkbook().getEntry(0, 1, 15);
        if (states != null && states[0] == 1) {
            trackEditCheck.setEnabled(false);
        }
        else {
            trackEditCheck.setEnabled(true);
        }
        // Filters and outputs are usable only while tracking is ticked and mode is 0.
        boolean enabled = trackEditCheck.isSelected() & (mode == 0);
        timeCheck.setEnabled(enabled);
        authorCheck.setEnabled(enabled);
        positionCheck.setEnabled(enabled);
        timeCombo.setEnabled(enabled);
        authorCombo.setEnabled(enabled);
        positionInput.setEnabled(enabled);
        // Listing also needs tracking on at open: ticking tracking in this session leaves the list
        // option disabled until the dialog is reopened.
        listCheck.setEnabled(wasTracking & enabled);
        highlightCheck.setEnabled(enabled);
        // On the sheet with this fixed name, the position box and field stay disabled even with
        // tracking on.
        if (mode == 0 && document.getWorkbook().getActiveSheet().getName().equals("\u65e5\u5fd7")) {
            positionCheck.setEnabled(false);
            positionInput.setEnabled(false);
        }
    }

    private void checkPositionInput(IWorkbook workbook) {
        invalidInput = false;
        // Blank text means no position filter, so ranges is dropped. Text that is not blank with
        // no parsed range marks the input invalid.
        if (positionInput.getText().trim().length() < 1) {
            ranges = null;
        }
        else if (ranges == null) {
            invalidInput = true;
            positionInput.grabFocus();
        }
    }

    /**
     * Unticks the filter and list boxes and zeroes the stored range, its count and the author
     * index. The save helpers called next then write these cleared states.
     */
    private void clearDocumentSettings() {
        timeCheck.setSelected(false);
        authorCheck.setSelected(false);
        listCheck.setSelected(false);
        positionCheck.setSelected(false);
        document.setAttribute(600010, 1, 10, null);
        document.setAttribute(600010, 1, 11, ColorUtil.toInteger(0));
        document.setAttribute(600010, 1, 9, ColorUtil.toInteger(0));
    }

    private void saveLocationSettings() {
        document.setAttribute(600010, 1, 4, positionCheck.isSelected() ? Boolean.TRUE : Boolean.FALSE);
        document.setAttribute(600010, 1, 5, listCheck.isSelected() ? Boolean.TRUE : Boolean.FALSE);
        // Stores the author combo's item itself as well as its index, which saveFlagSettings
        // writes under key 9.
        document.setAttribute(600010, 1, 12, authorCombo.getSelectedItem());
        document.setAttribute(600010, 1, 13, ColorUtil.toInteger(savedSheetId));
    }

    private void saveFlagSettings() {
        document.setAttribute(600010, 1, 1, trackEditCheck.isSelected() ? Boolean.TRUE : Boolean.FALSE);
        document.setAttribute(600010, 1, 2, timeCheck.isSelected() ? Boolean.TRUE : Boolean.FALSE);
        document.setAttribute(600010, 1, 3, authorCheck.isSelected() ? Boolean.TRUE : Boolean.FALSE);
        document.setAttribute(600010, 1, 6, highlightCheck.isSelected() ? Boolean.TRUE : Boolean.FALSE);
        document.setAttribute(600010, 1, 8, ColorUtil.toInteger(timeCombo.getSelectedIndex()));
        // In mode 1 the author index is written only when the author box is ticked, so an unticked
        // box keeps the old value. In mode 0 an unticked box writes 0.
        if (mode == 1) {
            if (authorCheck.isSelected()) {
                document.setAttribute(600010, 1, 9, ColorUtil.toInteger(authorCombo.getSelectedIndex()));
            }
        }
        else {
            document.setAttribute(600010, 1, 9, ColorUtil.toInteger(authorCheck.isSelected() ? authorCombo.getSelectedIndex() : 0));
        }
    }

    private void applyChanges() {
        IWorkbook workbook = document.getWorkbook();
        AppSystem system = document.getSystem();
        CommandReceiver command = system.getCommand();
        // tracking is being switched off: confirm, then reset all revision settings
        if (wasTracking && !trackEditCheck.isSelected()) {
            if (MessageDialog.showMessage(this, "c50295") != 0) {
                return;
            }
            system.getActionRouter().stopEditing();
            // The dialog closes before settings are reset. Undo history is discarded, because the
            // edits it covers belong to the tracking that is ending.
            this.close();
            EmbedHelper.resolveUndoManager(system).discardAllEdits();
            clearDocumentSettings();
            saveFlagSettings();
            saveLocationSettings();
            RevisionTracker.resetHistory(workbook);
            workbook.clearRevisionMarks();
            // Leaving tracking while on the fixed-name sheet resets that sheet's layout priority
            // to 0.
            if (workbook.getActiveSheet().getName().equals("\u65e5\u5fd7")) {
                ((LayoutHandler) command.invoke(27, null)).setPriority(0);
            }
            workbook.updateRevisions();
            document.refreshView();
            EmbedHelper.repaintComponents(system);
            // Records the cleared state: time and author are passed as -1 because their boxes were
            // just unticked.
            RevisionRecorder.record(system, trackEditCheck.isSelected(), timeCheck.isSelected() ? timeCombo.getSelectedIndex() : -1, authorCheck.isSelected() ? authorCombo.getSelectedIndex() : -1, positionInput.getText().trim(), listCheck.isSelected(), highlightCheck.isSelected());
            return;
        }
        // The busy flag is lowered while applying and raised again on each return path below:
        // invalid range, missing log and normal finish.
        boolean busy = system.isBusy();
        if (busy) {
            system.setBusy(false);
        }
        // Switching tracking on stops any editing, drops undo history and clears the clipboard
        // before revisions start being kept.
        if (!wasTracking && trackEditCheck.isSelected()) {
            system.getActionRouter().stopEditing();
            EmbedHelper.resolveUndoManager(system).discardAllEdits();
            system.getClipboard().clear(system);
            // Shape mode 4 drops back to 4 - 4 = 0, selection mode is set, and tool state 360 is
            // unticked.
            if (system.getShapeModeChecked() == 4) {
                system.getAutoShapeManager().setSelectObjectMode();
                system.setShapeMode(system.getShapeModeChecked() - 4);
                system.getToolStates().setSelected(360, false);
            }
            // View commands run only when the command view does not hold focus; any shape view it
            // returns leaves editing and deselects everything.
            if (command != null && !((JComponent)command).isFocusOwner()) {
                command.invoke(53, null);
                command.invoke(43, null);
                if (command.invoke(20, null) != null) {
                    ((BaseShapeMediator) command.invoke(20, null)).stopEditingView();
                    ((BaseShapeMediator) command.invoke(20, null)).deSelectAll(true);
                }
            }
        }
        checkPositionInput(workbook);
        // An invalid range keeps the dialog open with focus on the field and writes no settings.
        if (invalidInput) {
            positionInput.grabFocus();
            if (busy) {
                system.setBusy(true);
            }
            return;
        }
        if (positionCheck.isSelected()) {
            savedSheetId = workbook.getActiveSheet().getId();
            // The clone is shallow: the stored array is new but shares the CellRange objects. Key
            // 11 holds the count, e.g. 1 for a single parsed range.
            final CellRange[] rangesCopy = (CellRange[])ranges.clone();
            document.setAttribute(600010, 1, 10, rangesCopy);
            document.setAttribute(600010, 1, 11, ColorUtil.toInteger(rangesCopy.length));
        }
        else {
            document.setAttribute(600010, 1, 10, null);
            document.setAttribute(600010, 1, 11, ColorUtil.toInteger(0));
        }
        saveFlagSettings();
        saveLocationSettings();
        // Listing needs tracking already on at open. If log entry (20, 1) is missing, the list
        // flag is reset and, when there is more than one sheet, the second sheet is selected. The
        // dialog then closes and shows w10283.
        if (listCheck.isSelected() && wasTracking) {
            if (workbook.getLog(0).getEntry(20, 1) == null) {
                document.setAttribute(600010, 1, 5, Boolean.FALSE);
                if (workbook.getSheetCount() > 1) {
                    ((LayoutHandler) command.invoke(27, null)).setOrder(new int[] { workbook.getSheetAt(1).getId() });
                    command.invoke(40, ColorUtil.toInteger(workbook.getSheetAt(1).getId()));
                    ((JComponent)command).repaint();
                }
                this.close();
                MessageDialog.showMessage(system.getHostFrame(), "w10283");
                if (busy) {
                    system.setBusy(true);
                }
                return;
            }
            // With a log present, the history sheet is built from it.
            RevisionTracker.buildHistorySheet(workbook);
        }
        else {
            // Without listing, leaving the fixed-name sheet active would keep the list in view, so
            // the first sheet is selected before revisions are updated.
            if (workbook.getActiveSheet().getName().equals("\u65e5\u5fd7")) {
                ((LayoutHandler) command.invoke(27, null)).setOrder(new int[] { workbook.getSheetAt(0).getId() });
                command.invoke(40, ColorUtil.toInteger(workbook.getSheetAt(0).getId()));
            }
            workbook.updateRevisions();
        }
        // Cell editing in progress is ended through the shape view before edits are synced.
        if (command instanceof SheetView && ((SheetView) command).isEditing() && ((SheetView) command).isCellEditing()) {
            BaseShapeMediator view = (BaseShapeMediator) command.invoke(20, null);
            if (view != null) {
                view.stopEditingView();
            }
        }
        // Sync, reset, mark the sheet changed, then refresh: the refresh repaints with the
        // settings just written.
        workbook.syncEdits();
        system.getActionRouter().reset();
        workbook.getActiveSheet().markChanged(16777216L);
        workbook.refresh();
        // the macro extension that shows the status text is there only once macros were enabled
        if (system.getExtensionHost() != null) {
            system.getExtensionHost().setStatusText("\u5c31\u7eea");
        }
        if (busy) {
            system.setBusy(true);
        }
        // Records the applied choices, with -1 for any unticked time or author filter, then
        // closes.
        RevisionRecorder.record(document.getSystem(), trackEditCheck.isSelected(), timeCheck.isSelected() ? timeCombo.getSelectedIndex() : -1, authorCheck.isSelected() ? authorCombo.getSelectedIndex() : -1, positionInput.getText().trim(), listCheck.isSelected(), highlightCheck.isSelected());
        this.close();
    }

    @Override
	protected void extraAction() {
        defaultButton.removeActionListener(this);
        trackEditCheck.removeActionListener(this);
        timeCheck.removeActionListener(this);
        authorCheck.removeActionListener(this);
        positionCheck.removeActionListener(this);
        authorCombo.removeActionListener(this);
        positionInput.editor.removeKeyListener(this);
        positionInput.editor.removeFocusListener(this);
        positionCheck = null;
        authorCheck = null;
        timeCheck = null;
        authorCombo = null;
        timeCombo = null;
        positionInput = null;
        document = null;
        if (ranges != null) {
            int length = ranges.length;
            while (length > 0) {
                ranges[length - 1] = null;
                --length;
            }
            ranges = null;
        }
        context = null;
    }

}
