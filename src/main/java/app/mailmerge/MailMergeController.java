/*
 * Binds a word-processing document to a rectangular range of a spreadsheet and uses that range as
 * a mail-merge data source. The range's first row supplies the field names, and each row below it
 * is one record; when the sheet is filtered, only visible rows count. The range, the options and
 * the current record are stored in the document's change-log data under slot 106, so the
 * constructor restores them and each setter writes its value back. writeFieldValue fills each
 * field for the current record. The merge methods step currentRecord through the records, copy the
 * refreshed document into a target, convert its fields to text and restore the earlier state.
 */
package app.mailmerge;

import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.dialogs.SaveFormatDialog;
import app.document.actions.ActionTarget;
import app.document.actions.ProgressControl;
import app.document.editing.EditorManager;
import app.document.layout.DocLayer;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.base.text.model.FormulaDescriptor;
import app.formula.shared.DocumentSettings;
import app.formula.shared.SharedFormula;
import app.actions.StyleSet;
import app.editor.fields.ranges.RecordRange;
import app.editor.toolstate.AppLookup;
import app.editor.view.InputMethodState;
import app.editor.view.DocumentEditor;
import app.solid.image.CellStyle;
import app.solid.image.SolidPictureContent;
import app.office.charts.ExcludedShapeA;
import app.office.charts.ProtectionChecks;
import app.office.convert.ExcludedShapeB;
import app.dialog3.FileCopier;
import app.print.layout.pages.FieldInsertNotice;
import emo.file.print.UnitConverter;
import app.shape.impl.ShapeObject;
import app.script.parser.names.ReservedNameList;
import app.services.merge.MergeTarget;
import app.services.tasks.TaskListener;
import app.sheet.util.AttrReader;
import app.sheet.util.SheetUtil;
import app.sheet.StringUtil;
import b.g.format.CellFormatter;
import b.g.format.Formatter;
import app.media.CloneableValue;
import app.print.layout.PageLayoutUtil;
import app.word.fields.codes.MergeView;
import app.word.fields.codes.TextUtil;
import app.word.fields.layout.SectionLayout;
import app.word.fields.spans.SpanUtil;
import app.word.fields.styles.FirstPageStyle;
import app.table.selection.BitFlags;
import app.table.selection.DocumentData;
import app.table.selection.DocumentModel;
import app.table.selection.TypeCodes;
import app.dragdrop.BaseStyledPane;
import app.dragdrop.ChartHolder;
import app.dragdrop.DocUtils;
import app.dragdrop.PositionUtils;
import app.word.pane.WordEditorManager;
import app.word.progress.ProgressRunner;
import app.word.shapes.LayerHook;
import app.word.shapes.ShapeUtil;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.event.DoorEvent;
import emo.doors.value.ErrorValue;
import emo.file.print.PrintTarget;
import emo.graphics.wordart.WordArtShape;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.MessageDialog;
import emo.system.action.DocumentFileHandler;
import emo.system.link.ClipItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reports type id 7, which is the handler slot that getMergeSources and updateRangesAfterRowMove
 * read from a document context to find this controller.
 */
public class MailMergeController implements ActionTarget, TaskListener {
    /**
     * Source range. setRange copies its start and end rows and columns into the four int fields.
     * updateMergedFields sets them to -1 when it drops a range whose workbook or sheet is gone.
     */
    private DoorEvent range;
    private Sheet sheet;
    private int startRow;
    private int startColumn;
    private int endRow;
    private int endColumn;
    /**
     * Number of records, meaning data rows below the header row; with a filter only visible rows
     * count. Unfiltered, rows 2..7 give 7 - 2 = 5. It is -1 after the binding is dropped.
     */
    private int fieldCount;
    /**
     * Placeholder text for empty cells; null means a single space is used instead, both in field
     * results and in the labels that mergeToFiles produces.
     */
    private String fieldName;
    private boolean copyShape = true;
    private boolean copyStyle = true;
    private boolean checkBeforeMerge = true;
    /**
     * Header texts of the range, one per column and made unique; index i maps to sheet column
     * startColumn + i. It is null until a sheet is found and after the binding is dropped.
     */
    private ArrayList uniqueNames;
    boolean mergeEnabled;
    /**
     * 1-based record shown by the fields. Unfiltered it maps to sheet row startRow +
     * currentRecord; getRecordRow handles the filtered case.
     */
    private int currentRecord = 1;
    private boolean reservedNameFound;
    private MergeView mergeView;
    private CalcContext document;
    private AppSystem application;
    /**
     * Slot indexes under 106 in the document data; the code passes the same numbers as literals
     * rather than through these constants.
     */
    private final int KEY_SHEET = 0;
    private final int KEY_FIELD_NAME = 1;
    private final int KEY_COPY_SHAPE = 2;
    private final int KEY_COPY_STYLE = 3;
    private final int KEY_CHECK_FIELDS = 4;
    private final int KEY_MERGE_ENABLED = 5;
    private final int KEY_RECORD = 6;
    private static final int KEY_MERGE_MODE = 7;
    /**
     * Read again at the start of each merge from slot 7 of the editor's data. When it equals
     * FIELD_MODE_SINGLE and the document supports fast merge, PageLayoutUtil merges instead of the
     * copy-and-paste loop.
     */
    private int mergeMode;
    private int defaultMergeMode = 0;
    private int FIELD_MODE_SINGLE = 1;
    private final char LINE_BREAK_REPLACEMENT = (char)95;
    private final String SPACE = " ";
    private final String QUOTE_OPEN = " \"";
    private final String QUOTE_CLOSE = "\" ";
    private final String EMPTY_VALUE_PREFIX = "F";
    /**
     * Empty attributes used when a field outside the chosen records gets its result replaced by
     * empty text.
     */
    private DocumentSettings blankAttributes = new DocumentSettings();
    /**
     * Static, so every controller shares it; mergeToFiles sets it when the per-record loop starts.
     */
    static boolean mergeInProgress;
    /**
     * Off-screen target that a merge with a non-zero mode creates; mergeToDocument and
     * mergeSelectedToDocument print its editor afterwards.
     */
    private ChartHolder mergeSession;

    /**
     * Restores the persisted state from the document's change log: slot 0 is the range, 1
     * fieldName, 5 the merge flag, 6 the record and 2 to 4 the copy and check options. The range
     * goes through setRange, which ignores null and writes slot 0 back. Absent entries keep the
     * field defaults. A NullPointerException inside the try block ends it quietly, so the later
     * options keep their defaults.
     */
    public MailMergeController(CalcContext calcContext) {
        this.document = calcContext;
        this.application = calcContext.getOwnerLog().getDocument().getApplication();
        this.mergeView = (MergeView)calcContext.getHandler(4);
        this.setRange((DoorEvent)DocumentData.getCellAt(calcContext.getChangeLog(), 106, 0));
        this.fieldName = (String)DocumentData.getCellAt(calcContext.getChangeLog(), 106, 1);
        try {
            Object obj;
            obj = DocumentData.getCellAt(calcContext.getChangeLog(), 106, 5);
            if (obj != null) {
                this.mergeEnabled = (Boolean)obj;
            }
            obj = DocumentData.getCellAt(calcContext.getChangeLog(), 106, 6);
            if (obj != null) {
                this.currentRecord = (Integer)obj;
            }
            obj = DocumentData.getCellAt(calcContext.getChangeLog(), 106, 2);
            if (obj != null) {
                this.copyShape = (Boolean)obj;
            }
            obj = DocumentData.getCellAt(calcContext.getChangeLog(), 106, 3);
            if (obj != null) {
                this.copyStyle = (Boolean)obj;
            }
            obj = DocumentData.getCellAt(calcContext.getChangeLog(), 106, 4);
            if (obj != null) {
                this.checkBeforeMerge = (Boolean)obj;
            }
        } catch (NullPointerException nullPointerException) {}
    }

    /**
     * The merge sources of the view's text for the mail merge dialog: element 0 the bound
     * data range (null: none bound).
     */
    public static List getMergeSources(app.editor.toolstate.TextDocumentView view) {
        List list = new java.util.ArrayList();
        // Any object in handler slot 7 that is not a MailMergeController, or a missing view or
        // context, yields a null first element.
        Object controller = view == null || view.getContext() == null ? null : view.getContext().getHandler(7);
        list.add(controller instanceof MailMergeController ? ((MailMergeController) controller).getRange() : null);
        return list;
    }

    public DoorEvent getRange() {
        return this.range;
    }

    /**
     * A null range is ignored and the previous binding stays. Otherwise the bounds are cached, the
     * range is persisted and the sheet is resolved without opening files. If no sheet is found,
     * uniqueNames and fieldCount keep their earlier values.
     */
    public void setRange(DoorEvent range) {
        if (range == null) return;
        this.range = range;
        this.startRow = range.getStartRow();
        this.startColumn = range.getStartColumn();
        this.endRow = range.getEndRow();
        this.endColumn = range.getEndColumn();
        DocumentData.setCellAt(this.document, this.document.getChangeLog(), 106, 0, range);
        this.sheet = MailMergeController.findSheet(this.application, range);
        if (this.sheet == null) return;
        // The header names and the record count depend on both the sheet and the bounds, so they
        // are recomputed only after both are set.
        this.uniqueNames = this.readFieldNames();
        this.updateFieldCount();
    }

    /**
     * Needs two things: a workbook in the document the range names (or in the active document),
     * and a sheet that findSheet resolves, which may differ by index.
     */
    public boolean isUsableRange(DoorEvent rangeRefer) {
        if (this.hasUsableSheet(rangeRefer)) {
            if (MailMergeController.findSheet(this.application, rangeRefer) != null) {
                return true;
            }
            return false;
        }
        return false;
    }

    public void refreshView() {
        // 117 is the field kind this class inserts, finds, refreshes and converts throughout.
        this.mergeView.refresh(117);
    }

    /**
     * The arguments are passed to DoorEvent in a different order: n4 and n5 come before n2 and n3.
     * The sheet's index serves as both start and end sheet. A null file name or label becomes an
     * empty string before the document lookup.
     */
    public void setSheetRange(String sheetName, int n2, int n3, int n4, int n5, String fileName, String sheetLabel) {
        if (fileName == null) {
            fileName = "";
        }
        if (sheetLabel == null) {
            sheetLabel = "";
        }
        IWorkbook workbook = this.application.getDoorManager().findDocument(fileName).getWorkbook();
        if (workbook == null) {
            return;
        }
        int n6 = workbook.getSheet(sheetName).getIndex();
        this.setRange(new DoorEvent(n6, n6, n4, n5, n2, n3, true, true, true, true, fileName, sheetLabel));
    }

