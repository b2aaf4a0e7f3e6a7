/*
 * Routes the document-tool commands of the sheet editor through handleMouse, which switches on a
 * command id and either calls a helper here or opens a dialog. The tools are spelling, thesaurus,
 * Chinese script conversion, sheet and workbook protection, sharing, auto-fill, analysis dialogs
 * and outline grouping. Many commands first ask the action router whether a state flag is set. If
 * it is, they work on the text inside the selected drawing objects found through the shape
 * mediator; otherwise they work on the cell editor or the whole workbook. Spelling and thesaurus
 * pause macro recording while they run. handleMessage and applyProperty pass value messages to the
 * active or selected text document.
 */
package app.chart.action;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.command.CommandHandler;
import app.editor.content.ContentSource;
import app.autocorrect.AutoCorrectDialog;
import app.highlight.HighlightRevisionDialog;
import app.dialog.layout.LayoutDialog;
import app.dialog.layout.LayoutSettings;
import app.graphics.group.GroupShape;
import app.graphics.SelectionFilter;
import app.ui.MenuButton;
import app.editor.toolstate.Lookup;
import app.stats.analysis.VarianceDialog;
import app.dialog.wizard.AutoFill;
import app.constraint.SolverDialog;
import app.formula.fill.AutoFiller;
import app.lock.ProtectDialog;
import app.dialog.protect.ProtectSheetDialog;
import app.dialog.protect.ProtectWorkbookDialog;
import app.dialog.protect.RangeEditDialog;
import app.dialog.protect.RevisionDialog;
import app.dialog.protect.ShareWorkbookDialog;
import app.dialog.protect.UnprotectDialog;
import app.spreadsheet.object.textbox.TextBoxEditor;
import app.sheet.layout.SelectionHelper;
import app.door.check.RevisionTracker;
import app.autofill.ChineseConverter;
import app.editor2.SheetView;
import app.editor.toolstate.AppLookup;
import app.richtext.attr.TextDocument;
import app.tools.macro.recorder.GroupHelper;
import app.text.style.group.GroupManager;

import emo.commonkit.spell.spelling.ControlSpelling;
import emo.commonkit.spell.thesaurus.ThesaurusDialog;
import emo.commonkit.spell.thesaurus.ThesaurusKit;
import emo.doors.DoorsDocument;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import emo.net.onlinediscussion.SUtility;
import app.system.ActionTable;
import app.system.MessageDialog;
import emo.system.action.OnlineMenuHandler;
import emo.system.options.OptionsDialog;

import java.util.List;

/**
 * Declares no fields; every piece of state it reads or writes lives in the inherited context
 * (action router, command state table, shape mediator, door manager, recording flag).
 */
public class DocumentCommandHandler extends OnlineMenuHandler implements CommandHandler {
    /**
     * Checks one of three targets. With router state 81920 set, it checks the text inside the
     * selected drawing objects. If a cell is being edited, it checks that cell's text box.
     * Otherwise it runs a sheet-wide ControlSpelling over the current SheetView.
     */
    public void checkSpelling() {
        // Recording is switched off while the checker works, so the checker's own steps are not
        // captured. It is switched back on at the end, and a single recordSpelling entry is added
        // for the whole command.
        boolean recording = this.context.isRecording();
        if (recording) {
            this.context.setRecording(false);
        }
        if (this.context.getActionRouter().hasState(81920)) {
            // Takes the first selected object, searching inside composite objects too, whose data
            // holds a text document; nothing is checked if none is found.
            TextDocument text = findSelectedTextObject(this.context.getMediator().getSelectedObjects());
            if (text != null) {
                text.getHandler().checkSpelling(text);
                // Repaints the same selection so the spelling changes become visible.
                this.context.getMediator().getView().repaint(this.context.getMediator().getSelectedObjects(), true);
            }
        } else if (this.context.getCellEditor().isEditing()) {
            java.awt.Component child = this.context.getCellEditor().getEditor();
            // A TextBoxEditor is checked in place and only the editor is repainted. Any other
            // editor has its pending edit committed before the sheet-wide checker is built.
            if (child instanceof TextBoxEditor) {
                TextDocument doc = ((TextBoxEditor) child).getTextDocument();
                if (doc != null) {
                    doc.getHandler().checkSpelling(doc);
                    ((SheetView) this.context.getCurrentPage()).repaintEditor();
                }
            } else {
                ((SheetView) this.context.getCurrentPage()).commitEdit();
                ControlSpelling checker = new ControlSpelling(this.context, this.context.getFrame(), true, (SheetView) this.context.getCurrentPage());
            }
        } else {
            ControlSpelling checker2 = new ControlSpelling(this.context, this.context.getFrame(), true, (SheetView) this.context.getCurrentPage());
        }
        // Recording is restored only if it was on at entry, so a caller that was not recording is
        // left as it was.
        if (recording) {
            this.context.setRecording(true);
            GroupManager.recordSpelling(0);
        }
    }

