/*
 * Routes numbered menu and toolbar commands for a spreadsheet and its charts to dialogs and edits.
 * Most commands open chart dialogs. Others handle hyperlinks, drawing order, sheet-tab navigation,
 * page breaks and moving cell-anchored objects onto the drawing layer. Every path works through
 * the shared `context` inherited from the superclass. Each chart command must first find its
 * target chart in one of three ways: a selected drawing object, the chart of a chart sheet (or an
 * embedded chart selected inside it), or the chart stored in the active cell. Document changes are
 * gathered into a CompoundEdit, ended, then posted to the workbook with a label through
 * EmbedHelper.postEdit.
 */
package app.chart.action;

import app.actions.PictureInsertHelper;
import app.actions.layout.PageBreakHelper;
import app.command.CommandHandler;
import app.editor.content.ContentSource;
import app.comment.CommentMediator;
import app.comment.SheetShapeView;
import app.dialog2.RenameDialog;
import app.doors.shift.DoorShifter;
import app.doors.shift.LinkOps;
import app.drawing.objects.ClickContext;
import app.drawing.objects.DrawObjectList;
import app.editor.FormulaValue;
import app.editor.LinkValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.format.FormatToggle;
import app.editor.toolstate.TextDocumentView;
import app.editor2.ObjectStateHandler;
import app.editor2.SheetView;
import app.find.EmbedCellDialog;
import app.find.MoveSheetDialog;
import app.font.dialog.FormatDialog;
import app.solid.image.SolidPictureContent;
import app.solid.image.style.BorderStyle;
import app.editor.toolstate.Lookup;
import app.objects.ObjectMacroDialog;
import app.ui.record.macro.LinkNotifier;
import app.dnd.BaseShapeView;
import app.drawing.object.DragContext;
import shape.ops.BaseShapeMediator;
import app.sheet.cellvalue.ChartContent;
import app.sheet.embed.CellEmbedding;
import app.sheet.util.ChartFinder;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SelectionUtil;
import app.ui.MenuButton;
import emo.chart.control.ChartControl;
import emo.chart.control.ChartCreator;
import emo.chart.control.ChartDialogs;
import emo.chart.control.ChartHelper;
import emo.chart.control.ChartEditHelper;
import emo.chart.dialog.wizard.ChartObjectWizardPage;
import emo.chart.dialog.wizard.ChartPositionDialog;
import emo.chart.dialog.wizard.ChartWizardDialog;
import emo.chart.dialog.wizard.WizardStepTabs;
import app.paste.CellRange;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.cellops.SheetOps;
import emo.system.action.ShapeMenuHandler2;
import emo.system.link.object.ObjectLinker;

import java.util.Vector;

/**
 * 图表动作命令处理类
 */
public class ChartMenuHandler extends ShapeMenuHandler2 implements CommandHandler {

    /**
     * Delegates to insertObject, so applying a property value inserts that value into the current
     * chart's text view.
     */
    public Object applyProperty(Object value, int type, int index) { return insertObject(value, type, index); }

    /**
     * Finds the current chart through ChartFinder and asks the controller of that chart's text
     * view to insert the object. The second argument passed to insert is null. The method always
     * returns null.
     */
    public Object insertObject(Object object, int start, int end) {
        TextDocumentView editor = ((ChartControl) ChartFinder.find(context, false, false)).getTextView();
        editor.getController().insert(editor, null, object);
        return null;
    }