    /**
     * Builds one name per column of the range's first row and then makes the names unique. The
     * result has exactly endColumn - startColumn + 1 entries, so its indexes match the columns of
     * the range.
     */
    private ArrayList readFieldNames() {
        ArrayList<String> arrayList = new ArrayList<String>();
        // Reset on each call. It is then set by the first header that matches a ReservedNameList
        // entry ignoring case; the match is tried before trimming.
        this.reservedNameFound = false;
        IWorkbook book = this.sheet.getWorkbook();
        int n3 = this.startColumn;
        while (n3 <= this.endColumn) {
            Object content = this.sheet.getCellContent(this.startRow, n3);
            String string2;
            // Cells without text give an empty string here, which the next step replaces by a
            // generated name.
            if (SheetUtil.hasText(content)) {
                string2 = SheetUtil.getText(book, content, this.sheet.getStyleAt(this.startRow, n3));
            } else {
                string2 = "";
            }
            // A blank header becomes F plus its 1-based position in the range, so a blank third
            // column gets F3.
            if (string2.equalsIgnoreCase("")) {
                string2 = "F".concat(String.valueOf(n3 - this.startColumn + 1));
            }
            // Line breaks become underscores and then one trailing underscore is removed:
            // 'Name\r\n' becomes 'Name__' and then 'Name_'.
            string2 = string2.replace('\r', (char)'_').replace('\n', (char)'_');
            if (string2.charAt(string2.length() - 1) == '_') {
                string2 = string2.substring(0, string2.length() - 1);
            }
            // symbol-font characters are mapped back to their single-byte codes
            char[] cArray = string2.toCharArray();
            int n4 = 0;
            while (n4 < cArray.length) {
                // Only the range U+F021..U+F0FF is changed, to its low byte: U+F041 becomes
                // U+0041, while U+F020 stays as it is.
                if (cArray[n4] > '\uf020' && cArray[n4] <= '\uf0ff') {
                    cArray[n4] = (char)(cArray[n4] & 255);
                }
                ++n4;
            }
            string2 = String.valueOf(cArray);
            if (!this.reservedNameFound) {
                int n5 = 0;
                while (n5 < ReservedNameList.names.length) {
                    if (ReservedNameList.names[n5].equalsIgnoreCase(string2)) {
                        this.reservedNameFound = true;
                        break;
                    }
                    ++n5;
                }
            }
            // The name is trimmed only here, after the reserved-name test.
            arrayList.add(string2.trim());
            ++n3;
        }
        // One pass can create new clashes, for example a renamed 'A1' meeting an existing 'A1', so
        // the pass repeats until it changes nothing.
        boolean bl3 = true;
        while (bl3) {
            bl3 = this.makeNamesUnique(arrayList);
        }
        return arrayList;
    }

    /**
     * For each name, later exact (case-sensitive) duplicates get a counter appended that restarts
     * at 1 for each name: [A, A, A] becomes [A, A1, A2]. Returns true if any entry changed, which
     * makes readFieldNames run another pass.
     */
    private boolean makeNamesUnique(ArrayList arrayList) {
        boolean bl2 = false;
        int n2 = arrayList.size();
        int n3 = 0;
        while (n3 < n2) {
            String string2 = (String)arrayList.get(n3);
            int n4 = 1;
            int n5 = n3 + 1;
            while (n5 < n2) {
                String string3 = (String)arrayList.get(n5);
                if (string2.equals(string3)) {
                    bl2 = true;
                    arrayList.set(n5, string3.concat(String.valueOf(n4)));
                    ++n4;
                }
                ++n5;
            }
            ++n3;
        }
        return bl2;
    }

    /**
     * Resolves the sheet without asking to open a file; the navigation and merge methods call
     * resolveSheet with useCurrent true, which may open one.
     */
    public static Sheet findSheet(AppSystem application, DoorEvent rangeRefer) {
        return MailMergeController.resolveSheet(application, rangeRefer, false);
    }

    /**
     * An empty getFileName means the range lies in the active document; otherwise the document is
     * looked up by getFilePath. Sheet index -1 selects the workbook's active sheet. With
     * useCurrent true and the file not open, openSourceFile is tried, which asks the user, and the
     * lookup is repeated once.
     */
    private static Sheet resolveSheet(AppSystem application, DoorEvent rangeRefer, boolean useCurrent) {
        if (rangeRefer == null) {
            return null;
        }
        String sheetName = rangeRefer.getFileName();
        int n2 = rangeRefer.getSheetIndex();
        String fileName = rangeRefer.getFilePath();
        if (sheetName == null || sheetName.length() < 1) {
            if (application.getDoorManager().getActiveDocument().getWorkbook() == null) {
                return null;
            }
            if (n2 == -1) {
                return application.getDoorManager().getActiveDocument().getWorkbook().getActiveSheet();
            }
            return application.getDoorManager().getActiveDocument().getWorkbook().getSheet(n2);
        }
        if (application.getDoorManager().findDocument(fileName) != null) {
            if (application.getDoorManager().findDocument(fileName).getWorkbook() == null) {
                return null;
            }
            if (n2 == -1) {
                return application.getDoorManager().findDocument(fileName).getWorkbook().getActiveSheet();
            }
            return application.getDoorManager().findDocument(fileName).getWorkbook().getSheet(n2);
        }
        if (useCurrent) {
            MailMergeController.openSourceFile(application, rangeRefer);
            if (application.getDoorManager().findDocument(fileName) != null) {
                if (application.getDoorManager().findDocument(fileName).getWorkbook() == null) {
                    return null;
                }
                if (n2 == -1) {
                    return application.getDoorManager().findDocument(fileName).getWorkbook().getActiveSheet();
                }
                return application.getDoorManager().findDocument(fileName).getWorkbook().getSheet(n2);
            }
        }
        return null;
    }

    /**
     * Opens the range's file only when message w21028 is answered with 0 and the file exists; a
     * missing file shows w11262. The action router state is captured before the open and passed to
     * restoreFocus together with the newly active document.
     */
    public static void openSourceFile(AppSystem application, DoorEvent rangeRefer) {
        if (rangeRefer == null) {
            return;
        }
        String fileName = rangeRefer.getFilePath();
        if (fileName != null && MessageDialog.show("w21028") == 0) {
            File file = new File(fileName);
            if (file.exists()) {
                CommandTarget commandTarget = application.getActionRouterState();
                application.fileHandler.open(fileName, 0, 1, "");
                application.getFrameManager().restoreFocus(application.getDoorManager().getActiveDocument(), commandTarget);
            } else {
                MessageDialog.show("w11262");
            }
        }
    }

    /**
     * Visits every type-1 change log in every open document and rewrites stored ranges whose file
     * path equals string2 so they point at string3. The document list is copied to an array before
     * the walk.
     */
    public static void renameFileReferences(AppSystem application, String string2, String string3) {
        AppDocument[] documents = (AppDocument[]) application.getDoorManager().getDocuments().toArray(new AppDocument[0]);
        int n2 = 0;
        while (n2 < documents.length) {
            Vector vector = documents[n2].getChangeLogs();
            int n3 = vector.size();
            int n4 = 0;
            while (n4 < n3) {
                if (((ChangeLog)vector.get(n4)).getType() == 1) {
                    MailMergeController.updateRangePath((ChangeLog)vector.get(n4), string2, string3);
                }
                ++n4;
            }
            ++n2;
        }
        return;
    }

    /**
     * Only ranges that name a file are touched, and only on an exact path match. The new path is
     * split at its last separator: '/data/new.xls' gives file name 'new.xls' and directory
     * '/data/'. A path without a separator leaves the range unchanged.
     */
    private static void updateRangePath(ChangeLog changeLog, String string2, String string3) {
        DoorEvent doorEvent = (DoorEvent)DocumentData.getCellAt(changeLog, 106, 0);
        if (doorEvent != null) {
            String string4 = doorEvent.getFileName();
            if (!(string4 == null || string4.length() <= 0)) {
                if (doorEvent.getFilePath().equals(string2)) {
                    int n2 = string3.lastIndexOf(File.separatorChar);
                    if (n2 != -1) {
                        doorEvent.setFileName(string3.substring(n2 + 1));
                        doorEvent.setDirectory(string3.substring(0, n2 + 1));
                    }
                }
            }
        }
    }

    /**
     * A file name of at most one character counts as none and falls back to the active document.
     * Otherwise the document looked up by getFileName must be open and have a workbook.
     */
    private boolean hasUsableSheet(DoorEvent rangeRefer) {
        if (rangeRefer == null) {
            return false;
        }
        String string2 = rangeRefer.getFileName();
        if (string2 == null || string2.length() <= 1) {
            if (this.application.getDoorManager().getActiveDocument() == null) return false;
            if (this.application.getDoorManager().getActiveDocument().getWorkbook() == null) return false;
            return true;
        }
        if (this.application.getDoorManager().findDocument(string2) == null) return false;
        if (this.application.getDoorManager().findDocument(string2).getWorkbook() == null) return false;
        return true;
    }

    /**
     * The order matters: applySettings reads the same four positions back, namely fieldName,
     * copyShape, copyStyle and checkBeforeMerge.
     */
    public List getSettings() {
        ArrayList<Object> arrayList = new ArrayList<Object>();
        arrayList.add(this.fieldName);
        arrayList.add(this.copyShape);
        arrayList.add(this.copyStyle);
        arrayList.add(this.checkBeforeMerge);
        return arrayList;
    }

    /**
     * Expects a list shaped like the one getSettings returns; each setter also persists its value
     * in the document data.
     */
    public void applySettings(List list) {
        this.setFieldName((String)list.get(0));
        this.setCopyShape((Boolean)list.get(1));
        this.setCopyStyle((Boolean)list.get(2));
        this.setCheckBeforeMerge((Boolean)list.get(3));
    }

    /**
     * With bl2 true fieldName is cleared to null, so empty cells show a single space; otherwise
     * string2 is stored as given, even when it is null.
     */
    public void setSettings(boolean bl2, String string2, boolean bl3, boolean bl4, boolean bl5) {
        if (bl2) {
            this.setFieldName(null);
        } else {
            this.setFieldName(string2);
        }
        this.setCopyShape(bl3);
        this.setCopyStyle(bl4);
        this.setCheckBeforeMerge(bl5);
    }