    /**
     * Depth-first search in which composite objects are expanded with Lookup.getChildren and
     * searched recursively. The first leaf whose data is a ContentSource with a non-null text
     * document wins, and null entries are skipped. A null array, an empty array or no qualifying
     * leaf gives null.
     */
    private static TextDocument findSelectedTextObject(ISolidObject[] objects) {
        if (objects == null) {
            return null;
        }
        TextDocument text = null;
        for (ISolidObject object : objects) {
            if (object != null) {
                if (object.isComposite()) {
                    text = findSelectedTextObject(Lookup.getChildren(new ISolidObject[]{object}));
                    if (text != null) {
                        return text;
                    }
                } else {
                    SolidContentInterface data = object.getDataByPointer();
                    if ((data instanceof ContentSource) && (text = ((ContentSource) data).getTextDocument()) != null) {
                        // Before returning, the document is bound to this object's ContentSource
                        // and its caret is moved to the source's position, so later handler calls
                        // act on this object.
                        text.setSource((ContentSource) data);
                        text.getCaret().setPosition(((ContentSource) data).getPosition());
                        return text;
                    }
                }
            }
        }
        // Reached only when nothing matched: every non-null candidate was returned above, so this
        // value is null.
        return text;
    }

    /**
     * Opens the thesaurus dialog on the current context. It uses the same recording pause as
     * checkSpelling, and records one recordThesaurus entry afterwards.
     */
    public void showThesaurus() {
        boolean recording = this.context.isRecording();
        if (recording) {
            this.context.setRecording(false);
        }
        TextDocument text = AppLookup.getEditingText(this.context);
        ThesaurusKit thesaurusKit = new ThesaurusKit();
        // Without a thesaurus session the command ends at once. The early exit must restore
        // recording itself, or recording would stay off after this command.
        if (thesaurusKit.getSession() == null) {
            if (recording) {
                this.context.setRecording(true);
            }
            return;
        }
        ThesaurusDialog thesaurus = new ThesaurusDialog(thesaurusKit, this.context.getFrame(), true, AppLookup.current(this.context));
        // The kit is freed once the dialog constructor has returned.
        thesaurusKit.freeThesaurus();
        if (recording) {
            this.context.setRecording(true);
            GroupManager.recordThesaurus(0);
        }
    }

    /**
     * Opens the share dialog for the active document's workbook; when that document has no
     * workbook, it shows the message keyed w10423 instead.
     */
    public void shareWorkBook() {
        IWorkbook workbook = this.context.getDoorManager().getActiveDocument().getWorkbook();
        if (workbook != null) {
            new app.dialog.protect.ShareWorkbookDialog(this.context.getFrame(), workbook, this.context.getCurrentPage()).show();
        } else {
            MessageDialog.showMessage("w10423");
        }
    }