    /**
     * Returns whether this handler consumed the command id. Ids not listed reach the default
     * branch and return false. Some cases also return false for sub-indexes they do not handle.
     */
    @Override
    public boolean handleMouse(int Id, int value, MenuButton menuButton, int index, int state) {
        boolean consumed = false;
        switch (Id){
            // These ids share one sub-menu layout. Index 1 is chart type, 2 is source data and 4
            // is location. Index 3 opens the options dialog without choosing a tab. Indexes 5 to 9
            // open options on tabs 1 to 5, and index 10 opens tab 0. Any other index is still
            // reported as consumed.
            case 797:
            case 805:
            case 806:
            case 807:
            case 808:
            case 809:
            case 810:
            case 815:
                if (index == 1) {
                    this.showChartTypeDialog();
                } else if (index == 2) {
                    this.showSourceDataDialog();
                } else if (index == 3) {
                    // A step of -1 shows the options dialog as it opens, without selecting a tab.
                    this.showChartOptionsDialog(-1);
                } else if (index == 5) {
                    this.showChartOptionsDialog(1);
                } else if (index == 6) {
                    this.showChartOptionsDialog(2);
                } else if (index == 7) {
                    this.showChartOptionsDialog(3);
                } else if (index == 8) {
                    this.showChartOptionsDialog(4);
                } else if (index == 9) {
                    this.showChartOptionsDialog(5);
                } else if (index == 10) {
                    this.showChartOptionsDialog(0);
                } else if (index==4){
                    this.showLocationDialog();
                }
                consumed=true;
                break;
            case -71:
                // Only indexes 0 to 2 open the coordinate dialog, but the command counts as
                // consumed for every index.
                if(index==0||index==1||index==2)ChartDialogs.openCoordinateDialog((ChartControl)ChartFinder.find(context, false, false));
                consumed=true;
                break;
            case -34:
                this.floatObjects();
                consumed=true;
                break;
            case -69:
                ChartDialogs.openCoordinateDialog((ChartControl)ChartFinder.find(context, false, false));
                consumed=true;
                break;
            case -48:
                ChartEditHelper.deleteSelection((ChartControl)ChartFinder.find(context, false, false));
                consumed=true;
                break;
            case -47:
                ChartControl cc=(ChartControl)ChartFinder.find(context, false, false);
                // Passes whether the selected part code equals 26, together with the negated
                // selected index of the chart.
                ChartDialogs.openUpDownBarDialog(cc, cc.getSelectedPart()==26, -cc.getSelectedIndex());
                consumed=true;
                break;
            case -16:
                this.showObjectProperties();
                consumed=true;
                break;
            case -70:
                // Status flag 65 is set before select runs; id 817 performs the same select after
                // setting flag 64 instead.
                context.statusFlags.set(65,true);
                ChartEditHelper.select((ChartControl)ChartFinder.find(context, false, false));
                consumed=true;
                break;
            case -17:
                // Nothing is done here; a positive index only marks the command as consumed.
                if(index>0)consumed=true;
                break;
            case -2:
                // Index 1 scrolls the sheet tabs to the first tab and index 3 to the last; other
                // indexes are left unconsumed.
                if(index==1){((SheetView)context.getCurrentPage()).getSheetTabs().scrollToFirst();consumed=true;}
                else if(index==3){((SheetView)context.getCurrentPage()).getSheetTabs().scrollToLast();consumed=true;}
                break;
            case -13:
                ((SheetView)context.getCurrentPage()).getViewBar().setValue(null, index, false);
                consumed=true;
                break;
            case 553:
                // Index 1 opens nothing but is still consumed.
                if(index!=1)this.showMacroDialog();
                consumed=true;
                break;
            case 554:
                if(index==0){
                    // Index 0 opens the link held by the object-state handler's current target. A
                    // formula value is first replaced by its result, so a formula that yields a
                    // link is opened too.
                    Object freeValueAtCell=((ObjectStateHandler)context.getActionRouter().getHandler(null, 0)).currentTarget;
                    if (freeValueAtCell instanceof FormulaValue) freeValueAtCell=((FormulaValue)freeValueAtCell).getResult();
                    if(freeValueAtCell instanceof LinkValue){
                        ((LinkValue)freeValueAtCell).open();
                    }
                    consumed=true;
                }else if(index==1){
                    ObjectLinker.copyLink(context);
                    consumed=true;
                }else if(index==2){
                    ObjectLinker.selectLink(context);
                    consumed=true;
                }else if(index==3){
                    // Indexes 3 and 4 act on the hyperlink of the active cell unless a shape is
                    // being edited in a text document view. In that case its text controller edits
                    // or removes the hyperlink.
                    IShapeMediator comp=context.getShapeMediator();
                    if(comp==null||!(comp.getView().getEditor() instanceof TextDocumentView)){
                        Sheet sheet=context.getDoorManager().getActiveDocument().getWorkbook().getActiveSheet();
                        // The cell hyperlink editor is skipped when the workbook has no active
                        // sheet.
                        if(sheet!=null) DoorShifter.editHyperlink(sheet,sheet.getActiveRow(),sheet.getActiveColumn(), false);
                    }else{
                        TextDocumentView editor=(TextDocumentView)comp.getView().getEditor();
                        editor.getController().editHyperlink(editor);
                    }
                    consumed=true;
                }else if(index==4){
                    IShapeMediator comp=context.getShapeMediator();
                    if(comp==null||!(comp.getView().getEditor() instanceof TextDocumentView)){
                        Sheet sheet=context.getDoorManager().getActiveDocument().getWorkbook().getActiveSheet();
                        // Passing null as the hyperlink for the active cell is how this branch
                        // removes it.
                        sheet.setHyperlink(sheet.getActiveRow(),sheet.getActiveColumn(),null);
                    }else{
                        TextDocumentView editor=(TextDocumentView)comp.getView().getEditor();
                        editor.getController().removeHyperlink(editor);
                    }
                    consumed=true;
                }
                break;
            case 558:
                consumed=true;
                // The command is marked consumed before any check. The rename dialog opens only
                // when checkLocked, run on the one-cell range of the active cell, returns false.
                IWorkbook web=context.getDoorManager().getActiveDocument().getWorkbook();
                Sheet sheet1=web.getActiveSheet();
                int rowc=sheet1.getActiveRow();
                int colc=sheet1.getActiveColumn();
                if(!SheetOps.checkLocked(sheet1,rowc,colc,rowc,colc,0,true,true))new RenameDialog(context,context.getFrame(),sheet1,true);
                break;
            case 561:
                // Id 561 opens the embed-cell dialog on the active workbook, and id 563 applies
                // CellEmbedding to it directly.
                new EmbedCellDialog(context.getFrame(),true,context.getDoorManager().getActiveDocument().getWorkbook()).setVisible(true);
                consumed=true;
                break;
            case 563:
                CellEmbedding.apply(context.getDoorManager().getActiveDocument().getWorkbook());
                consumed=true;
                break;
            case 682:
                this.resetPageBreaks();
                consumed=true;
                break;
            case 817:
                context.statusFlags.set(64,true);
                ChartEditHelper.select((ChartControl)ChartFinder.find(context, false, false));
                consumed=true;
                break;
            case -4:
            case 792:
            case 794:
            case 795:
            case 796:
            case 804:
            case 812:
                // The menu index becomes the chart action and value becomes its action command,
                // the reverse of their order in this method's parameter list.
                this.applyChartAction(index, value);
                consumed=true;
                break;
            case -72:
                IWorkbook wb2=context.getDoorManager().getActiveDocument().getWorkbook();
                // The drawing object list is stored on the workbook under the attribute key
                // "LIST"; without it there is no click context.
                DrawObjectList list1=(DrawObjectList)wb2.getAttribute("LIST");
                ClickContext content1 = list1!=null?list1.getContext(wb2):null;
                // With no click context the method returns true at once, without changing any
                // mode.
                if(content1==null)return true;
                // Indexes 0 to 2 set modes 0 to 2, but index 3 sets mode 4; other indexes leave
                // the command unconsumed.
                if(index==0){content1.setMode(0);consumed=true;}
                else if(index==1){content1.setMode(1);consumed=true;}
                else if(index==2){content1.setMode(2);consumed=true;}
                else if(index==3){content1.setMode(4);consumed=true;}
                break;
            case 710:
                // Ids 710 to 713 apply drawing order 0 to 3 to the same click context. Each
                // reports consumed even when no context exists.
                IWorkbook wb3=context.getDoorManager().getActiveDocument().getWorkbook();
                DrawObjectList list2=(DrawObjectList)wb3.getAttribute("LIST");
                ClickContext content2 = list2!=null?list2.getContext(wb3):null;
                if(content2!=null)content2.applyOrder(0);
                consumed=true;
                break;
            case 711:
                IWorkbook wb4=context.getDoorManager().getActiveDocument().getWorkbook();
                DrawObjectList list3=(DrawObjectList)wb4.getAttribute("LIST");
                ClickContext content3 = list3!=null?list3.getContext(wb4):null;
                if(content3!=null)content3.applyOrder(1);
                consumed=true;
                break;
            case 712:
                IWorkbook wb5=context.getDoorManager().getActiveDocument().getWorkbook();
                DrawObjectList list4=(DrawObjectList)wb5.getAttribute("LIST");
                ClickContext content4 = list4!=null?list4.getContext(wb5):null;
                if(content4!=null)content4.applyOrder(2);
                consumed=true;
                break;
            case 713:
                IWorkbook wb6=context.getDoorManager().getActiveDocument().getWorkbook();
                DrawObjectList list5=(DrawObjectList)wb6.getAttribute("LIST");
                ClickContext content5 = list5!=null?list5.getContext(wb6):null;
                if(content5!=null){
                    content5.applyOrder(3);
                }
                consumed=true;
                break;
            case 577:
                // The current page and the menu index are handed to the view options unchanged.
                context.getViewOptions().apply(context.getCurrentPage(), index);
                consumed=true;
                break;
            case 555:
            case 556:
                // Ids 555, 556 and -14 select the view-bar item at a nonzero index; index 0 is
                // consumed without action.
                if(index!=0) ((SheetView)context.getCurrentPage()).getViewBar().selectItem(index);
                consumed=true;
            break;
            case -14:
                if(index!=0) ((SheetView)context.getCurrentPage()).getViewBar().selectItem(index);
                consumed=true;
                break;
            case -15:
                // The button's action command is compared to one fixed label, which opens the
                // move-sheet dialog. Any other text is used as the name of the sheet tab to
                // select, so menuButton must not be null for this id.
                String obj10 = menuButton.getActionCommand();
                if(obj10.equals("其他工作表(O)...")){
                    new MoveSheetDialog(context.getFrame(), context.getDoorManager().getActiveDocument().getWorkbook());
                }else{
                    ((SheetView)context.getCurrentPage()).getSheetTabs().selectSheet(obj10);
                }
                consumed=true;
                break;
            case 816:
                // Id 816 hands chart creation to ChartCreator with the whole context.
                ChartCreator.create(context);
                consumed=true;
                break;
            default:
                break;
        }
        return consumed;
    }