    public boolean isFieldNameEmpty() {
        if (this.fieldName == null) {
            return true;
        }
        return false;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    /**
     * Persisted under slot 1 so the constructor can restore it; setCopyShape, setCopyStyle and
     * setCheckBeforeMerge do the same under slots 2, 3 and 4.
     */
    public void setFieldName(String string2) {
        this.fieldName = string2;
        DocumentData.setCellAt(this.document, this.document.getChangeLog(), 106, 1, string2);
    }

    public boolean isCopyShape() {
        return this.copyShape;
    }

    public void setCopyShape(boolean bl2) {
        this.copyShape = bl2;
        DocumentData.setCellAt(this.document, this.document.getChangeLog(), 106, 2, bl2);
    }

    public boolean isCopyStyle() {
        return this.copyStyle;
    }

    public void setCopyStyle(boolean bl2) {
        this.copyStyle = bl2;
        DocumentData.setCellAt(this.document, this.document.getChangeLog(), 106, 3, bl2);
    }

    public boolean isCheckBeforeMerge() {
        return this.checkBeforeMerge;
    }

    public void setCheckBeforeMerge(boolean bl2) {
        this.checkBeforeMerge = bl2;
        DocumentData.setCellAt(this.document, this.document.getChangeLog(), 106, 4, bl2);
    }

    /**
     * Both checks are needed because setRange can keep a range whose sheet was not found.
     */
    public boolean isReady() {
        if (this.range != null && this.sheet != null) {
            return true;
        }
        return false;
    }

    public boolean isLocked() {
        // True when the document holds any field of the merge kind 117.
        return this.mergeView.containsFields(117, 0L, 0L);
    }

    public boolean hasReservedName() {
        return this.reservedNameFound;
    }

    public ArrayList getUniqueNames() {
        return this.uniqueNames;
    }

    /**
     * Re-reads the header row and rewrites the code of each merge field whose column header
     * changed, with one undo group per changed column. If the sheet can no longer be resolved and
     * isSheetMissing returns false, the binding is dropped. The range is cleared and persisted,
     * the bounds and fieldCount become -1, uniqueNames becomes null and merging is disabled.
     */
    public void updateMergedFields(DocumentEditor documentEditor) {
        // Records whether an edit was already open, so endEdit is called only when this method
        // began it, on every return path.
        boolean bl2 = documentEditor.getViewState().getEditState().isActive();
        documentEditor.beginEdit();
        if (this.range == null) {
            if (!bl2) documentEditor.endEdit();
            return;
        }
        this.sheet = MailMergeController.findSheet(this.application, this.range);
        if (this.sheet == null) {
            if (!this.isSheetMissing(this.range)) {
                this.range = null;
                DocumentData.setCellAt(this.document, this.document.getChangeLog(), 106, 0, this.range);
                this.startRow = -1;
                this.startColumn = -1;
                this.endRow = -1;
                this.endColumn = -1;
                this.fieldCount = -1;
                this.uniqueNames = null;
                this.setMergeEnabled(false);
            }
            if (!bl2) documentEditor.endEdit();
            return;
        }
        // On first use the names are read once as a baseline; the comparison below then reads them
        // a second time.
        if (this.uniqueNames == null) {
            this.uniqueNames = this.readFieldNames();
        }
        if (this.uniqueNames == null) {
            if (!bl2) documentEditor.endEdit();
            return;
        }
        ArrayList oldNames = this.uniqueNames;
        this.uniqueNames = this.readFieldNames();
        // fields whose column header changed, with the new header text
        Vector fieldGroups = new Vector();
        Vector newNames = new Vector();
        int n2 = oldNames.size();
        int n3 = 0;
        // Pairs old and new names by column index and ignores case, so renaming 'Name' to 'NAME'
        // rewrites nothing. The loop runs over the old name count.
        while (n3 < n2) {
            String string2 = (String)oldNames.get(n3);
            String string3 = (String)this.uniqueNames.get(n3);
            if (!string2.equalsIgnoreCase(string3)) {
                // Collects every field in the document whose code refers to the old name; all of
                // them receive the new header text.
                fieldGroups.add(this.mergeView.findFields(117, string2));
                newNames.add(string3);
            }
            ++n3;
        }
        if (fieldGroups.size() > 0) {
            int n4 = fieldGroups.size();
            RecordRange rangeAddr = null;
            int n5 = 0;
            while (n5 < n4) {
                documentEditor.beginUndoGroup();
                Vector fields = (Vector)fieldGroups.get(n5);
                String string4 = (String)newNames.get(n5);
                int n6 = fields.size();
                int n7 = 0;
                while (n7 < n6) {
                    rangeAddr = (RecordRange)fields.get(n7);
                    String string5 = this.buildMergeFieldCode(string4);
                    // The code text lies between begin + 1 and separator - 1 and is replaced by
                    // freshly built code that keeps the style of its first run. With begin 10 and
                    // separator 30, 18 characters are deleted from 11.
                    long l2 = rangeAddr.getBegin(this.document) + 1L;
                    long l3 = rangeAddr.getSeparator(this.document) - 1L;
                    DocumentSettings attributes = new DocumentSettings(this.document.getRunAt(l2).getStyle(), this.document);
                    this.document.delete(l2, l3 - l2);
                    this.document.insert(l2, string5, attributes);
                    ++n7;
                }
                documentEditor.endUndoGroup("\u66f4\u65b0\u5408\u5e76\u57df");
                ++n5;
            }
            // The caret ends at the end of the last field that was rewritten.
            if (rangeAddr != null) {
                documentEditor.getCaret().setPosition(rangeAddr.getEnd(this.document));
            }
        }
        if (!bl2) {
            documentEditor.endEdit();
        }
    }

    /**
     * Looks at this.range, not at its argument. Returns true when the source document is not open,
     * or when it is open and the sheet exists. Returns false when it is open but has no workbook
     * or no such sheet, and that result makes updateMergedFields drop the binding.
     */
    private boolean isSheetMissing(DoorEvent rangeRefer) {
        String string2 = this.range.getFileName();
        int n2 = this.range.getSheetIndex();
        AppDocument sourceDocument = string2 == null || string2.length() < 1 ? this.application.getDoorManager().getActiveDocument() : this.application.getDoorManager().findDocument(this.range.getFilePath());
        if (sourceDocument != null) {
            if (sourceDocument.getWorkbook() == null) {
                return false;
            }
            if (n2 == -1) {
                if (sourceDocument.getWorkbook().getActiveSheet() != null) return true;
                return false;
            }
            if (sourceDocument.getWorkbook().getSheet(n2) != null) return true;
            return false;
        }
        return true;
    }

    public boolean isMergeEnabled() {
        return this.mergeEnabled;
    }

    public void setMergeEnabled(boolean bl2) {
        this.mergeEnabled = bl2;
        DocumentData.setCellAt(this.document, this.document.getChangeLog(), 106, 5, bl2);
    }

    /**
     * Leaves the count unchanged when there is no sheet. Unfiltered, it is endRow - startRow:
     * header at row 0 and last row 10 give 10. With a filter, rows startRow + 1 through endRow are
     * scanned and only visible rows count.
     */
    public void updateFieldCount() {
        if (this.sheet == null) {
            return;
        }
        int n2 = 0;
        if (SheetUtil.hasFilter(this.sheet.getWorkbook(), this.sheet)) {
            int n3 = this.startRow + 1;
            while (n3 <= this.endRow) {
                if (!this.sheet.isRowHidden(n3)) {
                    ++n2;
                }
                ++n3;
            }
        } else {
            n2 = this.endRow - this.startRow;
        }
        this.fieldCount = n2;
    }

    public int getCurrentRecord() {
        return this.currentRecord;
    }

    /**
     * Values outside 1..fieldCount are clamped to fieldCount, so 0 or 99 with 5 records give 5.
     * Listeners get event 470 before the value is persisted in slot 6.
     */
    final void setCurrentRecord(int n2) {
        if (n2 > 0 && n2 <= this.fieldCount) {
            this.currentRecord = n2;
        } else {
            this.currentRecord = this.fieldCount;
        }
        this.application.notifyListeners(470, this);
        DocumentData.setCellAt(this.document, this.document.getChangeLog(), 106, 6, this.currentRecord);
    }

    public void moveToRecord(int n2) {
        this.setCurrentRecord(n2);
    }

    public int getFieldCount() {
        return this.fieldCount;
    }

    /**
     * Resolves the source sheet, possibly opening its file, and returns without changes if it
     * fails. FieldRefreshTask is posted only while the document is shown.
     */
    public void applyMergeState(boolean bl2) {
        this.sheet = MailMergeController.resolveSheet(this.application, this.range, true);
        if (this.sheet == null) {
            return;
        }
        // The flag is stored before the refresh because writeFieldValue reads mergeEnabled to
        // choose between data and <name> placeholders.
        this.setMergeEnabled(bl2);
        this.mergeView.refresh(117);
        if (this.document.isShowing()) {
            this.document.post(new FieldRefreshTask(this, bl2));
        }
    }

    /**
     * The navigation methods share one shape. Each resolves the sheet, possibly opening its file,
     * and on failure resets the view's input handler and stops. Otherwise it moves the record,
     * refreshes the fields and, while the document is shown, posts a RecordMoveRefresh with the
     * old and new record.
     */
    public void goToFirstRecord() {
        this.sheet = MailMergeController.resolveSheet(this.application, this.range, true);
        if (this.sheet == null) {
            BaseStyledPane baseStyledPane = (BaseStyledPane)((SectionLayout)this.document.getHandler(2)).getView().getComponent();
            baseStyledPane.getInputHandler().reset(baseStyledPane);
            return;
        }
        int n2 = this.currentRecord;
        // Already at record 1, setCurrentRecord is skipped, so no listener event is sent and
        // nothing is persisted; the refresh still runs.
        if (this.currentRecord != 1) {
            this.setCurrentRecord(1);
        }
        this.mergeView.refresh(117);
        if (this.document.isShowing()) {
            this.document.post(new RecordMoveRefresh(this, n2, this.currentRecord));
        }
    }

    public void goToLastRecord() {
        this.sheet = MailMergeController.resolveSheet(this.application, this.range, true);
        if (this.sheet == null) {
            BaseStyledPane baseStyledPane = (BaseStyledPane)((SectionLayout)this.document.getHandler(2)).getView().getComponent();
            baseStyledPane.getInputHandler().reset(baseStyledPane);
            return;
        }
        int n2 = this.currentRecord;
        // With no records fieldCount is 0, and moving from record 1 stores 0, because
        // setCurrentRecord clamps to fieldCount.
        if (this.currentRecord != this.fieldCount) {
            this.setCurrentRecord(this.fieldCount);
        }
        this.mergeView.refresh(117);
        if (this.document.isShowing()) {
            this.document.post(new RecordMoveRefresh(this, n2, this.currentRecord));
        }
    }

    public void goToPreviousRecord() {
        this.sheet = MailMergeController.resolveSheet(this.application, this.range, true);
        if (this.sheet == null) {
            BaseStyledPane baseStyledPane = (BaseStyledPane)((SectionLayout)this.document.getHandler(2)).getView().getComponent();
            baseStyledPane.getInputHandler().reset(baseStyledPane);
            return;
        }
        int n2 = this.currentRecord;
        if (this.currentRecord > 1) {
            // The pre-decrement changes the field first; setCurrentRecord then stores the same
            // value again, notifies and persists it. At record 1 the record stays put, but the
            // refresh still runs.
            this.setCurrentRecord(--this.currentRecord);
        }
        this.mergeView.refresh(117);
        if (this.document.isShowing()) {
            this.document.post(new RecordMoveRefresh(this, n2, this.currentRecord));
        }
    }

    public void goToNextRecord() {
        this.sheet = MailMergeController.resolveSheet(this.application, this.range, true);
        if (this.sheet == null) {
            BaseStyledPane baseStyledPane = (BaseStyledPane)((SectionLayout)this.document.getHandler(2)).getView().getComponent();
            baseStyledPane.getInputHandler().reset(baseStyledPane);
            return;
        }
        int n2 = this.currentRecord;
        if (this.currentRecord < this.fieldCount) {
            // At the last record nothing moves, but the fields are refreshed and a refresh task is
            // still posted, carrying equal old and new records.
            this.setCurrentRecord(++this.currentRecord);
        }
        this.mergeView.refresh(117);
        if (this.document.isShowing()) {
            this.document.post(new RecordMoveRefresh(this, n2, this.currentRecord));
        }
    }

    public void goToRecord(int n2) {
        this.sheet = MailMergeController.resolveSheet(this.application, this.range, true);
        if (this.sheet == null) {
            BaseStyledPane baseStyledPane = (BaseStyledPane)((SectionLayout)this.document.getHandler(2)).getView().getComponent();
            baseStyledPane.getInputHandler().reset(baseStyledPane);
            return;
        }
        int n3 = this.currentRecord;
        // Targets outside 1..fieldCount are clamped to fieldCount by setCurrentRecord.
        this.setCurrentRecord(n2);
        this.mergeView.refresh(117);
        if (this.document.isShowing()) {
            this.document.post(new RecordMoveRefresh(this, n3, this.currentRecord));
        }
    }

    /**
     * A record within fieldCount becomes current, and the field range is updated from it. Past the
     * end, the field's result between separator and end marker is deleted and empty text with
     * blankAttributes is inserted. With separator 40 and end 46, 5 characters go.
     */
    public void applyRecordAt(DocumentEditor editor, int n2, RecordRange rangeAddr) {
        if (n2 <= this.fieldCount) {
            this.setCurrentRecord(n2);
            this.mergeView.update(rangeAddr);
        } else {
            long l2 = rangeAddr.getSeparator(this.document);
            editor.deleteText(l2, rangeAddr.getEnd(this.document) - 1 - l2, false);
            editor.insertText(l2, "", this.blankAttributes);
        }
    }

    public void applyRecordRange(DocumentEditor editor, int n2, RecordRange rangeAddr, int n3, int n4) {
        // The upper bound is clamped to fieldCount, so range 3..10 with 6 records accepts records
        // 3 through 6; anything else blanks the field's result.
        n4 = Math.min(n4, this.fieldCount);
        if (n2 >= n3 && n2 <= n4) {
            this.setCurrentRecord(n2);
            this.mergeView.update(rangeAddr);
        } else {
            long l2 = rangeAddr.getSeparator(this.document);
            editor.deleteText(l2, rangeAddr.getEnd(this.document) - 1 - l2, false);
            editor.insertText(l2, "", this.blankAttributes);
        }
    }

    /**
     * No range test here; setCurrentRecord still clamps values outside 1..fieldCount.
     */
    public void fillRecordAt(DocumentEditor editor, int n2, RecordRange rangeAddr) {
        this.setCurrentRecord(n2);
        this.mergeView.update(rangeAddr);
    }

    /**
     * Returns the offset just after the inserted field, or 0 when there is no active editor or
     * editor manager, or command 1023 is not allowed. The caret moves after endEdit and before the
     * undo group closes. Change 4 is then fired, and a field tip is shown when that is enabled.
     */
    public long insertMergeField(String string2, long l2) {
        DocumentEditor editor = AppLookup.getActiveEditor(this.application);
        if (editor == null) {
            return 0;
        }
        EditorManager editorManager = editor.getEditorManager();
        if (editorManager == null) {
            return 0;
        }
        if (!editorManager.canExecute(editor, 1023)) {
            return 0;
        }
        editor.beginEdit();
        editor.beginUndoGroup();
        String string3 = this.buildMergeFieldCode(string2);
        RecordRange rangeAddr = this.mergeView.insertField(l2, 117, string3);
        long l3 = rangeAddr.getEnd(this.document);
        editor.endEdit();
        editor.getCaret().setPosition(l3);
        editor.endUndoGroup("\u63d2\u5165\u5408\u5e76\u57df");
        editorManager.fireChange(editor, 4);
        if (DocUtils.isFieldTipEnabled(editor)) {
            FieldInsertNotice.onFieldInserted(editor, string2);
        }
        return l3;
    }

    /**
     * With merging on and no resolvable sheet, nothing is inserted and the position comes back
     * unchanged. With merging off, the field is inserted even without a sheet. Otherwise the
     * offset after the new field is returned.
     */
    public long updateMergeField(String string2, long l2) {
        this.sheet = MailMergeController.resolveSheet(this.application, this.range, true);
        if (this.mergeEnabled && this.sheet == null) {
            return l2;
        }
        String string3 = this.buildMergeFieldCode(string2);
        RecordRange rangeAddr = this.mergeView.insertField(l2, 117, string3);
        return rangeAddr.getEnd(this.document);
    }

    /**
     * Builds the field code with padding and quotes: 'City' gives ' MergeField "City" '.
     * updateMergedFields and writeFieldValue depend on this layout through TextUtil.
     */
    private String buildMergeFieldCode(String string2) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" ");
        stringBuilder.append("MergeField");
        stringBuilder.append(" \"");
        stringBuilder.append(string2);
        stringBuilder.append("\" ");
        return stringBuilder.toString();
    }

    /**
     * Writes one field's result at its separator. With merging off the result is the formatted
     * name in angle brackets, such as <City>. With merging on, the trimmed name is looked up in
     * uniqueNames to choose the column. A missing header list or an unknown name inserts a fixed
     * message instead of a value.
     */
    public void writeFieldValue(String string2, FormulaDescriptor formulaDescriptor, RecordRange rangeAddr) {
        int n2;
        int n3 = -1;
        n2 = TextUtil.getFormatType(string2);
        String string3 = TextUtil.getFieldName(string2, 117);
        String string4 = null;
        if (this.mergeEnabled) {
            if (this.uniqueNames == null) {
                this.document.insertText(rangeAddr.getSeparator(this.document), "\u9519\u8bef\uff01\u6570\u636e\u6e90\u7684\u57df\u540d\u8bb0\u5f55\u4e2d\u627e\u4e0d\u5230\u5408\u5e76\u57df\u3002", formulaDescriptor);
                return;
            }
            n3 = this.uniqueNames.indexOf(string3.trim());
            if (string3 == null || string3.trim().equals("") || n3 == -1) {
                this.document.insertText(rangeAddr.getSeparator(this.document), "\u9519\u8bef\uff01\u6570\u636e\u6e90\u7684\u57df\u540d\u8bb0\u5f55\u4e2d\u627e\u4e0d\u5230\u5408\u5e76\u57df\u3002", formulaDescriptor);
                return;
            }
            // With the name at index 2, startColumn 1 and record 3 on an unfiltered sheet whose
            // header is row 0, this reads row 3, column 3.
            int n4 = this.getRecordRow();
            int n5 = n3 + this.startColumn;
            // A typed value without a cell object is read from the sheet's values.
            ExtendedAttribute extendedAttribute = this.sheet.getCell(n4, n5);
            Object object = extendedAttribute != null ? extendedAttribute.getCellValue() : this.sheet.getCellContent(n4, n5);
            // When there is neither a cell object nor content, the placeholder (fieldName or a
            // space) is formatted with the field's format type and inserted.
            if (extendedAttribute == null && object == null) {
                string3 = TextUtil.format(n2, this.fieldName != null ? this.fieldName : " ");
                this.document.insertText(rangeAddr.getSeparator(this.document), string3, formulaDescriptor);
                return;
            }
            // Number values go through the cell's number format, and strings are copied. A shared
            // formula's text loses its last character: 'abcd' gives 'abc'. Formula results are
            // rendered by the type of their value, with booleans upper-cased.
            if (object == null) {
                string4 = this.fieldName != null ? this.fieldName : " ";
            } else if (object instanceof Number) {
                string4 = this.formatNumber(n4, n5, object);
            } else if (object instanceof String || object instanceof Long) {
                string4 = object.toString();
            } else if (object instanceof SharedFormula) {
                String string5 = ((SharedFormula)object).getText();
                string4 = string5.substring(0, string5.length() - 1);
            } else if (object instanceof FormulaValue) {
                Object object2 = ((FormulaValue)object).getValue();
                if (object2 instanceof Number) {
                    string4 = this.formatNumber(n4, n5, object2);
                } else if (object2 instanceof String) {
                    string4 = object2.toString();
                } else if (object2 instanceof Boolean) {
                    string4 = object2.toString().toUpperCase();
                } else if (object2 instanceof ErrorValue) {
                    string4 = object2.toString();
                }
            } else if (object instanceof Double) {
                string4 = this.formatNumber(n4, n5, object);
            } else {
                // A picture is cloned into this document's change log and inserted as a shape at
                // the separator. The caret is moved there for the insertion and put back
                // afterwards, and no text is written.
                if (this.isChartValue(object)) {
                    // pictures are inserted as a copied object at the field result position
                    SolidPictureContent solidPictureContent = (SolidPictureContent)object;
                    SectionLayout sectionLayout = (SectionLayout)this.document.getHandler(2);
                    BaseStyledPane baseStyledPane = (BaseStyledPane)sectionLayout.getView().getComponent();
                    long l2 = baseStyledPane.getCaret().getPosition();
                    long l3 = rangeAddr.getSeparator(this.document);
                    baseStyledPane.getCaret().setPosition(l3);
                    ChangeLog changeLog = this.document.getOwnerLog();
                    SolidPictureContent solidPictureContent2 = (SolidPictureContent)solidPictureContent.clone();
                    solidPictureContent2.setSheet(changeLog);
                    solidPictureContent2.setSharedAttrIndex(solidPictureContent.getSharedAttrIndex());
                    solidPictureContent2.prepare();
                    ShapeObject shapeObject = new ShapeObject(changeLog, 0, 1, null, sectionLayout);
                    changeLog.putEntry(48, shapeObject.getDataPointer(), solidPictureContent2);
                    sectionLayout.insertObject(baseStyledPane, l3, shapeObject, null, -1.0f, -1.0f, this.application.getOptions().getInsertOption(), true, false);
                    baseStyledPane.getCaret().setPosition(l2);
                    return;
                }
            }
            // Value types that match no branch, such as a formula result of another kind, fall
            // back to the formatted placeholder.
            if (string4 == null) {
                string4 = TextUtil.format(n2, this.fieldName != null ? this.fieldName : " ");
            }
        } else {
            String string6 = TextUtil.format(n2, string3);
            string4 = "<".concat(String.valueOf(string6)).concat(">");
        }
        this.document.insertText(rangeAddr.getSeparator(this.document), string4, formulaDescriptor);
    }

    /**
     * Maps currentRecord to a sheet row; unfiltered it is startRow + currentRecord. Filtered, it
     * is the currentRecord-th visible row below the header: with the header at 0 and row 2 hidden,
     * record 2 gives row 3. With too few visible rows, the header row is returned.
     */
    private int getRecordRow() {
        if (SheetUtil.hasFilter(this.sheet.getWorkbook(), this.sheet)) {
            int n2 = 0;
            int n3 = this.startRow + 1;
            while (n3 <= this.endRow) {
                if (!this.sheet.isRowHidden(n3)) {
                    ++n2;
                    if (n2 == this.currentRecord) {
                        return n3;
                    }
                }
                ++n3;
            }
            return this.startRow;
        }
        return this.startRow + this.currentRecord;
    }

    /**
     * Uses the cell's format id and code only when the format info exists and has a format;
     * otherwise id 0 and an empty code are used. The date-system option of the sheet's own
     * document is passed on, so dates follow the source workbook.
     */
    private String formatNumber(int n2, int n3, Object object) {
        CellStyle formatInfo = this.sheet.getNumberFormat(n2, n3);
        int n4 = 0;
        String string2 = "";
        if (formatInfo != null && formatInfo.hasFormat) {
            n4 = formatInfo.formatId;
            string2 = formatInfo.formatCode;
        }
        boolean bl2 = this.sheet.getDocument().getApplication().getOptions().isAlternateDateSystem(this.sheet.getDocument());
        return Formatter.formatCellValue(0, object, n4, string2, CellFormatter.getCellFont(this.sheet, formatInfo), CellFormatter.getCellFormatStyle(formatInfo), 5000, bl2).getDisplayText();
    }

    /**
     * Mode 0 merges into a new window of this document instead of an off-screen session.
     */
    public boolean mergeSingle(DocumentEditor editor) {
        return this.mergeRecord(editor, 0);
    }

    /**
     * Merges every record into a target. Mode 0 opens a new window for this document and uses the
     * active editor; other modes build an off-screen ChartHolder kept in mergeSession. Pending
     * input is committed, the sheet is resolved and shown, and the header row and data rows are
     * checked, plus cell values when checkBeforeMerge is set. Any failed check returns false
     * before the target exists.
     */
    private boolean mergeRecord(DocumentEditor editor, int n2) {
        if (DocUtils.hasComposition(editor)) {
            EditorManager editorManager = editor.getEditorManager();
            InputMethodState dataTypeTool = editor.getDataTypeInfo();
            if (editorManager != null && dataTypeTool != null) {
                editorManager.commitComposition(editor, dataTypeTool.getState());
            }
        }
        this.sheet = MailMergeController.resolveSheet(this.application, this.range, true);
        if (this.sheet == null) {
            return false;
        }
        this.application.getFrameManager().show(this.sheet.getDocument(), 0);
        boolean bl2 = SheetUtil.hasFilter(this.sheet.getWorkbook(), this.sheet);
        // Caret position and anchor are saved so the source selection can be restored after the
        // merge.
        long l2 = editor.getCaret().getPosition();
        long l3 = editor.getCaret().getAnchor();
        editor.getAnimationControl().stopAll();
        if (!this.isAllowedTarget(bl2)) return false;
        if (this.isRangeLocked(bl2)) {
            return false;
        }
        if (this.checkBeforeMerge && !this.checkFieldsValid(true)) {
            return false;
        }
        ChartHolder chartHolder = null;
        DocumentEditor targetEditor;
        if (n2 == 0) {
            AppDocument document2 = this.document.getChangeLog().getDocument();
            if (!FileCopier.checkState(document2, 1)) {
                return false;
            }
            this.application.getFrameManager().openNewWindow(document2, null, 1, 0, false);
            targetEditor = AppLookup.getActiveEditor(this.application);
        } else {
            ChangeLog changeLog = this.document.getChangeLog().getDocument().createChangeLog(1);
            this.mergeSession = new ChartHolder(changeLog, this.application);
            targetEditor = this.mergeSession.getEditor();
        }
        DocUtils.getLayoutController(targetEditor).reset(targetEditor);
        CalcContext calcContext = targetEditor.getContext();
        // Events on the source, and change recording and layout on the target, are switched off
        // for the bulk copy. Each is restored to its saved value near the end.
        boolean bl3 = this.document.isEventsEnabled();
        this.document.setEventsEnabled(false);
        boolean bl4 = calcContext.getChangeLog().isRecording();
        calcContext.getChangeLog().setRecording(false);
        boolean bl5 = ((DocumentModel)calcContext).isLayoutEnabled();
        ((DocumentModel)calcContext).setLayoutEnabled(false);
        if (calcContext == null) return false;
        if (calcContext == this.document) return false;
        // The target takes the source's page setup before any content is pasted.
        calcContext.setPageSetup(this.document.getPageSetup());
        if (this.copyShape) {
            this.copyShapeAttributes(calcContext, editor, targetEditor);
        }
        if (this.copyStyle) {
            this.copyCellStyles(calcContext);
        }
        this.updateFieldCount();
        // currentRecord and mergeEnabled are saved because the loop overwrites them, and both are
        // restored after the fields are converted. Merging is forced on so the copies show data
        // rather than <name> placeholders.
        int n3 = this.currentRecord;
        boolean bl6 = this.mergeEnabled;
        DocumentSettings attributeValues = new DocumentSettings();
        targetEditor.beginEdit();
        editor.beginEdit();
        if (!this.mergeEnabled) {
            this.mergeEnabled = true;
        }
        this.mergeMode = this.defaultMergeMode;
        // Slot 7 of the editor's document data overrides defaultMergeMode when present.
        if ((Integer)DocumentData.getCellAt(editor.getContext().getChangeLog(), 106, 7) != null) {
            this.mergeMode = (Integer)DocumentData.getCellAt(editor.getContext().getChangeLog(), 106, 7);
        }
        if (this.mergeMode != this.FIELD_MODE_SINGLE || !UnitConverter.supportsFastMerge(this.document)) {
            FormulaDescriptor[] formulaDescriptorArray = null;
            // Paragraph styles of the source are captured once and applied again to each pasted
            // copy.
            formulaDescriptorArray = this.collectDocumentItems(this.document);
            int n4 = 1;
            // For each record, the source fields are refreshed, the whole source is copied and
            // pasted before the target's last character, and paragraph styles are restored. Then
            // appendBreak adds a kind-3 break, passing 1 as its last argument only for the final
            // record. Only the first copy receives FirstPageStyle.
            while (n4 <= this.fieldCount) {
                this.currentRecord = n4;
                this.mergeView.refresh(117);
                ClipItem clipItem = this.application.getClipboard().createClipItem(this.application);
                this.document.copy(0L, this.document.getLength(0L), clipItem);
                long l4 = calcContext.getLength(0L) - 1;
                calcContext.paste(l4, clipItem);
                this.restoreDocumentItems(calcContext, formulaDescriptorArray, l4);
                calcContext.appendBreak(calcContext.getLength(0L) - 1, attributeValues, 3, n4 == this.fieldCount ? 1 : 0);
                if (n4 == 1) {
                    FirstPageStyle.applyFirstPage(calcContext);
                }
                ++n4;
            }
        } else {
            PageLayoutUtil.mergeAll(editor, targetEditor, this.fieldCount);
        }
        MergeView targetView = (MergeView)calcContext.getHandler(4);
        // The target's merge fields become plain text, so they no longer depend on the record the
        // source shows.
        targetView.convertToText(117);
        this.currentRecord = n3;
        this.mergeEnabled = bl6;
        this.mergeView.refresh(117);
        // Without copyStyle, the attribute keys in clearMergedAttributes are cleared over the
        // whole target.
        if (!this.copyStyle) {
            this.clearMergedAttributes(calcContext, 0L, calcContext.getLength(0L));
        }
        this.document.setEventsEnabled(bl3);
        editor.endEdit();
        targetEditor.endEdit();
        DocUtils.restoreSelection(editor, l2, l3, false);
        targetEditor.getEditorManager().fireChange(targetEditor, 15);
        calcContext.getChangeLog().setRecording(bl4);
        ((DocumentModel)calcContext).setLayoutEnabled(bl5);
        // Copies every entry of the target change log's document data into the file manager's
        // properties under the log's id, starting with the last group and entry.
        ChangeLog changeLog = calcContext.getChangeLog();
        FileCopier fileCopier = changeLog.getDocument().getFileManager();
        int n5 = changeLog.getGroupCount() - 1;
        while (n5 >= 0) {
            int n6 = changeLog.getEntryCount(n5) - 1;
            while (n6 >= 0) {
                fileCopier.setProperty(changeLog.getId(), n5, n6, DocumentData.getCellAt(changeLog, n5, n6));
                --n6;
            }
            --n5;
        }
        return true;
    }

    public boolean mergeSelected(DocumentEditor editor, int[] arrn) {
        return this.mergeSelectedRecords(editor, arrn, 0);
    }

    /**
     * Works like mergeRecord, but arrn selects which records go into the target, and the fast path
     * gets arrn together with the saved current record. When the target already has text, no
     * paragraph mark is added.
     */
    private boolean mergeSelectedRecords(DocumentEditor editor, int[] arrn, int n2) {
        if (DocUtils.hasComposition(editor)) {
            EditorManager editorManager = editor.getEditorManager();
            InputMethodState dataTypeTool = editor.getDataTypeInfo();
            if (editorManager != null && dataTypeTool != null) {
                editorManager.commitComposition(editor, dataTypeTool.getState());
            }
        }
        this.sheet = MailMergeController.resolveSheet(this.application, this.range, true);
        if (this.sheet == null) {
            return false;
        }
        this.application.getFrameManager().show(this.sheet.getDocument(), 0);
        boolean bl2 = SheetUtil.hasFilter(this.sheet.getWorkbook(), this.sheet);
        long l2 = editor.getCaret().getPosition();
        long l3 = editor.getCaret().getAnchor();
        editor.getAnimationControl().stopAll();
        if (!this.isAllowedTarget(bl2)) return false;
        if (this.isRangeLocked(bl2)) {
            return false;
        }
        if (this.checkBeforeMerge && !this.checkFieldsValid(true)) {
            return false;
        }
        ChartHolder chartHolder = null;
        DocumentEditor targetEditor;
        if (n2 == 0) {
            AppDocument document2 = this.document.getChangeLog().getDocument();
            if (!FileCopier.checkState(document2, 1)) {
                return false;
            }
            this.application.getFrameManager().openNewWindow(document2, null, 1, 0, false);
            targetEditor = AppLookup.getActiveEditor(this.application);
        } else {
            ChangeLog changeLog = this.document.getChangeLog().getDocument().createChangeLog(1);
            this.mergeSession = new ChartHolder(changeLog, this.application);
            targetEditor = this.mergeSession.getEditor();
        }
        DocUtils.getLayoutController(targetEditor).reset(targetEditor);
        CalcContext calcContext = targetEditor.getContext();
        boolean bl3 = this.document.isEventsEnabled();
        this.document.setEventsEnabled(false);
        boolean bl4 = calcContext.getChangeLog().isRecording();
        calcContext.getChangeLog().setRecording(false);
        boolean bl5 = ((DocumentModel)calcContext).isLayoutEnabled();
        ((DocumentModel)calcContext).setLayoutEnabled(false);
        if (calcContext == null) return false;
        if (calcContext == this.document) return false;
        calcContext.setPageSetup(this.document.getPageSetup());
        // the records go in before the new document's last paragraph mark (its text holds none yet)
        if (calcContext.getLength(0L) == 0) {
            calcContext.insert(0L, "\r", null);
        }
        if (this.copyShape) {
            this.copyShapeAttributes(calcContext, editor, targetEditor);
        }
        if (this.copyStyle) {
            this.copyCellStyles(calcContext);
        }
        this.updateFieldCount();
        int n3 = this.currentRecord;
        boolean bl6 = this.mergeEnabled;
        DocumentSettings attributeValues = new DocumentSettings();
        targetEditor.beginEdit();
        editor.beginEdit();
        if (!this.mergeEnabled) {
            this.mergeEnabled = true;
        }
        this.mergeMode = this.defaultMergeMode;
        if ((Integer)DocumentData.getCellAt(editor.getContext().getChangeLog(), 106, 7) != null) {
            this.mergeMode = (Integer)DocumentData.getCellAt(editor.getContext().getChangeLog(), 106, 7);
        }
        // The same mode test as in mergeRecord, with the branches swapped: the fast path runs only
        // when both conditions hold.
        if (this.mergeMode == this.FIELD_MODE_SINGLE && UnitConverter.supportsFastMerge(this.document)) {
            PageLayoutUtil.mergeRange(editor, targetEditor, this.fieldCount, arrn, n3);
        } else {
            FormulaDescriptor[] formulaDescriptorArray = null;
            formulaDescriptorArray = this.collectDocumentItems(this.document);
            // -1 merges all records, -2 only the current one, otherwise the range arrn[0]..arrn[1]
            if (arrn[0] == -1) {
                int n4 = 1;
                while (n4 <= this.fieldCount) {
                    this.currentRecord = n4;
                    this.mergeView.refresh(117);
                    ClipItem clipItem = this.application.getClipboard().createClipItem(this.application);
                    this.document.copy(0L, this.document.getLength(0L), clipItem);
                    long l4 = calcContext.getLength(0L) - 1;
                    calcContext.paste(l4, clipItem);
                    this.restoreDocumentItems(calcContext, formulaDescriptorArray, l4);
                    calcContext.appendBreak(calcContext.getLength(0L) - 1, attributeValues, 3, n4 == this.fieldCount ? 1 : 0);
                    if (n4 == 1) {
                        FirstPageStyle.applyFirstPage(calcContext);
                    }
                    ++n4;
                }
            } else if (arrn[0] == -2) {
                // currentRecord is left as it is, so the copy holds the record the source already
                // shows; the first-page style is applied only when that record is 1.
                this.mergeView.refresh(117);
                ClipItem clipItem = this.application.getClipboard().createClipItem(this.application);
                this.document.copy(0L, this.document.getLength(0L), clipItem);
                long l4 = calcContext.getLength(0L) - 1;
                calcContext.paste(l4, clipItem);
                this.restoreDocumentItems(calcContext, formulaDescriptorArray, l4);
                calcContext.appendBreak(calcContext.getLength(0L) - 1, attributeValues, 3, 1);
                if (n3 == 1) {
                    FirstPageStyle.applyFirstPage(calcContext);
                }
            } else {
                // The upper end is clamped: {2, 9} with 5 records merges records 2 through 5, and
                // record 5 passes 1 to appendBreak. A start above the end merges nothing.
                int n5 = Math.min(arrn[1], this.fieldCount);
                int n6 = arrn[0];
                while (n6 <= n5) {
                    this.currentRecord = n6;
                    this.mergeView.refresh(117);
                    ClipItem clipItem = this.application.getClipboard().createClipItem(this.application);
                    this.document.copy(0L, this.document.getLength(0L), clipItem);
                    long l5 = calcContext.getLength(0L) - 1;
                    calcContext.paste(l5, clipItem);
                    this.restoreDocumentItems(calcContext, formulaDescriptorArray, l5);
                    calcContext.appendBreak(calcContext.getLength(0L) - 1, attributeValues, 3, n6 == n5 ? 1 : 0);
                    if (n6 == 1) {
                        FirstPageStyle.applyFirstPage(calcContext);
                    }
                    ++n6;
                }
            }
        }
        MergeView targetView = (MergeView)calcContext.getHandler(4);
        targetView.convertToText(117);
        this.currentRecord = n3;
        this.mergeEnabled = bl6;
        this.mergeView.refresh(117);
        if (!this.copyStyle) {
            this.clearMergedAttributes(calcContext, 0L, calcContext.getLength(0L));
        }
        this.document.setEventsEnabled(bl3);
        editor.endEdit();
        targetEditor.endEdit();
        DocUtils.restoreSelection(editor, l2, l3, false);
        targetEditor.getEditorManager().fireChange(targetEditor, 15);
        calcContext.getChangeLog().setRecording(bl4);
        ((DocumentModel)calcContext).setLayoutEnabled(bl5);
        ChangeLog changeLog = calcContext.getChangeLog();
        FileCopier fileCopier = changeLog.getDocument().getFileManager();
        int n7 = changeLog.getGroupCount() - 1;
        while (n7 >= 0) {
            int n8 = changeLog.getEntryCount(n7) - 1;
            while (n8 >= 0) {
                fileCopier.setProperty(changeLog.getId(), n7, n8, DocumentData.getCellAt(changeLog, n7, n8));
                --n8;
            }
            --n7;
        }
        return true;
    }

    /**
     * Collects the style of each paragraph from the start to the end of the first section, in
     * order; unused slots at the tail stay null. Stops early at a null paragraph or when a
     * paragraph reaches the section end.
     */
    private FormulaDescriptor[] collectDocumentItems(CalcContext calcContext) {
        int n2 = calcContext.getParagraphCount();
        FormulaDescriptor[] arrformulaDescriptor = new FormulaDescriptor[n2];
        long l2 = PositionUtils.getSectionEnd(calcContext, 0L);
        CellText cellText = calcContext.getParagraph(0L);
        int n3 = 0;
        while (n3 < n2) {
            if (cellText == null) return arrformulaDescriptor;
            arrformulaDescriptor[n3] = cellText.getStyle();
            if (cellText.getEndOffset(calcContext) >= l2) return arrformulaDescriptor;
            cellText = calcContext.getParagraph(cellText.getEndOffset(calcContext));
            ++n3;
        }
        return arrformulaDescriptor;
    }

    /**
     * Applies the collected styles by position to the paragraphs pasted at l2, until the styles or
     * the section run out. If the first pasted paragraph starts a section, its style gets flag 144
     * before being applied. Null entries are skipped but still use up a position.
     */
    private void restoreDocumentItems(CalcContext calcContext, FormulaDescriptor[] arrformulaDescriptor, long l2) {
        CellText cellText = calcContext.getParagraph(l2);
        long l3 = PositionUtils.getSectionEnd(calcContext, l2);
        int n2 = 0;
        boolean bl2 = false;
        if (cellText != null) {
            bl2 = SpanUtil.startsSection(calcContext, cellText, l2, cellText.getLength(calcContext));
        }
        while (cellText != null) {
            if (n2 >= arrformulaDescriptor.length) return;
            if (arrformulaDescriptor[n2] != null) {
                if (bl2 && n2 == 0) {
                    DocumentSettings cellFormat = new DocumentSettings(arrformulaDescriptor[n2], calcContext);
                    cellFormat.setFlag(144);
                    calcContext.setAttributes(cellText.getStartOffset(calcContext), cellText.getLength(calcContext), cellFormat);
                } else {
                    calcContext.setAttributes(cellText.getStartOffset(calcContext), cellText.getLength(calcContext), arrformulaDescriptor[n2]);
                }
            }
            if (cellText.getEndOffset(calcContext) >= l3) return;
            cellText = calcContext.getParagraph(cellText.getEndOffset(calcContext));
            ++n2;
        }
    }

    /**
     * Copies the source's section attributes into the target. Entry type 268435467 is imported,
     * four flags are changed and the section style is copied across attribute stores. Layer 10 is
     * attached when present. If a shape is selected in the source editor, it is described in a
     * vector and applied at the target's header, footer and first-page paragraphs.
     */
    private void copyShapeAttributes(CalcContext calcContext, DocumentEditor sourceEditor, DocumentEditor targetEditor) {
        StyleSet styleItem = this.document.getStyleSet();
        FormulaDescriptor formulaDescriptor = this.document.getUndoManager().getDocumentAttributes();
        int n2 = AttrStore.importEntry(sourceEditor.getContext().getAttrStore(), targetEditor.getContext().getAttrStore(), 268435467, sourceEditor.getContext().getIndex(), sourceEditor.getContext().getChangeLog().getId());
        short[] arrs = BitFlags.setFlag(BitFlags.setFlag(BitFlags.setFlag(BitFlags.setFlag(targetEditor.getContext().getAttrStore().getEntry(268435467, n2), -395), -388), 121), 61);
        DocumentSettings sectionAttributes = new DocumentSettings(arrs);
        int n3 = styleItem.getSectionIndex(formulaDescriptor);
        styleItem.setSectionIndex(sectionAttributes, AttrStore.copyEntry(DocumentData.getAttrStore(this.document), DocumentData.getAttrStore(calcContext), 268435479, n3, this.document.getChangeLog().getId(), calcContext.getChangeLog().getId()));
        calcContext.setDocumentAttributes(sectionAttributes);
        DocLayer docLayer = AppLookup.getInstance().getLayer(calcContext, 10);
        if (docLayer != null) {
            ((LayerHook)docLayer).attach(calcContext);
        }
        ISolidObject iSolidObject = ShapeUtil.getSelectedObject(sourceEditor);
        Vector<Object> vector = new Vector<Object>();
        // With no shape selected in the source, only the section attributes are copied.
        if (iSolidObject == null) return;
        // Type 2 is described as word art: kind 2, text, font name, rounded font size, fill
        // colour, whether the fill type is 50, whether it is rotated, and whether it is vertical.
        if (iSolidObject.getObjectType() == 2) {
            WordArtShape wordArtShape = (WordArtShape)iSolidObject.getShapeByPointer();
            vector.add(0, Integer.valueOf(2));
            vector.add(1, wordArtShape.getText());
            vector.add(2, wordArtShape.getFontName());
            vector.add(3, Integer.valueOf(Math.round(wordArtShape.getFontSize())));
            AttrStore attrStore3 = iSolidObject.getShareAttLib();
            int n8 = iSolidObject.getFillAttRow();
            int n9 = iSolidObject.getFillAttLib();
            vector.add(4, iSolidObject.getFillInfo().getColor(attrStore3, n8, n9, null, 0, 1));
            vector.add(5, Boolean.valueOf(AttrReader.getFillType(attrStore3, n8, n9) == 50));
            vector.add(6, Boolean.valueOf(iSolidObject.getRotateAngle() != 0.0f));
            vector.add(7, Boolean.valueOf(wordArtShape.isVertical()));
        } else {
            // Other shapes are read as pictures: kind 1, the image, a scale percent, whether the
            // layout type is 3, and whether the whole-number widths match. The percent is shown
            // width / natural width * 100, truncated, so 150 over 200 gives 75.
            SolidPictureContent solidPictureContent = (SolidPictureContent)iSolidObject.getDataByPointer();
            float f2 = solidPictureContent.getNaturalWidth();
            float f3 = iSolidObject.getWidth();
            int n10 = (int)(f3 / f2 * 100.0f);
            vector.add(0, Integer.valueOf(1));
            vector.add(1, solidPictureContent.getImage());
            vector.add(2, Integer.valueOf(n10));
            vector.add(3, Boolean.valueOf(solidPictureContent.getLayoutType() == 3));
            vector.add(4, Boolean.valueOf((int)f2 == (int)f3));
        }
        CellText cellText = calcContext.getParagraph(0L);
        CellText cellText2 = TypeCodes.getHeaderParagraph(calcContext, cellText);
        WordEditorManager editorManager = (WordEditorManager)targetEditor.getEditorManager();
        editorManager.applyShape(targetEditor, vector, cellText2.getStartOffset(calcContext));
        cellText2 = TypeCodes.getFooterParagraph(calcContext, cellText);
        editorManager.applyShape(targetEditor, vector, cellText2.getStartOffset(calcContext));
        cellText2 = TypeCodes.getFirstPageParagraph(calcContext, cellText);
        editorManager.applyShape(targetEditor, vector, cellText2.getStartOffset(calcContext));
    }

    /**
     * Copies the source's first-paragraph style from the source attribute store into the target's.
     * Its paragraph layout properties are then set one by one on the target's first character,
     * along with the document background colour and fill.
     */
    private void copyCellStyles(CalcContext calcContext) {
        StyleSet styleItem = this.document.getStyleSet();
        int n2 = this.document.getParagraph(0L).getStyleIndex();
        AttrStore attrStore = this.document.getChangeLog().getDocument().getAttrStore();
        AttrStore attrStore2 = calcContext.getChangeLog().getDocument().getAttrStore();
        int n3 = 268435468;
        int n4 = AttrStore.copyEntry(attrStore, attrStore2, n3, n2, this.document.getChangeLog().getId(), calcContext.getChangeLog().getId());
        DocumentSettings styleAttributes = new DocumentSettings((short[]) attrStore2.getEntry(268435468, n4));
        DocumentSettings paragraphAttributes = new DocumentSettings();
        styleItem.setAlignment(paragraphAttributes, styleItem.getAlignment(styleAttributes));
        styleItem.setLeftIndent(paragraphAttributes, styleItem.getLeftIndent(styleAttributes));
        styleItem.setRightIndent(paragraphAttributes, styleItem.getRightIndent(styleAttributes));
        styleItem.setFirstLineIndent(paragraphAttributes, styleItem.getFirstLineIndent(styleAttributes));
        styleItem.setSpaceBefore(paragraphAttributes, styleItem.getSpaceBefore(styleAttributes));
        styleItem.setSpaceAfter(paragraphAttributes, styleItem.getSpaceAfter(styleAttributes));
        styleItem.setLineSpacing(paragraphAttributes, styleItem.getLineSpacing(styleAttributes));
        styleItem.setLineSpacingType(paragraphAttributes, styleItem.getLineSpacingType(styleAttributes));
        styleItem.setKeepWithNext(paragraphAttributes, styleItem.getKeepWithNext(styleAttributes));
        styleItem.setKeepTogether(paragraphAttributes, styleItem.getKeepTogether(styleAttributes));
        styleItem.setPageBreakBefore(paragraphAttributes, styleItem.getPageBreakBefore(styleAttributes));
        styleItem.setWidowControl(paragraphAttributes, styleItem.getWidowControl(styleAttributes));
        styleItem.setOutlineLevel(paragraphAttributes, styleItem.getOutlineLevel(styleAttributes));
        styleItem.setDirection(paragraphAttributes, styleItem.getDirection(styleAttributes));
        styleItem.setSnapToGrid(paragraphAttributes, styleItem.getSnapToGrid(styleAttributes));
        styleItem.setAutoSpacing(paragraphAttributes, styleItem.getAutoSpacing(styleAttributes));
        styleItem.setContextualSpacing(paragraphAttributes, styleItem.getContextualSpacing(styleAttributes));
        styleItem.setTextAlignment(paragraphAttributes, styleItem.getTextAlignment(styleAttributes));
        styleItem.setLeftChars(paragraphAttributes, styleItem.getLeftChars(styleAttributes));
        styleItem.setRightChars(paragraphAttributes, styleItem.getRightChars(styleAttributes));
        styleItem.setFirstLineChars(paragraphAttributes, styleItem.getFirstLineChars(styleAttributes));
        styleItem.setBeforeLines(paragraphAttributes, styleItem.getBeforeLines(styleAttributes));
        styleItem.setAfterLines(paragraphAttributes, styleItem.getAfterLines(styleAttributes));
        styleItem.setLineBreakRule(paragraphAttributes, styleItem.getLineBreakRule(styleAttributes));
        styleItem.setHangingPunctuation(paragraphAttributes, styleItem.getHangingPunctuation(styleAttributes));
        calcContext.setAttributes(0L, 1L, paragraphAttributes);
        DocumentSettings documentAttributes = new DocumentSettings();
        styleItem.setBackgroundColor(documentAttributes, styleItem.getBackgroundColor(this.document.getUndoManager().getDocumentAttributes()));
        styleItem.setBackgroundFill(documentAttributes, styleItem.getBackgroundFill(this.document.getUndoManager().getDocumentAttributes()));
        calcContext.setDocumentAttributes(documentAttributes);
    }

    /**
     * Clears the listed attribute keys of entry type 268435468 over the range l2 to l3 in the
     * target and returns l3.
     */
    private long clearMergedAttributes(CalcContext calcContext, long l2, long l3) {
        TypeCodes.clearAttributes(calcContext,
                new int[]{-363, 114, 113, -365, -50, 146, 147, 148, 149, 151, -351, -350, -349, -348, -347, 90, -404,
                -403, -402, -401, -400, -399, -398, -397}, l2, l3, 268435468);
        return l3;
    }

    /**
     * Runs the cell check as a standalone check rather than as a pre-merge one: the messages
     * differ, and a pass shows c11306.
     */
    public boolean canMerge() {
        return this.checkFieldsValid(false);
    }

    /**
     * Walks each data row (only visible rows when filtered) and each column of the range until a
     * cell fails isMergeableCell. As a pre-merge check (bl2 true), a non-zero answer selects that
     * cell and returns false. Otherwise an answer of 0 does so. Any other answer returns true
     * without checking the remaining cells.
     */
    private boolean checkFieldsValid(boolean bl2) {
        this.sheet = MailMergeController.findSheet(this.application, this.range);
        if (this.sheet == null) {
            return false;
        }
        int n2 = 1;
        boolean bl4 = SheetUtil.hasFilter(this.sheet.getWorkbook(), this.sheet);
        if (!this.isAllowedTarget(bl4)) {
            return false;
        }
        int n3 = this.endRow - this.startRow;
        int n4 = this.endColumn - this.startColumn + 1;
        int n5 = 0;
        while (true) {
            if (n5 >= n3) {
                // n2 stays 1, so the success message c11306 appears whenever the standalone check
                // passes and never in the pre-merge check.
                if (!bl2 && n2 != 0) {
                    MessageDialog.show("c11306");
                }
                return true;
            }
            int n6 = this.startRow + 1 + n5;
            if (!bl4 || !this.sheet.isRowHidden(n6)) {
                int n7 = 0;
                while (n7 < n4) {
                    if (!this.isMergeableCell(n6, n7 + this.startColumn)) {
                        int n8 = MessageDialog.show(bl2 ? "C50361" : "c51305");
                        if (bl2 ? n8 != 0 : n8 == 0) {
                            // select the offending cell in the data source
                            this.sheet.getWorkbook().select(this.application, this.sheet.getWorkbook().getView(), this.sheet.getIndex(), n5 + this.startRow + 1, n7 + this.startColumn, 1, 1);
                            return false;
                        }
                        return true;
                    }
                    ++n7;
                }
            }
            ++n5;
        }
    }

    /**
     * A cell passes only with cell type 3 and a value that is a string, number, formula result,
     * shared formula or picture. Any other value, including null, fails.
     */
    private boolean isMergeableCell(int n2, int n3) {
        if (this.sheet.getCellType(n2, n3) != 3) {
            return false;
        }
        ExtendedAttribute extendedAttribute = this.sheet.getCell(n2, n3);
        Object object = extendedAttribute != null ? extendedAttribute.getCellValue() : this.sheet.getCellContent(n2, n3);
        if (object instanceof String) return true;
        if (object instanceof Number) return true;
        if (object instanceof FormulaValue) return true;
        if (object instanceof SharedFormula) return true;
        if (this.isChartValue(object)) return true;
        return false;
    }

    /**
     * Accepts SolidPictureContent values except the three subtypes tested below; null is never a
     * picture.
     */
    private boolean isChartValue(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof SolidPictureContent)) return false;
        if (object instanceof ExcludedShapeA) return false;
        if (object instanceof CloneableValue) return false;
        if (object instanceof ExcludedShapeB) return false;
        return true;
    }

    /**
     * With a filter, a hidden header row stops the merge and shows W10960; without a filter every
     * range passes.
     */
    private boolean isAllowedTarget(boolean bl2) {
        if (bl2 && this.sheet.isRowHidden(this.startRow)) {
            MessageDialog.show("W10960");
            return false;
        }
        return true;
    }

    /**
     * With a filter, returns true and shows W10950 when every data row below the header is hidden.
     * A range with no data rows also counts, because the loop then finds no visible row.
     */
    private boolean isRangeLocked(boolean bl2) {
        if (!bl2) {
            return false;
        }
        int n2 = this.startRow + 1;
        while (n2 <= this.endRow) {
            if (!this.sheet.isRowHidden(n2)) {
                return false;
            }
            ++n2;
        }
        MessageDialog.show("W10950");
        return true;
    }

    /**
     * Merges into the off-screen session (mode 1) with progress reporting disabled, then runs the
     * progress control. When the merge succeeds, the session editor is printed as a temporary
     * document.
     */
    public boolean mergeToDocument(DocumentEditor editor, PrintTarget printTarget) {
        ProgressControl progressSource = editor.getProgressControl();
        progressSource.setEnabled(false);
        boolean bl2 = this.mergeRecord(editor, 1);
        progressSource.setEnabled(true);
        ((ProgressRunner)progressSource).run();
        if (bl2 && this.mergeSession != null) {
            printTarget.setEditor(this.mergeSession.getEditor());
            printTarget.setTemporary(true);
            printTarget.print();
            return true;
        }
        return false;
    }

    public boolean mergeSelectedToDocument(DocumentEditor editor, PrintTarget printTarget, int[] arrn) {
        ProgressControl progressSource = editor.getProgressControl();
        progressSource.setEnabled(false);
        boolean bl2 = this.mergeSelectedRecords(editor, arrn, 1);
        progressSource.setEnabled(true);
        ((ProgressRunner)progressSource).run();
        if (bl2 && this.mergeSession != null) {
            printTarget.setEditor(this.mergeSession.getEditor());
            printTarget.setTemporary(true);
            printTarget.print();
            return true;
        }
        return false;
    }

    /**
     * Merges into a new window (mode 0) and prints through printTarget without handing it an
     * editor.
     */
    public boolean mergeInPlace(DocumentEditor editor, PrintTarget printTarget) {
        if (this.mergeRecord(editor, 0)) {
            printTarget.print();
            return true;
        }
        return false;
    }

    /**
     * The MergeTarget is cast to PrintTarget and handled like mergeToDocument.
     */
    public boolean mergeIntoDocument(DocumentEditor editor, MergeTarget mergeTarget) {
        return this.mergeToDocument(editor, (PrintTarget)mergeTarget);
    }

    /**
     * Writes one document per record into numbered subfolders of a 'mailmerge' folder beside the
     * target document's path, then hands the collected lists to MergeFilesReport. Runs the same
     * checks as mergeRecord, without showing the source or saving the selection.
     */
    public boolean mergeToFiles(DocumentEditor editor) {
        int n2;
        if (DocUtils.hasComposition(editor)) {
            EditorManager editorManager = editor.getEditorManager();
            InputMethodState dataTypeTool = editor.getDataTypeInfo();
            if (editorManager != null && dataTypeTool != null) {
                editorManager.commitComposition(editor, dataTypeTool.getState());
            }
        }
        this.sheet = MailMergeController.resolveSheet(this.application, this.range, true);
        if (this.sheet == null) {
            return false;
        }
        boolean bl2 = SheetUtil.hasFilter(this.sheet.getWorkbook(), this.sheet);
        if (!this.isAllowedTarget(bl2)) return false;
        if (this.isRangeLocked(bl2)) {
            return false;
        }
        if (this.checkBeforeMerge && !this.checkFieldsValid(true)) {
            return false;
        }
        // Save format 5 makes the user choose with SaveFormatDialog, and cancelling stops. Any
        // other option, or a dialog result of -1, falls back to the save format of the sheet's
        // application, where 5 is read as 0.
        if (this.application.getOptions().getSaveFormat() == 5) {
            SaveFormatDialog saveFormatDialog = new SaveFormatDialog(this.application.getMainFrame(), true, 1);
            if (!saveFormatDialog.showDialog()) {
                return false;
            }
            n2 = saveFormatDialog.getSelectedFormat();
            Object object2 = null;
        } else {
            n2 = -1;
        }
        if (n2 == -1) {
            n2 = this.sheet.getDocument().getApplication().getOptions().getSaveFormat();
            if (n2 == 5) {
                n2 = 0;
            }
        }
        // Format 4 stops when ProtectionChecks reports the editor as protected.
        if (n2 == 4) {
            if (ProtectionChecks.isProtected(editor)) {
                return false;
            }
        }
        this.updateFieldCount();
        int n3 = this.currentRecord;
        // The current record and merge flag are saved and merging is forced on, so the copies show
        // data; both are restored after the report starts.
        boolean bl3 = this.mergeEnabled;
        this.mergeEnabled = true;
        ChangeLog changeLog = this.document.getChangeLogAt(0L);
        AppDocument document2 = changeLog.getDocument();
        FileCopier fileCopier = document2.getFileManager();
        // The source file manager's prompt is turned off for the run and restored at the end.
        boolean bl4 = fileCopier.isPromptEnabled();
        fileCopier.setPromptEnabled(false);
        String string2 = document2.getName();
        String string3 = this.document.getChangeLogAt(0L).getName();
        FileCopier fileCopier2 = new FileCopier(this.application);
        editor.beginEdit();
        // A new document from FileCopier serves as the reusable target, and each record replaces
        // its whole content.
        ChangeLog changeLog2 = fileCopier2.newChangeLog();
        AppDocument targetDocument = changeLog2.getDocument();
        int n4 = changeLog2.getId();
        ChartHolder chartHolder = (ChartHolder)this.application.getFrameManager().getFrame(targetDocument, 1, n4);
        DocumentEditor targetEditor = chartHolder.getMainEditor();
        changeLog2.setName(string3);
        CalcContext calcContext = AppLookup.getInstance().createContext(changeLog2);
        // Given a target path /tmp/doc/x, records are written under /tmp/doc/mailmerge/1,
        // /tmp/doc/mailmerge/2 and so on.
        String string4 = new File(String.valueOf(targetDocument.getFilePath())).getAbsoluteFile().getParent();
        String string5 = String.valueOf(string4) + File.separator + "mailmerge";
        File file = new File(string5);
        file.mkdir();
        MergeView targetView = (MergeView)calcContext.getHandler(4);
        if (this.copyShape) {
            this.copyShapeAttributes(calcContext, editor, targetEditor);
        }
        if (this.copyStyle) {
            this.copyCellStyles(calcContext);
        }
        // column whose value names each output folder
        int n5 = -1;
        ArrayList<String> arrayList = new ArrayList<String>();
        for (String string6 : (ArrayList<String>)this.uniqueNames) {
            if (string6 == null) continue;
            arrayList.add(string6.toLowerCase());
        }
        int n6 = 0;
        // The lowercased header names are searched for the first six ReservedNameList entries in
        // order; the first entry found gives the label column, and no match leaves -1.
        while (n6 < 6 && n5 < 0) {
            n5 = arrayList.indexOf(ReservedNameList.names[n6]);
            ++n6;
        }
        MailMergeController.setMergeInProgress(true);
        File outputFile = null;
        File[] arrfile = new File[this.fieldCount];
        File[] arrfile2 = new File[this.fieldCount];
        File[] arrfile3 = null;
        if (n2 == 2) {
            arrfile3 = new File[this.fieldCount];
        }
        File exportFile = null;
        String[] arrstring = new String[this.fieldCount];
        int n7 = 1;
        // For each record, the source fields are refreshed, the source is copied, and the target
        // is cleared when it holds more than one character. The copy is pasted and its fields
        // converted to text, then it is saved by format. Format 0 saves, 1 uses saveAs, 2 does
        // both and keeps the saveAs file apart, 3 exports the document and 4 exports pages, each
        // named after the source document.
        while (n7 <= this.fieldCount) {
            this.currentRecord = n7;
            this.mergeView.refresh(117);
            ClipItem clipItem = this.application.getClipboard().createClipItem(this.application);
            this.document.copy(0L, this.document.getLength(0L), clipItem);
            if (calcContext.getLength(0L) > 1) {
                calcContext.delete(0L, calcContext.getLength(0L));
            }
            targetEditor.beginEdit();
            calcContext.paste(0L, clipItem);
            targetView.convertToText(117);
            targetEditor.endEdit();
            String string7 = String.valueOf(string5) + File.separator + n7;
            File file3 = new File(string7);
            file3.mkdir();
            if (n2 == 0) {
                outputFile = new File(string7.concat(File.separator).concat(string2));
                fileCopier2.save(outputFile, targetDocument);
            } else if (n2 == 1) {
                outputFile = new File(string7.concat(File.separator).concat(string2));
                this.application.fileHandler.saveAs(targetDocument, outputFile, false);
                String[] arrstring2 = DocumentFileHandler.getOutputFiles();
                // The file that saveAs reports first replaces the planned name, since the written
                // file may be named differently.
                if (arrstring2 != null && arrstring2.length > 0) {
                    outputFile = new File(arrstring2[0]);
                }
            } else if (n2 == 2) {
                outputFile = new File(string7.concat(File.separator).concat(string2));
                fileCopier2.save(outputFile, targetDocument);
                exportFile = new File(string7.concat(File.separator).concat(string2));
                this.application.fileHandler.saveAs(targetDocument, exportFile, false);
                String[] arrstring3 = DocumentFileHandler.getOutputFiles();
                if (arrstring3 != null && arrstring3.length > 0) {
                    exportFile = new File(arrstring3[0]);
                }
            } else if (n2 == 3) {
                String[] arrstring4 = fileCopier2.exportDocument(targetDocument, string7.concat(File.separator).concat(string2));
                if (arrstring4 != null && arrstring4.length > 0) {
                    outputFile = new File(arrstring4[0]);
                }
            } else if (n2 == 4) {
                String[] arrstring5 = fileCopier2.exportPages(string7.concat(File.separator).concat(string2));
                if (arrstring5 != null && arrstring5.length > 0) {
                    outputFile = new File(arrstring5[0]);
                }
            }
            arrfile[n7 - 1] = file3;
            arrfile2[n7 - 1] = outputFile;
            if (n2 == 2) {
                arrfile3[n7 - 1] = exportFile;
            }
            arrstring[n7 - 1] = this.getFieldValueText(n5);
            ++n7;
        }
        // The target document is closed after the last record and before the report starts.
        targetDocument.close();
        // For each record MergeFilesReport receives the folder, the output file, the saveAs file (format
        // 2 only) and the label text, plus the mailmerge root folder.
        if (arrfile != null && arrfile.length > 0 && arrfile2 != null && arrfile2.length > 0) {
            MergeFilesReport columnInfo = new MergeFilesReport(this.application, arrfile, arrfile2, arrfile3, arrstring, file);
            columnInfo.start();
        }
        this.currentRecord = n3;
        this.mergeEnabled = bl3;
        this.mergeView.refresh(117);
        fileCopier.setPromptEnabled(bl4);
        editor.endEdit();
        return true;
    }

    /**
     * Returns the text that labels a record's output. Empty cells, and values other than strings
     * and formula results, give fieldName or a single space. A formula's non-number result is
     * rendered from the FormulaValue itself, not from its inner value.
     * No label column (-1: no header is a reserved name) gives the same as an empty cell.
     */
    private String getFieldValueText(int n2) {
        int n3 = this.getRecordRow();
        int n4 = n2 + this.startColumn;
        ExtendedAttribute extendedAttribute = n2 < 0 ? null : this.sheet.getCell(n3, n4);
        if (extendedAttribute == null) {
            return this.fieldName != null ? this.fieldName : " ";
        }
        Object object = extendedAttribute.getCellValue();
        if (object == null) {
            return this.fieldName != null ? this.fieldName : " ";
        }
        if (object instanceof String) {
            return object.toString();
        }
        if (object instanceof FormulaValue) {
            Object object2 = ((FormulaValue)object).getValue();
            if (object2 instanceof Number) {
                return this.formatNumber(n3, n4, object2);
            }
            return object.toString();
        }
        return this.fieldName != null ? this.fieldName : " ";
    }

    /**
     * Static flag shared by all controllers; within this class only mergeToFiles sets it.
     */
    public static void setMergeInProgress(boolean bl2) {
        mergeInProgress = bl2;
    }

    public static boolean isMergeInProgress() {
        return mergeInProgress;
    }

    /**
     * Moves stored ranges to new sheet indexes. It reads every second entry of arrn2 (positions 1,
     * 3, …) as a change-log index of the target document. For logs of type 1 or 3 in state 0, the
     * range's old sheet index is found in arrn and the entry after it becomes the new start and
     * end sheet. For example, arrn {2, 5} turns sheet 2 into 5.
     */
    public static void updateRangesAfterRowMove(AppDocument sourceDocument, AppDocument targetDocument, int[] arrn, int[] arrn2) {
        if (sourceDocument == null || targetDocument == null || arrn == null || arrn2 == null) {
            return;
        }
        // arrn holds pairs of old and new sheet indexes
        int n2 = 1;
        while (n2 < arrn2.length) {
            ChangeLog changeLog = targetDocument.getChangeLog(arrn2[n2]);
            if (changeLog != null && (changeLog.getType() == 1 || changeLog.getType() == 3) && changeLog.getState() == 0) {
                DoorEvent doorEvent = (DoorEvent)DocumentData.getCellAt(changeLog, 106, 0);
                if (doorEvent != null) {
                    int n4 = StringUtil.findIndex(arrn, doorEvent.getSheetIndex());
                    if (n4 >= 0) {
                        int n3 = arrn[n4 + 1];
                        doorEvent.setSheetIndex(n3);
                        doorEvent.setEndSheetIndex(n3);
                    }
                }
                // The owning controller rebinds through setRange, which ignores null, so a log
                // without a stored range leaves its controller as it was.
                MailMergeController controller = (MailMergeController)AppLookup.getInstance().getContext(changeLog).getHandler(7);
                if (controller != null) {
                    controller.setRange(doorEvent);
                }
            }
            n2 += 2;
        }
    }

    public CalcContext getDocument() {
        return this.document;
    }

    /**
     * Drops the references it holds; most methods dereference document or mergeView, so the
     * controller is not meant to be used afterwards.
     */
    public void dispose() {
        this.range = null;
        this.sheet = null;
        this.fieldName = null;
        this.uniqueNames = null;
        this.mergeView = null;
        this.document = null;
        this.blankAttributes = null;
    }

    @Override
    public int getTypeId() {
        // 7 is the handler slot that getMergeSources and updateRangesAfterRowMove use to find the
        // controller of a document.
        return 7;
    }

    // ---- what the text tool bars ask (ToolbarStateController)

    /** True when the merge has its main document. */
    public boolean hasMainDocument() {
        return this.document != null;
    }

    /** True when a data source (the sheet of the records) is chosen. */
    public boolean hasDataSource() {
        return this.sheet != null;
    }

    /** True when the data source can be opened to read its records (its sheet is chosen). */
    public boolean canConnect() {
        return this.sheet != null;
    }
}