    /**
     * With router state 81920 set, it converts the text of the selected drawing objects using
     * conversion code 20. Otherwise the whole active workbook goes through
     * ChineseConverter.toSimplified. convertChineseScriptB mirrors this with code 21 and
     * toTraditional.
     */
    public void convertChineseScriptA() {
        if (this.context.getActionRouter().hasState(81920)) {
            IShapeMediator mediator = this.context.getMediator();
            ISolidObject[] selected = mediator.getSelectedObjects();
            ISolidObject[] objects = SelectionFilter.filter(selected);
            if (objects != null) {
                TextDocument text = Lookup.getSelectedText(objects);
                if (text == null) {
                    return;
                }
                int editMode = mediator.getView().getEditMode();
                // Bulk path, taken unless edit mode is 1 and the first object is non-null. Every
                // selected object with ContentSource data is converted in full, together with such
                // children one level inside a GroupShape, all bracketed by one undo step. In edit
                // mode 1, convertChinese converts only the current text document.
                if (editMode != 1 || objects[0] == null) {
                    text.beginUndo();
                    for (int i = 0; i < objects.length; i++) {
                        if (objects[i].getDataByPointer() instanceof ContentSource) {
                            convertTextObject(objects[i]);
                        } else if (objects[i] instanceof GroupShape) {
                            // Only the direct children of a group are visited; a group nested
                            // inside a group is not descended into.
                            ISolidObject[] children = ((GroupShape) objects[i]).getObjects();
                            for (int i2 = 0; i2 < children.length; i2++) {
                                if (children[i2].getDataByPointer() instanceof ContentSource) {
                                    convertTextObject(children[i2]);
                                }
                            }
                        }
                    }
                    text.endUndo("繁体中文转换为简体中文");
                } else {
                    text.getHandler().convertChinese(text, 20);
                }
            }
            // Also reached when the filtered selection is null, so the view is repainted even when
            // nothing was converted.
            mediator.getView().repaint(mediator.getSelectedObjects(), false);
        } else {
            ChineseConverter.toSimplified(this.context.getDoorManager().getActiveDocument().getWorkbook());
        }
    }

    /**
     * Converts an object's whole text with conversion code 20 through convertChineseRange on the
     * text document that the object's ContentSource holds.
     */
    private void convertTextObject(ISolidObject object) {
        ContentSource data = (ContentSource) object.getDataByPointer();
        // The object's text is its whole ContentSource text: range 0..length
        String textData = data.getText();
        // Worked example: a five-character text gives args {1, 0, 0, 5}; args[1] keeps Java's
        // default of 0.
        long[] args = new long[4];
        args[0] = 1;
        args[2] = 0;
        args[3] = textData.length();
        data.getTextDocument().getHandler().convertChineseRange(data.getTextDocument(), 20, args);
    }

    /**
     * Same flow as convertChineseScriptA, but it uses conversion code 21, convertTextObjectBack
     * and ChineseConverter.toTraditional for the workbook-wide path.
     */
    public void convertChineseScriptB() {
        if (this.context.getActionRouter().hasState(81920)) {
            IShapeMediator mediator = this.context.getMediator();
            ISolidObject[] selected = mediator.getSelectedObjects();
            ISolidObject[] objects = SelectionFilter.filter(selected);
            if (objects != null) {
                int editMode = mediator.getView().getEditMode();
                TextDocument text = Lookup.getSelectedText(objects);
                if (text == null) {
                    return;
                }
                // Same rule as in script A: bulk conversion under one undo step, unless edit mode
                // is 1 and the first object is non-null.
                if (editMode != 1 || objects[0] == null) {
                    text.beginUndo();
                    for (int i = 0; i < objects.length; i++) {
                        if (objects[i].getDataByPointer() instanceof ContentSource) {
                            convertTextObjectBack(objects[i]);
                        } else if (objects[i] instanceof GroupShape) {
                            ISolidObject[] children = ((GroupShape) objects[i]).getObjects();
                            for (int i2 = 0; i2 < children.length; i2++) {
                                if (children[i2].getDataByPointer() instanceof ContentSource) {
                                    convertTextObjectBack(children[i2]);
                                }
                            }
                        }
                    }
                    text.endUndo("简体中文转换为繁体中文");
                } else {
                    text.getHandler().convertChinese(text, 21);
                }
            }
            mediator.getView().repaint(mediator.getSelectedObjects(), false);
        } else {
            ChineseConverter.toTraditional(this.context.getDoorManager().getActiveDocument().getWorkbook());
        }
    }

