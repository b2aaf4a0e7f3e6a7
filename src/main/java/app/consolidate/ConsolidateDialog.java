/*
 * A dialog that lets the user collect cell-range references, pick an aggregate function and label
 * and link options, and then run a consolidation on the active sheet. Three structures stay
 * aligned index by index: rangeModel holds the display text, refList holds the SheetRange objects,
 * and the workbook sheet attribute 210/13 holds the int data ids. Only addReference,
 * addCurrentText and removeSelected change the reference list, and each updates all three at the
 * same position. The options and count are saved under sheet attribute 221 on close and read back
 * by loadSettings. confirm adds any pending text, closes, validates and records the request, then
 * builds a CellCommand through ArrayFormulas and embeds it.
 */
package app.consolidate;

import app.editor.IWorkbook;
import app.autofill.SheetRange;
import app.sheet.util.EmbedHelper;
import app.ui.IconCheckBox;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.BasePanel;
import app.ui.FormulaField;
import app.ui.PushButton;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.style2.format.FormatUtil;

import emo.doors.undo.CellCommand;
import app.system.MessageDialog;
import app.system.AppSystem;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * "合并计算"对话框
 */
public class ConsolidateDialog extends KeyNavDialog implements ListSelectionListener,
                                                                ActionListener, KeyListener {

    /** dialog state kept across instances by init */
    private static int dialogId;

    /** reference strings shown in the list */
    private DefaultListModel rangeModel = new DefaultListModel();

    /** dialog components */
    private MnemonicLabel functionLabel;
    private AutoCompleteComboBox functionCombo;
    private MnemonicLabel cellRefLabel;
    private MnemonicLabel allRefLabel;
    private FormulaField refField;
    private SearchableList rangeList;
    private BasePanel labelPositionGroup;
    private IconCheckBox firstRowCheck;
    private IconCheckBox firstColumnCheck;
    private IconCheckBox linkCheck;
    private PushButton browseButton;
    private PushButton addButton;
    private PushButton deleteButton;

    /** persisted preference flags */
    private boolean firstRowFlag;
    /**
     * These three flags and functionIndex only seed the controls in createControls; later code
     * reads the check boxes and combo directly.
     */
    private boolean firstColumnFlag;
    private boolean linkFlag;
    private int functionIndex;

    /**
     * True while searchListByPrefix selects a matching row, so syncSelection does not overwrite
     * the text being typed with that row's text.
     */
    private boolean suppressSelection;

    /**
     * Set by removeSelected once it has reselected lastSelectedIndex and cleared again by
     * addReference; while it is true and no row is selected, syncSelection disables Delete.
     */
    private boolean selectionRestored;

    /**
     * The last non-negative selection, set by valueChanged or addReference; removeSelected
     * reselects it because typing in refField clears the list selection.
     */
    private int lastSelectedIndex;

    /** selected reference list */
    private Vector refList = new Vector();
    /**
     * Kept equal to the number of rows by every add and remove; insertRefIntoSettings also uses it
     * as the length of the new id array.
     */
    private int refCount;

    /** whether a workbook file was chosen */
    private boolean fileChosen;

    /** selected file name */
    private String fileName = ""; //NOI18N

    /** file path */
    private String filePath = ""; //NOI18N

    /** workbook the dialog works on */
    private IWorkbook app;

    /** current sheet index */
    private int sheetIndex;

    /**
     * loadSettings must run before createControls, because the controls take their initial state
     * from the loaded flags and from the filled rangeModel; init returns the dialogId that is
     * stored for the next instance.
     */
    public ConsolidateDialog(Frame frame, boolean modal, IWorkbook app) {
        super(frame, modal);

        this.app = app;

        setTitle("合并计算");

        loadSettings();
        createControls();

        dialogId = init(dialogId, 350, 256);

        refField.requestFocus();
    }

    /**
     * load persisted settings from settings cache
     */
    private void loadSettings() {
        // Captured once, so saveSettings writes to this sheet, while add and remove look up the
        // active sheet index each time they run.
        sheetIndex = app.getActiveSheet().getIndex();

        // saveSettings writes all five 221 slots together, so a value in slot 1 is taken to mean
        // slots 2 to 5 hold an Integer and three Booleans.
        Object funcObj = app.getSheetAttr(sheetIndex, 221, 1);
        if (funcObj != null) {
            refCount = ((Integer) funcObj).intValue();

            functionIndex = ((Integer) app.getSheetAttr(sheetIndex, 221, 2)).intValue();
            firstRowFlag = ((Boolean) app.getSheetAttr(sheetIndex, 221, 3)).booleanValue();
            firstColumnFlag = ((Boolean) app.getSheetAttr(sheetIndex, 221, 4)).booleanValue();
            linkFlag = ((Boolean) app.getSheetAttr(sheetIndex, 221, 5)).booleanValue();
        }

        SheetRange ref;
        String text;
        Object obj = app.getSheetAttr(sheetIndex, 210, 13);

        // The count is rebuilt from the stored id array, so it always ends equal to the number of
        // rows loaded.
        refCount = 0;

        if (obj != null) {
            int[] refIds = (int[]) obj;
            for (int i = 0; i < refIds.length; i++) {
                // Each stored id is rebuilt into a SheetRange and appended to refList and
                // rangeModel in the same order as the ids.
                ref = new SheetRange(app, sheetIndex, refIds[i]);
                refList.add(ref);

                // A loaded range that is cached and on its own sheet shows its book path; any
                // other loaded range shows the formula text from ArrayFormulas.refreshFormula; an
                // unloaded range shows its book path.
                text = ref.isLoaded() ?
                       (ref.isCached() && ref.isOwnSheet() ?
                        ref.getBookPath() : ArrayFormulas.refreshFormula(ref)) :
                        ref.getBookPath();

                rangeModel.addElement(text);
                refCount++;
            }
        }
    }

    /**
     * create components & layout them
     */
    private void createControls() {
        functionLabel = new MnemonicLabel("函数(F):", 'f');
        // The position in this list is the function index that is saved in slot 221/2 and passed
        // to ArrayFormulas, so reordering the entries changes the meaning of saved settings.
        functionCombo = new AutoCompleteComboBox(new String[] {"求和", "计数", "平均值",
                                                 "最大值", "最小值", "乘积", "计数值", "标准偏差",
                                                 "总体标准偏差", "方差", "总体方差"}, 120);
        cellRefLabel = new MnemonicLabel("单元格引用(R):", 'r');
        allRefLabel = new MnemonicLabel("所有引用(E):", 'e');

        refField = new FormulaField("", 270, false);
        refField.bindTo(contentPanel, 0, 45, cellRefLabel, -1, this);

        rangeList = new SearchableList(rangeModel, 270, 51, true);

        labelPositionGroup = new BasePanel("标签位置", 110, 66);
        firstRowCheck = new IconCheckBox(" 首行(T)", firstRowFlag, 't', this, this);
        firstColumnCheck = new IconCheckBox(" 最左列(L)", firstColumnFlag, 'l', this, this);
        linkCheck = new IconCheckBox("建立与数据源之间的链接(S)", linkFlag, 's', this, this);

        defaultButton = new PushButton("确定", contentPanel, 195, 234, this);
        browseButton = new PushButton("浏览(B)...", 'b', contentPanel, 276, 65, this);
        addButton = new PushButton("添加(A)", 'a', contentPanel, 276, 110, this);
        deleteButton = new PushButton("删除(D)", 'd', contentPanel, 276, 139, this);
        altButton = new PushButton("关闭", contentPanel, 276, 234, this);

        functionCombo.setSelectedIndex(functionIndex);

        functionLabel.layoutIn(contentPanel, 0, 0);
        functionCombo.attachWithAction(contentPanel, 0, 0, functionLabel, -1, this);

        // No row starts selected, which together with the disabled Delete button means nothing can
        // be removed until a row is chosen or typed.
        rangeList.clearSelection();
        rangeList.addWithMenu(contentPanel, 0, 90, allRefLabel, -1, this);

        firstRowCheck.showAt(labelPositionGroup, 10, 20);
        firstColumnCheck.showAt(labelPositionGroup, 10, 40);

        labelPositionGroup.added(contentPanel, 0, 163);
        linkCheck.showAt(contentPanel, 116, 183);

        setDefaultFocus(refField.editor);

        deleteButton.setEnabled(false);

        defaultButton.addActionListener(this);
        altButton.addActionListener(this);
        browseButton.addActionListener(this);
        addButton.addActionListener(this);
        deleteButton.addActionListener(this);
        functionCombo.addActionListener(this);
        rangeList.addListSelectionListener(this);
        // Key releases in the reference editor drive searchListByPrefix and the Delete button
        // state.
        refField.editor.addKeyListener(this);
    }

    /**
     * The index is recorded only when it is not -1, so clearing the selection keeps the last row
     * available for removeSelected.
     */
    public void valueChanged(ListSelectionEvent event) {
        syncSelection();

        int sel = rangeList.getSelectedIndex();

        if (sel != -1) {
            lastSelectedIndex = sel;
        }
    }

    public void keyTyped(KeyEvent event) {
    }

    public void keyPressed(KeyEvent event) {
    }

    /**
     * After every key, the row whose text equals the field is selected, and Delete is enabled
     * whenever the field is non-empty, even with no row selected.
     */
    public void keyReleased(KeyEvent event) {
        searchListByPrefix(event);

        if (refField.getText().equals("")) { //NOI18N
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }

    /**
     * Copies the selected row's text into the field unless suppressed; Delete is disabled only
     * when no row is selected and selectionRestored is true, and is enabled in every other case.
     */
    private void syncSelection() {
        final int idx = rangeList.getSelectedIndex();

        if (idx != -1 && !suppressSelection) {
            refField.setText((String) rangeModel.get(idx));
        }

        if (idx == -1 && selectionRestored) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }

    /**
     * list search with the specified key char
     */
    private void searchListByPrefix(KeyEvent event) {
        // Held true for the whole search, so the selection events it causes do not rewrite the
        // field.
        suppressSelection = true;
        StringBuffer prefix = new StringBuffer();
        String str;

        str = refField.getText();
        char ch = event.getKeyChar();

        prefix.append(str);

        String targetStr = prefix.toString();

        // Cleared first so that no row stays selected when nothing matches; the match is exact and
        // the first equal row wins, e.g. "Sheet1!A1" selects that row but not "Sheet1!A1:B2".
        rangeList.clearSelection();

        for (int idx = 0, range = rangeModel.size(); idx < range; idx++) {
            str = (String) rangeModel.get(idx);
            if (str.equals(targetStr)) {
                rangeList.setSelectedIndex(idx);
                break;
            }
        }

        suppressSelection = false;
    }

    /**
     * ok button clicked action handler
     */
    private void confirm() {
        // Text that was typed but never added with the Add button is still included in the
        // consolidation.
        final String text = refField.getText();
        if (text != null && !text.equals("")) {
            addCurrentText();
        }

        // The rest of the method uses this local instead of the field, which extraAction sets to
        // null.
        final IWorkbook app = this.app;
        // The close override calls saveSettings, so the options are stored even when validation
        // below fails.
        close();

        if (ArrayFormulas.validateAreas(app, refList)) {
            // If any range contains objects, an error is shown and no command is built.
            if (ArrayFormulas.hasObjectInRanges(refList)) {
                MessageDialog.showErrorCode("w10505");
                return;
            }

            String[] refs = buildRefStrings();

            FormatUtil.recordConsolidate(app.getApplication().getSystem(), refs,
                    functionCombo.getSelectedIndex(), firstRowCheck.isSelected(),
                    firstColumnCheck.isSelected(), linkCheck.isSelected());

            final AppSystem sys = app.getApplication().getSystem();
            // Recording is switched off only while the command is built and switched back on
            // afterwards, and only if it was on.
            boolean needReverse = sys.isRecording();

            if (needReverse) {
                sys.setRecording(false);
            }

            CellCommand holder = buildCalcTask();

            if (needReverse) {
                sys.setRecording(true);
            }

            EmbedHelper.embedInto(holder, app, "合并计算");
        }
    }

    /**
     * browser button action handler
     */
    private void browse() {
        // The chosen file is written into the field as "'<absolute path>'!" so the user can type
        // the sheet and range after the "!".
        FileChooser fileDlg = new FileChooser(app.getApplication().getSystem(), this, 11);
        fileDlg.clearFilters();
        FileFilter filter = new FileFilter("eio", //NOI18N
                                     "示例办公 文件");
        fileDlg.addFilter(filter);
        fileDlg.setSelectedFilter(filter);
        fileDlg.setApproveMnemonic("确定", ' ');
        fileDlg.setOpenMode(true);
        fileDlg.setTitle("浏览");
        fileDlg.show();

        File file = fileDlg.getSelectedFile();

        if (file != null) {
            StringBuffer selStr = new StringBuffer("'"); //NOI18N
            selStr.append(file.getAbsolutePath());
            selStr.append("'!");
            refField.setText(selStr.toString());
            fileChosen = true;

            fileName = file.getName();

            String path = file.getPath();

            // filePath is the part of the path before the file name, e.g. "/data/q1.eio" with name
            // "q1.eio" gives "/data/".
            filePath = path.substring(0, path.indexOf(fileName));

            refField.editor.setInputState(-129);
            refField.editor.requestFocus();
            // The caret goes to the end, after the "!", ready for the range text.
            refField.editor.moveCaretTo(refField.getText().length());
        }

        // Runs whether or not a file was chosen.
        fileDlg.release();
    }

    /**
     * add button action is handled
     */
    private void addReference() {
        // A reference is rejected with an error and focus returns to the field when the text is
        // null, when it does not resolve or is not loaded, or when its book path is already
        // listed; otherwise it is inserted at the position from findInsertIndex.
        String str = ArrayFormulas.getFormulaText(refField);

        if (str == null) {
            MessageDialog.showErrorCode("w10653");
            refField.editor.requestFocus();
        } else {
            String fileName = null;

            if (fileChosen) {
                fileName = this.fileName;
            }

            SheetRange ref = ArrayFormulas.resolveCellReference(app, refField, str);

            if (ref == null || !ref.isLoaded()) {
                if (ref != null) {
                    // A rejected reference that was resolved has its sheet data released under its
                    // data id, so no data is kept for a row that is never added.
                    app.releaseSheetData(app.getActiveSheet().getIndex(), ref.getDataId());
                }
                MessageDialog.showErrorCode("w10653");
                refField.editor.requestFocus();
                return;
            }

            // Duplicates are found by comparing display strings, so two references count as the
            // same only when their book path texts are equal.
            if (containsRef(ref.getBookPath())) {
                app.releaseSheetData(app.getActiveSheet().getIndex(), ref.getDataId());
                MessageDialog.showErrorCode("w10652");
                refField.editor.requestFocus();
                return;
            }

            app.markModified();

            int insertIdx = ArrayFormulas.findInsertIndex(refList, ref);

            rangeModel.add(insertIdx, ref.getBookPath());
            refList.add(insertIdx, ref);

            // The previous selection is read before the new one is set, for the check below.
            int lastSelIdx = rangeList.getSelectedIndex();
            rangeList.setSelectedIndex(insertIdx);
            rangeList.ensureIndexIsVisible(insertIdx);

            lastSelectedIndex = insertIdx;

            if (insertIdx == lastSelIdx) {
                syncSelection(); //same index selected again, no selection event
            }

            // Must happen before insertRefIntoSettings, which sizes the new id array from
            // refCount.
            refCount++;

            insertRefIntoSettings(app, app.getActiveSheet().getIndex(), ref, insertIdx);

            refField.editor.requestFocus();

            // Reset so that the next Delete reselects lastSelectedIndex again.
            selectionRestored = false;
        }

    }

    /**
     * insert ref idx into persisted settings
     */
    private void insertRefIntoSettings(IWorkbook app, int sheetIndex,
            SheetRange ref, int index) {
        // With stored ids [7, 9], index 1 and refCount now 3, the result is [7, newId, 9]; this
        // relies on refCount being one more than the stored length and on index being between 0
        // and that length.
        Object refIdsObj = app.getSheetAttr(sheetIndex, 210, 13);
        if (refIdsObj != null) {
            int[] refIds = (int[]) refIdsObj;
            int[] newRefIds = new int[refCount];

            System.arraycopy(refIds, 0, newRefIds, 0, index);

            newRefIds[index] = ref.getDataId();

            System.arraycopy(refIds, index, newRefIds, index + 1,
                    refIds.length - index);
            app.setSheetAttr(sheetIndex, 210, 13, newRefIds);
        } else {
            // With no stored array yet, a one-element array is created.
            app.setSheetAttr(sheetIndex, 210, 13,
                    new int[] {ref.getDataId()});
        }
    }

    /**
     * remove ref idx from persisted settings
     */
    private void removeRefFromSettings(IWorkbook app, int sheetIndex, int index) {
        // The removed id's sheet data is released first; when the last id goes, the attribute is
        // set to null, so loadSettings later finds no references.
        Object refIdsObj = app.getSheetAttr(sheetIndex, 210, 13);

        if (refIdsObj != null) {
            final int[] refIds = (int[]) refIdsObj;

            app.releaseSheetData(sheetIndex, refIds[index]);

            if (refIds.length == 1) {
                app.setSheetAttr(sheetIndex,
                       210,
                       13,
                       null);
            } else {
                // For [7, 9, 4] with index 1, the first copy takes [7] and the second takes [4],
                // giving [7, 4]; the guards skip empty copies at either end.
                int[] newRefIds = new int[refIds.length - 1];

                if (index != 0) {
                    System.arraycopy(refIds, 0, newRefIds, 0, index);
                }

                if (index != refIds.length - 1) {
                    System.arraycopy(refIds, index + 1, newRefIds, index,
                            refIds.length - index - 1);
                }

                app.setSheetAttr(sheetIndex, 210, 13,
                        newRefIds);
            }
        }
    }

    /**
     * add the text in the text field to the correct locations
     */
    private void addCurrentText() {
        // Adds in the same ordered way as addReference, but shows no messages and leaves the list
        // selection alone; a duplicate only has its data released.
        final String str = ArrayFormulas.getFormulaText(refField);
        String fileName = null;

        if (fileChosen) {
            fileName = this.fileName;
        }

        SheetRange ref = ArrayFormulas.resolveCellReference(app, refField, str);

        if (ref == null) {
            refField.editor.requestFocus();
            return;
        }

        if (!containsRef(ref.getBookPath())) {
            app.markModified();

            int insertIdx = ArrayFormulas.findInsertIndex(refList, ref);

            rangeModel.add(insertIdx, ref.getBookPath());
            refList.add(insertIdx, ref);

            refCount++;

            insertRefIntoSettings(app, app.getActiveSheet().getIndex(), ref, insertIdx);
        } else {
            app.releaseSheetData(app.getActiveSheet().getIndex(), ref.getDataId());
        }
    }

    /**
     * check if the string is already in the data model
     */
    private boolean containsRef(String refStr) {
        // A linear, exact string comparison against every display row.
        String listRefStr;

        for (int idx = 0, range = rangeModel.size(); idx < range; idx++) {
            listRefStr = (String) rangeModel.get(idx);

            if (listRefStr.equals(refStr)) {
                return true;
            }
        }

        return false;
    }

    /**
     * remove selected item
     */
    private void removeSelected() {
        // Typing clears the selection, so the first Delete after an add reselects the last known
        // row; selectionRestored stops this from repeating on later presses.
        final int selIdx;

        rangeList.requestFocus();

        if (lastSelectedIndex != -1 && !selectionRestored) {
            rangeList.setSelectedIndex(lastSelectedIndex);
            selectionRestored = true;
        }

        selIdx = rangeList.getSelectedIndex();

        if (selIdx != -1) {
            app.markModified();
            // The same index is removed from all three aligned structures.
            rangeModel.remove(selIdx);

            refList.remove(selIdx);

            removeRefFromSettings(app, app.getActiveSheet().getIndex(), selIdx);

            refCount--;

            // The row now at the same index is selected, or the previous one if the last row was
            // removed: with three rows, removing index 2 leaves refCount 2 and selects index 1.
            if (refCount > 0) {
                if (selIdx < refCount) {
                    rangeList.setSelectedIndex(selIdx);
                } else {
                    rangeList.setSelectedIndex(selIdx - 1);
                }
            } else {
                refField.setText(""); //NOI18N
            }
        } else {
            refField.setText(""); //NOI18N
        }

    }

    /**
     * save config to settings cache (based on sheet)
     */
    private void saveSettings() {
        // Writes the same 221 slots that loadSettings reads, to the sheet captured at load time;
        // when app is null, nothing is saved.
        if (app != null) {
            app.setSheetIntAttribute(sheetIndex, 221, 1, refCount);
            app.setSheetIntAttribute(sheetIndex, 221, 2,
                    functionCombo.getSelectedIndex());
            app.setSheetBooleanAttribute(sheetIndex, 221, 3,
                    firstRowCheck.isSelected());
            app.setSheetBooleanAttribute(sheetIndex, 221, 4,
                    firstColumnCheck.isSelected());
            app.setSheetBooleanAttribute(sheetIndex, 221, 5,
                    linkCheck.isSelected());
        }
    }

    /**
     * build the consolidate command
     */
    private CellCommand buildCalcTask() {
        // The three check boxes choose one of eight ArrayFormulas builders, and the "Checked"
        // builders are used whenever the link box is on; for example, first row with link but no
        // left column gives fillRightChecked.
        String[] nullRefs = null;
        final int funcIdx = functionCombo.getSelectedIndex();
        final boolean firstRowFlag = firstRowCheck.isSelected();
        final boolean firstColFlag = firstColumnCheck.isSelected();
        final boolean linkFlag = linkCheck.isSelected();

        CellCommand holder;

        if (firstRowFlag && firstColFlag && linkFlag) { //first row, left column and link all checked
            holder = ArrayFormulas.fillDownChecked(app, refList, funcIdx);
        } else if (firstRowFlag && firstColFlag) {
            holder = ArrayFormulas.fillDown(app, refList, funcIdx);
        } else if (firstRowFlag && linkFlag) {
            holder = ArrayFormulas.fillRightChecked(app, refList, funcIdx);
        } else if (firstRowFlag) {
            holder = ArrayFormulas.fillRight(app, refList, funcIdx);
        } else if (firstColFlag && linkFlag) {
            holder = ArrayFormulas.fillUpChecked(app, refList, funcIdx);
        } else if (firstColFlag) {
            holder = ArrayFormulas.fillUp(app, refList, funcIdx);
        } else if (linkFlag) {
            holder = ArrayFormulas.fillMatrixChecked(app, refList, funcIdx);
        } else {
            holder = ArrayFormulas.fillMatrix(app, refList, funcIdx);
        }

        return holder;
    }

    /**
     * build reference array string
     */
    private String[] buildRefStrings() {
        // Each entry starts with the workbook file path followed by the file name in brackets. A
        // loaded, uncached range on its own sheet then adds the display text as it is. Any other
        // loaded, uncached range first drops the book name plus one character from the front of
        // the display text. In all other cases the sheet name and "!" come before the display
        // text. For example, "/d/" and "a.eio" with own-sheet text "Sheet1!A1" give
        // "/d/[a.eio]Sheet1!A1". Rows whose getSheet is null are skipped and leave a null entry.
        int count = rangeModel.size();
        String[] refs = new String[count];
        String refStr;
        SheetRange ref;
        String fileName = null;
        String sheetName = "";
        String bookName;

        for (int i = 0; i < refs.length; i++) {
            ref = (SheetRange) refList.get(i);

            refStr = (String) rangeModel.get(i);

            IWorkbook sheet = ref.getSheet();
            if (sheet != null) {
                bookName = sheet.getFilePath().concat("[").concat(sheet.getFileName()).concat("]");
            } else {
                continue;
            }

            if (ref.isLoaded() && !ref.isCached()) {
                if (ref.isOwnSheet()) {
                    fileName = bookName.concat(refStr);
                } else {
                    String truncRefStr = refStr.substring(ref.getBookName().length() +
                            1);
                    fileName = bookName.concat(truncRefStr);
                }
            } else {
                fileName = bookName.concat(ref.getSheetName()).concat("!").concat(refStr);
            }

            refs[i] = fileName;
            fileName = "";
        }

        return refs;
    }

    /**
     * Drops the workbook and empties the reference list; after this, saveSettings writes nothing.
     */
    @Override
    protected void extraAction() {
        app = null;

        if (refList != null) {
            refList.removeAllElements();
            refList = null;
        }
    }

    /**
     * The settings are saved after the base close, from the current state of the controls.
     */
    @Override
    public void close() {
        super.close();
        saveSettings();
    }

    /**
     * action performed
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (source == defaultButton) {
            confirm();
        } else if (source == browseButton) {
            browse();
        } else if (source == addButton) {
            addReference();
        } else if (source == deleteButton) {
            removeSelected();
        }
    }
}
