/*
 * Runs a non-modal dialog with find, replace and locate tabs. A FindReplacePanel controller owns
 * the controls and does the searching, and the dialog routes every listener event to it. The
 * constructors are private, so a dialog comes only from create, which first ends any sheet edit,
 * or from openWithResults. The layout depends on whether a SearchSource is given: with none,
 * initUi builds the starting tab's controls and sizes the window for the advanced options. Later
 * tabs are built lazily in stateChanged. Closing runs extraAction, which commits the grouped
 * replace edit, keeps the typed texts in static fields and clears FindReplaceManager.dialog so the
 * manager builds a fresh dialog next time.
 */
package app.find;

import app.comment.CellExtension;
import app.editor.CommandReceiver;
import app.editor.StateQuery;
import app.editor.IWorkbook;
import app.editor.toolstate.DocumentChange;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.dialog4.SortHeaderRenderer;
import app.event.Dismissible;
import app.search.SearchSource;
import app.editor2.SheetLayout;
import app.sheet.util.EmbedHelper;
import app.ui.KeyNavDialog;
import app.ui.MenuButton;
import app.ui.TabbedPane;
import app.ui.border.AppFrame;
import app.ui.fill.FormatDialog;
import app.ui.font.FontDialog;

import app.paste.CellRange;
import emo.doors.undo.CompoundEdit;
import emo.ss.dialog.format.CellFormatDialog;
import app.system.AppSystem;
import app.system.CommandTarget;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Find, replace and locate dialog with three tabs.
 */
