/*
 * Drives a spreadsheet status bar and the selection behaviour around it. Mode text, selections and
 * edit-state changes become messages and statistics on a StatusPanel, while print-preview, formula
 * and reference-format calls go straight to static helpers. The mode text on the panel also works
 * as state: getZoom reads it back so that handleMouseSelect can choose between replacing, adding
 * to or extending the selection. setSelectionItems computes up to six statistics for multi-cell
 * selections, masked by a bit set stored through EmbedHelper that setCommandState toggles.
 * updateMenu records the edit state and the view being edited, and canExecute later passes that
 * view to the registered DoorSession listeners.
 */
package app.sheet.layout;

import app.base.text.model.CalcContext;
import app.editor.CellEditor;
import app.editor.DocumentWindow;
import app.core.editor.DoorSession;
import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import emo.ss1.Workbook;
import app.editor.IWorkbook;
import app.ui.Measurable;
import app.editor.toolstate.TextDocumentView;
import emo.file.print.PrintSession;
import app.solid.image.RangeArea;
import app.find.FindReplaceDialog;
import app.formula.ColumnNames;
import app.formula.FormulaDispatcher;
import app.formula2.FormulaEvaluator;
import app.comment.CellExtension;
import app.comment.ViewVisibleBounds;
import app.macro.cell.ActiveSheetContext;
import app.macro.cell.MacroComponentWidget;
import app.table.render.CellRenderer;
import app.editor2.ObjectStateHandler;
import app.editor2.SheetView;
import app.editor2.SheetLayout;
import app.editor2.StatusPanel;
import app.sheet.view.print.PrintPreview;
import app.ui.KeyNavDialog;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.paste.CellRange;
import emo.doors.event.DoorEvent;
import app.ui.ComboRenderer;
import app.ui.DocWindow;
import emo.interfaces.graphics.ShapeView;
import app.system.AppSystem;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * Keeps per-window status state in plain fields. Many getter and setter pairs only store a flag,
 * while the rest write through to panel, which most methods use without a null check because the
 * constructor always creates it.
 */
public class ReviewController implements DocumentWindow {
    private AppSystem app;
    /**
     * Status index last passed to applyCommand. setSelectionItems shows it only when the selection
     * is a single cell and passes -1 otherwise.
     */
    private int statusText;
    /**
     * Six statistic slots filled by FormulaDispatcher.computeStatistics. A slot left as NaN is one
     * the panel gets no value for, either because its mask bit is clear or because the selection
     * is a single cell.
     */
    private double[] transform;
    /**
     * updateMenu sets this from the current page, or to -1 when EmbedHelper is not enabled. The
     * constructor also starts it at -1.
     */
    public int cellRow; //当前单元格行
    public int cellCol; //当前单元格列
    /**
     * Raised by copy and lowered by paste with no bound, so it can go below zero. getPasteCount
     * reports it.
     */
    private int appCounter;
    /**
     * When true, selectItem shows the state-based input or edit text instead of the ready text.
     * Only setItemVisible changes it, and while it is set canExecute keeps currentCell.
     */
    private boolean committed;
    private EventListenerList listeners; //注册的事件监听器

    /**
     * Whether a cell edit is in progress. It is set by updateMenu or setGridVisible, reported by
     * isDirty, and checked first by selectItem.
     */
    private boolean inEditMode;
    /**
     * Cleared by setToolbarVisible(true); no method here sets it.
     */
    public boolean pendingAdd;
    private boolean active;
    /**
     * A true value makes canExecute refuse. It starts true, so canExecute returns false until
     * setBusy(false) is called, and it returns to true after one call unless committed is set.
     */
    private boolean enabled;
    public boolean tracking;
    private boolean locked;
    /**
     * Level set by setItemLevel or setMode. selectItem maps 0 to the input text and 1 to the edit
     * text.
     */
    private int state;
    /**
     * Cleared by setTitle, setToolbarVisible, updateMenu and setItemVisible. Only setReadOnly can
     * set it to true.
     */
    private boolean changed;
    /**
     * The view updateMenu chose for the cell being edited. canExecute passes it to the listeners
     * and may clear it.
     */
    private SheetView currentCell;
    private boolean pinned;