    /**
     * Resets every page break on the active sheet as one compound edit. The edit is ended before
     * being posted to the workbook with its label.
     */
    private void resetPageBreaks() {
        CompoundEdit compoundEdit = new CompoundEdit();
        IWorkbook Value = context.getDoorManager().getActiveDocument().getWorkbook();
        compoundEdit.add(PageBreakHelper.forSheet(Value.getActiveSheet()).resetAll());
        compoundEdit.end();
        EmbedHelper.postEdit(compoundEdit, Value, "重新设置所有分页符");
    }

    /**
     * Formats the selection in one of two ways. If the shape view is editing and exactly one
     * object is selected whose data is a ContentSource, the editor found by Lookup edits that
     * object. Otherwise the mediator's formatBarCode runs. If Lookup finds no editor, nothing
     * happens.
     */
    @Override
    public void formatObject() {
        IShapeMediator obj = context.getShapeMediator();
        ISolidObject[] objects= obj.getSelectedObjects();
        if(obj.getView().isEditing()&&objects.length==1&&objects[0].getDataByPointer() instanceof ContentSource){
            TextDocumentView cmp=Lookup.findEditor(objects);
            if(cmp!=null) cmp.editObject(context, this, objects[0]);
        }else obj.formatBarCode();
    }

    /**
     * Opens the macro dialog for one macro component. When the action router has state 16384, it
     * takes the first expanded selected drawing object. Otherwise it takes the object in the
     * active cell. Nothing opens if no component is found.
     */
    private void showMacroDialog() {
        Sheet sheet = context.getDoorManager().getActiveDocument().getWorkbook().getActiveSheet();
        MacroComponent component;
        if (context.getActionRouter().hasState(16384)) {
            component = (MacroComponent) SelectionUtil.expand(context.getShapeMediator().getSelectedObjects())[0].getDataByPointer();
        } else {
            component = (MacroComponent) sheet.getObject(sheet.getActiveRow(), sheet.getActiveColumn());
        }
        if (component != null) {
            int objectID;
            // A component whose state is true is identified by the object id of its solid object,
            // otherwise by its own id. That id also looks up the name in the sheet's object table.
            if (component.getComponentState()) {
                objectID = ((ISolidObject) component.getSolidObject()).getObjectID();
            } else {
                objectID = component.getOnlyID();
            }
            ObjectMacroDialog.open(context, context.getFrame(), true, sheet.getId(), objectID, sheet.getObjectTable().getName(objectID));
        }
    }