public class FindReplaceDialog extends KeyNavDialog
        implements ChangeListener, ActionListener, ListSelectionListener,
        FocusListener, ItemListener, DocumentListener, Dismissible, CommandReceiver {

    private static final long serialVersionUID = 1L;

    /** System object the dialog works on. */
    AppSystem workbook;

    /** Find text saved when the dialog closes. */
    protected static String findText;

    /** Replace text saved when the dialog closes. */
    protected static String replaceText;

    /** Set when the search criteria change while a search source is used. */
    protected boolean modified;

    /** Search source; null when opened from a sheet view. */
    protected SearchSource sourceRange;

    /** Option read from the workbook when the full dialog opens. */
    protected static boolean wrapOption;

    /** Panels for the three tabs. */
    protected JPanel findPanel, replacePanel, locatePanel;

    /** Tab container. */
    protected TabbedPane tabs;

    /** Controller/action handler. */
    protected FindReplacePanel controller;

    /** Owner frame. */
    protected Frame owner;

    /**
     * Static, and shared by both layouts, so the window state returned by init carries from one
     * dialog instance to the next.
     */
    private static int windowStateKey;

    /** Compound undo edit for replace operations. */
    private CompoundEdit undoHistory;

    /** Sheet view picking a format from a cell. */
    private SheetView lockedSheet;

    /**
     * The receiver is cast to SheetView unconditionally, so callers pass a SheetView or null. The
     * AppSystem comes from the search source when there is one and from the view otherwise.
     */
    private FindReplaceDialog(Frame owner, CommandReceiver doc, int tabIndex, SearchSource range) {
        super(owner, false);
        // Every replace made before a replace-all or the close collects in this one compound edit,
        // so it undoes as a single step.
        undoHistory = new CompoundEdit();
        sourceRange = range;
        SheetView sheetView = (SheetView) doc;
        if (range != null) {
            workbook = range.getSystem();
        } else if (sheetView != null) {
            workbook = sheetView.getSystem();
        }
        controller = new FindReplacePanel(this, sheetView, workbook);
        // Without a search source the full layout is built. With one, initFindUi only adds empty
        // tab panels and leaves them to stateChanged.
        if (range == null) {
            initUi(owner, tabIndex);
        } else {
            initFindUi(owner, tabIndex);
        }
        modeFlags |= 4;
        registerOpen();
    }

    /** Constructor for Locate tab pre-populated with slide items. */
    private FindReplaceDialog(Frame owner, SheetView doc, String[] items) {
        // Uses tab 2 and no search source, so the full layout opens on the Locate tab before the
        // slide titles are handed to the controller.
        this(owner, doc, 2, null);
        controller.setSlideList(items);
    }

    /** Opens the Locate/Slides tab and pre-populates with slide titles. */
    public static FindReplaceDialog openWithResults(Frame owner, SheetView doc, String[] items) {
        // Clears any cell picker left on the view and ends an edit in progress. Unlike create,
        // this path ignores whether stopEditing succeeded.
        if (doc != null) {
            doc.setCellPicker(null);
        }
        if (doc != null && doc.isEditing()) {
            doc.stopEditing();
        }
        return new FindReplaceDialog(owner, doc, items);
    }

    /**
     * a factory method with sheet readiness check.
     * @param owner    owner frame
     * @param doc      source document (CommandReceiver cast to SheetView)
     * @param tab      initial tab
     * @param range    search source (null for full dialog)
     * @return created dialog, or null if prepareSheet failed
     */
    public static FindReplaceDialog create(Frame owner, CommandReceiver doc, int tab, SearchSource range) {
        // prepareSheet expects SheetView, cast from CommandReceiver
        if (!prepareSheet(null, (SheetView) doc)) {
            return null;
        }
        // prepareSheet gets no dialog here, so it only ends editing. If editing could not be
        // stopped, null is returned and no dialog is built; FindReplaceManager checks for that.
        return new FindReplaceDialog(owner, doc, tab, range);
    }

    /** Checks preconditions before performing a sheet operation. */
    private static boolean prepareSheet(FindReplaceDialog dlg, SheetView sheetView) {
        // A null view passes straight through as true. A cell edit is committed and returns true
        // at once, which skips the controller refresh below. Any other edit must stop, or the
        // operation is refused.
        if (sheetView != null && sheetView.isEditing()) {
            if (sheetView.isCellEditing()) {
                sheetView.commitEdit();
                return true;
            }
            if (!sheetView.stopEditing()) {
                return false;
            }
        }
        if (dlg != null && sheetView != null) {
            // The refresh reads the system's current page rather than the view passed in.
            dlg.updateFromSheet((SheetView) sheetView.getSystem().getCurrentPage(), sheetView.getWorkbook());
        }
        return true;
    }

    /** Initializes the tabs when the dialog is opened with a search source. */
    private void initFindUi(Frame owner, int tab) {
        // The tab panels stay empty here. The change listener is added before setSelectedIndex, so
        // a change of tab reaches stateChanged and builds that tab's controls. The focus listener
        // lets the first focus on the tabs run stateChanged as well.
        this.owner = owner;
        setTitle("查找与替换");

        tabs = new app.ui.TabbedPane();
        tabs.setBounds(0, 0, 538, 198);

        findPanel = new JPanel((java.awt.LayoutManager) null);
        findPanel.setOpaque(false);
        replacePanel = new JPanel((java.awt.LayoutManager) null);
        replacePanel.setOpaque(false);
        locatePanel = new JPanel((java.awt.LayoutManager) null);
        locatePanel.setOpaque(false);

        tabs.add("查找", findPanel);
        tabs.add("替换", replacePanel);
        tabs.add("定位", locatePanel);
        tabs.addChangeListener(this);
        tabs.addFocusListener(this);
        tabs.setSelectedIndex(tab);
        contentPanel.add(tabs);

        // This layout always uses the compact height, whatever the advanced-options setting.
        windowStateKey = init(windowStateKey, 538, 198);
    }

    /** Initializes the full find-replace dialog layout. */
    private void initUi(Frame owner, int tab) {

        SheetView sheetView = (SheetView) workbook.getCurrentPage();
        // The flag turns replace and special locate off, so it is read as the book being read-only.
        wrapOption = sheetView.getWorkbook().isReadOnly();
        this.owner = owner;
        setTitle("查找与替换");

        tabs = new app.ui.TabbedPane();
        tabs.setBounds(0, 0, 538, 198);

        findPanel = new JPanel((java.awt.LayoutManager) null);
        findPanel.setOpaque(false);
        replacePanel = new JPanel((java.awt.LayoutManager) null);
        replacePanel.setOpaque(false);
        locatePanel = new JPanel((java.awt.LayoutManager) null);
        locatePanel.setOpaque(false);

        tabs.add("查找", findPanel);
        tabs.add("替换", replacePanel);
        tabs.add("定位", locatePanel);
        contentPanel.add(tabs);

        // Only the controls the starting tab needs are built now. The Replace tab also builds the
        // find panel because it reuses the find field; the other tabs are left to stateChanged.
        switch (tab) {
        case 0:
        default:
            controller.initFindPanel();
            break;
        case 1:
            controller.initFindPanel();
            controller.initReplacePanel();
            break;
        case 2:
            controller.initLocatePanel();
        }

        // The listeners are added after the controls exist and before the tab is selected, so
        // stateChanged never sees a missing find combo for the starting tab.
        tabs.addChangeListener(this);
        tabs.addFocusListener(this);

        // The Locate tab is disabled whenever the system reports a view mode other than 0.
        if (workbook != null && workbook.getViewMode() != 0) {
            tabs.setEnabledAt(2, false);
        }
        tabs.setSelectedIndex(tab);

        // A height of 384 leaves room for the advanced options. It is used only when they are open
        // and the starting tab is not Locate, which has no such panel.
        if (FindReplacePanel.advancedVisible && tab != 2) {
            windowStateKey = init(windowStateKey, 538, 384);
        } else {
            windowStateKey = init(windowStateKey, 538, 198);
        }

        CellExtension cellExtension = (CellExtension) sheetView.getSheet().getCellExtension();
        cellExtension.closeEditor(null, true);
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        // Each tab's controls are built on first visit, detected by a still-null field, and laid
        // out again on every visit. Replace makes sure the find controls exist too.
        int selectedTab = tabs.getSelectedIndex();
        if (selectedTab == 0) {
            if (controller.findCombo == null) {
                controller.initFindPanel();
            }
            controller.layoutAdvancedPanel(this, findPanel);
        } else if (selectedTab == 1) {
            if (controller.findCombo == null) {
                controller.initFindPanel();
            }
            if (controller.replaceCombo == null) {
                controller.initReplacePanel();
            }
            controller.layoutReplacePanel(this, replacePanel);
        } else {
            if (controller.locateButton == null) {
                controller.initLocatePanel();
            }
            controller.layoutLocatePanel(this, locatePanel);
        }
    }

    @Override
    protected void extraAction() {
        // Closes the running compound edit and embeds it in the current sheet's workbook under the
        // replace label, so the replaces undo together.
        SheetView sheetView = (SheetView) workbook.getCurrentPage();
        if (undoHistory != null && sheetView != null) {
            undoHistory.end();
            EmbedHelper.embedInto(undoHistory, sheetView.getWorkbook(), "替换");
        }
        undoHistory = null;
        // Saving the texts is wrapped so that a failure here cannot stop the teardown that
        // follows.
        try {
            if (controller.findCombo != null) {
                findText = controller.findCombo.editorField.getText();
            }
            if (controller.replaceCombo != null) {
                replaceText = controller.replaceCombo.editorField.getText();
            }
        } catch (Exception e) {
        }
        sourceRange = null;
        findPanel = null;
        replacePanel = null;
        locatePanel = null;
        tabs = null;
        if (controller != null) {
            controller.releaseResources();
        }
        controller = null;
        owner = null;
        // If the dialog was hidden for a format pick from a cell, the sheet's picker and cursor
        // are restored so the sheet leaves pick mode.
        if (lockedSheet != null) {
            lockedSheet.setCellPicker(null);
            lockedSheet.setCursor(SheetLayout.defaultCursor);
        }
        lockedSheet = null;
        // Clearing this last makes the FindReplaceManager entry points create a new dialog instead
        // of reusing this closed one.
        FindReplaceManager.dialog = null;
    }

    /** After the base handling, refreshes the panel and the result table when result is 0. */
    @Override
    public boolean toggleOffscreen(int result) {
        // The controller is refreshed only when the base handling returned true and the result is
        // 0. Stale result rows are pruned whenever the result is 0, whatever the base returned.
        SheetView sheetView = (SheetView) workbook.getCurrentPage();
        boolean ret = super.toggleOffscreen(result);
        SheetView sv2;
        if (ret && result == 0 && controller != null && (sv2 = (SheetView) workbook.getCurrentPage()) != null) {
            controller.onDocumentChanged(sv2, sv2.getWorkbook());
        }
        if (result == 0 && controller.resultTable != null) {
            ((ResultTableModel) controller.resultTable.getModel()).removeStaleResults();
        }
        return ret;
    }

    /**
     * The sheetView argument is not used: the controller gets the system's current page together
     * with the given workbook.
     */
    public void updateFromSheet(SheetView sheetView, IWorkbook workbook) {
        controller.onDocumentChanged((SheetView) this.workbook.getCurrentPage(), workbook);
    }

    public void refresh() {
        if (controller != null) {
            controller.reloadRefs();
        }
    }

    /**
     * Every button, combo and check box sends its action here, and the source is matched against
     * the controller's fields. With no system, or with neither a search source nor a current
     * sheet, nothing happens.
     */
    public void actionPerformed(ActionEvent event) {
        if (workbook == null) {
            return;
        }
        SheetView curSheetDoc = (SheetView) workbook.getCurrentPage();
        if (sourceRange == null && curSheetDoc == null) {
            return;
        }
        Object src = event.getSource();

        // Typing Enter in the find field only marks the criteria changed, and only when a search
        // source is used.
        if (controller.findCombo != null && src == controller.findCombo.editorField) {
            if (sourceRange != null) {
                modified = true;
            }
        } else if (src == controller.advancedButton) {
            controller.toggleAdvanced(this);
        } else if (src == controller.findNextButton) {
            // Without a search source, find, replace and locate operations first call
            // prepareSheet. A refusal, such as an edit that will not stop, aborts the action.
            if (sourceRange == null && !prepareSheet(this, curSheetDoc) ){
                return;
            }
            controller.doFind();
        } else if (src == controller.findAllButton) {
            // Find All collapses the advanced options before showing the result table.
            if (FindReplacePanel.advancedVisible) {
                controller.toggleAdvanced(this);
            }
            controller.showResultTable(this);
        } else if (src == controller.replaceButton) {
            if (sourceRange == null && !prepareSheet(this, curSheetDoc) ) {
                return;
            }
            controller.doReplace();
        } else if (src == controller.replaceAllButton) {
            if (sourceRange == null && !prepareSheet(this, curSheetDoc) ) {
                return;
            }
            // The compound edit collecting earlier replaces is ended and a new one is started, so
            // the edits of this replace-all gather in the fresh edit that extraAction embeds on
            // close.
            undoHistory.end();
            undoHistory = new CompoundEdit();
            controller.doReplaceAll(this);
        } else if (src == controller.formatButton) {
            controller.showFormatMenu();
        } else if (src == controller.unlimitedFormatButton) {
            controller.resetFormats();
        } else if (src == controller.formatFromCellButton) {
            // Hides the dialog and installs the controller as the sheet's cell picker with a
            // different cursor. The sheet is remembered in lockedSheet so extraAction can undo the
            // picker and cursor.
            setVisible(false);
            curSheetDoc.setCellPicker(controller);
            curSheetDoc.setCursor(Cursor.getPredefinedCursor(11));
            lockedSheet = curSheetDoc;
            curSheetDoc.requestFocus();
        } else if (src == controller.specialLocateButton) {
            if (sourceRange == null && !prepareSheet(this, curSheetDoc) ) {
                return;
            }
            controller.showSheetDialog(this);
        } else if (src == controller.okButton) {
            if (sourceRange == null && !prepareSheet(this, curSheetDoc) ) {
                return;
            }
            controller.locateSelected(this, curSheetDoc);
        } else if (src == controller.searchOrderCombo) {
            controller.updateOptionSummary();
        } else if (src == controller.searchScopeCombo) {
            controller.updateOptionSummary();
            controller.updateButtonStates();
        } else if (src == controller.searchRangeCombo) {
            controller.updateOptionSummary();
        } else if (src == controller.cellMatchBox || src == controller.caseSensitiveBox) {
            modified = true;
            if (sourceRange == null) {
                controller.updateOptionSummary();
            }
        } else if (src == controller.wholeWordBox) {
            modified = true;
        } else if (src == controller.fullHalfBox) {
            modified = true;
            // The full/half-width choice is static on FindReplacePanel, so it carries over to
            // later dialogs.
            FindReplacePanel.fullHalfWidth = controller.fullHalfBox.isSelected();
            if (sourceRange == null) {
                controller.updateOptionSummary();
            }
        } else if (src instanceof MenuButton) {
            // The menu item's group index picks which format dialog opens: 0 cell format, 1 font,
            // 2 fill format, 3 border. Each receives the controller and findMode, or a value
            // derived from it, so the choice is applied to the criteria being edited.
            switch (((MenuButton) src).groupIndex) {
            case 0:
                (new CellFormatDialog(this, curSheetDoc.getWorkbook().getStyleTable(), controller, 3,
                        FindReplacePanel.findMode)).show();
                break;
            case 1:
                (new FontDialog(this, true, controller.getFont(), 13, controller,
                        FindReplacePanel.findMode)).show();
                break;
            case 2:
                (new FormatDialog(workbook, this, true, curSheetDoc.getWorkbook().getStyleTable(), controller,
                        FindReplacePanel.findMode ? 2 : 7)).show();
                break;
            case 3:
                (new AppFrame(this, true, FindReplacePanel.findMode ? 2 : -2,
                        controller.getBorder(), controller)).show();
                break;
            }
            // After the chosen dialog returns, focus goes back to the find or replace field,
            // whichever findMode says was last active.
            if (FindReplacePanel.findMode) {
                controller.findCombo.editorField.requestFocus();
            } else {
                controller.replaceCombo.editorField.requestFocus();
            }
        } else if (src instanceof SortHeaderRenderer) {
            ((ResultTableModel) controller.resultTable.getModel()).sortByColumn(4,
                    controller.resultTable);
            controller.resultTable.repaint();
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // With a search source, a list selection updates the slide preview; in sheet mode it syncs
        // the slide selection instead.
        if (sourceRange != null) {
            controller.updateSlidePreview();
        } else {
            controller.syncSlideSelection();
        }
    }

    @Override
    public void focusGained(FocusEvent event) {
        Object src = event.getSource();
        // The tabs run stateChanged only once on first focus and then remove this listener, so
        // later focus changes do not lay the tab out again.
        if (src == tabs) {
            stateChanged(new ChangeEvent(tabs));
            tabs.removeFocusListener(this);
        } else if (src == controller.findCombo.editorField) {
            // Focus on a field decides the mode: findMode picks between the find and replace
            // criteria in the format dialogs and for focus, and the field's text is copied into
            // the controller's static query fields.
            FindReplacePanel.findMode = true;
            FindReplacePanel.lastQuery = controller.findCombo.editorField.getText();
            controller.updateButtonStates();
        } else if (controller.replaceCombo != null && src == controller.replaceCombo.editorField) {
            FindReplacePanel.findMode = false;
            FindReplacePanel.emptyText = controller.replaceCombo.editorField.getText();
            controller.updateButtonStates();
        }
    }

    @Override
    public void focusLost(FocusEvent event) {
        Object src = event.getSource();
        if (controller.findCombo != null && src == controller.findCombo.editorField) {
            controller.findCombo.editorField.resetState(128);
        } else if (controller.replaceCombo != null && src == controller.replaceCombo.editorField) {
            controller.replaceCombo.editorField.resetState(128);
        }
    }

    public void itemStateChanged(ItemEvent event) {
        if (event.getSource() == controller.findCombo) {
            FindReplacePanel.lastQuery = controller.findCombo.editorField.getText();
            controller.updateButtonStates();
        }
    }

    /**
     * Gives FindReplaceManager.closeIfUnavailable a way to close the dialog.
     */
    protected void closeDialog() {
        close();
    }

    /**
     * The three document callbacks only mark the criteria changed, and only when a search source
     * is used.
     */
    public void removeUpdate(DocumentEvent event) {
        if (sourceRange != null) {
            modified = true;
        }
    }

    public void changedUpdate(DocumentEvent event) {
        if (sourceRange != null) {
            modified = true;
        }
    }

    public void insertUpdate(DocumentEvent event) {
        if (sourceRange != null) {
            modified = true;
        }
    }

    protected void resizeDialog(int width, int height) {
        tabs.setBounds(0, 0, width, height);
        // Tabs must be non-null, so this applies only while the dialog is open.
        placeAt(-2, width, height, true);
    }

    /**
     * Keeps the static query texts in step with whichever field changed, then re-enables the
     * buttons to match.
     */
    public void documentChanged(DocumentChange event) {
        Object component = event.getSource();
        if (component == controller.findCombo.editorField) {
            FindReplacePanel.lastQuery = controller.findCombo.editorField.getText();
        } else if (controller.replaceCombo != null && component == controller.replaceCombo.editorField) {
            FindReplacePanel.emptyText = controller.replaceCombo.editorField.getText();
        }
        controller.updateButtonStates();
    }

    /** Keeps the dialog clear of the current cell selection. */
    public void positionNearSelection(SheetView sheetView) {
        // Finds the bounding box of all selected ranges, starting from the active cell. For
        // example, active cell (row 5, col 2) with one range covering rows 3 to 7 and cols 1 to 4
        // gives rows 3 to 7 and cols 1 to 4.
        Vector<?> cellRanges = sheetView.getSelectedRanges();
        int startRow = sheetView.getActiveRow();
        int startCol = sheetView.getActiveColumn();
        int endRow = 0;
        int endCol = 0;
        CellRange cr;

        for (Object r : cellRanges) {
            cr = ((CellRange) r);
            int rs = cr.getStartRow();
            if (startRow > rs) {
                startRow = rs;
            }
            int re = cr.getEndRow();
            if (endRow < re) {
                endRow = re;
            }
            int cs = cr.getStartColumn();
            if (startCol > cs) {
                startCol = cs;
            }
            int ce = cr.getEndColumn();
            if (endCol < ce) {
                endCol = ce;
            }
        }
        // The end bounds start at 0, so with no ranges, or ranges only above or left of the active
        // cell, they are raised to the start. With no ranges the box is just the active cell.
        if (endRow < startRow) {
            endRow = startRow;
        }
        if (endCol < startCol) {
            endCol = startCol;
        }
        // getLocationOnScreen needs a showing component. The box runs from the left and top edges
        // of the first cell to the right and bottom edges of the last cell, in screen pixels, and
        // avoidRegion moves the dialog off it.
        if (sheetView.isShowing()) {
            Point pt = sheetView.getLocationOnScreen();
            int x1 = pt.x;
            int y1 = pt.y;
            int left = x1 + sheetView.getColumnX(startCol);
            int right = x1 + sheetView.getColumnX(endCol) + sheetView.getColumnWidth(endCol);
            int top = y1 + sheetView.getRowY(startRow);
            int bottom = y1 + sheetView.getRowY(endRow) + sheetView.getRowHeight(endRow);
            avoidRegion(left, top, right, bottom);
        }
    }


    @Override
    public void dispatch(int tab) {
        tabs.setSelectedIndex(tab);
    }

    public FindReplacePanel getController() {
        return controller;
    }

    @Override
    public void execute(AppSystem doc) {
        // Switches the dialog to another system and passes it to the controller, so later lookups
        // through getCurrentPage use the new document.
        workbook = doc;
        controller.setDocument(doc);
    }

    /**
     * These CommandReceiver members return fixed values: no flag change, no state, no table, a count of
     * 0.
     */
    @Override
    public boolean toggleFlag(boolean flag) {
        return false;
    }

    @Override
    public void run(CommandTarget target) {
        // Binds the controller to the given target.
        controller.bindView(target);
    }

    @Override
    public Object invoke(int key, Object value) {
        // Forwards to query, which answers null for every key.
        return query(key, value);
    }

    public Object query(int key, Object value) {
        return null;
    }

    public StateQuery[][] getTable() {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }
}