    private boolean suspended;
    /**
     * Last index given to setCount, -1 until then. updateMenu refreshes a view's layout when the
     * view's index differs from this value.
     */
    private int lastIndex;
    /**
     * Index stored by setCapacity or selectItem(int), -1 until set.
     */
    private int lastSubIndex;
    public StatusPanel panel;
    /**
     * Editor installed by fireChange. The parent of its component is taken as the SheetView being
     * edited, and clearAll disposes it.
     */
    private CellEditor activeComponent;

    /**
     * Creates the status panel before anything else uses it, then shows its decimal button state.
     * The -1 indices mean no cell or index has been recorded yet.
     */
    public ReviewController(AppSystem app){
        this.transform=new double[6];
        this.cellRow=-1;
        this.cellCol=-1;
        this.enabled=true;
        this.lastIndex=-1;
        this.lastSubIndex=-1;
        this.app=app;
        this.panel=new StatusPanel(app);
        this.listeners=new EventListenerList();
        this.panel.refreshDecimalButton();
    }

    public AppSystem getApp(){
        return this.app;
    }
    /**
     * Replaces the mode text outright, which also changes what getZoom reports.
     */
    public void setTitle(String message){//设置模式栏标签标题
        this.panel.setModeText(message);
        this.changed=false;
    }
    /**
     * Toggles one mode on the panel: true toggles the 添加 text and clears pendingAdd, false toggles
     * the 扩展 text. Both modes share one text, so switching to one overwrites the other. Example:
     * with text 扩展 and visible true the result is 添加, and getZoom goes from 1 to 2.
     */
    public void setToolbarVisible(boolean visible){//切换模式栏文本
        String text=this.panel.getModeText();
        if(visible){
            if(text.equals("添加")){
                this.panel.setModeText("");
            }else{
                this.panel.setModeText("添加");
            }
            this.pendingAdd=false;
        }else{
            if(text.equals("扩展")){
                this.panel.setModeText("");
            }else{
                this.panel.setModeText("扩展");
            }
        }
        this.changed=false;
    }
    /**
     * Empty mode text makes getZoom return 0.
     */
    public void refreshAll(){
        this.panel.setModeText("");
    }
    public void setReadOnly(boolean readonly){
        this.changed=readonly;
    }