    /**
     * Moves pictures, charts and macro components out of the selected cells onto the drawing
     * layer. Each moved cell gets a float edit followed by a clear edit (flag 1029) for that
     * single cell, all in one compound edit. The compound edit is posted once after every range
     * has been walked.
     */
    public void floatObjects() {
        Object obj = null;
        CompoundEdit compoundEdit = new CompoundEdit();
        IWorkbook Value = context.getDoorManager().getActiveDocument().getWorkbook();
        Sheet sheet = Value.getActiveSheet();
        Vector cellRanges = sheet.getSelectedRanges();
        // Count of selected ranges; each range is scanned in turn.
        int watch = cellRanges.size();
        PictureInsertHelper helper = new PictureInsertHelper();
        boolean chart = false;
        for(int rn = 0; rn < watch; ++rn) {
            CellRange cellRange = (CellRange)cellRanges.get(rn);
            int minRow = cellRange.getStartRow();
            int minColumn = cellRange.getStartColumn();
            int maxRow = cellRange.getEndRow();
            int maxColumn = cellRange.getEndColumn();
            int row = maxRow;

            // Rows run from the bottom of the range up, and columns from right to left within each
            // row. For rows 2 to 3 and columns 1 to 2, cells are visited as (3,2), (3,1), (2,2),
            // (2,1).
            while(true) {
                if (row < minRow) {
                    break;
                }

                for(int column = maxColumn; column >= minColumn; --column) {
                    obj = sheet.getObject(row, column);
                    if (obj instanceof SolidPictureContent) {
                        SolidPictureContent object = (SolidPictureContent)obj;
                        // The float edit is added before the clear edit for the same cell, so the
                        // compound edit records them in that order. A floated picture then updates
                        // the view and sends a "pictures" notification.
                        compoundEdit.add(PictureInsertHelper.floatPicture((SheetView)context.getCurrentPage(), object, object.getImage(), row, column, true));
                        compoundEdit.add(sheet.clearObjects(row, column, row, column, 1029));
                        context.viewUpdater.update(0);
                        LinkNotifier.notifyChanged(context, "pictures", null);
                    } else if (obj instanceof ChartContent) {
                        // Repaint is switched off only if it was on, and switched back on only in
                        // that case, so a context that already had repaint off keeps it off.
                        boolean react = context.isRepaintEnabled();
                        if (react) {
                            context.setRepaintEnabled(false);
                        }

                        chart = true;
                        ChartContent content = (ChartContent)obj;
                        // Marks that at least one chart was floated, then sends a "charts"
                        // notification after the edits are added.
                        compoundEdit.add(helper.floatChart((SheetView)context.getCurrentPage(), row, column, content));
                        compoundEdit.add(sheet.clearObjects(row, column, row, column, 1029));
                        if (react) {
                            context.setRepaintEnabled(true);
                        }

                        LinkNotifier.notifyChanged(context, "charts", null);
                    } else if (obj instanceof MacroComponent) {
                        // Macro components are floated and cleared like the others, but without
                        // view updates or notifications.
                        compoundEdit.add(helper.floatComponent((SheetView)context.getCurrentPage(), row, column, (MacroComponent)obj));
                        compoundEdit.add(sheet.clearObjects(row, column, row, column, 1029));
                    }
                }

                --row;
            }
        }

        // The compound edit is ended before posting, even when no cell held a floatable object.
        compoundEdit.end();
        if (!chart) {
            EmbedHelper.postEdit(compoundEdit, Value, "浮于工作表上方");
        } else {
            // The book-level post is the same edit posting on the book
            EmbedHelper.postEdit(compoundEdit, Value, "浮于工作表上方");
        }

    }