    /**
     * Twin of convertTextObject with conversion code 21; the args layout is identical, for example
     * {1, 0, 0, 5} for five characters.
     */
    private void convertTextObjectBack(ISolidObject object) {
        ContentSource data = (ContentSource) object.getDataByPointer();
        // The object's text is its whole ContentSource text: range 0..length
        String textData = data.getText();
        long[] args = new long[4];
        args[0] = 1;
        args[2] = 0;
        args[3] = textData.length();
        data.getTextDocument().getHandler().convertChineseRange(data.getTextDocument(), 21, args);
    }

    /**
     * Dispatches a command by its id. It returns true when the id is handled, and false for
     * unknown ids and for cases 190 and 759 when their preconditions fail.
     */
    @Override
    public boolean handleMouse(int id, int idx, MenuButton button, int mode, int select) {
        switch (id) {
            case 162:
                checkSpelling();
                return true;
            case 164:
                showLayoutDialog();
                return true;
            case 165:
                showThesaurus();
                return true;
            case 166:
                // Runs only when router state 65536 is set, but the command counts as handled
                // either way.
                if (this.context.getActionRouter().hasState(65536)) {
                    invokeDocumentAction();
                }
                return true;
            case 169:
                showShapeOptionsDialog();
                return true;
            case 173:
                new HighlightRevisionDialog(this.context, this.context.getFrame(), true);
                return true;
            case 174:
                new RevisionDialog(this.context.getFrame(), true, this.context.getDoorManager().getActiveDocument().getWorkbook());
                return true;
            case 176:
                shareWorkBook();
                return true;
            case 190:
                // The options dialog opens only for mode 0 and only when the document state has an
                // active frame that is not iconified; otherwise the command is declined.
                if (mode != 0) {
                    return false;
                }
                if (this.context.getDocumentState().activeFrame == null || this.context.getDocumentState().activeFrame.isIcon()) {
                    return false;
                }
                new OptionsDialog(this.context, this.context.getFrame(), true, 0, null, -1);
                return true;
            case 284:
                // Mode 2 repeats the direction stored in command state 284, where 0 runs A and
                // anything else runs B. Mode 0 stores 1 and runs B, and any other mode stores 0
                // and runs A. So mode 0 followed by mode 2 runs B twice.
                if (mode == 2) {
                    if (this.context.getCommandState().getState(284, -1) == 0) {
                        convertChineseScriptA();
                    } else {
                        convertChineseScriptB();
                    }
                } else if (mode == 0) {
                    this.context.getCommandState().setState(284, 1);
                    convertChineseScriptB();
                } else {
                    this.context.getCommandState().setState(284, 0);
                    convertChineseScriptA();
                }
                return true;
            case 653:
                // The active document is cast to DoorsDocument, which throws ClassCastException
                // for any other document type; the same cast is used for case 654.
                IWorkbook owner = ((DoorsDocument) this.context.getDoorManager().getActiveDocument()).getWorkbook();
                AutoFill autoFill = new AutoFill(owner);
                return true;
            case 654:
                IWorkbook owner2 = ((DoorsDocument) this.context.getDoorManager().getActiveDocument()).getWorkbook();
                AutoFiller filler = new AutoFiller(owner2);
                return true;
            case 659:
                VarianceDialog varianceDialog = new VarianceDialog(this.context, this.context.getFrame());
                varianceDialog.show();
                return true;
            case 678:
                SolverDialog dlgConstraint = new SolverDialog(this.context.getFrame(), ((SheetView) this.context.getCurrentPage()).getSheet(), true);
                dlgConstraint.show();
                return true;
            case 683:
                // Case 683 handles the active sheet's protection. A protected sheet is
                // unprotected, either directly or through UnprotectDialog. An unprotected sheet
                // that has protection options gets ProtectSheetDialog. Any other sheet gets
                // ProtectDialog, whose listener applies the password.
                IWorkbook book = this.context.getDoorManager().getActiveDocument().getWorkbook();
                Sheet sheet = book.getActiveSheet();
                if (sheet.isProtected()) {
                    if (book.getActiveSheet().checkPassword("")) {
                        book.getActiveSheet().setProtected(false);
                        // The selection flags are updated after either way of lifting protection;
                        // if the UnprotectDialog is not confirmed, they are left alone.
                        SelectionHelper.updateSelectionFlag(book.getActiveSheet());
                    } else if (new UnprotectDialog(this.context.getFrame(), book.getActiveSheet(), "\u64a4\u6d88\u5de5\u4f5c\u8868\u4fdd\u62a4").confirm()) {
                        SelectionHelper.updateSelectionFlag(book.getActiveSheet());
                    }
                    // A sheet that still has protection options after this step sets context state
                    // flag 8388608.
                    if (book.getActiveSheet().hasProtectionOptions()) {
                        this.context.getState().setFlag(8388608);
                    }
                } else if (sheet.hasProtectionOptions()) {
                    ProtectSheetDialog protectSheetDialog = new ProtectSheetDialog(this.context.getFrame(), book);
                } else {
                    // Of the listener callbacks, only selectUser acts; the three user-list
                    // callbacks are empty.
                    ProtectDialog protectDialog = new ProtectDialog(this.context, new app.lock.UserListener() {
                        public void addUser(String users) {
                        }

                        public void setUsers(java.util.List users) {
                        }

                        public void clearUsers() {
                        }

                        /** OK with the password typed twice: protects the sheet, letting locked and unlocked cells be selected. */
                        public void selectUser(String password) {
                            sheet.setProtectionPassword(password);
                            sheet.setProtectionFlags(3);
                            sheet.setProtected(true);
                        }
                    });
                }
                // The status bar may be absent, hence the null check; when present, it is
                // refreshed after any protection change.
                if (this.context.getStatusBar() != null) {
                    this.context.getStatusBar().refreshAll();
                }
                ActionTable actionTable = this.context.getCommandState();
                int state;
                // Command state 683 ends as 1 if the sheet is protected once the dialogs are done
                // and 0 otherwise, so the command state follows the sheet's real state.
                if (sheet.isProtected()) {
                    this.context.getViewOptions();
                    state = 1;
                } else {
                    this.context.getViewOptions();
                    state = 0;
                }
                actionTable.setState(683, state);
                return true;
            case 684:
                // Only constructs RangeEditDialog, then refreshes the status bar in the same way
                // as case 683.
                RangeEditDialog dlg = new RangeEditDialog(this.context.getFrame(), this.context.getDoorManager().getActiveDocument().getWorkbook());
                if (this.context.getStatusBar() != null) {
                    this.context.getStatusBar().refreshAll();
                }
                return true;
            case 694:
                IWorkbook book2 = this.context.getDoorManager().getActiveDocument().getWorkbook();
                // Workbook property (0,1,11) holds an int[] protection record, and a null record
                // sends the command to ProtectWorkbookDialog. If the record's index 1 is non-zero,
                // removal goes through UnprotectDialog. If it is 0, the record is dropped at once,
                // protection is disabled in the owner's settings and a change is fired.
                int[] protection = (int[]) book2.getProperty(0, 1, 11);
                if (protection != null) {
                    if (protection[1] != 0) {
                        UnprotectDialog ud = new UnprotectDialog(this.context.getFrame(), book2, "\u64a4\u6d88\u5de5\u4f5c\u7c3f\u4fdd\u62a4");
                    } else {
                        book2.setProperty(0, 1, 11, null);
                        book2.getOwner().getSettings().getProtection().setEnabled(false);
                        book2.fireChanged();
                    }
                } else {
                    ProtectWorkbookDialog pwd = new ProtectWorkbookDialog(this.context.getFrame(), book2);
                }
                // The property is read again after any dialog, so state 694 is 1 while the record
                // exists and 0 otherwise; the action router is then refreshed.
                this.context.getCommandState().setState(694, ((int[]) book2.getProperty(0, 1, 11)) != null ? 1 : 0);
                this.context.getActionRouter().refresh();
                return true;
            case 746:
                IWorkbook book3 = this.context.getDoorManager().getActiveDocument().getWorkbook();
                // Property (0,1,15) drives this case. If level[0] is non-zero, a non-zero level[1]
                // requires UnprotectDialog, and otherwise the revision history is reset by
                // RevisionTracker. With no record or level[0] equal to 0, ShareWorkbookDialog
                // opens.
                int[] level = (int[]) book3.getProperty(0, 1, 15);
                if (level != null && level[0] != 0) {
                    if (level[1] != 0) {
                        new UnprotectDialog(this.context.getFrame(), book3, "取消共享保护");
                    } else {
                        RevisionTracker.resetHistory(book3);
                    }
                } else {
                    new ShareWorkbookDialog(this.context.getFrame(), book3, this.context.getCurrentPage()).show();
                }
                level = (int[]) book3.getProperty(0, 1, 15);
                // State 746 becomes level[0] as read again, or 0 without a record; for example, a
                // record {1, 0} gives 1.
                this.context.getCommandState().setState(746, level != null ? level[0] : 0);
                this.context.getActionRouter().refresh();
                return true;
            case 759:
                IWorkbook book4 = this.context.getDoorManager().getActiveDocument().getWorkbook();
                // Declines when there is no workbook or no active sheet; otherwise it reselects
                // the active cell through the workbook navigator.
                if (book4 == null) {
                    return false;
                }
                Sheet sheet2 = book4.getActiveSheet();
                if (sheet2 == null) {
                    return false;
                }
                book4.getNavigator().select(sheet2, sheet2.getActiveRow(), sheet2.getActiveColumn());
                return true;
            case 774:
                // Maps modes to group directions: mode 1 gives 0, mode 2 gives 2 and mode 3 gives
                // 1. Any other mode changes nothing but still counts as handled.
                if (mode == 1) {
                    this.context.getSheetActions().setGroupDirection(this.context, 0);
                    return true;
                }
                if (mode == 2) {
                    this.context.getSheetActions().setGroupDirection(this.context, 2);
                    return true;
                }
                if (mode == 3) {
                    this.context.getSheetActions().setGroupDirection(this.context, 1);
                    return true;
                }
                return true;
            case 778:
                // A select value of 1 turns detail display on; any other value turns it off.
                this.context.getSheetActions().setShowDetail(this.context, select == 1);
                return true;
            case 779:
                // Same rule for summary display: only select == 1 turns it on.
                this.context.getSheetActions().setShowSummary(this.context, select == 1);
                return true;
            case 780:
                this.context.getSheetActions().group(this.context.getDoorManager().getActiveDocument().getWorkbook());
                // While a macro is recording, grouping also calls GroupHelper.enableGroups, and
                // ungrouping in case 781 calls disableGroups.
                if (this.context.isRecording()) {
                    GroupHelper.enableGroups();
                }
                return true;
            case 781:
                this.context.getSheetActions().ungroup(this.context.getDoorManager().getActiveDocument().getWorkbook());
                if (this.context.isRecording()) {
                    GroupHelper.disableGroups();
                }
                return true;
        }
        return false;
    }