    public boolean isModified(){
        return this.changed;
    }
    /**
     * The mode exists only as panel text, so any other text set through setTitle or openFile
     * yields 0.
     */
    public int getZoom(){//根据模式栏文本返回模式: 2 添加, 1 扩展, 0 其他
        String text=this.panel.getModeText();
        if(text.equals("添加")){
            return 2;
        }else if(text.equals("扩展")){
            return 1;
        }
        return 0;
    }
    /**
     * True only for a non-null vector holding exactly one range that spans one row and one column.
     * A one-row, two-column range gives false.
     */
    private boolean isSingleSelection(Vector v) {
        if (v == null || v.size() != 1){
            return false;
        }
        CellRange rg = (CellRange)v.get(0);
        if (rg == null || rg.getRowCount() != 1 || rg.getColumnCount() != 1){
            return false;
        }
        return true;
    }
    /**
     * Stores the index even when it returns early, so a later setSelectionItems on a single cell
     * still shows it. The component must be a SheetView or the cast fails.
     */
    public void applyCommand(CommandReceiver component,int status_index){
        this.statusText=status_index;
        Vector v = ((SheetView)component).getSelectedRanges();
        if (!isSingleSelection(v)){
            return;
        }
        this.panel.setValues(this.statusText,null);
    }
    public void setSelectionItems(Vector ranges,Sheet sheet){
        // Bit i of this mask enables statistic slot i.
        int vmSum = getMenuIndex(sheet.getDocument().getSystem());
        boolean isSingle=isSingleSelection(ranges);
        // With no statistic enabled, or with a single cell, nothing is computed. Every slot
        // becomes NaN, and the panel gets the status index for a single cell or -1 otherwise.
        if (vmSum==0 || isSingle){
            for (int i=0; i<this.transform.length; i++){
                this.transform[i] = Double.NaN;
            }
            this.panel.setValues(isSingle ? this.statusText : -1, null);
        }else{
            // Fills all six slots first; the loop below then blanks the disabled ones.
            FormulaDispatcher.computeStatistics(this.transform,sheet,ranges);
            //按位屏蔽未启用的统计项
            int bit=1;
            // Example: mask 5 (binary 101) keeps slots 0 and 2 and sets slots 1, 3, 4 and 5 to
            // NaN. Bits above the sixth are ignored.
            for (int i=0; i<6; i++) {
                if ((bit&vmSum)==0) {
                    this.transform[i] = Double.NaN;
                }
                bit *= 2;
            }
            this.panel.setValues(-1, this.transform);
        }
    }
    public int getAnchorIndex(){
        return this.statusText;
    }
    public void setCommandState(CommandReceiver component,int index){//切换第 index 项统计并刷新
        // XOR flips only bit index of the stored mask. A stored 5 with index 1 becomes 7, and the
        // same call again gives 5 back.
        int value=EmbedHelper.getStoredValue(((SheetView)component).getSystem())^(1<<index);
        EmbedHelper.setStoredValue(((SheetView)component).getSystem(), value);
        // Recomputes right away so the panel reflects the new mask.
        this.setSelectionItems(((SheetView)component).getSelectedRanges(), ((SheetView)component).getSheet());
    }
    public int getMenuIndex(AppSystem app){//读取统计项掩码
        return EmbedHelper.getStoredValue(app);
    }
    /**
     * Chooses between replacing, adding to or extending the selection, based on the Shift and Ctrl
     * state and on the mode that getZoom reads from the panel text.
     */
    public void handleMouseSelect(SheetView view,MouseEvent evt,int inputType,int caretMode){
        if (view==null){
            return;
        }
        // Modifier bit 2 is InputEvent.CTRL_MASK. This branch runs for a click without Shift, or
        // any click with Ctrl, unless the mode is 1. A null event always goes to the extend
        // branch.
        if (evt!=null && (!evt.isShiftDown() || (evt.getModifiers()&2)!=0) && getZoom()!=1) {
            // Outside mode 2, the selection is cleared when Shift is down (Ctrl must then be down
            // to get here) or when Ctrl is up. A Ctrl click alone, or any click in mode 2, keeps
            // the old ranges and starts a new one. Example: Ctrl+click in mode 0 has shift false
            // and ctrl true, so it adds a range.
            if ((evt.isShiftDown() || !evt.isControlDown()) && getZoom()!=2) {
                ((SheetView)view).clearSelection();
                ((SheetView)view).getSelectionController().startRange(inputType, caretMode);
            }else{
                ((SheetView)view).getSelectionController().startRange(inputType, caretMode);
            }
        } else {
            // Shift without Ctrl, mode 1, or a null event extends the saved selection. When no
            // selection is saved, it starts a new range instead.
            CellRange[] ranges = ((SheetView)view).getSelectionController().getSavedSelection();
            if (ranges==null || ranges.length==0){
                ((SheetView)view).getSelectionController().startRange(inputType, caretMode);
            }else{
                ((SheetView)view).getSelectionController().extendRange(inputType, caretMode);
            }
        }
    }
    /**
     * Records the activity and edit state, publishes them to the page manager, and picks
     * currentCell, which canExecute later hands to the listeners.
     */
    public void updateMenu(boolean active,boolean inEdit,AppSystem system){
        if (this.active != active) {
            this.active = active;
        }
        this.inEditMode=inEdit;
        if (EmbedHelper.isEnabled()) {
            // The cast requires the current page to be a SheetView.
            this.cellRow = ((SheetView)system.getCurrentPage()).getActiveRow();
            this.cellCol = ((SheetView)system.getCurrentPage()).getActiveColumn();
        }else{
            this.cellRow = -1;
            this.cellCol = -1;
        }
        // 0 when inactive, 1 when active and editing, -1 when active but not editing.
        system.getPageManager().editMode=(byte)(!active ? 0 : (inEdit ? 1 : -1));
        system.getActionRouter().refresh();
        SheetView view = null;
        if (this.activeComponent!=null){
            // Takes the editor component's parent as the view being edited, so the editor must sit
            // directly inside a SheetView.
            view = (SheetView)this.activeComponent.getComponent().getParent();
        }
        // When editing starts, the editor's view begins a selection. Without an editor, the
        // current page becomes currentCell instead.
        if (inEdit) {
            if (view!=null) {
                this.currentCell=view;
                this.currentCell.getSelectionController().beginSelection();
            }else{
                this.currentCell=(SheetView)system.getCurrentPage();
            }
        }else{
            // Leaving edit mode refreshes the view's layout only when its index differs from
            // lastIndex. currentCell then becomes that view, or null when there is no editor.
            if (view!=null && this.lastIndex!=view.getIndex()) {
                view.refreshLayout();
            }
            this.currentCell=view;
        }
        this.changed=false;
    }

