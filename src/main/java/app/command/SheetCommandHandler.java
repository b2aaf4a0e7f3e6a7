/*
 * Turns format commands for the active window into dialogs or direct edits. handleMouse maps a
 * command number and sub-index to a method, which reads the current selection and either opens a
 * dialog seeded with it or applies a change at once. Dialogs answer through execute or
 * applyProperty, and both forward to dispatchValue. dispatchValue picks an action by result id and
 * modifier and hands the value to the active view's commands, or to a text document's commands
 * when textView finds one. Most openers stop in-cell editing first, and every method reads the
 * shared system field, which handleMouse reloads from context on each call.
 */
package app.command;

import app.base.text.caret.TextCaret;
import app.api.doc.command.CommandHandler;
import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.api.table.action.TableActionHandler;
import app.api.table.template.Template;
import app.sheet.util.ColorUtil;
import app.sheet.util.DialogFactory;
import app.sheet.util.SheetUtil;
import app.sheet.util.LengthUnits;
import app.core.attr.ParagraphAttributeReader;
import app.core.format.SelectionNumberFormat;
import app.core.view.ActiveViewLookup;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor.toolstate.FileTypeItem;
import app.editor.toolstate.Resources;
import app.solid.image.FormatResult;
import app.solid.image.style.BorderStyle;
import app.data.format.FormatInfo;
import app.format.condition.view.FormatRange;
import app.data.format.FormatSpec;
import app.data.format.ParagraphAttributes;
import app.data.format.TableLayoutInfo;
import app.text.direction.TextDirectionDialog;
import app.ui.border.AppFrame;
import app.ui.border.BorderSettings;
import app.dialog.field.NumericField;
import app.dialog.format.FormatInfoDialog;
import app.dialog.insert.InsertDialog;
import app.dialog.rule.RuleDialog;
import app.dialog.rule.RuleSettings;
import app.font.dialog.FormatDialog;
import app.format.dialog.AutoFormatDialog;
import app.dialog.casechange.CaseChangeDialog;
import app.sheet.dialog.condition.ConditionDialog;
import app.sheet.dialog.data.DataDialog;
import app.dropcap.ui.DropCapDialog;
import app.options.ParagraphDialog;
import app.dialog.font.CharMergeDialog;
import app.paste.dialog.ColumnWidthDialog;
import app.sheet.dialog.merge.ClearDialog;
import app.sheet.dialog.merge.SplitDialog;
import app.sheet.dialog.pivot.PivotDialog;
import app.sheet.dialog.reset.ResetFormatAction;
import app.sheet.dialog.style.StyleEditDialog;
import app.sheet.dialog.style.StyleManagerDialog;
import app.sheet.dialog.style.StyleSelection;
import app.sheet.engine.draw.CODrawPane;
import app.sheet.engine.protect.ProtectionChecker;
import app.sheet.engine.special.SpecialFormatUtil;
import app.dragdrop.BaseStyledPane;
import app.sheet.model.CellFormatUtil;
import app.editor.model.DataTypeInfo;
import app.dragdrop.DocUtils;
import app.dragdrop.RangeData;
import app.sheet.settings.border.BorderShadow;
import app.sheet.settings.cell.SettingsUtil;
import app.table.selection.DocumentModel;
import app.table.selection.NumberingStore;
import app.sheet.style.StyleItem;
import app.style.StylePanel;
import app.sheet.util.Binding;
import app.sheet.util.ClearManager;
import app.sheet.util.SplitMergeCounts;
import app.text.edit.EquationTextFormat;
import app.ui.MenuButton;
import app.tools.common.TextTableUtil;
import app.tools.common.TextTableLookups;
import app.ui.NumberSpinner;
import app.ui.grid.PanelItem;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.action.AutoShapeCommands;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Handles sheet formatting commands: opens the format dialogs and applies their results.
 */