    /**
     * When door-manager attribute (0,85,1) is present, its int[] is loaded into a new
     * LayoutSettings. Without it, the dialog receives null settings. This handler is passed to the
     * dialog along with the settings.
     */
    public void showLayoutDialog() {
        Object stgLayout = null;
        Object obj = this.context.getDoorManager().getAttribute(0, 85, 1);
        if (obj != null) {
            stgLayout = new LayoutSettings();
            ((LayoutSettings) stgLayout).load((int[]) obj);
        }
        new LayoutDialog(this.context.getFrame(), true, (LayoutSettings) stgLayout, this);
    }

    /**
     * Edit mode 2 does nothing. Edit mode 0 with a non-null filtered selection applies value only
     * to a single selected object with text, and a GroupShape ends the call. Every other case
     * applies value to the active text from Lookup.getActiveText, or does nothing if there is
     * none.
     */
    public void applyEditValue(int value) {
        IShapeMediator mediator = this.context.getMediator();
        ISolidObject[] selected = mediator.getSelectedObjects();
        ISolidObject[] objects = SelectionFilter.filter(selected);
        int editMode = mediator.getView().getEditMode();
        Object result = null;
        if (editMode == 2) {
            return;
        }
        if (editMode == 0 && objects != null) {
            // More than one object, or a selection without text, ends the call without any change.
            if (objects.length > 1 || Lookup.getSelectedText(objects) == null) {
                return;
            }
            for (int i = 0; i < objects.length; i++) {
                if (objects[i].getDataByPointer() instanceof ContentSource) {
                    TextDocument text = ((ContentSource) objects[i].getDataByPointer()).getTextDocument();
                    text.getHandler().applyValue(text, value);
                } else if (objects[i] instanceof GroupShape) {
                    return;
                }
            }
            // Repaints after the value is applied so the change to the selected object shows.
            mediator.getView().repaint(mediator.getSelectedObjects(), false);
            return;
        }
        TextDocument doc = Lookup.getActiveText(this.context);
        if (doc == null) {
            return;
        }
        doc.getHandler().applyValue(doc, value);
    }