    /**
     * Reports active as last set by updateMenu.
     */
    public boolean isPrintable(){
        return this.active;
    }
    public boolean isDirty(){
        return this.inEditMode;
    }
    public void setGridVisible(boolean enabled){
        this.inEditMode=enabled;
    }
    public boolean isRulerVisible(){
        return this.committed;
    }
    /**
     * Only a real change of committed re-runs selectItem, so repeating the same value leaves the
     * status text alone.
     */
    public void setItemVisible(Sheet rs, boolean visible){
        if (this.committed!=visible) {
            this.committed=visible;
            selectItem(rs);
        }
        this.changed=false;
    }
    public void setScroll(int row,int col){
        // Builds the status from the 单元格 label, the formatted reference, two spaces, the 批注者 label
        // and the author name from the layout helper.
        String s = SheetUtil.formatCellRef(row,col);
        this.panel.setStatus(new StringBuilder().append("单元格").append(" ").append(s).toString().concat(new StringBuilder().append("  ").append("批注者").append(" ").append(this.app.getLayoutHelper().getAuthorName()).toString()));
    }
    /**
     * Chooses the status text. Editing outside state 1 shows the input text. Otherwise the ready
     * text is shown unless committed is set, in which case the state picks the input or edit text,
     * or the ready text when the editor is a MacroComponentWidget.
     */
    public void selectItem(Sheet rs){
        if (this.inEditMode && this.state!=1) {
            this.panel.setStatusFor(rs, "输入");
        }else{
            AppSystem app=rs.getDocument().getMainWindow();
            if (!this.committed) {
                this.panel.setStatusFor(rs, "就绪");
                // Resets the action router only when tool state 360 is off, the sheet is
                // unprotected and isAllowed returns false. The sheet's extension must be a
                // CellExtension.
                if (!app.getToolStates().isEnabled(360) && !rs.isProtected() && !((CellExtension)rs.getExtension()).isAllowed()){
                    app.getActionRouter().reset();
                }
            }else{
                // In every committed case, the handler returned for (null, 0) then has its state
                // reset, so that handler must be an ObjectStateHandler.
                if (this.getChangeEvent() instanceof MacroComponentWidget) {
                    this.panel.setStatusFor(rs, "就绪");
                }
                else {
                    // A state other than 0 or 1 leaves the status text as it was.
                    if (this.state == 0) {
                        this.panel.setStatusFor(rs, "输入");
                    }
                    else if (this.state == 1) {
                        this.panel.setStatusFor(rs, "编辑");
                    }
                }
                ((ObjectStateHandler)app.getActionRouter().getHandler(null, 0)).resetState();
            }
        }
    }
    /**
     * Applies the lock state first. Only when synch is true and a session is open does it
     * recompute statistics for the active sheet's selection.
     */
    public void setSnap(boolean isSnap,boolean synch){
        this.setRuler(isSnap);
        if (!synch || this.app.getDoorManager().getSession()==null){
            return;
        }
        Sheet sheet=this.app.getDoorManager().getSession().getWorkbook().getActiveSheet();
        if (sheet!=null){
            this.setSelectionItems(sheet.getSelectedRanges(), sheet);
        }
    }
    /**
     * The parameter is stored as the page manager's lock state and then reused to hold the layout
     * helper's lock answer, so the checks below read two different values.
     */
    public void setRuler(boolean snap){
        this.panel.refreshStatus();
        this.app.getPageManager().lockState=snap;
        snap=this.app.getLayoutHelper().isLocked(null);
        // Item 249 gets TRUE while the layout helper reports locked, and null otherwise.
        this.app.getToolStates().setItemState(249, 10, 0, snap ? Boolean.TRUE : null);
        // Item 714 is enabled only when the stored lock state is TRUE and the layout helper is not
        // locked. Example: snap true with isLocked false enables it; snap true with isLocked true
        // disables it.
        if (Boolean.TRUE.equals(this.app.getPageManager().lockState) && !snap) {
            this.app.getToolStates().setEnabled(714, true);
        } else {
            this.app.getToolStates().setEnabled(714, false);
        }
    }
    public void setItemLevel(Sheet rs,int level){
        this.state=level;
        this.selectItem(rs);
    }
    public int getLevel () {
        return this.state;
    }
    public void setMode(int mode){
        this.state = mode;
    }
    /**
     * Toggles the input-state text: null, empty or a single space becomes 结束, and anything else is
     * cleared to null. isPainting then reports whether 结束 is showing.
     */
    public void repaint () {
        String text=this.panel.getInputStateText();
        if (text==null || text.equals("") || text.equals(" ")){
            this.panel.setInputStateText("结束");
        }else{
            this.panel.setInputStateText(null);
        }
    }
    public boolean isPainting(){
        String text=this.panel.getInputStateText();
        if (text!=null && text.equals("结束")){
            return true;
        }
        return false;
    }
    /**
     * Clears 结束 to an empty string. This leaves isPainting false and makes the next repaint show
     * 结束 again.
     */
    public void beginBatch(){
        String text=this.panel.getInputStateText();
        if (text!=null && text.equals("结束")){
            this.panel.setInputStateText("");
        }
    }
    public void setBusy(boolean flag){
        this.enabled=flag;
    }
    public boolean isBusy(){
        return this.enabled;
    }
    /**
     * Returns false while enabled is true. Otherwise it attaches the document state's tool if
     * there is one and notifies the listeners with currentCell. Unless committed is set, it then
     * sets enabled back to true and drops currentCell, so a second call without setBusy(false)
     * returns false.
     */
    public boolean canExecute(CommandReceiver component,int selectCount){
        if (this.enabled){
            return false;
        }
        if (((SheetView)component).getSystem().getDocumentState().tool!=null){
            ((SheetView)component).getSystem().getDocumentState().tool.setAttached(true);
        }
        this.fireSelectionChanged(this.currentCell,selectCount);
        if (!this.committed){
            this.enabled=true;
            this.currentCell=null;
        }
        return true;
    }
    public SheetView getCurrentCell(){
        return this.currentCell;
    }
    /**
     * EventListenerList stores class and listener pairs side by side. The loop therefore steps by
     * two from the end, notifying the most recently attached DoorSession first.
     */
    private void fireSelectionChanged(SheetView input,int selectCount){//通知已注册的监听器
        Object[] objects=this.listeners.getListenerList();
        for(int i=objects.length-2;i>=0;i-=2){
            if (objects[i]==DoorSession.class){
                ((DoorSession)objects[i+1]).onStateChanged(input,selectCount);
            }
        }
    }
    /**
     * Null tools are ignored. The same tool added twice is notified twice.
     */
    public void attachTool(DoorSession tool){
        if (tool!=null){
            this.listeners.add(DoorSession.class,tool);
        }
    }
    /**
     * Removes one registration of the tool; null is ignored.
     */
    public void detachTool(DoorSession tool){
        if (tool!=null){
            this.listeners.remove(DoorSession.class,tool);
        }
    }
    public int getIndexOf(AppSystem app){
        return app.getDrawComponent();
    }
    public void moveTo(AppSystem app,int index){
        app.setDrawComponent(index);
    }
    /**
     * Answers from tool state 341 of the given system rather than from any stored collection.
     */
    public boolean contains(AppSystem system){
        return system.getToolStates().isEnabled(341);
    }
    /**
     * setActive, setLocked and setMarked only store flags (pinned, suspended, locked), which only
     * their matching getters read.
     */
    public void setActive(boolean flag){
        this.pinned=flag;
    }
    public boolean isActive(){
        return this.pinned;
    }
    public void setLocked(boolean suspended){
        this.suspended=suspended;
    }
    public boolean isLockedState(){
        return this.suspended;
    }
    public void setMarked(boolean flag){
        this.locked=flag;
    }
    public boolean isMarked(){
        return this.locked;
    }
    /**
     * Returns true for control keys: Enter unless the modifiers are exactly Alt; Escape, Tab, F3,
     * F4, F5, Page Up and Page Down; Delete or Insert with some modifier held; Backspace with
     * exactly Ctrl; and a printable ASCII character (32 to 126) with exactly Alt or Ctrl.
     */
    public boolean handleKey(KeyEvent keyEvent){
        int keyCode=keyEvent.getKeyCode();
        int modifiers=keyEvent.getModifiers();
        char keyChar=keyEvent.getKeyChar();
        // Modifier values 8 and 2 are InputEvent.ALT_MASK and CTRL_MASK. Example: a plain 'a' has
        // modifiers 0 and keyChar 97, so every clause holds and the method returns false. A plain
        // Delete also returns false.
        if ((modifiers==8 || keyCode!=10) && keyCode!=27 && keyCode!=9 && keyCode!=115 && keyCode!=116 && keyCode!=34 && keyCode!=33 && keyCode!=114 && ((modifiers==0 || keyCode!=127) && (modifiers==0 || keyCode!=155) && (modifiers!=2 || keyCode!=8) && ((int)keyChar<32 || (int)keyChar>=127 || modifiers!=8 && modifiers!=2))){
            return false;
        }
        return true;
    }
    /**
     * Null until fireChange installs an editor, and null again after clearAll.
     */
    public Component getCanvas(){
        return this.activeComponent==null ? null : this.activeComponent.getComponent();
    }
    public CellEditor getChangeEvent(){
        return this.activeComponent;
    }
    public void fireChange(CellEditor item){
        this.activeComponent=item;
    }
    /**
     * updateMenu reads this value to decide whether to refresh a view's layout.
     */
    public int getLastIndex(){
        return this.lastIndex;
    }
    /** The index last set by setCount (same as getLastIndex). */
    public int getOption(){
        return this.lastIndex;
    }
    public void setCount(int index){
        this.lastIndex=index;
    }
    public int getCapacity(){
        return this.lastSubIndex;
    }
    public void setCapacity(int index){
        this.lastSubIndex=index;
    }
    /** The int form of selectItem: sets the index getCapacity gives. */
    public void selectItem(int index){
        setCapacity(index);
    }
    /**
     * Removes every DoorSession listener found in the array snapshot, so attached tools get no
     * further notifications. It then disposes the active editor and releases the layout caches and
     * cell painters.
     */
    public void clearAll(){
        Object obs[]=this.listeners.getListenerList();//清除监听器
        for(int i=obs.length-2;i>=0;i-=2){
            if (obs[i]==DoorSession.class){
                this.listeners.remove(DoorSession.class,(DoorSession)obs[i+1]);
                obs[i+1]=null;
            }
        }
        if (this.activeComponent!=null){
            this.activeComponent.dispose();
            this.activeComponent=null;
        }
        SheetLayout.disposeCaches(this.app);
        CellRenderer.releasePainters();
    }
    /**
     * undo, redo and cut each release a single cache. clearAll releases the first two together.
     */
    public void undo(){
        SheetLayout.disposeCaches(this.app);
    }
    public void redo(){
        CellRenderer.releasePainters();
    }
    public void cut(){
        SheetLayoutUtils.disposeCache();
    }
    /**
     * copy and paste only move appCounter; no clipboard work happens here.
     */
    public void copy(){
        ++this.appCounter;
    }
    public void paste(){
        --this.appCounter;
    }
    public int getPasteCount(){
        return this.appCounter;
    }
    public void setLabel(String message){
        this.panel.setStatus(message);
    }
    public void setNameOf(Sheet sheet,String text){
        this.panel.setStatusFor(sheet, text);
    }
    /**
     * save, saveAs and open only refresh panel buttons.
     */
    public void save(){
        this.panel.refreshEditButton();
    }
    public void saveAs(){
        this.panel.refreshRecordButton();
    }
    public void open(){
        this.panel.refreshDecimalButton();
    }
    /**
     * Sets the mode text, so a title of 添加 or 扩展 changes what getZoom returns.
     */
    public void openFile(String title){
        this.panel.setModeText(title);
    }
    public void exportTo(String message){
        this.panel.setQuickResult(message);
    }
    /**
     * setPublished and isPublicated also go through this flag.
     */
    public void setExportEnabled(boolean flag){
        this.tracking=flag;
    }
    public boolean canExport(){
        return this.tracking;
    }
    /**
     * Writes the input-state text that repaint, isPainting and getPath read.
     */
    public void printTo(String message){
        this.panel.setInputStateText(message);
    }
    /**
     * Shows or hides the panel; isHidden reports the inverse.
     */
    public void setPrintEnabled(boolean flag){
        this.panel.setVisible(flag);
    }
    /**
     * Returns the input-state text, not a file path.
     */
    public String getPath(){
        return this.panel.getInputStateText();
    }
    public void closeDocument(){
        this.panel.resetBackground();
    }
    /**
     * Switches print preview for this system. Turning it off also makes the active sheet
     * modifiable again if a session has one.
     */
    public void setAutoSave(boolean flag){
        PrintPreview.setPreviewActive(this.app,flag);
        if (!flag){
            // Without a session there is no workbook, so nothing is changed.
            IWorkbook wb = this.app.getDoorManager().getSession()==null ? null : this.app.getDoorManager().getSession().getWorkbook();
            if (wb!=null){
                Sheet sheet=wb.getActiveSheet();
                if (sheet!=null && !sheet.isModifiable()){
                    sheet.setModifiable(true);
                }
            }
        }
    }
    /**
     * The print methods below pass their arguments unchanged to PrintPreview.
     */
    public TextDocumentView createPrintJob(PrintSession size,DocWindow oc){
        return PrintPreview.createPreview(size,oc);
    }
    public TextDocumentView buildPrintJobWithFlag(ComboRenderer size,DocWindow oc,boolean flag){
        return PrintPreview.createPreviewSheet(size,oc,flag);
    }
    public void printPage(IWorkbook wb,Sheet rs,DocWindow oc,boolean flag){
        PrintPreview.startPreview(wb,rs, oc, flag);
    }
    public boolean canPrintPage(IWorkbook wb,Sheet rs,DocWindow oc,boolean flag){
        return PrintPreview.checkPrintable(wb,rs, oc, flag);
    }
    public void drawText(AppSystem app,String id,int file,float left,float top,float width,float height,float x,float y){
        PrintPreview.setItemBounds(app,id,file,left,top,width,height,x,y);
    }
    public void drawShape(CalcContext context,Sheet sheet){
        PrintPreview.layoutItemRows(context,sheet);
    }
    public void drawLine(AppSystem app,String id,int file,double top,double left){
        PrintPreview.setItemSize(app,id,file,top,left);
    }
    public void addPage(Workbook workbook){
        PrintPreview.refreshPreviewState(workbook);
    }
    /**
     * Only a Workbook refreshes the preview; other IWorkbook types are ignored.
     */
    public void removeSheet(IWorkbook workbook){
        if (workbook instanceof Workbook){
            addPage((Workbook)workbook);
        }
    }
    /** Paired with setAutoSave: the preview state of this system. */
    public void setSelected(boolean flag){
        setAutoSave(flag);
    }
    public boolean isSelected(){
        return PrintPreview.isPreviewActive(this.app);
    }
    public void setPublished(boolean flag){
        setExportEnabled(flag);
    }
    public boolean isPublicated(){
        return canExport();
    }
    /**
     * Inverts the flag into panel visibility, so setHidden(true) hides the panel and isHidden then
     * returns true.
     */
    public void setHidden(boolean flag){
        setPrintEnabled(!flag);
    }
    public boolean isHidden(){
        return !this.panel.isVisible();
    }
    public void update(){
        repaint();
    }
    public Object convert(AppSystem app,int file,Object obj){
        return SheetLayout.handleAction(app,file,obj);
    }
    public Cursor getCursor(){
        return SheetLayout.formatBrushCursor;
    }
    public Rectangle2D.Float getBounds(ShapeView con){
        return ViewVisibleBounds.getVisibleBounds(con);
    }
    public KeyNavDialog createDialog(Frame frame,app.editor.CommandReceiver component,int index,app.search.SearchSource nav){
        return FindReplaceDialog.create(frame, component, index, nav);
    }
    /**
     * Both methods delegate to FormulaEvaluator; computeValue evaluates against the given sheet
     * and index.
     */
    public double parseValue(String text){
        return FormulaEvaluator.evaluateAll(text);
    }
    public double computeValue(String text,Sheet sheet,int index){
        return FormulaEvaluator.evaluateWith(text,sheet,index);
    }
    public IWorkbook getActive(){
        return ActiveSheetContext.currentApp();
    }
    public Sheet getSelected(){
        return ActiveSheetContext.currentSheetModel();
    }
    /**
     * Returns the start column of ActiveSheetContext's range. getFocusIndex gives the start row
     * and getHoverIndex the end column.
     */
    public int getSelectedCount(){
        return ActiveSheetContext.getStartCol();
    }
    public int getFocusIndex(){
        return ActiveSheetContext.getStartRow();
    }
    public int getHoverIndex(){
        return ActiveSheetContext.getEndCol();
    }
    public boolean hasSelection(){
        return ActiveSheetContext.isValidRange();
    }
    /**
     * Both methods format through ColumnNames; formatLabel passes syntax and asIfParam through
     * unchanged.
     */
    public String formatValue(AppSystem app,DoorEvent e,int row,int col){
        return ColumnNames.formatValue(app,e,row,col);
    }
    public String formatLabel(RangeArea range,Sheet sheet,int syntax,int asIfParam){
        return ColumnNames.formatReference(range,sheet,syntax,asIfParam);
    }