public class SheetCommandHandler extends AutoShapeCommands implements CommandHandler, app.editor.command.CommandHandler,
        app.core.command.handler.CommandHandler, app.core.text.command.CommandHandler, app.command.CommandHandler {

    /** The application window the handler works for (also the handler chain's context). */
    protected AppSystem system;

    /**
     * Leaves system unset; handleMouse assigns it from the inherited context at the start of each
     * call, so command dispatch still finds its window.
     */
    public SheetCommandHandler() {

    }

    public SheetCommandHandler(AppSystem host) {
        // Sets system and the inherited context to the same host, so handleMouse, which reassigns
        // system from context, keeps working on this window.
        this.system = host;
        this.context = host;
    }

    /** A format dialog's changed property (AppFrame): routed as dispatchValue does. */
    @Override
    public Object applyProperty(Object value, int type, int index) {
        return dispatchValue(value, type, index);
    }

    public void showFormatDialog() {
        // The dialog reads the format of the active view's selection, so any open cell edit is
        // committed first.
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(docApp);
        FormatInfo formatInfo = new FormatInfo();
        // The dialog opens only when load reports that format information could be read; otherwise
        // the command ends without any visible effect.
        if (formatInfo.load(docApp)) {
            // The handler passes itself as the receiver of the dialog's results, together with the
            // window's current view mode.
            FormatInfoDialog fd = new FormatInfoDialog(system.getHostFrame(), true, formatInfo, this, system.getViewMode());
        }
    }

    /**
     * Values 15 and 17 to 21 go to applyTextAlign, where 15 opens the direction dialog and 17 to
     * 21 apply a direction directly. Value 16 restores a default format, and any other value does
     * nothing.
     */
    @Override
    public void onSelectedSize(int half) {
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        if (half == 15 || half >= 17 && half <= 21) {
            applyTextAlign(half);
        } else if (half == 16) {
            CalcContext model = docApp.getContext();
            ISolidObject edObj = null;
            boolean isSpecialForm = false;
            // Number formats are looked up only in a sheet selection mode, so isSpecialForm stays
            // false for other selection types.
            if (ActiveViewLookup.isSheetMode(docApp.getSelectionType())) {
                isSpecialForm = SelectionNumberFormat.hasNumberFormat(docApp, docApp.getSelectionRange());
            }
            int special;
            if (isSpecialForm) {
                special = SelectionNumberFormat.getNumberFormatType(model, docApp.getSelectionRange());
            } else {
                // Without a number-format selection, the format type comes from the descriptor of
                // the selection's start cell.
                FormulaDescriptor mainCell = model.getCellAt(docApp.getStartCell()).getDescriptor();
                special = ((NumberingStore) model.getStore()).getFormatType(mainCell);
            }
            int formatType;
            // Maps the found type to the format restoreFormat applies: -1, 0 and 4 give 2, and any
            // other type gives 0. For example, a start cell of type 3 restores format 0, and a
            // start cell of type 4 restores format 2.
            if (special == -1) {
                formatType = 2;
            } else if (special != 0 && special != 4) {
                formatType = 0;
            } else {
                formatType = 2;
            }

            // The edited object is passed only while a shape's view is editing one, so the restore
            // works on that object's text; otherwise edObj stays null and the cell selection is
            // restored.
            if (docApp.getShapeMediator() != null
                    && docApp.getShapeMediator().getView() != null
                    && docApp.getShapeMediator().getView().isEditing()
                    && docApp.getShapeMediator().getView().getEditObject() != null) {
                edObj = docApp.getShapeMediator().getView().getEditObject();
            }
            docApp.getCommands().restoreFormat(docApp, formatType, edObj, isSpecialForm);
        }
    }

    /**
     * action is the packed value built in applyTextAlign (scope in the high four bits, direction
     * in the low four) or the direction dialog's result under id 18.
     */
    public void applyEditAction(FileTypeItem docApp, int action) {
        // With a shape's text open for editing, setAlignment gets that edited object; otherwise it
        // gets null and works on the cell selection.
        if (docApp.getShapeMediator() != null
                && docApp.getShapeMediator().getView() != null
                && docApp.getShapeMediator().getView().isEditing()
                && docApp.getShapeMediator().getView().getEditObject() != null) {
            docApp.getCommands().setAlignment(docApp, action, docApp.getShapeMediator().getView().getEditObject());
        } else {
            docApp.getCommands().setAlignment(docApp, action, null);
        }
    }

    public void applyStyleDefault() {
        // Same as the type-0 command, which opens the format dialog on its default tab and passes
        // false as its last argument.
        onAutoShapeType(0);
    }

    @Override
    public void onAutoShapeType(int type) {
        // Edit mode 2 opens the dialog on the text border style with dialog type 10. Other modes take
        // the cell path, which uses type 1. The dialog gives its result back as a font (id 1).
        if (system.getShapeMediator().getView() != null && system.getShapeMediator().getView().getEditMode() == 2) {
            BorderStyle attr = EquationTextFormat.getTextBorderStyle(system);
            // The initial tab is set before the dialog is constructed, so the dialog opens on tab
            // 1 for type 2.
            if (type == 2) {
                FormatDialog.setInitialTab(1);
            }
            FormatDialog bsd = new FormatDialog(system.getHostFrame(), true, attr, 10, (CommandHandler) this, type == 1);
        } else if (textView() != null) {
            // a text document: the dialog opens on the font of the selected text
            if (type == 2) {
                FormatDialog.setInitialTab(1);
            }
            new FormatDialog(system.getHostFrame(), true, app.wp.util.settings.SettingsUtil.getFontStyle(textView()), 1, (CommandHandler) this, type == 1);
        } else {
            FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
            ActiveViewLookup.stopEditing(docApp);
            BorderStyle attr;
            // A format kind of 100 or more starts the dialog from a new BorderStyle(true) instead
            // of the selection's current style.
            int spec = CellFormatUtil.getFormatKind(docApp, docApp.getCellFormat());
            if (spec >= 100) {
                attr = new BorderStyle(true);
            } else {
                attr = (BorderStyle) SettingsUtil.getBorderStyle(docApp.getShapeMediator());
            }
            // The apply range read from the active view travels with the style to the dialog.
            attr.setApplyRange(SettingsUtil.getApplyRange(ActiveViewLookup.getActiveView(system)));
            if (type == 2) {
                FormatDialog.setInitialTab(1);
            }
            // The cell path goes through this protected method, so a subclass can override it to
            // open another dialog on the same style.
            showStyleDialog(type, attr);
        }
    }

    protected void showStyleDialog(int type, BorderStyle attr) {
        // Dialog type 1 marks the cell path; the answer comes back to dispatchValue as id 1 with
        // modId 0.
        FormatDialog bsd = new FormatDialog(system.getHostFrame(), true, attr, 1, (CommandHandler) this, type == 1);
    }

    public void openFontDialog() {
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(docApp);
        // The dialog starts from the paragraph attributes of the active view's shapes and sends
        // its answer to this handler.
        ParagraphDialog dsd = new ParagraphDialog(system.getHostFrame(), true, SettingsUtil.getParagraphAttributes(docApp.getShapeMediator()), this);
    }

    public void openFontDialog(boolean isMetric) {
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(docApp);
        ParagraphDialog dsd;
        // isMetric is forwarded to the dialog; handleMouse passes true for sub-index 5, and
        // otherwise passes whether num equals 441.
        dsd = new ParagraphDialog(system.getHostFrame(), true, SettingsUtil.getParagraphAttributes(docApp.getShapeMediator()), this, isMetric);
    }

    public void resetFormat() {
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(docApp);
        // Resets formatting through ResetFormatAction with -1 and the window's view mode, after
        // any open cell edit has been committed.
        ResetFormatAction.perform(system, -1, system.viewMode);

    }

    /**
     * Chooses between two dialogs. The table border dialog is mode 4, gets a five-entry data list
     * and sends results to the table action target that the router returns for 6. The plain border
     * dialog is mode 0, gets the selection's border attributes and sends results here. defaultPage
     * selects the page each dialog opens on; handleMouse passes 0, 0, 2 and 1 for sub-indexes 0 to
     * 3.
     */
    public void showAlignDialog(int defaultPage) {
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(docApp);
        IShapeMediator docShapes = system.getShapeMediator();
        // This branch runs when objects are selected and no object is being text-edited. Otherwise
        // the else branch below runs the same table test on the cell selection alone.
        if (docShapes.getSelectedObjects() != null
                && !docShapes.getView().isEditing()) {
            // The first selected object's data is used only to test whether it is a DataTypeInfo.
            SolidContentInterface dataByPointer = docShapes.getSelectedObjects()[0].getDataByPointer();
            // a single selected object of layout type 6 is edited as a table
            if (docShapes.getSelectedObjects().length == 1
                    && docShapes.getSelectedObjects()[0].getLayoutType() == 6) {
                // The template is first looked up at the start cell. When the selection crosses
                // templates, it is replaced by the template covering the whole start-to-end range.
                Template c = TextTableLookups.findTemplate(docApp.getStartCell(), docApp.getContext());
                if (TextTableUtil.spansTemplates(docApp.getContext(), docApp.getStartCell(), docApp.getEndCell())) {
                    c = TableSelectionUtil.getRangeTemplate(docApp.getContext(), new long[]{docApp.getStartCell(), docApp.getEndCell()});
                }
                // The table dialog needs a template, a selection that ends at or before the
                // template's end cell, and the table checker's confirmation that the view is in a
                // table. Failing any of these falls back to the plain border dialog.
                if (c != null
                        && docApp.getEndCell() <= c.getEndCell()
                        && docApp.getTableManager().getTableChecker().isInTable(docApp)) {
                    TableLayoutInfo rv = TableSelectionUtil.getTableLayout(docApp);
                    FormatRange selRv = TableSelectionUtil.getFormatRange(docApp);
                    String type = "";
                    // Editor option 37 is sent to the dialog as the integer 1 or 0.
                    boolean style = system.editorManager.isOptionOn(37);
                    long cell_ref = docApp.getStartCell();
                    BorderSettings borderSettings = new BorderSettings();
                    // The border settings shown are those of the start cell only.
                    borderSettings = BorderShadow.applyCellBorders(borderSettings, (DocumentModel) docApp.getContext(), cell_ref);
                    Vector data = new Vector(4);
                    // Entries by index: 0 the empty type string, 1 the option flag, 2 the table
                    // layout, 3 the start cell's borders, 4 the selected format range.
                    data.add(0, type);
                    data.add(1, ColorUtil.toInteger(style ? 1 : 0));
                    data.add(2, rv);
                    data.add(3, borderSettings);
                    data.add(4, selRv);
                    AppFrame abd = new AppFrame(system.getHostFrame(), true, 4, data, (TableActionHandler) this.system.getActionRouter().findTarget(6), defaultPage);
                } else {
                    AppFrame abd = new AppFrame(system.getHostFrame(), true, 0, SettingsUtil.getBorderAttributes(docApp), this, defaultPage);
                }
            } else if (!(dataByPointer instanceof DataTypeInfo)) {
                // A selected object whose data is not a DataTypeInfo gets autoFormat, which this
                // class inherits, instead of a border dialog.
                autoFormat();
            } else {
                AppFrame abd = new AppFrame(system.getHostFrame(), true, 0, SettingsUtil.getBorderAttributes(docApp), this, defaultPage);
            }
        } else {
            // The same template and table test as the object branch, applied to the cell
            // selection.
            Template c = TextTableLookups.findTemplate(docApp.getStartCell(), docApp.getContext());
            if (TextTableUtil.spansTemplates(docApp.getContext(), docApp.getStartCell(), docApp.getEndCell())) {
                c = TableSelectionUtil.getRangeTemplate(docApp.getContext(), new long[]{docApp.getStartCell(), docApp.getEndCell()});
            }
            if (c != null
                    && docApp.getEndCell() <= c.getEndCell()
                    && docApp.getTableManager().getTableChecker().isInTable(docApp)) {
                TableLayoutInfo rv = TableSelectionUtil.getTableLayout(docApp);
                FormatRange selRv = TableSelectionUtil.getFormatRange(docApp);
                String type = "";
                boolean style = system.editorManager.isOptionOn(37);
                long cell_ref = docApp.getStartCell();
                BorderSettings borderSettings = new BorderSettings();
                borderSettings = BorderShadow.applyCellBorders(borderSettings, (DocumentModel) docApp.getContext(), cell_ref);
                Vector data = new Vector(4);
                data.add(0, type);
                data.add(1, ColorUtil.toInteger(style ? 1 : 0));
                data.add(2, rv);
                data.add(3, borderSettings);
                data.add(4, selRv);
                AppFrame abd = new AppFrame(system.getHostFrame(), true, 4, data, (TableActionHandler) this.system.getActionRouter().findTarget(6), defaultPage);
            } else {
                AppFrame abd = new AppFrame(system.getHostFrame(), true, 0, SettingsUtil.getBorderAttributes(docApp), this, defaultPage);
            }
        }
    }

    public void showInsertDialog() {
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(docApp);
        CalcContext model = docApp.getContext();
        // The dialog is seeded with the decimal count of the default style, wrapped in a
        // FormatResult as the only entry of the initial list.
        int dot = ((NumberingStore) model.getStore()).getDecimalCount(model.getDefaultStyle());
        FormatResult frv = new FormatResult();
        frv.setValue(dot);
        Vector init = new Vector(1);
        init.add(0, frv);
        // The index of the document's active sheet is passed along with the view and the seed
        // list.
        InsertDialog abd = new InsertDialog(system, system.getHostFrame(), true, docApp.getContext().getDocument().getActiveSheet().getIndex(), docApp, init, this);
    }

    public void showCreateDialog() {
        // dispatchValue handles this dialog's answer under id 38.
        AutoFormatDialog cfd = new AutoFormatDialog(system.getHostFrame(), true, this);
    }

    void showHelp() {
        MessageDialog.showErrorCode("c10299");
    }

    public void toggleDisplayMode() {
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(docApp);
        // Flips session flag 256, so two calls restore the original display mode.
        boolean isVerticleView = system.sessionState.isFlagSet(256);
        system.sessionState.setFlag(256, !isVerticleView);
    }

    public void showFilterDialog() {
        // The dialog is constructed first, and the style panel and view are refreshed after its
        // constructor returns.
        new StyleManagerDialog(system, system.getHostFrame(), true, this);
        PanelItem jp = system.getSessionState().getPanelInfo(256);
        // The refresh happens only when session panel 256 exists and is a StylePanel.
        if (jp != null && jp instanceof StylePanel) {
            ((StylePanel) jp).refresh();
        }
        ActiveViewLookup.getActiveView(system).updateView();
    }

    public void openHelp() {
        MessageDialog.showErrorCode("c10299");
    }

    public void showConditionDialog() {
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(docApp);
        // The dialog starts from the selection's condition attributes; dispatchValue answers id 7
        // through applyConditions.
        new ConditionDialog(system.getHostFrame(), true, SettingsUtil.getConditionAttributes(docApp), this);
    }

    public void showRuleDialog() {
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(docApp);
        // The dialog starts from the selection's rule attributes; dispatchValue answers id 8
        // through applyRuleSettings.
        new RuleDialog(system.getHostFrame(), true, SettingsUtil.getRuleAttributes(docApp), this);
    }

    /**
     * Type 0 opens the rule dialog. Types 1 to 3 build horizontal settings and apply them at once.
     * Types 4 and 5 build vertical settings and apply them at once. Any other type does nothing.
     * The settings come from the paragraph of the cell at the caret.
     */
    public void applyShapeStyle(int type) {
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        TextCaret cpc = docApp.getCaret();
        CalcContext model = docApp.getContext();
        RuleSettings frv = new RuleSettings();
        long from = cpc.getPosition();
        // A caret past the last cell is clamped to the last index: with 10 cells, position 10
        // becomes 9.
        if (from >= model.getCellCount(cpc.getSheetIndex())) {
            from = model.getCellCount(cpc.getSheetIndex()) - 1;
        }
        FormulaDescriptor mainCell = model.getCellAt(from).getDescriptor();
        ParagraphAttributeReader spv = model.getStore();
        boolean rotate = false;
        // Orientation 1 turns on rotation, which is kept below only when SheetUtil reports that
        // the window supports rotation.
        if (spv.getOrientation(mainCell) == 1) {
            rotate = true;
        }
        short[] va = spv.getAlignAttrs(mainCell);
        short[] sva = spv.getSpacingAttrs(mainCell);

        float leftGap = spv.getLeftGap(sva);
        float rightGap = spv.getRightGap(sva);
        // Alignment 0 halves the left gap and alignment 1 halves the right gap, but only when the
        // default style has at least two levels. For example, a left gap of 12 becomes 6.
        if (spv.getAlignment(va) == 0) {
            if (spv.getLevelCount(model.getDefaultStyle()) >= 2) {
                leftGap /= 2f;
            }
        }
        if (spv.getAlignment(va) == 1) {
            if (spv.getLevelCount(model.getDefaultStyle()) >= 2) {
                rightGap /= 2f;
            }
        }

        if (rotate) {
            rotate = SheetUtil.isRotationSupported(system);
        }
        int startPos = 0;
        switch (type) {
            case 0:
                RuleDialog abd = new RuleDialog(system.getHostFrame(), true, SettingsUtil.getRuleAttributes(docApp), this);
                break;
            case 1:
            case 2:
            case 3: {
                frv = RuleDialog.createHorizontalSettings(leftGap, spv.getFirstIndent(va), spv.getFirstSpacing(va), rightGap, spv.getLeftIndent(va), spv.getLeftSpacing(va), type, spv.getFormatType(mainCell), spv.getDefaultTab(model.getDefaultStyle()), spv.getTabSize(va), spv.getTextDirection(mainCell), rotate);
                // The skin type sets the start position: 2 gives 2; 1, 3, 6 and 8 give 3; 4 and 7
                // give 4; any other skin leaves 0.
                int spskinType = Resources.getSkin(docApp).getType();
                if (spskinType == 2) {
                    startPos = 2;
                } else if (spskinType == 3
                        || spskinType == 8
                        || spskinType == 1
                        || spskinType == 6) {
                    startPos = 3;
                } else if (spskinType == 4
                        || spskinType == 7) {
                    startPos = 4;
                }
                frv.setStartPosition(startPos);

                // Types 1 to 3 mark their settings with setVertical(true), and types 4 and 5 mark
                // theirs with false.
                frv.setVertical(true);
                docApp.getCommands().applyRuleSettings(docApp, frv);

                break;
            }
            case 4:
            case 5: {
                // The last argument tells the vertical settings whether the type is 4 or 5.
                frv = RuleDialog.createVerticalSettings(leftGap, spv.getFirstIndent(va), spv.getFirstSpacing(va), rightGap, spv.getLeftIndent(va), spv.getLeftSpacing(va), spv.getFormatType(mainCell), spv.getDefaultTab(model.getDefaultStyle()), spv.getTabSize(va), spv.getTextDirection(mainCell), rotate, type == 4);

                int spskinType = Resources.getSkin(docApp).getType();
                if (spskinType == 2) {
                    startPos = 2;
                } else if (spskinType == 3
                        || spskinType == 8
                        || spskinType == 1
                        || spskinType == 6) {
                    startPos = 3;
                } else if (spskinType == 4
                        || spskinType == 7) {
                    startPos = 4;
                }
                frv.setStartPosition(startPos);

                frv.setVertical(false);
                docApp.getCommands().applyRuleSettings(docApp, frv);
                break;
            }
            default:
                break;
        }
    }

    public void showDataDialog() {
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(docApp);
        // The dialog starts from the selection's data attributes; dispatchValue answers id 9
        // through applyDataSettings.
        DataDialog abd = new DataDialog(system, system.getHostFrame(), true, SettingsUtil.getDataAttributes(docApp), this);
    }

    /**
     * Type 0 opens the change case dialog seeded with the current case. Any other type applies
     * case type - 1 directly, so type 1 applies case 0.
     */
    public void applyBorderStyle(int type) {
        TextDocumentView text = textView();
        if (text != null) {
            // a text document: the dialog opens on the case of the selected text
            if (type == 0) {
                Vector choice = new Vector(2);
                choice.add(0, Integer.valueOf(app.wp.util.settings.SettingsUtil.getCaseType(text)));
                choice.add(1, null);
                new CaseChangeDialog(system.getHostFrame(), true, choice, this, text.getKind());
            } else {
                // Commands arrive one higher than the case index, so type 3 applies case 2.
                text.getCommands().changeCase(text, type - 1);
            }
            return;
        }
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(docApp);
        Vector content = new Vector(2);
        // The caret doubles as the range store. Its ranges and the selected end cells are saved
        // before any change, so the selection can be rebuilt after it.
        RangeData rs = (RangeData) docApp.getCaret();
        long[] cells = TextTableUtil.getSelectedCells(docApp);
        long[] ranges = rs.getRanges();
        // Whether the selection was already extended decides below whether the caret extends to
        // the first cell or simply jumps there.
        boolean isAlreadySL = docApp.isExtendedSelection();
        if (type == 0) {
            // The dialog is seeded with the selection's current line style; its answer returns
            // under id 10 and is applied without the minus one used for direct commands.
            int origValue = SettingsUtil.getLineStyle(docApp);
            content.add(0, Integer.valueOf(origValue));
            content.add(1, null);
            CaseChangeDialog abd = new CaseChangeDialog(system.getHostFrame(), true, content, this, docApp.getSelectionType());

        } else {
            docApp.getCommands().applyLineStyle(type - 1, docApp, docApp.getShapeMediator());
        }
        // restore the selection that was active before the change
        if (isAlreadySL) {
            docApp.getCaret().moveTo(cells[0], true);
        } else {
            docApp.getCaret().setPosition(cells[0]);
        }
        // The selection and saved ranges are restored only when the two ends differ. A single-cell
        // selection only gets the caret put back.
        if (cells[0] != cells[1]) {
            docApp.getCaret().setSelection(cells);
            rs.setRanges(ranges);
        }
    }

    public void applyTextAlign(int type) {
        TextDocumentView text = textView();
        if (text != null) {
            // a text document: the direction of the text at the caret; with a selection the dialog offers
            // the selected text, the selected sections and the whole document (row 3), else this
            // section, after the insertion point and the whole document (row 2)
            app.core.layout.style.CellText run = text.getContext().getItemAt(text.getSelectionStart());
            int direction = text.getContext().getStyleSet().getDirection(run == null ? null : run.getDescriptor());
            int row = text.hasTextSelection() ? 3 : 2;
            if (type == 15) {
                // Packs the row into the high four bits and the direction into the low four. Row 3
                // with direction 2 gives 0x32, that is 50.
                new TextDirectionDialog(system.getHostFrame(), true, (byte) 0, this, Integer.valueOf(row << 4 | direction));
            } else {
                // types 17 to 21 are the directions 0, 1, 3, 2, 4, applied to the first place of the row
                int[] directions = {0, 1, 3, 2, 4};
                // The command number picks a direction from the table: type 19 is index 2,
                // direction 3.
                text.getCommands().applyTextDirection(text, TextDirectionDialog.SCOPE_INDEX_TABLE[row][0] << 4 | directions[type - 17]);
            }
            return;
        }
        FileTypeItem cv = ActiveViewLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(cv);
        CalcContext model = cv.getContext();
        // Number-format checks run only for part type 0; other parts skip them, so both number
        // flags stay false.
        int pos = model.getPartType();
        boolean hasNumberCell = false;
        if (pos == 0) {
            hasNumberCell = SelectionNumberFormat.hasNumberFormat(cv, cv.getSelectionRange());
        }
        boolean hasNumberArea = false;
        if (pos == 0) {
            if (!hasNumberCell) {
                // The number-area test runs only when no number-format cell was found, so at most
                // one of the two flags is true.
                hasNumberArea = CellFormatUtil.isNumberArea(cv, cv.getStartCell(), cv.getEndCell());
            }
        }
        int spSat = SpecialFormatUtil.getSpecialFormat(cv, cv.getSelectionRange());
        Integer origValue = null;
        // The dialog's current value comes from the number format of the cells or area (-1 becomes
        // 10), else from a special format, else from the view's alignment value.
        if (hasNumberCell) {
            int s = SelectionNumberFormat.getNumberFormatType(model, cv.getSelectionRange());
            if (s == -1) {
                origValue = new Integer(10);
            } else {
                origValue = new Integer(s);
            }
        } else if (hasNumberArea) {
            // A one-range descriptor for the start-to-end cells: 1 at index 0, index 1 left at 0,
            // and the two cells at indexes 2 and 3.
            long[] np = new long[4];
            np[0] = 1;
            np[2] = cv.getStartCell();
            np[3] = cv.getEndCell();
            int s = SelectionNumberFormat.getNumberFormatType(model, np);
            if (s == -1) {
                origValue = new Integer(10);
            } else {
                origValue = new Integer(s);
            }
        } else if (spSat != -1) {
            origValue = new Integer(spSat);
        } else {
            origValue = SettingsUtil.getAlignValue(cv);
        }
        // Sets the scope kind for the dialog: part 0 gives 1 for number cells, 4 for a number
        // area, 2 while a shape object is edited, 3 for a special format and 0 otherwise. Part 10
        // gives 0, parts 13 and 14 give 2, and any other part gives 0.
        int oldFontType = 0;
        if (pos == 0 && hasNumberCell) {
            oldFontType = 1;
        } else if (pos == 0 && hasNumberArea) {
            oldFontType = 4;
        } else if (pos == 10) {
            oldFontType = 0;
        } else if (pos == 0) {

            if (cv.getShapeMediator() != null
                    && cv.getShapeMediator().getView() != null
                    && cv.getShapeMediator().getView().isEditing()
                    && cv.getShapeMediator().getView().getEditObject() != null) {
                oldFontType = 2;
            } else {
                if (spSat != -1) {
                    oldFontType = 3;
                } else {
                    oldFontType = 0;
                }
            }
        } else if (pos == 13 || pos == 14) {
            oldFontType = 2;
        }

        if (type == 15) {

            TextDirectionDialog sad = new TextDirectionDialog(system.getHostFrame(), true, (byte) oldFontType, this, origValue);
        } else {
            // Turns commands 17 to 21 into the directions 0, 1, 3, 2 and 4, the same order the
            // text-document branch uses. Command 20 gives SENDTYPE 4, which maps to direction 2.
            int SENDTYPE = type - 16;
            int finalAlign = origValue;
            switch (SENDTYPE) {
                case 1:
                    SENDTYPE = 0;
                    break;
                case 2:
                    SENDTYPE = 1;
                    break;
                case 3:
                    SENDTYPE = 3;
                    break;
                case 4:
                    SENDTYPE = 2;
                    break;
                case 5:
                    SENDTYPE = 4;
                    break;
                default:
                    break;
            }
            type = SENDTYPE;
            int xtpType;

            // The scope for the packed action comes from the kind fixed above. Kind 0 uses the
            // scope table row named by the high four bits of the current value.
            if (oldFontType == 1) {
                xtpType = 5;
            } else if (oldFontType == 4) {
                xtpType = 6;
            } else if (oldFontType == 2) {
                xtpType = 0;
            } else if (oldFontType == 5) {
                xtpType = 7;
            } else if (oldFontType == 3) {
                xtpType = 8;
            } else {
                xtpType = TextDirectionDialog.SCOPE_INDEX_TABLE[(finalAlign & 240) >> 4][0];
            }
            // the low nibble carries the alignment, the high nibble the format type
            if (type != (finalAlign & 15) || xtpType != 4) {
                int SOURCE = (xtpType << 4) | type;
                applyEditAction(cv, SOURCE);
            }
        }

    }

    public void showSplitDialog() {

        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(docApp);
        int num = 0;
        // prepareSplit must run before getSplitCount, which reports the count the dialog shows.
        SplitMergeCounts.prepareSplit(docApp);
        num = SplitMergeCounts.getSplitCount(docApp);
        SplitDialog sad = new SplitDialog(system.getHostFrame(), true, num, this);
        // After the dialog returns, the view is refreshed, redrawn and taken out of edit state.
        docApp.refresh();
        docApp.updateView();
        docApp.setEditState(false);
    }

    /**
     * Format > 调整宽度: the width dialog (ColumnWidthDialog) on the selected text, given its start and end,
     * its width and natural width in points, the percent base and whether a fit can be taken off; its answer
     * is id 78 (dispatchValue).
     */
    public void showWidthDialog() {
        TextDocumentView view = AppLookup.getActiveView(system);
        // Without an active text view or with no text selected, the command does nothing.
        if (view == null || !view.hasTextSelection()) {
            return;
        }
        long start = view.getSelectionStart(), end = view.getSelectionEnd();
        // Both widths are rounded to whole points; the true flag yields the natural width and
        // false the current width.
        long natural = Math.round(view.getTextWidth(start, end, true));
        long width = Math.round(view.getTextWidth(start, end, false));
        // The percent base is the natural width divided by 100, at least 1: a natural width of 250
        // gives 2, and 50 gives 1. The last entry is 1 only when the current and natural widths
        // differ.
        new ColumnWidthDialog(system, system.getHostFrame(), new Vector(java.util.Arrays.asList(Long.valueOf(start), Long.valueOf(end),
                Long.valueOf(width), Long.valueOf(natural), Long.valueOf(Math.max(1, natural / 100)), Long.valueOf(width != natural ? 1 : 0))), this);
    }

    public void showDeleteDialog() {
        // the text view of the window: a text document's (DocumentEditor) as well as an in-cell editor
        TextDocumentView docApp = AppLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(docApp);
        int num = 0;
        // prepareMerge must run before getMergeCount; a count above zero tells the dialog that a
        // merge can be removed.
        SplitMergeCounts.prepareMerge(docApp);
        num = SplitMergeCounts.getMergeCount(docApp);
        // The dialog reads {selected text, {latin font, East Asian font, "1": use the East Asian one}, size, whether a merge can be removed}.
        app.base.text.model.FormulaDescriptor format = docApp.getContext() == null || docApp.getContext().getItemAt(docApp.getSelectionStart()) == null
                ? null : docApp.getContext().getItemAt(docApp.getSelectionStart()).getDescriptor();
        // Without a context the selected text is sent as an empty string; the size entry is always
        // 10.5.
        List mergeValues = java.util.Arrays.asList(docApp.getContext() == null ? "" : docApp.getContext().getTextRange(docApp.getSelectionStart(), docApp.getSelectionEnd()),
                new String[]{format == null ? null : format.getName(1), format == null ? null : format.getName(2), "1"}, Float.valueOf(10.5f), Boolean.valueOf(num > 0));
        CharMergeDialog amd = new CharMergeDialog(system.getHostFrame(), true, mergeValues, this);
        docApp.refresh();
        docApp.updateView();
        // Only a FileTypeItem view has an edit state to clear.
        if (docApp instanceof FileTypeItem) {
            ((FileTypeItem) docApp).setEditState(false);
        }
    }

    public void showClearDialog() {
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(docApp);
        // When ClearManager finds nothing to clear, the method returns before opening the dialog
        // or refreshing the view.
        if (!ClearManager.getInstance().canClear(docApp)) {
            return;
        }
        ClearDialog cgd = new ClearDialog(system.getHostFrame(), true, ClearManager.getInstance().getClearAttributes(docApp), this);
        docApp.refresh();
        docApp.updateView();
        docApp.setEditState(false);
    }

    public void showTableDialog() {
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        ActiveViewLookup.stopEditing(docApp);
        TextDocumentView text = textView();
        if (text != null) {
            // a text document: the drop cap of the paragraph at the caret, read from its first letter
            // {locked, font, kind, lines, distance, (unused), left and right indent}
            app.base.text.model.CalcContext model = text.getContext();
            // The drop cap settings are read from the first item of the paragraph holding the
            // selection start.
            app.core.layout.style.CellText first = model.getItemAt(app.core.view.ViewCommands.paragraphStart(text, text.getSelectionStart()));
            FormulaDescriptor format = first == null ? null : first.getDescriptor();
            // Without a format, the dialog gets kind 0, 3 lines and distance 0.0. The distance is
            // stored as the int bits of a float and decoded with Float.intBitsToFloat.
            List settings = new ArrayList(java.util.Arrays.asList(Boolean.FALSE, model.getStyleSet().getFontName(format),
                    format == null ? 0 : format.getValue(app.actions.StyleSet.DROP_CAP, 0), format == null ? 3 : format.getValue(app.actions.StyleSet.DROP_LINES, 3),
                    Float.intBitsToFloat(format == null ? 0 : format.getValue(app.actions.StyleSet.DROP_DISTANCE, 0)), Boolean.FALSE, 0, 0));
            new DropCapDialog(system.getHostFrame(), true, settings, this);
            return;
        }
        // Sheet views start the same dialog from the drop cap attributes that SettingsUtil reads
        // for the active view.
        DropCapDialog adcd = new DropCapDialog(system.getHostFrame(), true, SettingsUtil.getDropCapAttributes(docApp), this);
    }

    /** The view of a text document when it is the active view (its view is no FileTypeItem); else null. */
    private TextDocumentView textView() {
        TextDocumentView view = AppLookup.getActiveView(system);
        // dispatchValue calls this again in each branch, so every call repeats the lookup on the
        // current active view.
        return view instanceof FileTypeItem ? null : view;
    }

    /** The active view the dialogs opened here work on. */
    @Override
    public app.editor.toolstate.TextDocumentView getView() {
        return ActiveViewLookup.getActiveView(system);
    }

    /** The window this handler works for (the format dialogs read it). */
    @Override
    public AppSystem getDocument() {
        return system;
    }

    /** A dialog's result (DropCapDialog gives id 0x48): routed as dispatchValue does. */
    @Override
    public Object execute(Object value, int id, int modId) {
        return dispatchValue(value, id, modId);
    }

    /**
     * Branches first on the result id, which names the dialog or property, and then on modId, the
     * action, where 0 usually means apply. The method returns null except for id 31 (TRUE) and the
     * queries under ids 6 and 7, which return the command's result. An id or modId with no branch
     * does nothing.
     */
    public Object dispatchValue(Object bv, int id, int modId) {
        FileTypeItem cv = ActiveViewLookup.getActiveView(system);
        if (id == 1) {
            if (modId == 0) {
                // id 1 with modId 0 picks one target in order: a shape's text in edit mode 2, then
                // a text document's font, then the cell selection's border. modId 1 applies the
                // attributes through SettingsUtil instead.
                if (system.getShapeMediator().getView() != null && system.getShapeMediator().getView().getEditMode() == 2) {
                    EquationTextFormat.applyTextBorderStyle(system, (BorderStyle) bv);
                } else if (textView() != null) {
                    // the font dialog of a text document
                    textView().getCommands().applyFont(textView(), bv);
                } else {
                    cv.getCommands().applyBorder(cv, cv.getShapeMediator(), bv);
                }
            } else if (modId == 1) {
                SettingsUtil.applyAttributes(cv, bv);
            }
        } else if (id == 2) {
            if (modId == 0) {
                cv.getCommands().applyParagraph(cv, system.getShapeMediator(), bv);
            }
        } else if (id == 10) {
            if (modId == 0) {
                // The value is a list whose first element is the case or line-style index, applied
                // as given.
                Vector attr = (Vector) bv;
                int aoriType = ((Integer) attr.elementAt(0)).intValue();
                if (textView() != null) {
                    // CaseChangeDialog's choice in a text document
                    textView().getCommands().changeCase(textView(), aoriType);
                    return null;
                }
                cv.getCommands().applyLineStyle(aoriType, cv, cv.getShapeMediator());
            }
        } else if (id == 3) {
            if (modId == 0) {
                cv.getCommands().applyFontAttributes(cv, bv);
            }
        } else if (id == 5) {
            if (modId == 0) {
                cv.getCommands().applyNumberFormat(cv, bv);
            }
        } else if (id == 31) {
            if (modId == 0) {
                // the watermark dialog's new watermark: {mode, values...}
                app.writer.layout.DocumentWatermark.applyWatermark(AppLookup.getActiveView(system), (List) bv, ((Integer) ((List) bv).get(0)).intValue());
                return Boolean.TRUE;
            }
        } else if (id == 6) {
            // Cell style operations: 10, 32 and 12 return the command's answer, while 11, 0, 3, 4
            // and 1 only act. showNameDialog sends 3 to add a style, and showTemplateDialog sends
            // 11 to modify one.
            if (modId == 10) {
                return cv.getCommands().checkCellStyle(cv, bv);
            } else if (modId == 11) {
                cv.getCommands().modifyCellStyle(cv, bv);
            } else if (modId == 0) {
                cv.getCommands().applyCellStyle(cv, bv);
            } else if (modId == 3) {
                cv.getCommands().addCellStyle(cv, bv);
            } else if (modId == 32) {
                return cv.getCommands().findCellStyle(cv, bv);
            } else if (modId == 4) {
                cv.getCommands().renameCellStyle(cv, bv);
            } else if (modId == 1) {
                cv.getCommands().resetCellStyle(cv);
            } else if (modId == 12) {
                return cv.getCommands().queryCellStyle(cv, bv);
            }
        } else if (id == 8) {
            if (modId == 0) {
                cv.getCommands().applyRuleSettings(cv, bv);
            }
        } else if (id == 4) {
            if (modId == 0) {
                cv.getCommands().applyAlignmentAttributes(cv, bv);
            }
        } else if (id == 7) {
            if (modId == 0) {
                return cv.getCommands().applyConditions(cv, bv);
            }
        } else if (id == 9) {
            if (modId == 0) {
                cv.getCommands().applyDataSettings(cv, bv);
            }
        } else if (id == 44) {
            if (modId == 0) {
                cv.getCommands().applyDropCapAttributes(cv, bv);
            }
        } else if (id == 45) {
            // CharMergeDialog (combine characters): modId 0 combines the selection and modId 4
            // (Delete) removes the combination, in the text view (a text document's view is no FileTypeItem).
            TextDocumentView view = AppLookup.getActiveView(system);
            if (modId == 0) {
                view.getCommands().applyCharMerge(view, bv);
            }
            if (modId == 4) {
                view.getCommands().removeCharMerge(view, bv);
            }
        } else if (id == 78 && bv instanceof long[]) {
            // ColumnWidthDialog (调整宽度): {range count, width, start, end...}; modId 0 fits each range's text to
            // the width, 4 (Delete) takes the fit off. Any other value of id 78 is an icon set (below).
            long[] args = (long[]) bv;
            TextDocumentView view = AppLookup.getActiveView(system);
            // The array holds the count, the width and then start and end pairs. {2, 300, 0, 5,
            // 10, 14} fits 0 to 5 and 10 to 14 to 300; modId 4 passes width 0 instead.
            for (int i = 0; i < args[0]; i++) {
                view.getCommands().fitWidth(view, args[2 + 2 * i], args[3 + 2 * i], modId == 0 ? args[1] : 0);
            }
        } else if (id == 79) {
            if (modId == 0) {
                cv.getCommands().applyMerge(cv, bv);
            }
            if (modId == 4) {
                cv.getCommands().previewMerge(cv, bv);
            }
        } else if (id == 18) {
            if (modId == 0) {
                // The value is the packed scope and direction, applied to a text document or
                // through applyEditAction to the sheet.
                int spOtientation = (Integer) bv;
                if (textView() != null) {
                    // TextDirectionDialog's result in a text document
                    textView().getCommands().applyTextDirection(textView(), spOtientation);
                    return null;
                }
                applyEditAction(cv, spOtientation);
            }
        } else if (id == 38) {
            if (modId == 0 && textView() != null) {
                // AutoFormatDialog's "AutoFormat now" in a text document
                textView().getCommands().autoFormat(textView());
            } else if (modId == 0) {
                cv.getCommands().refreshHeader(cv);
            }
        } else if (id == 72) {
            // DropCapDialog (drop cap) gives 0x48
            if (modId == 0 && textView() != null) {
                textView().getCommands().applyDropCap(textView(), (List) bv);
            } else if (modId == 0) {
                cv.getCommands().applyClear(cv, bv);
            }
        } else if (id == 60) {
            if (modId == 0) {
                cv.getCommands().applyPivot(cv, bv);
            }
        } else if (id == 78) {
            // Both modifiers reach applyIconSet, which gets true only for modId 0.
            cv.getCommands().applyIconSet(cv, bv, (modId == 0));

        }
        return null;
    }

    @Override
    public void onToggleAutoShape(boolean zero) {
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        // The flag is passed unchanged to setAutoFit on the active view.
        docApp.getCommands().setAutoFit(docApp, zero);
    }

    /**
     * This path stops editing through stopCellEditing instead of ActiveViewLookup.
     */
    private void showPivotDialog() {
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        docApp.stopCellEditing();
        // Module 21 of the context is cast to CODrawPane to read the pivot fields.
        CODrawPane cfb = (CODrawPane) docApp.getContext().getModule(21);
        List data = cfb.getPivotFields(docApp);
        // The dialog opens only for a field list of more than three entries; otherwise nothing is
        // shown or redrawn.
        if (data != null && data.size() > 3) {
            PivotDialog abd = new PivotDialog(system, system.getHostFrame(), data, this);
            docApp.updateView();
        }
    }

    /**
     * Fills attr with the indent or spacing value num for the side given by ahor
     * (1 left, 2 right, 3 before, 4 after), relative to the current paragraph values.
     */
    private ParagraphAttributes computeIndent(MenuButton join, float num, ParagraphAttributes attr, int ahor) {
        // The unit type and metric flag decide whether num is read as a size or converted into a
        // count of characters or lines.
        int type = system.getLayoutHelper().getUnitType();
        boolean isMetric = system.getLayoutHelper().isMetric();
        // The paragraph values now in force are the first entry of the list read from the active
        // view's shapes.
        ParagraphAttributes indent = (ParagraphAttributes) SettingsUtil.getParagraphAttributes(ActiveViewLookup.getActiveView(system).getShapeMediator()).get(0);
        boolean isAutoLeft = indent.isLeftAuto();
        boolean isAutoRight = indent.isRightAuto();
        float fo = indent.getBeforeLines();
        float ff = indent.getBeforeSize();
        float bo = indent.getAfterLines();
        float bf = indent.getAfterSize();
        // The before and after auto flags start from the current paragraph, so sides 1 and 2 leave
        // them as they are.
        attr.setAfterAuto(indent.isAfterAuto());
        attr.setBeforeAuto(indent.isBeforeAuto());
        float lf = 0f;
        float lc = 0f;
        float rf = 0f;
        float rc = 0f;

        // A side in auto mode counts as zero in the comparisons below.
        if (!isAutoLeft) {
            lf = indent.getLeftChars();
            lc = indent.getLeftSize();
        }
        if (!isAutoRight) {
            rf = indent.getRightChars();
            rc = indent.getRightSize();
        }
        // cm keeps num as a size and in holds num as char units. For sides 1 and 2, a non-metric
        // layout clears cm and converts num by the unit type, so the char branch runs.
        float cm = num;
        float in = LengthUnits.toCharUnits(num);
        if (ahor == 1) {
            if (!isMetric) {
                cm = 0f;
                in = LengthUnits.convert(num, type);
            }
            attr.setLeftAuto(false);
            if (isAutoLeft) {
                if (cm != 0f) {
                    attr.setLeftUsesSize(true);
                    attr.setLeftSize(cm);
                    attr.setLeftChars(0f);
                } else {
                    attr.setLeftUsesSize(false);
                    attr.setLeftSize(0f);
                    attr.setLeftChars(in);
                }
                attr.setLeftChanged(true);
            } else {
                if (cm != 0f) {
                    // Compares to hundredths, rounding away from zero: a difference of 0.004 gives
                    // 0.9, truncated to 0, so the old size is kept and not marked changed; 0.02
                    // gives 2.
                    float df = cm - lc;
                    int vdiff = (int) ((df + (df > 0f ? 0.005f : -0.005f))
                            * 100);
                    if (Math.abs(vdiff) >= 1) {
                        attr.setLeftUsesSize(true);
                        attr.setLeftSize(cm);
                        attr.setLeftChars(0f);
                        attr.setLeftChanged(true);
                    } else {
                        attr.setLeftUsesSize(true);
                        attr.setLeftSize(lc);
                        attr.setLeftChars(0f);
                    }
                } else if (in != 0f) {
                    float in_df = in - lf;
                    int gdiff = (int) ((in_df + (in_df > 0f ? 0.005f : -0.005f))
                            * 100);
                    if (Math.abs(gdiff) >= 1) {
                        attr.setLeftUsesSize(false);
                        attr.setLeftSize(0f);
                        attr.setLeftChars(in);
                        attr.setLeftChanged(true);
                    } else {
                        attr.setLeftUsesSize(false);
                        attr.setLeftSize(0f);
                        attr.setLeftChars(lf);
                    }
                } else if (lc != 0f || lf != 0f) {
                    attr.setLeftUsesSize(false);
                    attr.setLeftChars(0f);
                    attr.setLeftSize(0f);
                    attr.setLeftChanged(true);
                }
            }
        } else if (ahor == 2) {
            if (!isMetric) {
                cm = 0f;
                in = LengthUnits.convert(num, type);
            }
            attr.setRightAuto(false);
            if (isAutoRight) {
                if (cm != 0) {
                    attr.setRightUsesSize(true);
                    attr.setRightSize(cm);
                    attr.setRightChars(0f);
                } else {
                    attr.setRightUsesSize(false);
                    attr.setRightSize(0f);
                    attr.setRightChars(in);
                }
                attr.setRightChanged(true);
            } else {
                if (cm != 0f) {
                    float df = cm - rc;
                    int gdiff = (int) ((df + (df > 0f ? 0.005f : -0.005f))
                            * 100);
                    if (Math.abs(gdiff) >= 1) {
                        attr.setRightUsesSize(true);
                        attr.setRightSize(cm);
                        attr.setRightChars(0f);
                        attr.setRightChanged(true);
                    } else {
                        attr.setRightUsesSize(true);
                        attr.setRightSize(rc);
                        attr.setRightChars(0f);
                    }
                } else if (in != 0f) {
                    float in_df = in - rf;
                    int gdiff = (int) ((in_df + (in_df > 0f ? 0.005f : -0.005f))
                            * 100);
                    if (Math.abs(gdiff) >= 1) {
                        attr.setRightUsesSize(false);
                        attr.setRightSize(0f);
                        attr.setRightChars(in);
                        attr.setRightChanged(true);
                    } else {
                        attr.setRightUsesSize(false);
                        attr.setRightSize(0f);
                        attr.setRightChars(rf);
                    }
                } else if (rc != 0f || rf != 0f) {
                    attr.setRightUsesSize(false);
                    attr.setRightChars(0f);
                    attr.setRightSize(0f);
                    attr.setRightChanged(true);
                }
            }
        } else if (ahor == 3) {

            // When the current spacing is in lines (lines set, size 0) and not auto, num is taken
            // as lines converted with unit 3 rather than as a size.
            if (fo != 0 && ff == 0 && !attr.isBeforeAuto()) {
                cm = 0f;
                in = LengthUnits.convert(num, 3);
            }
            if (!isMetric) {
                cm = 0f;
                in = num;
            }
            // A current value of -1 lines always writes the new value and marks it changed,
            // without comparing; the minimum float stands for auto.
            if (fo == -1) {
                if (cm > 0 || cm == Float.MIN_VALUE) {
                    attr.setBeforeUsesSize(true);
                    attr.setBeforeSize(cm);
                    attr.setBeforeLines(0);
                    if (cm == Float.MIN_VALUE) {
                        attr.setBeforeAuto(true);
                    } else {
                        attr.setBeforeAuto(false);
                    }
                } else {
                    attr.setBeforeUsesSize(false);
                    attr.setBeforeSize(0);
                    attr.setBeforeLines(in);
                    if (in == Float.MIN_VALUE) {
                        attr.setBeforeAuto(true);
                    } else {
                        attr.setBeforeAuto(false);
                    }
                }
                attr.setBeforeChanged(true);
            } else {
                if (cm == Float.MIN_VALUE) {
                    attr.setBeforeUsesSize(true);
                    attr.setBeforeSize(cm);
                    attr.setBeforeLines(0);
                    attr.setBeforeChanged(true);
                    attr.setBeforeAuto(true);
                } else if (cm > 0) {
                    float df = cm - ff;
                    // Spacing compares the absolute difference, so 0.004 either way leaves the
                    // current value unchanged.
                    int gdiff = (int) ((Math.abs(df) + 0.005f) * 100);
                    if (gdiff >= 1) {
                        attr.setBeforeUsesSize(true);
                        attr.setBeforeSize(cm);
                        attr.setBeforeLines(0);
                        attr.setBeforeChanged(true);
                    } else {
                        attr.setBeforeUsesSize(true);
                        attr.setBeforeSize(ff);
                        attr.setBeforeLines(0);
                    }
                    attr.setBeforeAuto(false);
                } else {
                    if (in == Float.MIN_VALUE) {
                        attr.setBeforeUsesSize(false);
                        attr.setBeforeSize(0);
                        attr.setBeforeLines(in);
                        attr.setBeforeChanged(true);
                        attr.setBeforeAuto(true);
                    } else if (in != 0) {
                        float in_df = in - fo;
                        int gdiff = (int) ((Math.abs(in_df) + 0.005f) * 100);
                        if (gdiff >= 1) {
                            attr.setBeforeUsesSize(false);
                            attr.setBeforeSize(0);
                            attr.setBeforeLines(in);
                            attr.setBeforeChanged(true);
                        } else {
                            attr.setBeforeUsesSize(false);
                            attr.setBeforeSize(0);
                            attr.setBeforeLines(fo);
                        }
                        attr.setBeforeAuto(false);
                    } else if (ff > 0 || fo > 0) {
                        attr.setBeforeUsesSize(false);
                        attr.setBeforeLines(0);
                        attr.setBeforeSize(0);
                        attr.setBeforeChanged(true);
                        attr.setBeforeAuto(false);
                    } else {
                        attr.setBeforeUsesSize(false);
                        attr.setBeforeLines(0);
                        attr.setBeforeSize(0);
                        attr.setBeforeAuto(false);
                    }
                }
            }

        } else if (ahor == 4) {

            // Mirrors the before-spacing rules for the space after, with bo and bf as the current
            // lines and size.
            if (bo != 0 && bf == 0 && !attr.isAfterAuto()) {
                cm = 0f;
                in = LengthUnits.convert(num, 3);
            }
            if (!isMetric) {
                cm = 0f;
                in = num;
            }
            if (bo == -1) {
                if (cm > 0 || cm == Float.MIN_VALUE) {
                    attr.setAfterUsesSize(true);
                    attr.setAfterSize(cm);
                    attr.setAfterLines(0);
                    if (cm == Float.MIN_VALUE) {
                        attr.setAfterAuto(true);
                    } else {
                        attr.setAfterAuto(false);
                    }
                } else {
                    attr.setAfterUsesSize(false);
                    attr.setAfterSize(0);
                    attr.setAfterLines(in);
                    if (in == Float.MIN_VALUE) {
                        attr.setAfterAuto(true);
                    } else {
                        attr.setAfterAuto(false);
                    }
                }
                attr.setAfterChanged(true);
            } else {
                if (cm == Float.MIN_VALUE) {
                    attr.setAfterUsesSize(true);
                    attr.setAfterSize(cm);
                    attr.setAfterLines(0);
                    attr.setAfterChanged(true);
                    attr.setAfterAuto(true);
                } else if (cm > 0) {
                    float df = cm - bf;
                    int vdiff = (int) ((Math.abs(df) + 0.005f) * 100);
                    if (vdiff >= 1) {
                        attr.setAfterUsesSize(true);
                        attr.setAfterSize(cm);
                        attr.setAfterLines(0);
                        attr.setAfterChanged(true);
                    } else {
                        attr.setAfterUsesSize(true);
                        attr.setAfterSize(bf);
                        attr.setAfterLines(0);
                    }
                    attr.setAfterAuto(false);
                } else {

                    if (in == Float.MIN_VALUE) {
                        attr.setAfterUsesSize(false);
                        attr.setAfterSize(0);
                        attr.setAfterLines(in);
                        attr.setAfterChanged(true);
                        attr.setAfterAuto(true);
                    } else if (in != 0) {
                        float in_df = in - bo;
                        int gdiff = (int) ((Math.abs(in_df) + 0.005f) * 100);
                        if (gdiff >= 1) {
                            attr.setAfterUsesSize(false);
                            attr.setAfterSize(0);
                            attr.setAfterLines(in);
                            attr.setAfterChanged(true);
                        } else {
                            attr.setAfterUsesSize(false);
                            attr.setAfterSize(0);
                            attr.setAfterLines(bo);
                        }
                        attr.setAfterAuto(false);
                    } else if (bf > 0 || bo > 0) {
                        attr.setAfterUsesSize(false);
                        attr.setAfterLines(0);
                        attr.setAfterSize(0);
                        attr.setAfterChanged(true);
                        attr.setAfterAuto(false);
                    } else {
                        attr.setAfterUsesSize(false);
                        attr.setAfterLines(0);
                        attr.setAfterSize(0);
                        attr.setAfterAuto(false);
                    }
                }
            }
        }
        return attr;
    }

    /**
     * Steps (type 38 up, 40 down) or applies (type 0) the value typed into the
     * indent/spacing field of the tool bar.
     */
    private void adjustFontSize(FileTypeItem cv, int mode, MenuButton join, int ahor, int type) {
        // The unit type picks the limits, rounding, unit name and parse kind for the value typed
        // into or stepped in the tool bar field.
        int fomat = system.getLayoutHelper().getUnitType();
        boolean isMetric = system.getLayoutHelper().isMetric();
        boolean specImp = system.getLayoutHelper().isCharUnit();
        // The first limit is the largest value and the second the step; later branches replace
        // some of them per unit.
        float[] limitArray = LengthUnits.getLimits(fomat);

        float size;
        double rawSize = 0;
        float maxSize = limitArray[0];
        float smSize = limitArray[1];
        float lSize;
        float conPointSmall;
        if (specImp) {
            maxSize = 2112f;
        }
        // Property 7 of the tool bar button is the text currently in its field.
        String pt = (String) join.queryProperty(7);
        int roundFloat = 2;
        boolean isAutoS = false;
        boolean isSf = false;
        // Unit type 2 rounds to one decimal place; all other units round to two.
        if (fomat == 2) {
            roundFloat = 1;
        }
        if (ahor == 3 || ahor == 4) {
            // For spacing, a field holding the fixed marker string compared here skips parsing and
            // is sent as automatic.
            if (pt != null && "\u81ea\u52a8".equals(pt)) {
                isAutoS = true;
                // Float.MIN_VALUE marks automatic spacing
                rawSize = 1.401298464324817E-45;
            }
        }
        String dunit;
        String metricStr;
        // Char units parse with kind 5. Metric parses indents with kind 6 and spacing with kind 7,
        // falling back to points (kind 3) and setting isSf. Other units parse indents by the unit
        // type and spacing in points.
        if (specImp) {
            dunit = LengthUnits.getCharUnitName();
            metricStr = dunit;
            if (ahor == 1 || ahor == 2) {
                rawSize = NumericField.parseValue(pt, 5, dunit, roundFloat);
            } else if (ahor == 3 || ahor == 4) {
                if (isAutoS == false) {
                    rawSize = NumericField.parseValue(pt, 5, dunit, roundFloat);
                }
            }
        } else if (isMetric) {
            dunit = LengthUnits.getCentimeterName();
            metricStr = LengthUnits.getSpacingUnitName();
            if (ahor == 1 || ahor == 2) {
                rawSize = NumericField.parseValue(pt, 6, dunit, roundFloat);
            } else if (ahor == 3 || ahor == 4) {
                if (isAutoS == false) {
                    rawSize = NumericField.parseValue(pt, 7, metricStr, roundFloat);
                    if (String.valueOf(rawSize).trim().equals("NaN")) {
                        rawSize = NumericField.parseValue(pt, 3, LengthUnits.getPointName(), roundFloat);
                        isSf = true;
                    }
                }
            }
        } else {
            dunit = LengthUnits.getUnitName(fomat);
            metricStr = LengthUnits.getPointName();
            if (ahor == 1 || ahor == 2) {
                rawSize = NumericField.parseValue(pt, fomat, dunit, roundFloat);
            } else if (ahor == 3 || ahor == 4) {
                if (isAutoS == false) {
                    rawSize = NumericField.parseValue(pt, 3, metricStr, roundFloat);
                }
            }
        }

        // Text that does not parse sends command 114 to the button and stops without changing the
        // paragraph.
        if (String.valueOf(rawSize).trim().equals("NaN")) {
            join.dispatchCommand(114, null);
            return;
        } else {
            size = (float) rawSize;
        }

        // Steps and caps per unit: char units step 1 up to 2112, metric steps 0.5 up to 316.8, and
        // points step 6 up to 1584 for spacing.
        if (specImp) {
            smSize = 1;
            conPointSmall = 1;
            lSize = 2112f;
        } else if (isMetric && isSf == false) {
            smSize = 0.5f;
            conPointSmall = 0.5f;
            maxSize = 316.8f;
            lSize = 316.8f;
        } else if (isSf) {
            conPointSmall = 6;
            lSize = 1584f;
        } else {
            conPointSmall = 6;
            maxSize = 2112f;
            lSize = 1584f;
        }
        boolean isSpecial = false;
        boolean isChangeSpecial = false;
        // Stepping up at either cap is refused. Otherwise spacing grows by its step up to lSize,
        // indents grow up to maxSize, and the field shows the new value with its unit, so metric
        // spacing of 1.0 becomes 1.5.
        if (type == 38) {
            if (size == maxSize || size == lSize) {
                join.dispatchCommand(114, null);
                return;
            }
            if (ahor != 1 && ahor != 2) {
                if (ahor == 3 || ahor == 4) {
                    if (size + conPointSmall > lSize) {
                        size = lSize;
                    } else {
                        size = size + conPointSmall;
                    }
                    if (isSf) {
                        system.getToolStates().setItemState(mode, 7, ahor, NumberSpinner.format(roundFloat, size) + LengthUnits.getPointName());
                    } else {
                        system.getToolStates().setItemState(mode, 7, ahor, NumberSpinner.format(roundFloat, size) + metricStr);
                    }
                }
            } else {
                if (size + smSize > maxSize) {
                    size = maxSize;
                } else {
                    size = size + smSize;
                }
                system.getToolStates().setItemState(mode, 7, ahor, NumberSpinner.format(roundFloat, size) + dunit);
            }
            isChangeSpecial = true;
        } else if (type == 40) {
            if (ahor != 1 && ahor != 2) {
                if (ahor == 3 || ahor == 4) {
                    // Stepping spacing below zero switches it to automatic: 3 pt minus a 6 pt step
                    // becomes the minimum float, and the field of command 139 shows the marker.
                    if (size - conPointSmall < 0) {
                        size = Float.MIN_VALUE;
                        isSpecial = true;

                        system.getToolStates().setItemState(139, 7, ahor, String.valueOf("\u81ea\u52a8"));
                    } else {
                        size = size - conPointSmall;
                        if (isSf) {
                            system.getToolStates().setItemState(mode, 7, ahor, NumberSpinner.format(roundFloat, size) + LengthUnits.getPointName());
                        } else {
                            system.getToolStates().setItemState(mode, 7, ahor, NumberSpinner.format(roundFloat, size) + metricStr);
                        }
                    }
                }
            } else {
                // An indent stepped below the negative cap is set to 0 instead of being clamped to
                // the cap.
                if (size - smSize < -maxSize) {
                    size = 0;
                } else {
                    size = size - smSize;
                }

                system.getToolStates().setItemState(mode, 7, ahor, NumberSpinner.format(roundFloat, size) + dunit);
            }
            isChangeSpecial = true;
        } else if (type == 0) {
            // A typed value is rejected at or above either cap, indents below the negative cap are
            // rejected, and spacing of zero or less is rejected.
            if (size >= maxSize || size >= lSize) {
                join.dispatchCommand(114, null);
                return;
            }
            if (ahor == 1 || ahor == 2) {
                if (size < -maxSize) {
                    join.dispatchCommand(114, null);
                    return;
                }
            } else if (ahor == 3 || ahor == 4) {
                if (size <= 0) {
                    join.dispatchCommand(114, null);
                    return;
                }
            }
        }
        // Only up, down and typed values reach the paragraph; any other type only parses the
        // field.
        if (isChangeSpecial || type == 0) {
            ParagraphAttributes attr = new ParagraphAttributes();
            if (isSpecial) {
                if (ahor == 3) {
                    attr.setBeforeAuto(true);
                } else {
                    attr.setAfterAuto(true);
                }
            }
            // computeIndent fills attr by comparing the new value with the current paragraph, and
            // the result is applied to the active view.
            attr = computeIndent(join, size, attr, ahor);
            FileTypeItem docApp = cv;

            docApp.getCommands().applyParagraph(docApp, system.getShapeMediator(), attr);
        }
    }

    private void showNameDialog(FileTypeItem docApp, StyleSelection ss, String alias) {
        // The dialog gets true as its fifth argument; a result comes back only when it reports OK.
        StyleEditDialog nwd = new StyleEditDialog(system, system.getHostFrame(), true, ss, true, this);
        if (nwd.isOK()) {
            FormatSpec np = nwd.getResult();
            if (np == null) {
                return;
            }

            // The new style is added through dispatchValue as id 6, modId 3. The panel then
            // selects the alias, which is the name current before the add.
            dispatchValue(np, 6, 3);
            PanelItem key = system.sessionState.getPanelInfo(256);
            if (key instanceof StylePanel) {
                ((StylePanel) key).selectStyleByName(alias, docApp.getContext().getStore());
                ((StylePanel) key).getStyleList().requestFocus();
            }
        }
        // The view is redrawn whether the dialog was confirmed or not.
        docApp.updateView();
    }

    private void showTemplateDialog(FileTypeItem docApp, StyleSelection ss, String alias) {
        NumberingStore spv = (NumberingStore) docApp.getContext().getStore();
        // The selection is seeded with a spec built from the stored style at its index, so the
        // dialog opens on that style's values.
        ss.setSpec(SettingsUtil.createStyleSpec(spv.getStyle(ss.getStyle().getIndex()), docApp));
        StyleEditDialog nwd = new StyleEditDialog(system, system.getHostFrame(), true, ss, false, this);
        if (nwd.isOK()) {
            FormatSpec np = nwd.getResult();
            // The changed style is saved as id 6, modId 11. The panel then selects the alias,
            // refreshes and scrolls its list.
            dispatchValue(np, 6, 11);
            PanelItem key = system.sessionState.getPanelInfo(256);
            String name = np.getName();
            if (key instanceof StylePanel) {
                ((StylePanel) key).selectStyleByName(alias, docApp.getContext().getStore());
                ((StylePanel) key).refresh();
                ((StylePanel) key).getStyleList().scrollTo(-1);
            }
        }
        docApp.requestFocus();
        docApp.updateView();
    }

    /**
     * Applies the style chosen from the style list; id is 1000 plus its index.
     */
    private void applyStyleTemplate(FileTypeItem docApp, int id) {
        StyleItem style = null;
        NumberingStore spv = (NumberingStore) docApp.getContext().getStore();
        String[] s = ((NumberingStore) docApp.getContext().getStore()).getStyleNames();
        int index = id - 1000;
        // When command 1023 is not allowed for the view, nothing is applied and the style list is
        // not touched.
        if (!docApp.getCommands().canExecute(docApp, 1023)) {
            return;
        }
        // Both ids come from the name at index id - 1000. For example, 1003 names the fourth
        // style.
        int style_id = spv.getStyleId(s[index]);
        int real_style_id = spv.getStyleId(s[index]);
        // Style id 10 is applied as -1, while the panel item below still uses the real id.
        if (style_id == 10) {
            style_id = -1;
        }
        // The style is applied to the current selection with a fixed label string.
        DocUtils.applyStyle(docApp, spv.getStyle(style_id), docApp.getSelection(), "\u5e94\u7528\u6837\u5f0f");
        if (style != null) {
            style.dispose();
            style = null;
        }
        // A fresh StyleItem for the real id is built, with its binding set to level 0.
        style = new StyleItem(system, docApp.getContext(), real_style_id);
        ((Binding) style.getView().getLayout().getBinding()).setLevel((short) 0);

        PanelItem key = system.sessionState.getPanelInfo(256);

        if (key != null && key instanceof StylePanel) {

            // When the style list is shown, the style at the caret is resolved. If the store has
            // no style for it, the list is given the new item. The list selection is then cleared.
            if (ActiveViewLookup.getInstance().isStyleListShown(system)) {

                CalcContext td = docApp.getContext();
                StylePanel kv = (StylePanel) key;
                id = spv.resolveStyleId(td.getStyleIndexAt(StylePanel.adjustStyleStart(docApp, docApp.getCaret().getPosition())));
                if (spv.getStyle(id) == null) {
                    ((StylePanel) key).getStyleList().setItems(0, null, 1, new StyleItem[]{style}, null);
                }
                ((StylePanel) key).getStyleList().setSelectedIndex(-1);
            }
        }

        docApp.requestFocus();
        // Command 15 runs on the view after focus returns to it.
        docApp.getCommands().execute(docApp, 15);
    }

    /**
     * num11 is the command and ahor its sub-index; type chooses step up (38), step down (40) or
     * apply (0) for the field commands. Returns true when the command is taken, including
     * protected edits that are refused. Returns false for unknown commands and for sub-indexes 1
     * and 2 of command 151.
     */
    @Override
    public boolean handleMouse(int num11, int num, MenuButton join, int ahor, int type) {
        // the window the command comes from (HandlerNode sets the context on each dispatch; made by
        // name, the handler has no system of its own)
        system = context;
        FileTypeItem docApp = ActiveViewLookup.getActiveView(system);
        // A protected pane blocks the gated commands unless ProtectionChecker allows editing; a
        // blocked command still returns true, so it counts as handled.
        boolean isGridProtected = (docApp instanceof BaseStyledPane
                && ((BaseStyledPane) docApp).isProtected());
        switch (num11) {
            case 139:
            case 818:
                if (isGridProtected && !ProtectionChecker.canEdit((BaseStyledPane) docApp)) {
                    return true;
                }
                // Sub-indexes 1 to 4 are the four tool bar fields (left, right, before, after). 5
                // opens the paragraph dialog in metric, and any other value opens it metric only
                // when num is 441.
                if (ahor > 0 && ahor < 5) {
                    adjustFontSize(docApp, num11, join, ahor, type);
                } else if (ahor == 5) {
                    openFontDialog(true);
                } else {
                    openFontDialog(num == 441);
                }
                return true;
            case 140:
                if (isGridProtected && !ProtectionChecker.canEdit((BaseStyledPane) docApp)) {
                    return true;
                }
                resetFormat();
                return true;
            case 141:
                if (isGridProtected && !ProtectionChecker.canEdit((BaseStyledPane) docApp)) {
                    return true;
                }
                // Sub-indexes 0 to 3 open the border dialog on pages 0, 0, 2 and 1.
                if (ahor == 0) {
                    showAlignDialog(0);
                    return true;
                }
                if (ahor == 1) {
                    showAlignDialog(0);
                    return true;
                }
                if (ahor == 2) {
                    showAlignDialog(2);
                    return true;
                }
                if (ahor == 3) {
                    showAlignDialog(1);
                    return true;
                }
            case 142:
                if (ahor == 0) {
                    showInsertDialog();
                    return true;
                }
                break;
            case 143:
                if (isGridProtected && !ProtectionChecker.canEdit((BaseStyledPane) docApp)) {
                    return true;
                }
                showSplitDialog();
                return true;
            case 144:
                if (isGridProtected && !ProtectionChecker.canEdit((BaseStyledPane) docApp)) {
                    return true;
                }
                showDeleteDialog();
                return true;
            case 145:
                showWidthDialog();
                return true;
            case 150:
                showCreateDialog();
                return true;
            case 151: {
                if (isGridProtected && !ProtectionChecker.canEdit((BaseStyledPane) docApp)) {
                    return true;
                }
                // Tool state 151 picks the action: 7 opens the format info dialog and 16
                // dispatches to the action router. Any other state runs an auto format variant
                // chosen by ahor.
                int btp = system.getToolStates().getState(151, -1);
                if (btp == 7) {
                    showFormatDialog();
                } else if (btp == 16) {
                    system.getActionRouter().dispatch(13, -73, 0, null, 0, 0);
                } else {
                    if (ahor == 1 || ahor == 2) {
                        // Sub-indexes 1 and 2 are left to other handlers.
                        return false;
                    }
                    if (ahor == 5 || ahor == 6) {
                        autoFormatLayout(ahor);
                    } else if (ahor == 3 || ahor == 4) {
                        autoFormatWithOptions(false, ahor);
                    } else {
                        autoFormat();
                    }
                }
                return true;
            }
            case 152:
                if (isGridProtected && !ProtectionChecker.canEdit((BaseStyledPane) docApp)) {
                    return true;
                }
                toggleDisplayMode();
                return true;
            case 153: {
                if (ahor == 4) {
                    // the style list task pane (ChartHolder's pane 257, StyleListPanel): a click applies a style
                    system.getSessionState().showPanel(257, true);
                    return true;
                }
                StyleSelection key = SettingsUtil.getStyleSelection(docApp);
                String alias = ActiveViewLookup.getInstance().getCurrentStyleName(system);
                // Without a current style name, a fixed alias string is used.
                if (alias == null) {
                    alias = "\u6709\u6548\u6837\u5f0f";
                }
                // 1 adds a style, 2 clears the cell style, 3 modifies the current style, 1000 and
                // above apply a listed style, and any other value opens the style manager.
                if (ahor == 1) {
                    showNameDialog(docApp, key, alias);
                } else if (ahor == 2) {
                    docApp.getCommands().clearCellStyle(docApp);
                    docApp.requestFocus();
                    docApp.updateView();
                } else if (ahor == 3) {
                    showTemplateDialog(docApp, key, alias);
                } else if (ahor >= 1000) {
                    applyStyleTemplate(docApp, ahor);
                } else {
                    showFilterDialog();
                }
                return true;
            }
            case 155:
                showConditionDialog();
                return true;
            case 156:
                if (isGridProtected && !ProtectionChecker.canEdit((BaseStyledPane) docApp)) {
                    return true;
                }
                // A positive sub-index is stored as the command's tool state and applied at once;
                // zero or below opens the rule dialog.
                if (ahor > 0) {
                    system.getToolStates().setState(num11, ahor);
                    applyShapeStyle(ahor);
                } else {
                    showRuleDialog();
                }
                return true;
            case 157:
                if (isGridProtected && !ProtectionChecker.canEdit((BaseStyledPane) docApp)) {
                    return true;
                }
                showDataDialog();
                return true;
            case 158:
                showTableDialog();
                return true;
            case 161:
                if (isGridProtected && !ProtectionChecker.canEdit((BaseStyledPane) docApp)) {
                    return true;
                }
                applyBorderStyle(ahor);
                return true;
            case 578:
                if (isGridProtected && !ProtectionChecker.canEdit((BaseStyledPane) docApp)) {
                    return true;
                }
                showPivotDialog();
                return true;
            case 583:
                if (isGridProtected && !ProtectionChecker.canEdit((BaseStyledPane) docApp)) {
                    return true;
                }
                showClearDialog();
                return true;
            case 793:
                break;
            case 799:
                autoFormatLayout(5);
                return true;
            default:
                return false;
        }
        // commands that break out of the switch open the watermark dialog on the view's watermark
        // (a text document's view is no FileTypeItem)
        TextDocumentView view = AppLookup.getActiveView(system);
        // The view's format parameters are collected into the list the dialog receives, and the
        // view's input mode is reset to 0 before it opens.
        ArrayList formatParamsEntry = new ArrayList(10);
        ActiveViewLookup.getInstance().collectFormatParams(view, formatParamsEntry);
        if (docApp != null) {
            docApp.setInputMode(0);
        }
        DialogFactory.create("b.a5.d.a6.b", system.getHostFrame(), true, view, formatParamsEntry, this);
        return true;
    }

}