    /**
     * Finds the target chart, opens the dialog chosen by chartAction, then refreshes the chart and
     * updates the action router. With no workbook or no chart found it returns early and skips the
     * refresh. The method has no return value.
     */
    private void applyChartAction(int chartAction, int actionCommand) {
        ChartControl chart = null;
        IWorkbook Value = context.getDoorManager().getActiveDocument().getWorkbook();
        if (Value != null) {
            Sheet sheet = Value.getActiveSheet();
            ISolidObject[] objs = ((SheetView)context.getCurrentPage()).getEditorView().getSelectedObjects();
            objs = SelectionUtil.expand(objs);
            // A single selected object of type 3 is used only if it is selected and holds chart
            // content; otherwise chart stays null and the method returns. Any other selection
            // falls through to the chart-sheet or active-cell checks.
            if (objs != null && objs.length == 1 && objs[0].getObjectType() == 3) {
                if (objs[0].isSelected() && objs[0].getDataByPointer() instanceof ChartContent) {
                    chart = ((ChartContent)objs[0].getDataByPointer()).getChart();
                }
            } else if (sheet.isChartSheet()) {
                Object sheetContent = Value.getChartData(sheet.getIndex());
                if (sheetContent instanceof ChartContent) {
                    // On a chart sheet the chart is taken at the sheet's scale. It is replaced by
                    // an embedded chart when exactly one selected type-3 object inside it holds
                    // chart content.
                    chart = ((ChartContent)sheetContent).getChartAt(sheet.getScale());
                    ISolidObject[] selectedObjects = selectedInside(chart);
                    if (selectedObjects != null && selectedObjects.length == 1 && selectedObjects[0].getObjectType() == 3 && selectedObjects[0].isSelected() && selectedObjects[0].getDataByPointer() instanceof ChartContent) {
                        chart = ((ChartContent)selectedObjects[0].getDataByPointer()).getChart();
                    }
                }
            } else {
                Object application = Value.getCellObject(sheet.getId(), sheet.getActiveRow(), sheet.getActiveColumn());
                // Message 4/151 is shown and nothing else happens when the view cannot edit charts
                // or the active cell holds no chart.
                if (!((SheetView)context.getCurrentPage()).canEditCharts() || !(application instanceof ChartContent)) {
                    context.getObjectManager().showMessage(4, 151, 0, null);
                    return;
                }

                chart = ((ChartContent)application).getChartAt(sheet.getScale());
            }
        }

        if (chart == null) {
            return;
        }

        // The selected part code is read once here and chooses the dialog page in cases 3, 4, 6
        // and 8.
        int type = chart.getSelectedPart();
        switch(chartAction) {
            case 0: {
                BaseShapeMediator mediator = ((SheetView)context.getCurrentPage()).getEditorView();
                ISolidObject[] objs = mediator.getSelectedObjects();
                // If the editor view is a CommentMediator in object selection, the auto shape is
                // formatted instead of the chart. This applies unless exactly one non-null object
                // of type 22 is selected. Action command 4332 selects the variant form in both
                // branches.
                if (mediator instanceof CommentMediator && mediator.isObjectSelect() && (objs == null || objs.length != 1 || objs[0] == null || objs[0].getObjectType() != 22)) {
                    if (actionCommand == 4332) {
                        mediator.formatAutoShape(false, 4);
                    } else {
                        mediator.formatAutoShape();
                    }
                } else if (actionCommand == 4332) {
                    ChartDialogs.openChartDialogAt(chart, 0);
                } else {
                    ChartDialogs.openChartDialog(chart);
                }
                break;
            }
            case 1:
                ChartDialogs.openCoordinateDialog(chart);
                break;
            case 2:
                ChartDialogs.openSeriesDialog(chart);
                break;
            case 3:
                // Part codes map to series format pages: 5 to 1, 6 to 0, 19 to 3, 20 to 2, 33 to
                // 4. Any other part opens nothing.
                if (type == 5) {
                    ChartDialogs.openSeriesFormatDialog(chart, 1);
                } else if (type == 6) {
                    ChartDialogs.openSeriesFormatDialog(chart, 0);
                } else if (type == 19) {
                    ChartDialogs.openSeriesFormatDialog(chart, 3);
                } else if (type == 20) {
                    ChartDialogs.openSeriesFormatDialog(chart, 2);
                } else if (type == 33) {
                    ChartDialogs.openSeriesFormatDialog(chart, 4);
                }
                break;
            case 4:
                // Part codes map to gridline settings: 11 to (0,true), 10 to (1,true), 31 to
                // (0,false), 30 to (1,false), 35 to (4,true), 36 to (4,false).
                if (type == 11) {
                    ChartDialogs.openGridLineDialog(chart, 0, true);
                } else if (type == 10) {
                    ChartDialogs.openGridLineDialog(chart, 1, true);
                } else if (type == 31) {
                    ChartDialogs.openGridLineDialog(chart, 0, false);
                } else if (type == 30) {
                    ChartDialogs.openGridLineDialog(chart, 1, false);
                } else if (type == 35) {
                    ChartDialogs.openGridLineDialog(chart, 4, true);
                } else if (type == 36) {
                    ChartDialogs.openGridLineDialog(chart, 4, false);
                }
                break;
            case 5:
                // Uses the high 16 bits of the selected index minus one; an index of 0x00030002
                // gives 3 - 1 = 2.
                ChartDialogs.openDataLabelDialog(chart, (chart.getSelectedIndex() >> 16) - 1);
                break;
            case 6: {
                TextDocumentView doc = chart.getTextView();
                // While the chart has an active text view, its format is cast to BorderStyle and
                // given to a general FormatDialog with code 15 and this handler. Only without a
                // text view does the part code choose a text format page.
                if (doc != null) {
                    BorderStyle format = (BorderStyle)doc.getFormat();
                    new FormatDialog(context.getFrame(), true, format, 15, this, false);
                } else if (type == 7) {
                    ChartDialogs.openTextFormatDialog(chart, 0, true);
                } else if (type == 15) {
                    ChartDialogs.openTextFormatDialog(chart, 5, true);
                } else if (type == 16) {
                    ChartDialogs.openTextFormatDialog(chart, 6, true);
                } else if (type == 25) {
                    ChartDialogs.openTextFormatDialog(chart, 8, true);
                } else if (type == 24) {
                    ChartDialogs.openTextFormatDialog(chart, 7, true);
                } else if (type == 34) {
                    ChartDialogs.openTextFormatDialog(chart, 9, true);
                }
                break;
            }
            case 7: {
                TextDocumentView doc = chart.getTextView();
                if (doc != null) {
                    // Text is deleted only when the selection start and end differ; an empty caret
                    // deletes nothing. Without a text view, the chart's own selection is deleted.
                    if (doc.getSelectionStart() != doc.getSelectionEnd()) {
                        doc.getController().deleteSelection(doc);
                    }
                } else {
                    ChartEditHelper.deleteSelection(chart);
                }
                break;
            }
            case 8: {
                TextDocumentView doc = chart.getTextView();
                if (doc != null) {
                    BorderStyle format = (BorderStyle)doc.getFormat();
                    new FormatDialog(context.getFrame(), true, format, 15, this, false);
                } else if (type == 8) {
                    ChartDialogs.openTextFormatDialog(chart, 2, true);
                } else if (type == 23) {
                    ChartDialogs.openTextFormatDialog(chart, 4, true);
                } else if (type == 9) {
                    ChartDialogs.openTextFormatDialog(chart, 1, true);
                } else if (type == 17) {
                    // Parts 17 and 18 pass the selected index itself with false instead of a fixed
                    // page. Part 32 uses the full variant with an extra true.
                    ChartDialogs.openTextFormatDialog(chart, chart.getSelectedIndex(), false);
                } else if (type == 18) {
                    ChartDialogs.openTextFormatDialog(chart, chart.getSelectedIndex(), false);
                } else if (type == 32) {
                    ChartDialogs.openTextFormatDialogFull(chart, chart.getSelectedIndex(), false, true);
                } else if (type == 34) {
                    ChartDialogs.openTextFormatDialog(chart, 9, true);
                }
                break;
            }
            case 9: {
                // The label index comes from the chart resolved above, while the legend dialog
                // receives the chart that ChartFinder returns.
                int style = ChartEditHelper.toLabelIndex(chart.getSelectedIndex());
                ChartDialogs.openLegendFormatDialog((ChartControl)ChartFinder.find(context, false, false), style);
                break;
            }
            case 10:
                ChartDialogs.openDataTableDialog(chart);
                break;
            case 11:
                ChartDialogs.openDataPointDialog(chart, chart.getSelectedIndex());
                break;
            case 12: {
                // the selected index packs two values: the high 16 bits and the low 16 bits
                int seriesIndex = chart.getSelectedIndex();
                // When the high half is positive it is lowered by one and the low half is kept.
                // For 0x00020005 that gives (1 << 16) + 5 = 65541, and needSetMinus is true. A
                // high half of zero or less passes the index unchanged with false.
                boolean needSetMinus = chart.getSelectedIndex() >> 16 > 0;
                if (needSetMinus) {
                    seriesIndex = (((seriesIndex >> 16) - 1) << 16) + (seriesIndex & '\uffff');
                }

                ChartDialogs.openLegendMarkerDialog(chart, seriesIndex, needSetMinus);
                break;
            }
            case 13:
                ChartDialogs.openTrendLineDialog(chart, false, -1);
                // After the trend line dialog, tool state 792 is marked selected; 792 is also one
                // of the ids handleMouse routes to this method.
                context.getToolStates().setSelected(792, true);
                break;
            case 15: {
                // Both halves are lowered by one: 0x00020005 becomes (1 << 16) + 4 = 65540.
                int seriesIndex = (((chart.getSelectedIndex() >> 16) - 1) << 16) + ((chart.getSelectedIndex() & '\uffff') - 1);
                ChartDialogs.openTrendLineDialog(chart, true, seriesIndex);
                break;
            }
            default:
                break;
        }

        // Runs after every case that found a chart, including actions that fall to the default
        // branch.
        ChartFinder.refresh(chart);
        context.getActionRouter().update();
    }