    /** Clears the cell-input part of the status bar (the text shown beside the ready message). */
    public void setCellInfo(String text){
        // Writes the text as given: null or an empty string blanks the input part, and 结束 makes
        // isPainting true.
        this.panel.setInputStateText(text);
    }
    /** Shows which cell the comment under the pointer belongs to. */
    public void showCommentAuthor(int row,int col){
        StringBuilder name = new StringBuilder();
        // Converts the zero-based column to letters in bijective base 26. Column 0 gives A and
        // column 25 gives Z. For column 27, c = 28 yields B from 27 % 26, then c = 1 puts A in
        // front, giving AB.
        for (int c = col + 1; c > 0; c = (c - 1) / 26) {
            name.insert(0, (char) ('A' + (c - 1) % 26));
        }
        // The row is shown one-based, so row 0 at column 27 gives the reference AB1 between the
        // two escaped labels.
        this.panel.setStatus("\u5355\u5143\u683c " + name + (row + 1) + " \u6279\u6ce8");
    }
    /** Puts the status bar back to the ready message of the sheet (filter mode etc.). */
    public void updateStatus(Sheet sheet){
        this.panel.setStatusFor(sheet,"\u5c31\u7eea");
    }
    /** Shows the ready message again for the sheet. */
    public void reset(Sheet sheet){
        updateStatus(sheet);
    }
    /** Shows the message for the sheet. */
    public void showMessage(Sheet sheet, String text){
        this.panel.setStatusFor(sheet, text);
    }
    /** Drops a comment tip message and shows the ready message again. */
    public void reset(){
        // Sets the general status to the same escaped text that updateStatus passes for a sheet.
        this.panel.setStatus("\u5c31\u7eea");
    }
    // Members that CellEventHandler calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The view whose cell is being edited (as getCurrentCell). */
    public app.editor2.SheetView getEditingView() {
        // Null until updateMenu sets a view, and null again after canExecute clears it.
        return getCurrentCell();
    }
    /**
     * Picks the cell (row a2, column a3) as the reference while a formula is being typed: the view
     * selects that cell and the status panel follows the new selection. (a1: the mouse event, may be null.)
     */
    public void selectReference(app.editor2.SheetView a0, java.awt.event.MouseEvent a1, int a2, int a3) {
        if (a0 == null) {
            return;
        }
        // The range starts and ends at (a2, a3), so it covers one cell.
        a0.selectRange(new app.paste.CellRange(a2, a3, a2, a3));
        // Statistics are refreshed only when the view has a sheet and the panel exists.
        if (a0.getSheet() != null && this.panel != null) {
            setSelectionItems(a0.getSelectedRanges(), a0.getSheet());
        }
    }
    // (end of the stand-in members)
}