    /**
     * With router state 65536 set, the dialog opens only if the filtered selection is non-null,
     * edit mode is 1 or the first object is non-null, and the selection holds text. Without that
     * state, it always opens.
     */
    private void showShapeOptionsDialog() {
        if (this.context.getActionRouter().hasState(65536)) {
            IShapeMediator mediator = this.context.getMediator();
            ISolidObject[] selected = mediator.getSelectedObjects();
            ISolidObject[] objects = SelectionFilter.filter(selected);
            if (objects != null && (mediator.getView().getEditMode() == 1 || objects[0] != null)) {
                TextDocument doc = Lookup.getSelectedText(objects);
                if (doc != null) {
                    new AutoCorrectDialog(this.context, this.context.getFrame(), true);
                }
            }
        } else {
            new AutoCorrectDialog(this.context, this.context.getFrame(), true);
        }
    }

    /**
     * Runs the text document currently being edited, passing this handler. Nothing happens when no
     * text is being edited.
     */
    public void invokeDocumentAction() {
        TextDocument obj = AppLookup.getEditingText(this.context);
        if (obj != null) {
            obj.runCommand(this.context, this);
        }
    }

    /**
     * Forwards unchanged to handleMessage, so both entry points behave the same way.
     */
    public Object applyProperty(Object value, int type, int index) { return handleMessage(value, type, index); }