    /** The objects selected among those drawn inside the chart; none when the chart has no drawing mediator. */
    private static ISolidObject[] selectedInside(ChartControl chart) {
        IShapeMediator mediator = chart.getEditMediator();
        return mediator == null ? null : mediator.getSelectedObjects();
    }

    @Override
    public void selectionChanged() {
        this.toggleObjectFormat();
    }

    @Override
    public void editStateChanged() {
        this.toggleObjectFormat();
    }

    /**
     * Works only when the options report the context as editable. Looks through the first expanded
     * selected object to its owner's mediator. If that mediator's first selected object has type 5
     * or 6, the format toggle stops when already active for it and starts otherwise, so each call
     * flips it.
     */
    private void toggleObjectFormat() {
        if (this.context.getOptions().isEditable(this.context)) {
            IShapeMediator mediator = this.context.getShapeMediator();
            if (mediator != null) {
                ISolidObject[] objects = SelectionUtil.expand(mediator.getSelectedObjects());
                if (objects != null && objects[0].getDataByPointer() instanceof ContentSource) {
                    IShapeMediator smediator = ((ContentSource)objects[0].getDataByPointer()).getOwner().getMediator();
                    objects = smediator.getSelectedObjects();
                    if (objects != null && (objects[0].getObjectType() == 5 || objects[0].getObjectType() == 6)) {
                        if (FormatToggle.isActive(objects[0])) {
                            FormatToggle.stop();
                        } else {
                            FormatToggle.start(objects[0]);
                        }
                    }

                }
            }
        }
    }

    /**
     * Opens the chart wizard on its chart-type step. chartFrom records where the chart came from:
     * 0 for a selected drawing object, 2 for a chart sheet, 1 for the active cell. The selected
     * object, if any, is passed along as contentSource.
     */
    public void showChartTypeDialog() {
        ChartControl chart = null;
        ISolidObject contentSource = null;
        int chartFrom = -1;
        Sheet sheet = context.getDoorManager().getActiveDocument().getWorkbook().getActiveSheet();
        ISolidObject[] Value = ((SheetView)context.getCurrentPage()).getEditorView().getSelectedObjects();
        Value = SelectionUtil.expand(Value);
        // Any non-null selection decides the outcome here; a selection that is not an object of
        // type 14 or 3 leaves chart null, and the chart-sheet and cell checks are not tried.
        if (Value != null) {
            if (Value[0].isSelected() && (Value[0].getObjectType() == 14 || Value[0].getObjectType() == 3)) {
                contentSource = Value[0];
                if (Value[0].getDataByPointer() instanceof ChartContent) {
                    chart = ((ChartContent)Value[0].getDataByPointer()).getChart();
                }

                chartFrom = 0;
            }
        } else if (sheet.isChartSheet()) {
            Object x = context.getDoorManager().getActiveDocument().getWorkbook().getChartData(sheet.getIndex());
            if (x instanceof ChartContent) {
                chart = ((ChartContent)x).getChart();
                chartFrom = 2;
                ISolidObject[] solidObjects = selectedInside(chart);
                if (solidObjects != null && solidObjects.length == 1 && solidObjects[0].getObjectType() == 3 && solidObjects[0].isSelected()) {
                    contentSource = solidObjects[0];
                    chart = ((ChartContent)solidObjects[0].getDataByPointer()).getChart();
                    chartFrom = 0;
                }
            }
        } else {
            int id = sheet.getId();
            Object x = context.getDoorManager().getActiveDocument().getWorkbook().getCellObject(id, sheet.getActiveRow(), sheet.getActiveColumn());
            if (x instanceof ChartContent) {
                chart = ((ChartContent)x).getChart();
                chartFrom = 1;
            }
        }

        if (chart != null) {
            int type = 0;
            // Part codes 13 and 14 open the wizard page as type 6; every other part uses type 0.
            if (chart.getSelectedPart() == 13 || chart.getSelectedPart() == 14) {
                type = 6;
            }

            ChartObjectWizardPage page = new ChartObjectWizardPage(type, sheet, chart, chartFrom, contentSource);
            new ChartWizardDialog(context.getFrame(), 0, page).show();
        }

    }

    /**
     * Opens the chart options wizard (page type 2), resolving the chart the same way as
     * showChartTypeDialog. A negative step shows it as opened. Otherwise the tab at that step is
     * selected on the third wizard pane first. If there is no third pane, the dialog is not shown.
     */
    private void showChartOptionsDialog(int step) {
        ChartControl chart = null;
        ISolidObject contentSource = null;
        int chartFrom = -1;
        Sheet sheet = context.getDoorManager().getActiveDocument().getWorkbook().getActiveSheet();
        ISolidObject[] Value = ((SheetView)context.getCurrentPage()).getEditorView().getSelectedObjects();
        Value = SelectionUtil.expand(Value);
        if (Value != null) {
            if (Value[0].isSelected() && (Value[0].getObjectType() == 14 || Value[0].getObjectType() == 3)) {
                contentSource = Value[0];
                if (Value[0].getDataByPointer() instanceof ChartContent) {
                    chart = ((ChartContent)Value[0].getDataByPointer()).getChart();
                }

                chartFrom = 0;
            }
        } else if (sheet.isChartSheet()) {
            Object x = context.getDoorManager().getActiveDocument().getWorkbook().getChartData(sheet.getIndex());
            if (x instanceof ChartContent) {
                chart = ((ChartContent)x).getChart();
                chartFrom = 2;
                ISolidObject[] solidObjects = selectedInside(chart);
                if (solidObjects != null && solidObjects.length == 1 && solidObjects[0].getObjectType() == 3 && solidObjects[0].isSelected()) {
                    contentSource = solidObjects[0];
                    chart = ((ChartContent)solidObjects[0].getDataByPointer()).getChart();
                    chartFrom = 0;
                }
            }
        } else {
            int id = sheet.getId();
            Object x = context.getDoorManager().getActiveDocument().getWorkbook().getCellObject(id, sheet.getActiveRow(), sheet.getActiveColumn());
            if (x instanceof ChartContent) {
                chart = ((ChartContent)x).getChart();
                chartFrom = 1;
            }
        }

        if (chart != null) {
            ChartObjectWizardPage page = new ChartObjectWizardPage(2, sheet, chart, chartFrom, contentSource);
            ChartWizardDialog dlg = new ChartWizardDialog(context.getFrame(), 2, page);
            if (step < 0) {
                dlg.show();
            } else {
                WizardStepTabs tab = (WizardStepTabs)dlg.getThirdWizardPane();
                if (dlg.getThirdWizardPane() != null) {
                    tab.selectTab(step);
                    dlg.show();
                }
            }
        }

    }

    /**
     * Opens the source-data wizard (page type 1), resolving the chart as the other wizard methods
     * do. hasChart is set only when the chart came from the active cell.
     */
    public void showSourceDataDialog() {
        ChartControl chart = null;
        ISolidObject contentSource = null;
        int chartFrom = -1;
        IWorkbook wb = context.getDoorManager().getActiveDocument().getWorkbook();
        Sheet sheet = wb.getActiveSheet();
        boolean hasChart = false;
        ISolidObject[] Value = ((SheetView)context.getCurrentPage()).getEditorView().getSelectedObjects();
        Value = SelectionUtil.expand(Value);
        if (Value != null) {
            if (Value[0].isSelected() && (Value[0].getObjectType() == 14 || Value[0].getObjectType() == 3)) {
                contentSource = Value[0];
                if (Value[0].getDataByPointer() instanceof ChartContent) {
                    chart = ((ChartContent)Value[0].getDataByPointer()).getChart();
                }

                chartFrom = 0;
            }
        } else if (sheet.isChartSheet()) {
            Object x = wb.getChartData(sheet.getIndex());
            if (x instanceof ChartContent) {
                chart = ((ChartContent)x).getChart();
                chartFrom = 2;
                ISolidObject[] solidObjects = selectedInside(chart);
                if (solidObjects != null && solidObjects.length == 1 && solidObjects[0].getObjectType() == 3 && solidObjects[0].isSelected()) {
                    contentSource = solidObjects[0];
                    chart = ((ChartContent)solidObjects[0].getDataByPointer()).getChart();
                    chartFrom = 0;
                }
            }
        } else {
            int id = sheet.getId();
            Object x = wb.getCellObject(id, sheet.getActiveRow(), sheet.getActiveColumn());
            if (x instanceof ChartContent) {
                chart = ((ChartContent)x).getChart();
                chartFrom = 1;
                hasChart = true;
            }
        }

        // The dialog is blocked only for a chart in the active cell of a protected workbook. A
        // chart on a chart sheet opens even when the workbook is protected.
        if (!hasChart || !wb.isProtected()) {
            if (chart != null) {
                ChartObjectWizardPage page = new ChartObjectWizardPage(1, sheet, chart, chartFrom, contentSource);
                new ChartWizardDialog(context.getFrame(), 1, page).show();
            }

        }
    }