    /**
     * Message 25 applies a List to the active text. Message 77 applies object to the selected
     * text, but only with router state 81920 set, arg equal to 0 and an edit mode other than 2.
     * Every path returns null.
     */
    public Object handleMessage(Object object, int msgId, int arg) {
        switch (msgId) {
            case 25:
                return applyToSelectedList((List) object);
            case 77:
                if (this.context.getActionRouter().hasState(81920)) {
                    Object result = null;
                    IShapeMediator mediator = this.context.getMediator();
                    ISolidObject[] selected = mediator.getSelectedObjects();
                    ISolidObject[] objects = SelectionFilter.filter(selected);
                    if (objects != null) {
                        TextDocument doc = Lookup.getSelectedText(objects);
                        int editMode = mediator.getView().getEditMode();
                        if (doc == null) {
                            return null;
                        }
                        if (arg != 0) {
                            return null;
                        }
                        if (editMode == 2) {
                            return null;
                        }
                        doc.getHandler().applyObject(doc, 0, object);
                    }
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Passes data to the active text's applyList and always returns null. With no active text, it
     * does nothing; a non-List message object fails at the caller's cast.
     */
    private Object applyToSelectedList(List data) {
        TextDocument doc = Lookup.getActiveText(this.context);
        if (doc == null) {
            return null;
        }
        doc.applyList(data);
        return null;
    }
}