    /**
     * Opens the chart position dialog, resolving the chart in its own way. A chart counts as
     * selected only when its selected part is not -1. Editing of the chosen embedded chart is
     * stopped before the dialog opens. Repaint is suspended around the dialog when it was on.
     */
    public void showLocationDialog() {
        ChartControl chart = null;
        ISolidObject[] ss = null;
        ISolidObject selectObject = null;
        int chartFrom = -1;
        IWorkbook wb = context.getDoorManager().getActiveDocument().getWorkbook();
        Sheet sheet = wb.getActiveSheet();
        IShapeMediator ev = null;
        if (sheet.isChartSheet()) {
            Object x = wb.getChartData(sheet.getIndex());
            if (x instanceof ChartContent) {
                chart = ((ChartContent)x).getChart();
                chartFrom = 2;
                ss = selectedInside(chart);
            }

            if (ss != null) {
                // Takes the first selected embedded chart inside the chart sheet whose selected
                // part is not -1, and stops scanning after it.
                for (int i = 0; i < ss.length; i++) {
                    if (ss[i].isSelected() && ss[i].getDataByPointer() instanceof ChartContent) {
                        ChartControl chart1 = ((ChartContent)ss[i].getDataByPointer()).getChart();
                        if (chart1 != null && chart1.getSelectedPart() != -1) {
                            selectObject = ss[i];
                            // The mediator is read from the sheet's chart before chart is
                            // reassigned on the next line, so the dialog receives the outer
                            // chart's mediator.
                            ev = chart.getShapeMediator();
                            chart = chart1;
                            chartFrom = 0;
                            ((ChartContent)ss[i].getDataByPointer()).stopEdit((BaseShapeView)ev.getView());
                            break;
                        }
                    }
                }
            }
        } else {
            // Asks the sheet's shape handler (call 8) for the current drawing objects; only a
            // single returned object is examined.
            ss = (ISolidObject[])sheet.getShapeHandler().call(8, null);
            if (ss != null && ss.length == 1) {
                if (ss[0].getDataByPointer() != null && ss[0].getDataByPointer() instanceof ChartContent) {
                    ChartControl chart1 = ((ChartContent)ss[0].getDataByPointer()).getChart();
                    if (chart1 != null && chart1.getSelectedPart() != -1) {
                        selectObject = ss[0];
                        ev = ((SheetView)context.getCurrentPage()).getEditorView();
                        chart = chart1;
                        chartFrom = 0;
                        ((ChartContent)ss[0].getDataByPointer()).stopEdit((BaseShapeView)ev.getView());
                    }
                } else if (ss[0].isGroup()) {
                    // A selected group yields no chart here, but the active-cell check below can
                    // still find one.
                    chart = null;
                } else if (ss[0] instanceof DragContext) {
                    DragContext dragContext = (DragContext)ss[0];
                    ss = dragContext.getCurrentObjects();
                    if (ss != null) {
                        SheetShapeView sView2 = (SheetShapeView)((SheetView)context.getCurrentPage()).getEditorView().getView();

                        // Every chart content among the drag context's current objects has its
                        // editing stopped; the last one found becomes the target.
                        for(int k = 0; k < ss.length; ++k) {
                            SolidContentInterface contentSource = ss[k].getDataByPointer();
                            if (contentSource != null && contentSource instanceof ChartContent) {
                                selectObject = ss[k];
                                ev = ((SheetView)context.getCurrentPage()).getEditorView();
                                ((ChartContent)contentSource).stopEdit(sView2);
                                chart = ((ChartContent)contentSource).getChart();
                                chartFrom = 0;
                            }
                        }
                    }
                }
            }

            // Without a selected chart, the chart in the active cell is used, but only when its
            // parent is a SheetView. Otherwise chart is cleared and no dialog opens.
            if (chartFrom != 0) {
                Object x = sheet.getObject(sheet.getActiveRow(), sheet.getActiveColumn());
                if (x instanceof ChartContent) {
                    chart = ((ChartContent)x).getChart();
                    if (chart.getParent() instanceof SheetView) {
                        chartFrom = 1;
                    } else {
                        chart = null;
                    }
                }
            }
        }

        if (chart != null) {
            boolean repaintEnabled = context.isRepaintEnabled();
            if (repaintEnabled) {
                context.setRepaintEnabled(false);
            }

            // For a chart from the active cell, selectObject and ev are both still null when
            // passed to the dialog.
            new ChartPositionDialog(context.getFrame(), chartFrom, chart, selectObject, ev).show();
            if (repaintEnabled) {
                context.setRepaintEnabled(true);
            }
        }

    }
}
